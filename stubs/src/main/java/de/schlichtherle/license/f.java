// Stand-in for short (obfuscated) names of the TrueLicense library that the project calls but the real
// truelicense-core 1.33 jar does not hold. Thin layers over the real LicenseManager / LicenseParam /
// KeyStoreParam / CipherParam, so the real verification runs. No key and no key store come with it:
// without them verification refuses, and the licence check stays in force.
package de.schlichtherle.license;

import java.io.IOException;
import java.io.InputStream;

/**
 * KeyStoreParam under 001's short names (PublicCertificateStore): a() the key store stream,
 * b() the alias, c() the store password. Such a store holds only the public certificate, so there
 * is no key password.
 */
public interface f extends KeyStoreParam {
    InputStream a() throws IOException;

    String b();

    String c();

    default InputStream getStream() throws IOException {
        return a();
    }

    default String getAlias() {
        return b();
    }

    default String getStorePwd() {
        return c();
    }

    default String getKeyPwd() {
        return null;
    }
}
