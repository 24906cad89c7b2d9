/*
 * Restarts the drawing on any action by calling the frame's reset method; the event itself is
 * ignored.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestartListener implements ActionListener {
    private GraphDrawer frame;

    RestartListener(GraphDrawer frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        frame.reset();
    }
}
