package VN.tellazo.tienthinh.Eman.Application;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class PublicCertificateStore implements de.schlichtherle.license.f {
    /**
     * Opens the bundled public certificate store.
     */
    public final InputStream a() throws FileNotFoundException {
        String n = "jmmobile_publicCerts.store";

        // The name has no leading slash, so it resolves relative to this class's package.
        InputStream is = getClass().getResourceAsStream(n);

        if (is == null) {
            // Fails with the resource name instead of returning null. Callers must close the
            // returned stream.
            throw new FileNotFoundException(n);
        }

        return is;
    }

    /**
     * Name of the certificate entry in the store.
     */
    public final String b() {
        return "JM-Mobile Editor";
    }

    /**
     * Password of the certificate store.
     */
    public final String c() {
        String pass = "CHANGE_ME_STORE_PASSWORD";

        return pass;
    }
}
