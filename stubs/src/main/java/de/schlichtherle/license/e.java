// Stand-in for short (obfuscated) names of the TrueLicense library that the project calls but the real
// truelicense-core 1.33 jar does not hold. Thin layers over the real LicenseManager / LicenseParam /
// KeyStoreParam / CipherParam, so the real verification runs. No key and no key store come with it:
// without them verification refuses, and the licence check stays in force.
package de.schlichtherle.license;

/** CipherParam under 002's short name (LicenseParams): a() the password of the licence key cipher. */
public interface e extends CipherParam {
    String a();

    default String getKeyPwd() {
        return a();
    }
}
