/*
 * Action listener that starts a support mail on any action; the application manager passed in is
 * not stored.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecentFilesActionListener implements ActionListener {
	RecentFilesActionListener(ApplicationManager app) {
	}
	
	public final void actionPerformed(ActionEvent e) {			
		ApplicationManager.sendSupportMail();
	}
}
