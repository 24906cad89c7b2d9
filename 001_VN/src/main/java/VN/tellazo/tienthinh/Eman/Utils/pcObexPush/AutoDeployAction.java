/*
 * Saves the auto-deploy check box state to user preferences each time the listener fires, so the
 * choice persists between runs.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

final class AutoDeployAction implements ActionListener{
	private BTServerFrame frame;
	AutoDeployAction(BTServerFrame fr){
		frame=fr;
	}
	public final void actionPerformed(ActionEvent evt){
		try {
			// The node comes from the frame class's package, so anything reading this setting must
			// use that node and the same key.
			Preferences prefs = Preferences.userNodeForPackage(BTServerFrame.class);
			prefs.putBoolean("auto_bt_deploy_app_checked", frame.autoDeployCheckBox.isSelected());
		} catch (Exception e) {
			e.printStackTrace();
			ErrorDisplay.logError("BTServerFrame initDefaultValues run Error: " + e.toString());
		}
	}
}
