/*
 * Edits the value cell of an attribute table, picking the widget by the attribute's name: a combo
 * box for InterpolationFunction, a text field with an Edit button for ListKeyPoint, ListKeyTime,
 * Start_Time and Stop_Time, and a plain text field for the rest. getTableCellEditorComponent must
 * run before the other methods, since it sets the attribute that getCellEditorValue,
 * cancelCellEditing and EditorMouseListener read. Cancel and stop are announced to the registered
 * listeners with a ChangeEvent.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoPlayerPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public final class AttributeCellEditor extends JPanel
	implements TableCellEditor
{
	/**
	 * Fixed InterpolationFunction options; whichever is selected is returned unchanged as the cell
	 * value.
	 */
	private String[] choices = {"Linear", "Spline", "BSpline"};
	private JComboBox choiceBox;
	private JTextField textField;
	private transient Vector listeners;
	protected transient Attribute attribute;
	protected JButton editButton;
	private AttributeTable table = null;

	public AttributeCellEditor()
	{
		choiceBox = new JComboBox(choices);
		setLayout(new BorderLayout(0,0));
		textField = new JTextField();
		textField.setFont(SystemResources.getFont(3));

		editButton = new JButton("Edit");
		editButton.addMouseListener(new EditorMouseListener(this));
		listeners = new Vector();
	}

	public final Object getCellEditorValue()
	{
		if (attribute.getName().equals("InterpolationFunction"))
        {
            return choiceBox.getSelectedItem();
        }
       
		else
			return textField.getText();
	}

	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
        System.out.println("  Debut CellListKeyPointEditor getTableCellEditorComponent = " + this.attribute);
		// A null value returns the panel as it stands, keeping the previous attribute and widgets.
		if (value == null)
			return this;
		if (value instanceof Attribute)
			this.attribute = (Attribute)value;
		else
			this.attribute = new Attribute();
		// Drops the widgets from the previous edit so only the ones for this attribute's name
		// remain.
		removeAll();
		table.setRowSelectionInterval(row, row);
		table.setColumnSelectionInterval(column, column);
		
		if (this.attribute.getName().equals("ListKeyPoint") || this.attribute.getName().equals("ListKeyTime"))
		{
            
			textField.addKeyListener(new EditorKeyListener(this));
			add(textField, BorderLayout.CENTER);
            editButton.setEnabled(true);
			add(editButton, BorderLayout.EAST);
			// Stored for getVideo, which reaches the player panel through this table; the cast
			// needs the editing table to be an AttributeTable.
			this.table = (AttributeTable) table;
            textField.setText(this.attribute.getValue());
		}
        else if (this.attribute.getName().equals("InterpolationFunction"))
        {
            add(choiceBox, BorderLayout.CENTER);
            choiceBox.setSelectedItem(this.attribute.getValue());
        }
        else if (this.attribute.getName().equals("Start_Time") || this.attribute.getName().equals("Stop_Time"))
		{
			// Here the Edit button, through EditorMouseListener, only fires editingStopped,
			// committing the typed time.
			this.table = (AttributeTable) table;
			add(textField, BorderLayout.CENTER);
			textField.setText(this.attribute.getValue());
			add(editButton, BorderLayout.EAST);
		}
    
		else
		{
			add(textField, BorderLayout.CENTER);
			textField.setText(this.attribute.getValue());
		}
		return this;
	}

	public final boolean isCellEditable(EventObject e)
	{
		return true;
	}

	public final void addCellEditorListener(CellEditorListener l)
	{
		listeners.addElement(l);
	}

	public final void cancelCellEditing()
	{
		if (attribute.getName().equals("InterpolationFunction"))
			choiceBox.setSelectedItem(attribute.getValue());
		else
			textField.setText(attribute.getValue());
		// The widget is put back to the attribute's stored value, then each listener gets
		// editingCanceled with one shared event.
		ChangeEvent event = new ChangeEvent(this);
		for (int i = 0;	i < listeners.size(); i++)
			((CellEditorListener)listeners.elementAt(i)).editingCanceled(event);
	}

	public final void removeCellEditorListener(CellEditorListener l)
	{
		listeners.removeElement(l);
	}

	public final boolean shouldSelectCell(EventObject e)
	{
		return true;
	}

	public final boolean stopCellEditing()
	{
		// Never refuses; JTable, when listening, reads getCellEditorValue and hands it to the
		// model's setValueAt.
		fireEditingStopped();
		return true;
	}


	protected final VideoPlayerPanel getVideo()
	{
		// Works only after an edit that stored the table, that is a key list, start time or stop
		// time attribute.
		return (VideoPlayerPanel)table.getController().getControls().getPlayerPanel();
	}

	protected final void fireEditingStopped()
	{
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0;	i < listeners.size(); i++)
			((CellEditorListener)listeners.elementAt(i)).editingStopped(e);
	}


}
