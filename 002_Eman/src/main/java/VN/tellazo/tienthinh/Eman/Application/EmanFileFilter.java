package VN.tellazo.tienthinh.Eman.Application;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for files ending with .eman or .xml
 */
final class EmanFileFilter extends FileFilter {

    /**
     * One shared instance; the filter holds no state.
     */
    static EmanFileFilter INSTANCE = new EmanFileFilter();

    public static EmanFileFilter getInstance() {
        return INSTANCE;
    }

    //Accept all directories and all xml or eman files.
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = null;
        // Only the text after the last dot counts; "a.b.xml" matches but "xml" with no dot does
        // not.
        int index = f.getName().lastIndexOf('.');
        if (index != -1) {
            extension = f.getName().substring(index + 1);
            // The comparison is case-sensitive, so "FILE.XML" is rejected.
            if (extension.equals("xml") || extension.equals("eman")) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    //The description of this filter
    public final String getDescription() {
        return "Eman and xml files";
    }
}
