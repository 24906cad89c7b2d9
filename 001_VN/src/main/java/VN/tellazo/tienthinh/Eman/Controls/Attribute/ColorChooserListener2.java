/*
 * Copies the color chooser's current color into the picker listener's selectedColor each time an
 * action fires.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorChooserListener2 implements ActionListener {

    private ColorPickerListener owner;

    ColorChooserListener2(ColorPickerListener owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.selectedColor = owner.chooser.getColor();
    }
}
