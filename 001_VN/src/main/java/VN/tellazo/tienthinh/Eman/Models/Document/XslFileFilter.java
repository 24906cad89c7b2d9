/*
 * Accepts directories and files with the exact lowercase extension xsl in a file chooser, through
 * one eagerly created shared instance.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class XslFileFilter extends FileFilter {

    // singleton pattern
    private static XslFileFilter instance = new XslFileFilter();

    public static XslFileFilter getInstance() {
        return instance;
    }


    @Override
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        // The extension is the text after the last dot, compared case-sensitively: "a.b.xsl"
        // passes, while "X.XSL" and "xsl" do not.
        int pos = f.getName().lastIndexOf('.');
        if (pos != -1) {
            String ext = f.getName().substring(pos + 1);
            return ext.equals("xsl");
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "Transformation sheet files";
    }
}
