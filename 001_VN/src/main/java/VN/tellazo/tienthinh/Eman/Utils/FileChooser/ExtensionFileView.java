package VN.tellazo.tienthinh.Eman.Utils.FileChooser;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * Vue de fichiers associant une icône à une extension
 */
public final class ExtensionFileView extends FileView {
    private String extension;
    private ImageIcon icon = null;

    public ExtensionFileView(String extension) {
        super();
        this.extension = extension;
        // ".eman" is matched case-sensitively, ".ppt" without regard to case; any other extension
        // gets no icon.
        if (this.extension.equals(".eman")) {
            this.icon = SystemResources.getIcon("3TMANLogo.png");
        } else if (this.extension.equalsIgnoreCase(".ppt")) {
            this.icon = SystemResources.getIcon("mspowerpoint.png");
        } else {
            this.icon = null;
        }
    }

    /**
     * Shows the size next to the name of Java files
     */
    public final String getName(File f) {
        String filename = f.getName();
        if (filename.endsWith(".java")) {
            filename += " : " + f.length();
        } else return null;
        return filename;
    }

    /**
     * Returns the icon for files with the configured extension
     */
    public final Icon getIcon(File f) {
        if (f.isDirectory())
            return null;
        String name = f.getName();
        // The suffix test is case-sensitive, unlike the ".ppt" check in the constructor.
        if (name.endsWith(this.extension)) {
            return this.icon;
        }
        return null;
    }
}
