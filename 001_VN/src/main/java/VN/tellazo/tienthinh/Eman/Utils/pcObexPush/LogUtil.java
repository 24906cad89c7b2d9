/*
 * Static console logging gated by the enabled flag. printException ignores the flag and always
 * prints.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

/**
 * LogUtil.
 */
public final class LogUtil {
    /**
     * Package-visible and mutable, so code in this package can silence the gated methods.
     */
    static boolean enabled = true;

    static void logMessage(String msg) {
        if (!enabled) {
            return;
        }
        System.out.println(msg);
    }

    static void logMessageWithValue(String msg, Object value) {
        if (!enabled) {
            return;
        }
        System.out.println(msg + " " + value);
    }

    static void logException(Throwable exc) {
        if (!enabled) {
            return;
        }
        System.out.println(exc.getMessage());
        exc.printStackTrace();
    }

    static void printException(Throwable exc) {
        System.out.println(exc.getMessage());
        exc.printStackTrace();
    }
}
