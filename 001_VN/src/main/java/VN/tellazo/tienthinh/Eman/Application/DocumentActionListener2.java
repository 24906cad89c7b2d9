/*
 * Action listener that starts a support mail on any action; the constructor argument is ignored
 * and not stored.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentActionListener2 implements ActionListener {
	DocumentActionListener2(LicenseVerifier verifier) {
	}
	
	public final void actionPerformed(ActionEvent e) {			
		ApplicationManager.sendSupportMail();
	}
}
