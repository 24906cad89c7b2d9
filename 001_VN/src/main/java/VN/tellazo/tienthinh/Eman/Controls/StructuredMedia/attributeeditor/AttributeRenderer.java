/*
 * Renders Attribute cells as a label showing the attribute's value, with yellow foreground and
 * black background set once; other non-null values show empty text, and null keeps the last text.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class AttributeRenderer
	extends JLabel
	implements TableCellRenderer
{

	public AttributeRenderer()
	{
        setBackground(Color.black);
        setForeground(Color.yellow);
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (value == null)
			return this;
		if (value instanceof Attribute)
			setText(((Attribute)value).getValue());
		else
			setText("");
		return this;
	}
}
