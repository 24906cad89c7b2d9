/*
 * Sends files to one device's OBEX Object Push service over a single client session that can be
 * reused. connect opens the connection and sends CONNECT, and sendData calls it only while no
 * session is held. sendData then issues a PUT with name, optional type and length headers, and
 * streams the bytes in chunks while updating a progress row and a TransferStats record. close
 * disconnects and sets the session to null, so the next sendData reconnects. A connect failure
 * leaves its reason in error, which sendData shows on the row.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

/**
 * OBEX client session to one device's Object Push service: connects, puts files, closes.
 */
final class ObexClient {
    /**
     * Bytes per write, and so the step of each progress update: a 2500-byte file goes out as 1024,
     * 1024 and 452 bytes.
     */
    private static final int CHUNK = 1024;
    private ClientSession session;
    private String error;

    /** Opens the session and sends the OBEX CONNECT; false (error kept and logged) on failure. */
    final boolean connect(String url) {
        try {
            session = (ClientSession) Connector.open(url);
            // Any code other than OBEX_HTTP_OK counts as refused and is shown in hex.
            int code = session.connect(null).getResponseCode();
            if (code == ResponseCodes.OBEX_HTTP_OK) {
                return true;
            }
            error = "connection refused (0x" + Integer.toHexString(code) + ")";
        } catch (IOException e) {
            error = e.getMessage();
        }
        LogUtil.logMessage("OBEX connect to " + url + " failed: " + error);
        // Clears the half-open session so that session is null again and a later sendData retries
        // connect.
        close();
        return false;
    }

    /**
     * Puts one file (name, MIME type, length) to the service, connecting first if needed; the row
     * shows the progress and, on failure, the reason. A thread interrupt cancels the transfer.
     */
    final boolean sendData(String url, ProgressPanel row, String name, byte[] data) {
        if (session == null && !connect(url)) {
            row.setProgressText("Connection failed: " + error);
            return false;
        }
        TransferStats stats = new TransferStats(this);
        stats.logger = row;
        Operation operation = null;
        try {
            HeaderSet headers = session.createHeaderSet();
            headers.setHeader(HeaderSet.NAME, name);
            String type = DeviceDiscoverer.getMimeType(name);
            if (type != null) {
                headers.setHeader(HeaderSet.TYPE, type);
            }
            headers.setHeader(HeaderSet.LENGTH, Long.valueOf(data.length));
            row.setMaximum(data.length);
            row.setValue(0);
            row.setProgressVisible(true);
            row.setProgressText("Sending " + name);
            stats.startTime = System.currentTimeMillis();
            operation = session.put(headers);
            OutputStream out = operation.openOutputStream();
            for (int offset = 0; offset < data.length; offset += CHUNK) {
                // Checked before each chunk, so a cancel stops the transfer within one chunk. The
                // throw reaches the IOException handler like any send error.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("transfer cancelled");
                }
                int length = Math.min(CHUNK, data.length - offset);
                out.write(data, offset, length);
                stats.bytesSent += length;
                stats.packetCount++;
                row.setValue(stats.bytesSent);
            }
            // Closing the stream ends the PUT body, and the device's response code is read only
            // after that.
            out.close();
            int code = operation.getResponseCode();
            stats.stopTime = System.currentTimeMillis();
            if (code == ResponseCodes.OBEX_HTTP_OK) {
                stats.reportCompletion(name);
                row.finish();
                return true;
            }
            row.setProgressText(name + " refused by the device (0x" + Integer.toHexString(code) + ")");
        } catch (IOException e) {
            row.setProgressText("Send error: " + e.getMessage());
        } finally {
            // operation is still null if put threw, so only an opened operation is closed; the
            // session stays open for the next file.
            if (operation != null) {
                try {
                    operation.close();
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
            stats.release();
        }
        return false;
    }

    /** Disconnects and closes the session, if one is open. */
    final void close() {
        if (session != null) {
            try {
                session.disconnect(null);
            } catch (IOException e) {
                LogUtil.logMessage("OBEX disconnect: " + e.getMessage());
            }
            try {
                session.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
            session = null;
        }
    }
}
