/*
 * Gives the licence library a fixed name string, the per-user Preferences node for the package of
 * the Eman class, and a LicenseKeyStore and LicenseParams pair. The constructor builds that pair
 * once, and the same pair is returned on every call.
 */
package VN.tellazo.tienthinh.Eman.Application;

import de.schlichtherle.license.e;

import java.util.prefs.Preferences;

final class LicenseConfig implements de.schlichtherle.license.n {

    de.schlichtherle.license.i keyStore;
    e params;

    LicenseConfig() {
        this.keyStore = new LicenseKeyStore();
        this.params = new LicenseParams();
    }

    public final String a() {
        return "JM-Mobile Editor";
    }

    public final Preferences b() {
        return Preferences.userNodeForPackage(Eman.class);
    }

    public final de.schlichtherle.license.i c() {
        return keyStore;
    }

    public final e d() {
        return params;
    }
}
