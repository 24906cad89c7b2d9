/*
 * Shows one element's attributes from an AttributeTableModel, with Attribute cells drawn by
 * AttributeRenderer and edited by AttributeCellEditor. It holds the ControlsProvider that the cell
 * editor reaches through getController to find the video player. dispose detaches the model from
 * document events.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.ControlsProvider;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;

public final class AttributeTable extends JTable
{
	private ControlsProvider controller;
	private AttributeTableModel model;

	public AttributeTable(AttributeTableModel e_AttrTableModel,
						  AttributeColumnModel e_AttrColumnModel,
						  ControlsProvider controller)
	{
		super(e_AttrTableModel);
		setDefaultRenderer(Attribute.class, new AttributeRenderer());
		setDefaultEditor(Attribute.class, new AttributeCellEditor());
		model = e_AttrTableModel;
		this.controller = controller;
        setBackground(Color.black);
        setForeground(Color.yellow);
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	public final String getElementName()
	{
		return model.getElementName();
	}

	public final ControlsProvider getController()
	{
		return controller;
	}

	/**
	 * True only while a cell is being edited and the model says that cell is a Start_Time or
	 * Stop_Time value.
	 */
	public final boolean isEditingTime()
	{
		if (isEditing())
			return model.isTimeCellEditing2(getEditingRow(), getEditingColumn());
		else
			return false;
	}

	public final void dispose()
	{
		model.stopListening();
		removeAll();
	}

	public static void logTimeCellEdit(double time)
	{
		System.out.println("  AttrEditionTableElem timeCellEdit " + time);
	}

	public final void editingStopped(ChangeEvent e)
	{
        System.out.println(" AttrEditionTableElem editingStopped value = " );
		super.editingStopped(e);
	}

	public final void tableChanged(TableModelEvent e)
	{
		switch(e.getType())
		{
		case TableModelEvent.INSERT :
			System.out.println("  INSERT ");
			break;
		case TableModelEvent.UPDATE :
			break;
		case TableModelEvent.DELETE :
			System.out.println("  DELETE ");
			break;
		}
		// The switch only logs; every event still goes to JTable's own handling so the view
		// updates.
		super.tableChanged(e);
	}
}
