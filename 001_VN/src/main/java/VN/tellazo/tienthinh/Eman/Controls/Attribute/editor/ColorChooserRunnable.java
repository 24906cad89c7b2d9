/*
 * Shows the color dialog and, once it closes, writes a changed color into the NodeEditAction's
 * value field as its background and as a decimal RGB number.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.Color;

import javax.swing.JDialog;

final class ColorChooserRunnable
  implements Runnable
{
  private JDialog dialog;
  private Color color;
  private ColorChooserListener2 owner;

  ColorChooserRunnable(ColorChooserListener2 owner, JDialog dialog, Color color)
  {
    this.owner = owner;
    this.dialog = dialog;
    this.color = color;
  }

  public final void run() {
    // The dialog is modal, so this call blocks until it is closed and the comparison below sees
    // the final choice.
    this.dialog.setVisible(true);
    Color chosen;
    if ((chosen = this.owner.owner.colorChooser.getColor()).getRGB() != this.color.getRGB()) {
      this.owner.owner.valueField.setBackground(chosen);
      int i = chosen.getRGB();
      // The mask keeps the low 24 RGB bits and drops alpha: opaque red 0xFFFF0000 becomes
      // 16711680.
      i &= 16777215;
      this.owner.owner.valueField.setText(String.valueOf(i));
    }
  }
}
