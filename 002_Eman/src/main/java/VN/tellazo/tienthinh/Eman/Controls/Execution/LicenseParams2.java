/*
 * Supplies the license manager's settings: a fixed subject string, the user preferences node for
 * the Eman application class, and key store and cipher parameters that are created once in the
 * constructor and returned unchanged.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.Eman;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;

import java.util.prefs.Preferences;

final class LicenseParams2 implements LicenseParam {

	KeyStoreParam store;
	CipherParam validator;
	
	LicenseParams2(){
		store = new LicenseParamsProvider();
		validator = new LicenseParams();
	}
	
	public final String getSubject() {

		return "JM-Mobile Editor";
	}

	public final Preferences getPreferences() {
		return Preferences.userNodeForPackage(Eman.class);
	}

	public final KeyStoreParam getKeyStoreParam() {
		return store;
	} 
	
	public final CipherParam getCipherParam() {
		return validator;
	}
}
