/*
 * Action listener that opens the purchase page on any action; the verifier passed in is not kept.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentActionListener implements ActionListener {
	DocumentActionListener(LicenseVerifier verifier) {
	}
	
	public final void actionPerformed(ActionEvent e) {			
		ApplicationManager.openBuyPage();
	}
}
