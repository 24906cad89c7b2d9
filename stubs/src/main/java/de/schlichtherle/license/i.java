// Stand-in for short (obfuscated) names of the TrueLicense library that the project calls but the real
// truelicense-core 1.33 jar does not hold. Thin layers over the real LicenseManager / LicenseParam /
// KeyStoreParam / CipherParam, so the real verification runs. No key and no key store come with it:
// without them verification refuses, and the licence check stays in force.
package de.schlichtherle.license;

import java.io.IOException;
import java.io.InputStream;

/**
 * KeyStoreParam under 002's short names (LicenseKeyStore, LicenseParamsProvider): a() the key store
 * stream, b() the alias, c() the store password, d() the key password (null for a store holding
 * only the public certificate).
 */
public interface i extends KeyStoreParam {
    InputStream a() throws IOException;

    String b();

    String c();

    String d();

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
        return d();
    }
}
