/*
 * Copies the color chooser's current selection into the owner renderer's color field when the
 * chooser fires an action.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorChooserListener implements ActionListener {
    private ColorCellRenderer owner;

    ColorChooserListener(ColorCellRenderer owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.color = owner.chooser.getColor();
    }
}
