// Stand-in for short (obfuscated) names of the TrueLicense library that the project calls but the real
// truelicense-core 1.33 jar does not hold. Thin layers over the real LicenseManager / LicenseParam /
// KeyStoreParam / CipherParam, so the real verification runs. No key and no key store come with it:
// without them verification refuses, and the licence check stays in force.
package de.schlichtherle.license;

import java.util.prefs.Preferences;

/**
 * LicenseParam under 002's short names (LicenseConfig): a() subject, b() preferences node,
 * c() key store parameters, d() cipher parameters.
 */
public interface n extends LicenseParam {
    String a();

    Preferences b();

    i c();

    e d();

    default String getSubject() {
        return a();
    }

    default Preferences getPreferences() {
        return b();
    }

    default KeyStoreParam getKeyStoreParam() {
        return c();
    }

    default CipherParam getCipherParam() {
        return d();
    }
}
