/*
 * Shows an element's attributes as two-column rows, name and editable value, and keeps them in
 * step with the DOM both ways. attributeNames holds the element name at index 0 and attribute
 * names after it, so table row r maps to attributeNames[r + 1]. Edits in the value column write to
 * the element through setAttribute, and DOMAttrModified events on the element's document copy new
 * values back into the cells. The constructor registers the listener on the owner document;
 * stopListening removes it.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import javax.swing.table.AbstractTableModel;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public final class AttributeTableModel extends AbstractTableModel
	implements EventListener
{
	/**
	 * Column 0 holds plain name strings, column 1 Attribute objects, so the table uses the
	 * Attribute renderer and editor for values.
	 */
	private Class[] columnClasses = {String.class, Attribute.class};
	private String[] columnNames = {"Attribute Name", "Value"};
	private Object[][] cells;
	private String[] attributeNames;
	private BaseNode element;

	public AttributeTableModel(Node element,
							   String[] attributeNames)
	{
		this.attributeNames = attributeNames;
		this.element = (BaseNode)element;
		initCells();
		((EventTarget)element.getOwnerDocument()).addEventListener("DOMAttrModified",
																   this, false);
	}

	public final void setValueAt(Object value, int row, int col)
	{
        System.out.println(" Table Modele set value At " + value);
		if (col == 1)
		{
			// The cell's Attribute is updated in place from either the editor's text or another
			// Attribute, then written to the DOM; row 0, for example, writes attributeNames[1].
			Attribute attribute = (Attribute)cells[row][1];
			if (value instanceof String)
				attribute.setValue((String)value);
			else if (value instanceof Attribute)
				attribute.setValue(((Attribute)value).getValue());
			// The value written is the one now held by the cell's Attribute.
			// The boolean short argument 1 is passed through as is.
			element.setAttribute(attributeNames[row + 1],
								 attribute.getValue(),
								 (short) 1);
			fireTableCellUpdated(row, col);
		}
		else
		{
			cells[row][0] = value;
		}
	}

	public final Class getColumnClass(int col)
	{
		return columnClasses[col];
	}

	public final int getColumnCount()
	{
		return columnNames.length;
	}

	public final String getColumnName(int col)
	{
		return columnNames[col];
	}

	public final int getRowCount()
	{
		// Index 0 is the element name, so {"E", "Start_Time", "Stop_Time"} gives 2 rows.
		return attributeNames.length - 1;
	}

	public final String getElementName()
	{
		return attributeNames[0];
	}

	public final Object getValueAt(int row, int col)
	{
		return cells[row][col];
	}

	public final boolean isCellEditable(int row, int col)
	{
		if (col == 1)
		{
			return true;
        }
		else
			return false;
	}

	public final boolean isTimeCellEditing2(int row, int col)
	{
		String attr = attributeNames[row + 1];
        System.out.println("  Table Mode isTimeCellEditing() ");
		if ((attr.equals("Start_Time") ||
			 attr.equals("Stop_Time"))
			&&
			col == 1)
        {
             System.out.println("  isTimeCellEditing() TRUE TRUE " + attr);
			return true;
        }
		else
        {
             System.out.println("  isTimeCellEditing() FALSE FASE" + attr);
			return false;
        }
	}

	public final void handleEvent(Event evt)
	{
		if ((evt.getType() == "DOMNodeInserted") ||
			(evt.getType() == "DOMNodeRemoved") ||
			(evt.getType() == "DOMCharacterDataModified"))
		{

		}
		else if (evt.getType() == "DOMAttrModified")
		{
			// The listener sits on the whole document, so changes to other elements are skipped
			// here.
			if (evt.getTarget() == element)
			{
				BaseAttr attribute =
					(BaseAttr)((MutationEventImpl)evt).getRelatedNode();
				evt.getTarget();
				int row = -1;

                AttributeTableModel m = this;
                BaseAttr b  = attribute;
				for (int i = 0 ; i < m.attributeNames.length -1 ; i++)
				{
					// This compares the row name against the attribute name by content.
					if (b.getName().equals(m.cells[i][0]))
					{
						row = i;
						break;
					}
				}
				// Attributes not shown in the table leave row at -1 and are ignored.
				if (row != -1)
				{
					((Attribute)m.cells[row][1]).setValue(b.getValue());
					m.fireTableCellUpdated(row, 1);
				}
			}
		}
	}

	public final void stopListening()
	{
		((EventTarget)element.getOwnerDocument()).removeEventListener("DOMAttrModified",
																	   this, false);
	}

	private void initCells()
	{
		// Each value cell starts from the element's current attribute value.
		cells = new Object[attributeNames.length - 1][2];
		for (int i = 0 ; i < attributeNames.length - 1 ; i++)
		{
			cells[i][0] = attributeNames[i + 1];
			cells[i][1] =
				new Attribute(attributeNames[i + 1],
							  element.getAttribute(attributeNames[i + 1]));
		}
	}
}
