// Stand-in for short (obfuscated) names of the TrueLicense library that the project calls but the real
// truelicense-core 1.33 jar does not hold. Thin layers over the real LicenseManager / LicenseParam /
// KeyStoreParam / CipherParam, so the real verification runs. No key and no key store come with it:
// without them verification refuses, and the licence check stays in force.
package de.schlichtherle.license;

import java.io.File;

/**
 * LicenseManager under 002's short names (LicenseChecker, ExecutionController): a(File) installs a
 * licence key file, b() verifies the installed licence key.
 */
public class h extends LicenseManager {
    public h(LicenseParam param) {
        super(param);
    }

    public LicenseContent a(File keyFile) throws Exception {
        return install(keyFile);
    }

    public LicenseContent b() throws Exception {
        return verify();
    }
}
