/*
 * Sizes each column to fit its header cell before adding it to the column model.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public final class AutoFitColumnModel extends DefaultTableColumnModel
{
  public final void addColumn(TableColumn column)
  {
    column.sizeWidthToFit();
    super.addColumn(column);
  }
}
