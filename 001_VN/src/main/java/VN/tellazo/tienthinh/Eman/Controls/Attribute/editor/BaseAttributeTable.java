/*
 * A white JTable for attribute rows. AttributeValue cells are drawn by ColorCellRenderer and
 * edited by AttributeCellEditor. The table prints inserts and deletes to the console before the
 * usual model-change handling. It can also open a cell for editing with the caret ready in the
 * editor's first child.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditorHolder;

public class BaseAttributeTable extends JTable
{
  public BaseAttributeTable(AttributeTableModel model, AutoFitColumnModel columnModel, StructuredMediaEditorHolder controlsProvider)
  {
    super(model);

    setDefaultRenderer(AttributeValue.class, new ColorCellRenderer());

    setDefaultEditor(AttributeValue.class, new AttributeCellEditor());

    setBackground(Color.white);
    setForeground(Color.black);
    // Only the last column grows or shrinks when the table width changes.
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
  }

  public void editingStopped(ChangeEvent e) {
    super.editingStopped(e);
  }
  public void tableChanged(TableModelEvent e) {
    // UPDATE prints nothing.
    switch (e.getType()) { case TableModelEvent.DELETE:
      System.out.println("  DELETE "); break;
    case TableModelEvent.INSERT:
      System.out.println("  INSERT ");
    }
    // The console line is printed before the table refreshes, and every event type still reaches
    // JTable's handling.
    super.tableChanged(e);
  }

  public final void editAndSelect(int row, int column) {
    editCellAt(row, column);
    // Focus and selection happen only when the editor component holds at least one child
    // component; an editor with no children is just opened.
    if ((getEditorComponent() instanceof Container) && (((Container)getEditorComponent()).getComponentCount() > 0)) {
      Container editor = (Container)getEditorComponent();
      editor.getComponent(0).requestFocus();
      if (editor.getComponent(0) instanceof JTextField) {
        JTextField textField = (JTextField)editor.getComponent(0);
        // All the old text is selected, so typing replaces it instead of appending.
        textField.selectAll();
      }
    }
  }
}
