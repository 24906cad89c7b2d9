/*
 * Draws the entries of a colour preset combo whose items are Integer indexes. Index 0 shows "none"
 * and index 9 shows "other ...". Indexes 1 to 8 show a colour name on a swatch of that colour and
 * tint the list's selection background to match. setBackground is overridden to do nothing, so
 * only setSwatch changes the label's background.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/***
 * 
 * Actual renderer of entries in combo-box to manage color selection
 * 
 */
public final class ColorPresetRenderer extends JLabel implements
    ListCellRenderer {

  /**
   * Read at index minus one, e.g. item 3 maps to colors[2], CYAN, and colorNames[2], "cyan"; both
   * arrays must keep the same order.
   */
  static Color[] colors = { Color.RED, Color.BLUE, Color.CYAN, Color.PINK,
      Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.ORANGE };

  static String[] colorNames = { "red", "blue", "cyan", "pink", "yellow",
      "green", "magenta", "orange" };

  public ColorPresetRenderer() {

    super();

    setOpaque(true);

    setHorizontalAlignment(SwingConstants.CENTER);

    setVerticalAlignment(SwingConstants.CENTER);
  }

  public final Component getListCellRendererComponent(JList aList,
      Object aValue, int aIndex, boolean aSelected, boolean aHasFocus) {

    int selectedIndex = ((Integer) aValue).intValue();

    setBackground(aList.getBackground());

    setForeground(aList.getForeground());

    if (selectedIndex == 0) {

      aList.setSelectionBackground(null);

      setSwatch(null);

      setForeground(Color.BLACK);

      setText("none");

    } else if (selectedIndex == 9) {

      aList.setSelectionBackground(null);

      setSwatch(null);

      setText("other ...");

    } else {

      aList.setSelectionBackground(colors[selectedIndex - 1]);

      setSwatch(colors[selectedIndex - 1]);

      setText(colorNames[selectedIndex - 1]);
    }
    return (this);
  }

  private void setSwatch(Color aColor) {

    super.setBackground(aColor);
  }

  @Override
  public final void setBackground(Color aColor) {

  }

}
