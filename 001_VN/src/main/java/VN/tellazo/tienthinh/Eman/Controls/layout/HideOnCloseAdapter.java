/*
 * Handles a window close request by hiding the given frame instead of closing it, so it can be
 * shown again.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HideOnCloseAdapter extends WindowAdapter{
    private GraphDrawer frame;

    HideOnCloseAdapter(GraphDrawer f){
        frame = f;
    }

    public final void windowClosing(WindowEvent e){
        frame.setVisible(false);
    }
}
