/*
 * List model that reads the dialog's variables list on each call and shows each element's "name"
 * attribute.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.AbstractListModel;

import org.w3c.dom.Element;

final class VarNameListModel extends AbstractListModel{
	
	private VarListDialog dialog;
	
	VarNameListModel(VarListDialog dialog){
		super();
		this.dialog=dialog;
	}
	@Override
	public final int getSize() {
		// A null variables list reads as an empty list.
		if(this.dialog.variables!=null)
			return this.dialog.variables.size();
		else return 0;
	}
	@Override
	public final Object getElementAt(int index) {
		Element var=(Element)dialog.variables.get(index);
		return var.getAttribute("name");
	}
}
