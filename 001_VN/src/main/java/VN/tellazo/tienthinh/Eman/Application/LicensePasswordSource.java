/*
 * Supplies a fixed password string to the licensing library through its one-method interface.
 */
package VN.tellazo.tienthinh.Eman.Application;

final class LicensePasswordSource implements de.schlichtherle.license.k {
	public final String a() {
		return "CHANGE_ME_CIPHER_PASSWORD";
	}
}
