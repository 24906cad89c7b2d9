/*
 * Draws combo list items that are Integer indexes. Index 0 shows "none" and 9 shows "other ...",
 * both with no background. Indexes 1 to 8 take a color and name from the two parallel arrays. For
 * those, the label and the list's selection background are painted in that color. Background
 * changes from outside are ignored, so only the renderer sets its background.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public final class ColorRenderer extends JLabel
  implements ListCellRenderer
{
  /**
   * colors and colorNames must stay the same length and order; item i uses element i-1, so 3 gives
   * Color.CYAN and "cyan".
   */
  static Color[] colors = { Color.RED, Color.BLUE, Color.CYAN, Color.PINK, Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.ORANGE };

  static String[] colorNames = { "red", "blue", "cyan", "pink", "yellow", "green", "magenta", "orange" };

  public ColorRenderer()
  {
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
  }

  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    if (value == null)
      return this;

    // Items must be Integers; an index outside 0 to 9 throws ArrayIndexOutOfBoundsException from
    // the arrays below.
    int colorIndex = ((Integer)value).intValue();
    list.getBackground();

    setForeground(list.getForeground());
    if (colorIndex == 0) {
      list.setSelectionBackground(null);
      super.setBackground(null);
      setForeground(Color.BLACK);
      setText("none");
    }
    else if (colorIndex == 9) {
      list.setSelectionBackground(null);
      super.setBackground(null);
      setText("other ...");
    }
    else {
      // The selection background is set too, so a selected entry still shows its own color instead
      // of the list's highlight.
      list.setSelectionBackground(colors[(colorIndex - 1)]);
      super.setBackground(colors[(colorIndex - 1)]);

      setText(colorNames[(colorIndex - 1)]);
    }

    return this;
  }

  // background is only set by the renderer itself through super.setBackground
  public final void setBackground(Color bg)
  {
  }
}
