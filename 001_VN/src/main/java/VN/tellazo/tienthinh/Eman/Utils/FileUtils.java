package VN.tellazo.tienthinh.Eman.Utils;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.JOptionPane;

/**
 * File name and copy helpers used by the document exports and importers.
 */
public final class FileUtils {

    /**
     * copyResource results besides 0 (this file done: copied, or kept at the user's word): the user
     * chose "No to all" (4), "Yes to all" (5), or to stop copying (6); -1 when the copy failed.
     */
    public static final int NO_TO_ALL = 4;
    public static final int YES_TO_ALL = 5;
    public static final int STOP = 6;

    private FileUtils() {
    }

    /**
     * The last segment of a path, "/" or "\" separated: "c:\a\b.png" and "/a/b.png" give "b.png".
     */
    public static String getFileName(String path) {
        // With no separator, lastIndexOf gives -1 and the whole path is returned; a trailing
        // separator gives an empty name.
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    /**
     * The path of a file as shown in messages.
     */
    public static String getDisplayPath(File file) {
        return file.getAbsolutePath();
    }

    /**
     * The local path a URL names, with its escapes (%20...) decoded.
     */
    public static String urlToPath(URL url) {
        try {
            if ("file".equals(url.getProtocol())) {
                // For example "file:/a%20b/c.png" gives "/a b/c.png" where "/" is the separator.
                return new File(url.toURI()).getPath();
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            // not a well formed file URI: decoded below
        }
        try {
            // URLDecoder also turns '+' into a space, so a '+' in such a path is lost here.
            return URLDecoder.decode(url.getPath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url.getPath();
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        // A new copier per call, so its buffer is not shared with any series.
        new FileCopier().copy(source.toURI().toURL(), target);
    }

    /**
     * Copies the resource at source to target. An existing target is overwritten when
     * overwriteState is 1, kept when it is 2, and otherwise the user is asked (Yes, No, Yes to all,
     * No to all, Cancel) over parent.
     *
     * @return 0, NO_TO_ALL, YES_TO_ALL or STOP (see above), -1 when copying failed
     */
    public static int copyResource(FileCopier copier, Component parent, String sourceName, String targetName,
            URL source, File target, int overwriteState) {
        int result = 0;
        // A missing target is always copied, whatever overwriteState says.
        if (target.exists()) {
            if (overwriteState == 2) {
                return 0;
            }
            if (overwriteState != 1) {
                Object[] options = {"Yes", "No", "Yes to all", "No to all", "Cancel"};
                // Closing the dialog returns -1, which, like Cancel, falls to STOP.
                int answer = JOptionPane.showOptionDialog(parent,
                        "The file " + targetName + " already exists.\nReplace it with " + sourceName + "?",
                        "Copying resources", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                        options, options[0]);
                switch (answer) {
                    case 0:
                        break;
                    case 1:
                        return 0;
                    case 2:
                        // This file is still copied; the caller can then pass 1 for the remaining
                        // files.
                        result = YES_TO_ALL;
                        break;
                    case 3:
                        // Neither No nor No to all copies this file.
                        return NO_TO_ALL;
                    default:
                        return STOP;
                }
            }
        }
        try {
            copier.copy(source, target);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return result;
    }
}
