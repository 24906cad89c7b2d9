// Stand-in for short (obfuscated) names of the TrueLicense library that the project calls but the real
// truelicense-core 1.33 jar does not hold. Thin layers over the real LicenseManager / LicenseParam /
// KeyStoreParam / CipherParam, so the real verification runs. No key and no key store come with it:
// without them verification refuses, and the licence check stays in force.
package de.schlichtherle.license;

/**
 * The "no licence installed" exception under 001's short name: LicenseVerifier falls back to the
 * trial key only for it. l.a() throws it where the real manager throws NoLicenseInstalledException.
 */
public class g extends NoLicenseInstalledException {
    public g(String subject) {
        super(subject);
    }
}
