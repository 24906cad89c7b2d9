/*
 * Holds byte counts and start and stop times for a transfer, and formats a completion line with
 * size in K, whole seconds and bit rate. The line is sent to LogUtil and to the progress view.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.text.DecimalFormat;

final class TransferStats {
    long startTime;
    long stopTime;
    int bytesSent;
    int packetCount;
    DecimalFormat numberFormat = new DecimalFormat("#,000");  //NOI18N
    ProgressView logger;
    
    
    TransferStats(ObexClient client) {
    }
    
    final void reportCompletion(String mesg) {
        if (stopTime != 0) {
            long elapsed = System.currentTimeMillis() - startTime;
            String buf = mesg + " " + numberFormat.format(bytesSent / 1024)
                    + "K completed in " + (elapsed / 1000) + " sec " + formatBitrate(bytesSent, elapsed); //NOI18N
            LogUtil.logMessage(buf);
            logger.setProgressText(buf);
        }
    }

    
    final String formatBitrate(int bytes, long elapsed) {
        if (elapsed == 0) {
            return ""; //NOI18N
        }
        // Elapsed time is in milliseconds, hence 8000 bits per byte-second. For example, 1,000,000
        // bytes in 4000 ms gives "2,000,000 bit/s", and the "#,000" pattern pads small values to
        // three digits.
        return numberFormat.format(8000 * (long)bytes / elapsed) + " bit/s"; //NOI18N
    }

    void release() {
        numberFormat = null;
        logger = null;
    }
    
}
