/*
 * Gives a file chooser an icon for files ending in one extension and, for ".java" files, a name
 * with the file length appended; returning null from either method leaves that choice to the
 * look-and-feel's own view. The icon is chosen once, in the constructor, so getIcon only compares
 * names.
 */
package VN.tellazo.tienthinh.Eman.Utils.FileChooser;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

public final class ExtensionFileView extends FileView {

        ImageIcon icon = null;

        String extension;

        public ExtensionFileView(String ext)
        {
            this.extension = ext;




            // Only ".eman" (exact case) and ".ppt" (any case) get an icon; for any other extension
            // icon stays null, so getIcon returns null even for matching files.
            if (ext.equals(".eman"))
                this.icon = SystemResources.loadIcon("3TMANLogo.png");
            else
                if (ext.equalsIgnoreCase(".ppt"))
                    this.icon = SystemResources.loadIcon("mspowerpoint.png");
                else
                    this.icon = null;

        }

        public final String getName(File f) {
            String filename = f.getName();
            if (filename.endsWith(".java"))
                return filename + " : "+f.length();
            else
                return null; // let the L&F FileView figure this out
        }

        /**
         * Returns the icon for files with the configured extension.
         */
        public final Icon getIcon(File f) {
            if (f.isDirectory()) {
                return null;
            }

                String filename = f.getName();
                if (filename.endsWith(extension))
                    return icon;
                else
                    return null; // let the L&F FileView figure this out
        }

    }
