/*
 * Copies the chooser's current color into the owning ColorAttributeCombo's color field each time
 * an action fires.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorChooserListener
  implements ActionListener
{
  private ColorAttributeCombo owner;

  ColorChooserListener(ColorAttributeCombo owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    this.owner.color = this.owner.colorChooser.getColor();
  }
}
