/*
 * Column model that sizes each added column to fit its header before the default model adds it.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public final class AttrTableContext extends DefaultTableColumnModel {

  @Override
  public final void addColumn(TableColumn aColumn) {

    aColumn.sizeWidthToFit();
    super.addColumn(aColumn);
  }
}
