/*
 * Closes the given VarListDialog when its window is closing. The launcher argument is not stored.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter{
		
	private VarListDialog dialog;
	
	DialogCloseListener( VarListDialogLauncher launcher,VarListDialog dialog ){
		this.dialog = dialog;
	}
	
	//Closes the dialog when its window is closing
	public final void windowClosing(WindowEvent e) {
		this.dialog.close();
	}
}
