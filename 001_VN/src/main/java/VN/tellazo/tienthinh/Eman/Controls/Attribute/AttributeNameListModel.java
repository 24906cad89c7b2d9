/*
 * Exposes the rows of SystemVariables.VARIABLE_DOCS as a Swing list. Each entry is the first
 * column of its row, and the dialog argument is not stored.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.SystemVariables;

import javax.swing.AbstractListModel;

final class AttributeNameListModel extends AbstractListModel {
	private String[][] rows;
	
	AttributeNameListModel(VarListDialog dialog){
		super();
		this.rows=SystemVariables.VARIABLE_DOCS;
	}
	
	@Override
	public final int getSize() {
		return this.rows.length;
	}
	@Override
	public final Object getElementAt(int index) {
		// Only column 0 of the row is returned; any other columns are not read here.
		return this.rows[index][0];
	}
	
}
