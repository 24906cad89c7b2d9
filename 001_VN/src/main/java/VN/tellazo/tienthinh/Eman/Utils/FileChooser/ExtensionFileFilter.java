package VN.tellazo.tienthinh.Eman.Utils.FileChooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre de fichiers par extension
 */
public final class ExtensionFileFilter extends FileFilter {
    private String[] extensions;
    private String description = "";
    /**
     * One shared filter: configure changes it for every user.
     */
    private static ExtensionFileFilter instance = new ExtensionFileFilter();

    public static ExtensionFileFilter getInstance() {
        return instance;
    }

    /**
     * Configure les extensions acceptées et la description du filtre.
     */
    public final FileFilter configure(String[] filters, String description) {
        this.extensions = filters;
        this.description = description;
        return this;
    }

    /**
     * Validate or invalidate the files that you want to manage.
     */
    public final boolean accept(File f) {
        // Directories always pass so the user can still browse into them.
        if (f.isDirectory())
            return true;
        String extension = null;
        int i = f.getName().lastIndexOf('.');
        // Il y a une extension ?
        if (i != -1 && extensions != null) {
            extension = f.getName().substring(i + 1);
            int taille = extensions.length;
            for (int j = 0; j < taille; j++) {
                if (extension.equals(this.extensions[j]))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the description of the filter
     */
    public final String getDescription() {
        return this.description;
    }

}
