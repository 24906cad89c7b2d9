package VN.tellazo.tienthinh.Eman.Controls.Execution;

/**
 * Set the concrete parameter of the licensed content
 *
 * @see de.schlichtherle.license.e
 */
final class LicenseParams implements de.schlichtherle.license.e {

    /**
     * Returns a fixed string for the license library interface.
     */
    public final String a() {
        return "KEYPASSWORD1";
    }

} // end class
