package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.io.IOException;
import java.io.InputStream;

/**
 * StreamUtils.
 */
public abstract class StreamUtils {

    /**
     * Closes the input stream.
     * @param stream the input stream.
     */
    public static void closeStream(InputStream stream) {
        // A null stream is allowed, and a failure while closing is swallowed on purpose.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {}
    }
}
