/*
 * Shows an attribute value as text. Values written as color(...) are drawn in that colour.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;

public final class ColorCellRenderer extends JLabel implements
    TableCellRenderer {

  public final Component getTableCellRendererComponent(JTable aTable,
     Object aValue, boolean isSelected, boolean hasFocus, int aRow,
      int aColumn) {

    if (aValue == null)
      return this;

    String text = "";

    if (aValue instanceof AttrValue) {

      text = ((AttrValue) aValue).getValue();

      // For "color(X)" the text X, found between the prefix and the final character, is passed to
      // CssValueParser; any other text is drawn black.
      setForeground(text.startsWith("color(") ? CssValueParser
          .parseColor(text.substring("color(".length(), text.length() - 1))
          : Color.black);
    }

    setText(text);
    return this;
  }

}
