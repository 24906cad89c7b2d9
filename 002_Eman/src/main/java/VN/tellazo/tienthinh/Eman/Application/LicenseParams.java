package VN.tellazo.tienthinh.Eman.Application;

import de.schlichtherle.license.e;

/**
 * Supplies a single string value through the library's e interface.
 */
final class LicenseParams implements e {

    // A placeholder (the real value is not in the sources); the licence library refuses, at
    // construction, a password that is not six or more letters and digits.
    public final String a() {
        return "CHANGEME1";
    }

}
