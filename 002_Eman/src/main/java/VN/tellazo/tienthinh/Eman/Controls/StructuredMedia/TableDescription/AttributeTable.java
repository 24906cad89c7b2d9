/*
 * Shows one element's attributes in a JTable. It installs the AttributeValue renderer and editor
 * and keeps the model and the editor holder, which the cell editor reaches through
 * getStructuredMedia. It also reports whether a time cell is being edited, and dispose must be
 * called to stop the model from listening to the DOM document.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditorHolder;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;

public final class AttributeTable extends JTable {

	protected StructuredMediaEditorHolder structuredMedia;
	protected AttributeTableModel structuredMediaModel;


	public AttributeTable(AttributeTableModel model, AttributeColumnModel columnModel, StructuredMediaEditorHolder structuredMedia) {
		super(model);

		// Both are keyed on AttributeValue.class, the model's class for the value column, so only
		// that column uses them.
		this.setDefaultRenderer(AttributeValue.class, new AttributeCellRenderer());
		this.setDefaultEditor(AttributeValue.class,new AttributeCellEditor());
		
		this.structuredMediaModel = model;		
		this.structuredMedia = structuredMedia;			
		this.setBackground(Color.black);
		this.setForeground(Color.yellow);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );
	}

	public final String getElementName() {
		return this.structuredMediaModel.getElementName();
	}
	
	public final StructuredMediaEditorHolder getStructuredMedia() {
		return this.structuredMedia;
	} 
	
	//-------------- Cell edition ---------------------

	public final boolean isTimeCellEditing() {
		if (this.isEditing()) {
			// Outside editing the editing row is -1, and the model would then read
			// attributeNames[0]; the isEditing check above prevents that.
			return this.structuredMediaModel.isTimeCell(this.getEditingRow(), this.getEditingColumn());
		}
		return false;
	}

	public final void dispose () {
		// Detaches the model's DOMAttrModified listener; otherwise the document keeps notifying a
		// discarded model.
		structuredMediaModel.removeAttributeListener();
		removeAll();
	}
	public final void editingStopped(ChangeEvent event) {
		System.out.println(" AttrEditionTableElem editingStopped value = ");
		super.editingStopped(event);
	}
	
	public final void tableChanged(TableModelEvent event) {
		switch (event.getType()) {
		 case  TableModelEvent.INSERT: {
		 	System.out.println("  INSERT ");
		 	break;
		 }
		 case TableModelEvent.DELETE: {
		 	System.out.println("  DELETE ");
		 	break;
		 }
		 default:
		 
		}
		// Passing the event on keeps JTable's own row handling and repaint.
		super.tableChanged(event);
	}
	public static void printTimeCellEdit(double time) {	
		System.out.println("  AttrEditionTableElem timeCellEdit "+time);
	}
}
