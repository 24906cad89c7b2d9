/*
 * A Swing file-chooser filter that shows every directory. It also shows each file whose extension
 * after the last dot is, ignoring case, mpg, mov, avi, ogg, webm or mp4. The constructor argument
 * is not stored.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class VideoFileFilter extends FileFilter {
    /**
     * Creates a new VideoFileFilter object.
     */
    VideoFileFilter(VideoSegment2 doc) {
    }

    @Override
    public final boolean accept(File pF) {
        if (pF.isDirectory()) {
            return true;
        }

        // A name with no dot, such as "clip", is rejected. For "a.b.MP4" only "MP4" is compared.
        int dotIndex = pF.getName().lastIndexOf('.');

        if (dotIndex != -1) {
            String ext = pF.getName().substring(dotIndex + 1);

            if (!ext.equalsIgnoreCase("mpg") && !ext.equalsIgnoreCase("mov") &&
                    !ext.equalsIgnoreCase("avi") &&
                    !ext.equalsIgnoreCase("ogg") &&
                    !ext.equalsIgnoreCase("webm") &&
                    !ext.equalsIgnoreCase("mp4")) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public final String getDescription() {
        return "*.mpg, *.mov, *.avi, *.mp4, *.3gp, *.ogg, *.webm";
    }
}
