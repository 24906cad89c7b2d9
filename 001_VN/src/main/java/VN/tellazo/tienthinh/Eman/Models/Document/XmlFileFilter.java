/*
 * Singleton file-chooser filter that shows directories and files whose extension after the last
 * dot is exactly "xml".
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class XmlFileFilter extends FileFilter {

    private static XmlFileFilter instance = new XmlFileFilter();

    public static XmlFileFilter getInstance() {
        return instance;
    }

    @Override
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String extension;
        int dotIndex = f.getName().lastIndexOf('.');
        if (dotIndex != -1) {
            extension = f.getName().substring(dotIndex + 1);
            // The match is case-sensitive: "scene.xml" passes, while "scene.XML" and a dotless
            // "xml" fail.
            if (extension.equals("xml")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "MPEG-4 XMT-O";
    }
}
