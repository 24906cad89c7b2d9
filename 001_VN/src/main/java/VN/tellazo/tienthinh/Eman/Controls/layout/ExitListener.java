/*
 * Ends the whole Java process with exit status zero whenever the bound action fires.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {
    ExitListener(GraphDrawer frame) {
    }

    public final void actionPerformed(ActionEvent event) {
        System.exit(0);
    }
}
