/*
 * Accepts directories and files ending in html or htm, in any letter case, for a file chooser,
 * through one eagerly created shared instance.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class HtmlFileFilter2 extends FileFilter {

    // singleton pattern
    private static HtmlFileFilter2 instance = new HtmlFileFilter2();

    public static HtmlFileFilter2 getInstance() {
        return instance;
    }


    @Override
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        int pos = f.getName().lastIndexOf('.');
        if (pos != -1) {
            // Lowercasing makes the match case-insensitive: "Index.HTM" passes, while "page.xhtml"
            // and "html" do not.
            String ext = f.getName().substring(pos + 1).toLowerCase();
            return ext.equals("html") || ext.equals("htm");
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "HTML5 presentation";
    }
}
