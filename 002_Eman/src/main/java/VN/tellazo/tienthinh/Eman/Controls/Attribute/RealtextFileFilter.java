package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filter for realtext files with
 * the extension 'rt'
 */
final class RealtextFileFilter extends FileFilter {
    /**
     * Singleton instance
     */
    static RealtextFileFilter instance = new RealtextFileFilter();
    /**
     * Get the singleton instance
     */
    public static RealtextFileFilter getInstance() {
        return instance;
    }
    /**
     * Accept directories and files that
     * have the 'rt' extension
     */
    @Override
	public final boolean accept(File f) {
        // Directories are always accepted so the chooser can navigate into them.
        if (f.isDirectory()) {
            return true;
        }
        // Only the text after the last dot counts, compared without case, so "a.b.RT" matches.
        // Names with no dot are rejected.
        int index = f.getName().lastIndexOf('.');
        if (index != -1) {
            String extension =
                f.getName().substring(index + 1).toLowerCase();
            /** Our only extension */
            return extension.equals("rt");
        }
        return false;
    }
    /**
     * Return a string describing this filter
     */
    @Override
	public final String getDescription() {
        return "Realtext file format (*.rt)";
    }
}
