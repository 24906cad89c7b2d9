package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class AttributeCellRenderer  extends JLabel
	implements TableCellRenderer {
	public AttributeCellRenderer() {
		super();
		// A JLabel is not opaque by default, so this background shows only if opacity is turned on
		// elsewhere.
		setBackground(Color.black);
		setForeground(Color.yellow);
	}

	
	/**
	 * Renders the cell value.
	 */
	public final Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int column) {
		//the value is shown as text only when it is an AttributeValue
		if (val == null) {		
			// On a null cell the label keeps whatever text it last rendered, because one instance
			// draws every cell.
			return this;
		}	
		setText((val instanceof AttributeValue)? ((AttributeValue)val).getValue(): "");
		return this;
	}
}
