/*
 * Tells the licence library where to find a public-certificate store bundled with the classes, and
 * supplies the store's passwords as constant strings.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class LicenseKeyStore implements de.schlichtherle.license.i {

    private static final String STORE_NAME = "3tman_publicCerts.store";
    // A placeholder, in the letters-and-digits form the licence library accepts.
    private static final String STORE_PWD = "CHANGEMESTORE1";
    private static final String KEY_PWD = "JM-Mobile Editor";

    /**
     * Looks up the store as a resource next to this class. A missing resource raises a
     * FileNotFoundException that names the store, so callers never receive a null stream.
     */
    public final InputStream a() throws IOException {
        InputStream in = getClass().getResourceAsStream(STORE_NAME);
        if (in == null) {
            throw new FileNotFoundException(STORE_NAME);
        }
        return in;
    }

    public final String b() {
        return KEY_PWD;
    }

    public final String c() {
        return STORE_PWD;
    }

    public final String d() {
        return null;
    }

}
