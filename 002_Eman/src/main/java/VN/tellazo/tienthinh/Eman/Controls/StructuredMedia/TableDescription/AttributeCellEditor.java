/*
 * Edits the value column of an attribute table, rebuilding its widgets each time an edit starts: a
 * combo box of interpolation choices for "InterpolationFunction", a text field plus an Edit button
 * for key lists and start/stop times, and a plain text field otherwise.
 * getTableCellEditorComponent stores the cell's AttributeValue in currentValue and the owning
 * table in table. The button handler, getCellEditorValue and the cancel path all read
 * currentValue, so they rely on that call having run first. The table registers itself as a
 * listener in the Vector and learns through the fire methods when to read the value back or
 * discard it.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.StructuredVideoPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.MovingRegionEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

/**
 * Cell editor for attribute values; key lists and times get an
 * additional Edit button.
 */

public final class AttributeCellEditor extends JPanel implements TableCellEditor {
	/**
	 * Enabled on each key-list edit; pressing it there opens one VOEditorControls window and
	 * disables itself, while on time rows it just ends the edit.
	 */
	protected JButton editButton;
	/**
	 * Registered CellEditorListeners, notified in the order they were added.
	 */
	protected transient Vector listeners;
	/**
	 * Assigned only in the key-list and time branches; getStructuredVideo dereferences it, so
	 * those branches must have run before the Edit button is used.
	 */
	protected AttributeTable table = null;
	protected JTextField textField;
	/**
	 * Replaced on every edit start with a non-null cell value, and read again on cancel to restore
	 * the widget.
	 */
	protected transient AttributeValue currentValue;
	
	//interpolation For list
	String interpolationOptions[] ={"Linear","Spline","BSpline"}; 	
	/**
	 * Its selected item is returned as the cell value for "InterpolationFunction" rows.
	 */
	protected JComboBox interpolationBox = new JComboBox(interpolationOptions);


	public AttributeCellEditor() {
		super();

		this.setLayout(new BorderLayout(0, 0));

		textField = new JTextField();
		textField.setFont(SystemResources.getFont(3));

		editButton = new JButton("Edit");
		editButton.addMouseListener(new MouseAdapter() {
			public void mousePressed (MouseEvent evt) {
				System.out.println("OK Edit ... Pressed");				
				// Key-list rows open the external editor, and time rows commit the typed text; any
				// other name does nothing.
				if(currentValue.getName().equals("ListKeyPoint") || currentValue.getName().equals("ListKeyTime")) {
						// The enabled flag is a guard, so one edit opens at most one editor
						// window; it is cleared right after the window is created.
						if(!editButton.isEnabled()) {
							return;
						}
						// Passes the video panel and this editor, so the window can reach back to
						// this cell editor.
						new VOEditorControls (
								getStructuredVideo(), getEditor()	);
					editButton.setEnabled(false);
					}else if(currentValue.getName().equals("Start_Time") || currentValue.getName().equals("Stop_Time")) {
						// The listeners, normally the table, then read getCellEditorValue, which
						// for these rows is the text field.
						fireEditingStopped();
					}
				}

		});
		listeners = new Vector();
	}

	//TableCellEditor
	public final Object getCellEditorValue() {
		// Chosen by the name captured at edit start: an interpolation row yields the combo
		// selection, and every other row yields the raw text, so typing "12.5" in a Start_Time row
		// returns the String "12.5".
		if(currentValue.getName().equals("InterpolationFunction")) {
			return interpolationBox.getSelectedItem();
		}else {
			return textField.getText();
		}
	}


