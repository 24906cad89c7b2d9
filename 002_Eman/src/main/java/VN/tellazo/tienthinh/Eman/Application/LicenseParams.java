package VN.tellazo.tienthinh.Eman.Application;

import de.schlichtherle.license.e;

/**
 * Supplies a single string value through the library's e interface.
 */
final class LicenseParams implements e {

    public final String a() {
        return "CHANGE_ME";
    }

}
