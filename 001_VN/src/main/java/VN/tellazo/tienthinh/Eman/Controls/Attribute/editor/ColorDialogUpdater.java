/*
 * Shows the color dialog, then compares the ColorAttributeCombo's color with the RGB and
 * transparency taken before it opened. If either changed, it stores the color as
 * color(rgba(r,g,b,a)) text and clears the combo's selection. In every case it then stops the
 * owner's cell edit.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import javax.swing.JDialog;

final class ColorDialogUpdater
  implements Runnable
{
  private JDialog dialog;
  private int rgb;
  private int transparency;
  private ColorAttributeCombo owner;

  ColorDialogUpdater(ColorAttributeCombo owner, JDialog dialog, int rgb, int transparency)
  {
    this.owner = owner;
    this.dialog = dialog;
    this.rgb = rgb;
    this.transparency = transparency;
  }

  public final void run() {
    this.dialog.setVisible(true);

    // getRGB includes alpha, so an alpha-only change also counts; opaque red then gives
    // "color(rgba(255,0,0,255))".
    if ((this.owner.color.getRGB() != this.rgb) || (this.transparency != this.owner.color.getTransparency())) {
      StringBuffer rgbaText;
      (rgbaText = new StringBuffer("color(rgba(")).append(this.owner.color.getRed()).append(",").append(this.owner.color.getGreen()).append(",").append(this.owner.color.getBlue()).append(",").append(this.owner.color.getAlpha()).append("))");
      this.owner.colorText = rgbaText.toString();
      // Index -1 selects no list item, since the text now holds a custom color.
      this.owner.setSelectedIndex(-1);
    }

    // Runs whether or not the color changed, so closing the dialog always ends the edit.
    this.owner.owner.stopCellEditing();
  }
}
