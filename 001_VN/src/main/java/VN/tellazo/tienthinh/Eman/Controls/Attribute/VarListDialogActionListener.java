/*
 * Forwards every action event to VarListDialog.firstComboItemStateChanged on the dialog given at
 * construction.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VarListDialogActionListener implements ActionListener{

	private VarListDialog dialog;
	
	VarListDialogActionListener(VarListDialog dialog){
		super();
		this.dialog=dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent ae){
		dialog.firstComboItemStateChanged(ae);
	}
}
