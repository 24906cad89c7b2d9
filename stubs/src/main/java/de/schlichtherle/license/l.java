// Stand-in for short (obfuscated) names of the TrueLicense library that the project calls but the real
// truelicense-core 1.33 jar does not hold. Thin layers over the real LicenseManager / LicenseParam /
// KeyStoreParam / CipherParam, so the real verification runs. No key and no key store come with it:
// without them verification refuses, and the licence check stays in force.
package de.schlichtherle.license;

import java.io.File;

/**
 * LicenseManager under 001's short names (LicenseVerifier, ExecutionDocument): a(File) installs a
 * licence key file, a() verifies the installed licence key, b() uninstalls it.
 */
public class l extends LicenseManager {
    public l(LicenseParam param) {
        super(param);
    }

    public LicenseContent a(File keyFile) throws Exception {
        return install(keyFile);
    }

    public LicenseContent a() throws Exception {
        try {
            return verify();
        } catch (NoLicenseInstalledException none) {
            g noLicense = new g(getLicenseParam().getSubject());
            noLicense.initCause(none);
            throw noLicense;
        }
    }

    public void b() throws Exception {
        uninstall();
    }
}
