/*
 * Builds a modal color-picker dialog around the NodeEditAction's shared chooser, with a listener
 * that does nothing on OK. It then hands the dialog, with the color held before opening, to
 * ColorChooserRunnable.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

final class ColorChooserListener2
  implements ActionListener
{
  final NodeEditAction owner;

  ColorChooserListener2(NodeEditAction owner)
  {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    Color startColor = this.owner.colorChooser.getColor();
    JDialog dialog = JColorChooser.createDialog((Component)e.getSource(), "Color Picker", true, this.owner.colorChooser, new NoOpListener(this), null);

    // Showing is deferred with invokeLater, so this handler returns before the modal dialog starts
    // blocking.
    SwingUtilities.invokeLater(new ColorChooserRunnable(this, dialog, startColor));
  }
}
