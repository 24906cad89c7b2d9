/*
 * Accepts directories and files with the exact lowercase extension apk in a file chooser, through
 * one eagerly created shared instance.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ApkFileFilter extends FileFilter {

    // singleton pattern
    private static ApkFileFilter instance = new ApkFileFilter();

    public static ApkFileFilter getInstance() {
        return instance;
    }


    @Override
    public final boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        // The extension is the text after the last dot, compared case-sensitively: "a.b.apk"
        // passes, while "X.APK" and "apk" do not.
        int pos = f.getName().lastIndexOf('.');
        if (pos != -1) {
            String ext = f.getName().substring(pos + 1);
            return ext.equals("apk");
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "APK for Android mobile device";
    }
}
