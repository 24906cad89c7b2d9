/*
 * Base JTable for attribute editing. It installs a ColorCellRenderer and one shared AttrCellEditor
 * for the AttrValue column class, so every value cell of a table reuses the same editor panel.
 * tableChanged logs row deletes and inserts, then passes each event to JTable's own handling.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditorHolder;

public class EditionTable extends JTable {

  public EditionTable(AttrTableModel aModel, AttrTableContext aColModel,
      StructuredMediaEditorHolder anHolder) {

    super(aModel);

    setDefaultRenderer(AttrValue.class, new ColorCellRenderer());
    setDefaultEditor(AttrValue.class, new AttrCellEditor());

    setBackground(Color.white);
    setForeground(Color.black);

    // All columns are resized together so the table fits its width.
    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

  }

  @Override
  public void editingStopped(ChangeEvent e) {

    super.editingStopped(e);
  }

  @Override
  public void tableChanged(TableModelEvent e) {

    switch (e.getType()) {
      case TableModelEvent.DELETE:
        System.out.println("  DELETE ");
        break;
      case TableModelEvent.INSERT:
        System.out.println("  INSERT ");
        break;
      case TableModelEvent.UPDATE:
        break;
    }
    super.tableChanged(e);
  }
}
