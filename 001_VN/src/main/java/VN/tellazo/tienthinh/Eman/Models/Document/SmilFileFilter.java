/*
 * Singleton file-chooser filter that shows directories and files whose extension after the last
 * dot is exactly "smil".
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class SmilFileFilter extends FileFilter {

    private static SmilFileFilter instance = new SmilFileFilter();

    public static SmilFileFilter getInstance() {
        return instance;
    }

    @Override
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String extension;
        int lastIndex = f.getName().lastIndexOf('.');
        if (lastIndex != -1) {
            extension = f.getName().substring(lastIndex + 1);
            // The match is case-sensitive: "a.smil" passes, while "a.SMIL" and "a.smil.bak" fail.
            if (extension.equals("smil")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "SMIL Basic presentation";
    }
}
