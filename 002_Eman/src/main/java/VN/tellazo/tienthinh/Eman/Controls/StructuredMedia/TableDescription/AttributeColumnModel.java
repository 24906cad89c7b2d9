package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model for Table.
 */
public final class AttributeColumnModel extends DefaultTableColumnModel {
	/**
	 * Add the column to the table model.  We want the columns to be sized
	 * to fit the header.
	 */
	public void addColumn(TableColumn tableColumn) {
		// Sizing happens before the column is registered, so listeners notified by the add already
		// see the header-fitted width.
		tableColumn.sizeWidthToFit();
		super.addColumn(tableColumn);
	}
}
