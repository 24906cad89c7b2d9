/*
 * Passes every action event to VarListDialog.secondComboItemStateChanged;
 * VarListDialogActionListener calls firstComboItemStateChanged instead.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VarListDialogSecondActionListener implements ActionListener{

	private VarListDialog dialog;
	
	VarListDialogSecondActionListener(VarListDialog dialog){
		super();
		this.dialog=dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae){
		dialog.secondComboItemStateChanged(ae);
	}
}
