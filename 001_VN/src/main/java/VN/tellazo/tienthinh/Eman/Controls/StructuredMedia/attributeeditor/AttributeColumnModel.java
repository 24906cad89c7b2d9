package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A <code>TableColumnModel</code> that sizes each added column
 * to fit its header.
 */

public final class AttributeColumnModel
	extends DefaultTableColumnModel
{

public final void addColumn(TableColumn col)
{
	col.sizeWidthToFit();
	super.addColumn(col);
}
}
