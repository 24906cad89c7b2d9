/*
 * Closes the owning dynamic content editor when its action fires, calling only its close method,
 * with no clipboard copy.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener {
    private DynamicContentEditor owner;

    DismissListener(DynamicContentEditor owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.close();
    }
}
