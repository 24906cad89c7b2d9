/*
 * Loads one file's bytes into the browser on its own thread. If the source names an existing local
 * file it reads that file, otherwise it opens the source as a URL. Errors are logged. The finally
 * block always closes the stream and restores the idle icon.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

final class DownloadTask extends Thread {
    private BluetoothBrowser owner;
    private String source;

    DownloadTask(BluetoothBrowser owner, String source) {
        super();
        this.owner = owner;
        this.source = source;
    }

    public final void run() {
        InputStream in = null;

        try {
            owner.statusLabel.setIcon(owner.downloadIcon);

            String name;
            URL url = null;
            File file = new File(this.source);
            if (file.exists()) {
                in = new FileInputStream(file);
                name = file.getName();
            } else {
                // A source that is neither an existing file nor a well-formed URL throws here and
                // is only logged.
                url = new URL(this.source);
                in = url.openConnection().getInputStream();
                name = url.getFile();
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies only the byte count returned by each read, so a short final chunk is not
            // padded.
            byte[] buffer = new byte[255];
            int read = 0;

            read = in.read(buffer);
            while (read != -1) {
                out.write(buffer, 0, read);
                read = in.read(buffer);
            }

            // Both fields are set only after the whole stream has been read, so a failed download
            // leaves the previous file data and name in place.
            owner.fileData = out.toByteArray();
            owner.fileName = BluetoothBrowser.normalizeFileName(name);

        } catch (Throwable x) {
            owner.logMessage("Download error " + x.getMessage());
        }

        finally {
            if (in != null) {
                StreamUtils.closeStream(in);
            }

            owner.statusLabel.setIcon(owner.idleIcon);

        }
    }
}