	public final Component getTableCellEditorComponent(JTable table,	Object cellValue, boolean isSelected, int row, int col) {
		System.out.println("  Debut CellListKeyPointEditor getTableCellEditorComponent = "+currentValue );
		// A null cell keeps the previous components and currentValue and returns the panel
		// unchanged.
		if(cellValue == null) {
			return this;
		}
		
		// Cells of another type are edited as an AttributeValue with an empty name and value, so
		// they take the plain text-field branch.
		this.currentValue = (cellValue instanceof AttributeValue) ?
							(AttributeValue)cellValue : new AttributeValue();
				
		
		
		//Remove all Component
		this.removeAll();
	
		// Forces the table selection onto the edited cell so the highlight follows the edit.
		table.setRowSelectionInterval(row, row);
		table.setColumnSelectionInterval(col, col);

		//Key lists get a text field and an Edit button
		if(currentValue.getName().equals("ListKeyPoint") || currentValue.getName().equals("ListKeyTime")) {

			textField.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent clavier){ }
				public void keyReleased(KeyEvent clavier){
					System.out.println(" KeyReleased ");
					getStructuredVideo();
					MovingRegionEditor.logRemovedKeyPressed(); }
					public void keyPressed(KeyEvent clavier) {
						System.out.println(" KeyReleased ");
						getStructuredVideo();
						MovingRegionEditor.logRemovedKeyPressed();
						getStructuredVideo();
						clavier.getKeyCode();
						MovingRegionEditor.logRemovedKeyCode();
						switch (clavier.getKeyCode()) {
						case  KeyEvent.VK_ENTER :{
						}
						break;
						case KeyEvent.VK_ESCAPE :{
						}
						}//END switch
					}//end KeyPress
				});

				this.add(textField, BorderLayout.CENTER);
				// Re-enabled on every key-list edit, which undoes the disable from the last button
				// press.
				editButton.setEnabled(true);
				this.add(editButton, BorderLayout.EAST);
				// The cast requires the editor to be installed only on AttributeTable instances,
				// as AttributeTable's constructor does.
				this.table =(AttributeTable) table;

			}else if(currentValue.getName().equals("InterpolationFunction"))
			{
				// Returns early because the text field is not used for this row.
				add(interpolationBox, BorderLayout.CENTER);
				//refresch tthe box
				interpolationBox.setSelectedItem(currentValue.getValue());
				return this;
			}else  if(currentValue.getName().equals("Start_Time") || currentValue.getName().equals("Stop_Time")) {
				this.table =(AttributeTable)table;
				this.add(textField, BorderLayout.CENTER);
				textField.setText(this.currentValue.getValue());
				// On a time row, pressing this button commits the text through fireEditingStopped.
				this.add(editButton, BorderLayout.EAST);
				return this;
			}else {
				this.add(textField, BorderLayout.CENTER);
			}

			// Shared by the key-list and default branches, so the field always starts from the
			// stored value.
			textField.setText(this.currentValue.getValue());
			return this;
		}

		//Util Table EVent
		public final boolean isCellEditable(EventObject evt) {
			// Any event, even a single click, starts editing; the model's isCellEditable still
			// limits editing to the value column.
			return true;
		}

		//Util Table EVent
		public final void addCellEditorListener(CellEditorListener l) {
			listeners.addElement(l);
		}

		//Util Table EVent
		public final void cancelCellEditing() {
			fireEditingCanceled();
		}

		//Util Table EVent
		public final void removeCellEditorListener(CellEditorListener l) {
			listeners.removeElement(l);
		}

		//Util Table EVent
		public final boolean shouldSelectCell(EventObject evt) {
			return true;
		}

		public final boolean stopCellEditing() {
			this.fireEditingStopped();
			// Accepts every edit without checking it, so any text reaches the model's setValueAt.
			return true;
		}

		//Property Editor
		protected final StructuredVideoPanel getStructuredVideo() {
			// Walks from the owning table to the holder's editor controls and casts them to a
			// video panel; it needs table to have been set.
			return (StructuredVideoPanel) table.getStructuredMedia().getEditor().getControls();
		}

		/**
		 * Lets the anonymous mouse listener pass the editor itself, because inside the listener
		 * this refers to the adapter.
		 */
		protected final AttributeCellEditor getEditor() {
			return this;
		}

		//------------------------------------


		private void fireEditingCanceled() {
			//restore the previous value
			if(currentValue.getName().equals("InterpolationFunction")) {
			// Puts the stored value back into the widget, so a cancelled edit leaves no typed text
			// behind for the next edit.
			interpolationBox.setSelectedItem(currentValue.getValue());
		  }else {
			textField.setText(this.currentValue.getValue());
		  }
			ChangeEvent changeEvent = new ChangeEvent(this);
			// Each listener gets the same ChangeEvent, with this editor as its source.
			for (int i = 0; i < listeners.size(); i++)
				((CellEditorListener) listeners.elementAt(i)).editingCanceled(changeEvent);
		}

		protected final void fireEditingStopped() {
			ChangeEvent changeEvent = new ChangeEvent(this);
			for (int i = 0; i < listeners.size(); i++) {
				((CellEditorListener)listeners.elementAt(i)).editingStopped(changeEvent);
			}
		}
}
