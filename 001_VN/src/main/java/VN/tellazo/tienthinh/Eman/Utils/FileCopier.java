package VN.tellazo.tienthinh.Eman.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies resources into files, reusing one buffer for a series of copies; finish() releases it.
 */
public final class FileCopier {

    private byte[] buffer = new byte[8192];

    /**
     * Copies what the URL holds into the file, replacing it.
     */
    public final void copy(URL source, File target) throws IOException {
        // A copy after finish allocates a new buffer, so finish does not end the copier's use.
        if (buffer == null) {
            buffer = new byte[8192];
        }
        InputStream in = source.openStream();
        try {
            // The target is opened, and emptied, only after the source has opened; a source that
            // fails to open leaves the target as it was.
            OutputStream out = new FileOutputStream(target);
            try {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Ends a series of copies.
     */
    public final void finish() {
        buffer = null;
    }
}
