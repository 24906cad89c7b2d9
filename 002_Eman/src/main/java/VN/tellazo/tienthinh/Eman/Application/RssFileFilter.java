package VN.tellazo.tienthinh.Eman.Application;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final  class RssFileFilter extends FileFilter{
    static RssFileFilter instance = new RssFileFilter();
    
    /**
     * Returns an instance of RssFileFilter Singleton .
     */
    public static RssFileFilter getInstance() {
        return instance;
    }
    
    
    /**
     * Whether the given file is accepted by this filter.
     */
    @Override
    public final boolean accept(File file) {
        // Directories are always accepted so the user can navigate through them.
        if (file.isDirectory())
            return true;
        else {
            // The extension is whatever follows the last dot, compared case-sensitively. So
            // "a.XML" and names without a dot are rejected.
            int separator = file.getName().lastIndexOf('.');
            if (separator != -1) {
                String extension = file.getName().substring(separator + 1);
                return extension.equals("xml");
            } else
                return false;
        }
    }
    
    /**
     * The description of this filter.
     */
    @Override
    public final String getDescription() {
        return "Really Simple Syndication - RSS ";
    }
}
