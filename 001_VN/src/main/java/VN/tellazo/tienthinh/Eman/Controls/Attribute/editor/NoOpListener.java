/*
 * Ignores both its owner and the action; the color dialog's OK button still closes the dialog.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpListener
  implements ActionListener
{
  NoOpListener(ColorChooserListener2 owner)
  {
  }

  public final void actionPerformed(ActionEvent e)
  {
  }
}
