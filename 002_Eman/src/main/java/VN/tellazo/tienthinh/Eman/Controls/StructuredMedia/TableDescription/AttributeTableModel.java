/*
 * Two-column table model holding attribute names and AttributeValue cells, built from a DOM
 * element and a name array. Index 0 of the array is the element name, and each later entry is one
 * attribute row. Edits to the value column are written back with setSaveAttribute. DOMAttrModified
 * events on the owner document come back through handleEvent and update the matching row, so the
 * table and the element stay in step both ways. The listener is added in the constructor and must
 * be removed with removeAttributeListener.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import javax.swing.table.AbstractTableModel;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public final class AttributeTableModel extends AbstractTableModel
	implements EventListener {
	
	/**
	 * Column classes.
	 */
	protected Class columnClasses[] = new Class[] {

		(new String ()).getClass(), 
		(new AttributeValue()).getClass()
	};
	
	/**
	 * data[i][0] is attributeNames[i+1], and data[i][1] is that attribute's AttributeValue.
	 */
	protected Object data[][];
	protected  String columnNames[] = new String[] {"Attribute Name", "Value"};
	//---Parameter transmmit
	protected String attributeNames[];
	protected BaseNode element;
	
	/**
	 * Requires a BaseNode element and a non-empty name array; an array holding only the element
	 * name gives zero rows.
	 */
	public AttributeTableModel(Node element, String attributes[]) {
		this.attributeNames = attributes;
		this.element = (BaseNode) element;
		initData();
		this.listenAttributeChanges(element);
	}
	
	public final void setValueAt(Object value,int row,int col) {
		System.out.println(" Table Modele set value At "+value);
		if (col == 1) {
			((AttributeValue)this.data[row][1]).setValueFrom(value);
			//update the attribute, its old value recorded for Undo:
		 	element.setSaveAttribute(attributeNames[(row+1)], ((AttributeValue)this.data[row][1]).getValue(), (short) 1);
		 	fireTableCellUpdated(row, col);
		}else 
			this.data[row][0] = value;
	}
	
	public final Class getColumnClass(int c) {
		return columnClasses[c];
	}
	
	public final int getColumnCount(){
		return columnNames.length;
	}
	
	public final String getColumnName(int column) {
		return columnNames[column];
	}
	
	public final int getRowCount(){
		 // For example, {"Region","Start_Time","Stop_Time"} gives 2 rows.
		 return  (attributeNames.length-1);
	}	 
	
	public final String getElementName() {
		return attributeNames[0];
	}
	
	public final Object getValueAt(int row,int col){
		return data[row][col];
	}
	
	public final boolean isCellEditable(int row,int col){
		return col == 1;
	}
	
	public final boolean isTimeCell(int row,int col) {
		String Cur_Nom;
		// Uses the same one-place offset as setValueAt.
		Cur_Nom = this.attributeNames[row+1];
		System.out.println("  Table Mode isTimeCellEditing() ");
		if ((Cur_Nom.equals("Start_Time") || Cur_Nom.equals("Stop_Time")) && col == 1 ) {
				System.out.println("  isTimeCellEditing() TRUE TRUE "+Cur_Nom);
				return true;
 		}
 		System.out.println("  isTimeCellEditing() FALSE FASE"+Cur_Nom);
 		return false;
	}
	
//	---------------- DOM Attributes Listening -----------------
	public final void handleEvent(Event evt) {
		// The listener is registered only for DOMAttrModified, so the other branches receive
		// nothing and do nothing.
		if(evt.getType() == "DOMNodeInserted") {
		}else if(evt.getType()=="DOMNodeRemoved"){	
		}else if (evt.getType()=="DOMCharacterDataModified") {
		}else if(evt.getType()=="DOMAttrModified") {
			// The listener sits on the whole document, so changes to other elements arrive too and
			// are ignored here.
			if (evt.getTarget()== this.element){
				// For attribute mutation events, the related node is the attribute that changed.
				BaseAttr attr = (BaseAttr) ((MutationEventImpl)evt).getRelatedNode();					
				evt.getTarget();
				//change the attribute table					
				this.updateAttribute(attr);
			}
		}else {
			evt.getType();
		}
	}
	
	private void listenAttributeChanges(Node element) {
		((EventTarget)element.getOwnerDocument()).addEventListener("DOMAttrModified", this, false);
	}
	
	public final void removeAttributeListener() {
		((EventTarget)this.element.getOwnerDocument()).removeEventListener("DOMAttrModified", this, false);
	}
	
	private void initData() {
		// Values are read once here; later changes arrive only through updateAttribute.
		this.data = new Object[this.attributeNames.length-1][2];
		//puting all the attributes in
		for(int i=0;i<this.attributeNames.length-1;++i) {
			this.data[i][0] = this.attributeNames[i+1];
			this.data[i][1] = new AttributeValue (this.attributeNames[i+1],element.getAttribute(this.attributeNames[i+1]));
		}
	}
	
	/**
	 * Updates the value cell of the row showing the changed attribute.
	 * @param attr
	 */
	private void updateAttribute(BaseAttr attr) {	
		int row =-1;
		// A linear search by name: a name listed twice updates only its first row, and an unknown
		// name fires nothing.
		for(int i=0;i<this.attributeNames.length-1;++i) {
			// Names are compared by content.
			if (attr.getName().equals(this.data[i][0])){
				row =i;
				break;
			}
		}
		if (row != -1){
			((AttributeValue)this.data[row][1]).setValue(attr.getValue());
			fireTableCellUpdated(row, 1);
		}
	}
}
