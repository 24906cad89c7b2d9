/*
 * Renders AttributeValue cells as a label showing the value text. When the value is written as
 * color(...), the text is painted in that color; otherwise it is painted black.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;

public final class ColorCellRenderer extends JLabel
  implements TableCellRenderer
{
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // A null value returns the label unchanged, so it keeps whatever text and color it last had.
    if (value == null) {
      return this;
    }

    Object text;
    if (value instanceof AttributeValue) {
      text = ((AttributeValue)value).getValue();

      if ((text != null) && (((String)text).startsWith("color("))) {
        // Drops the leading "color(" and the final character, so "color(red)" passes "red" to
        // parseColor.
        String str = ((String)text).substring("color(".length(), ((String)text).length() - 1);

        setForeground(ColorAndFontCache.parseColor(str));
      } else {
        setForeground(Color.black);
      }
      if (text == null)
        text = "";
      this.setText((String)text);
    }
    else {
      // Other value types show as blank text, and the foreground is left as the previous cell set
      // it.
      text = "";
      setText((String)text);
    }

    return this;
  }
}
