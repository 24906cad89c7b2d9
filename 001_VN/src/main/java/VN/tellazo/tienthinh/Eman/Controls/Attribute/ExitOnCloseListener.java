/*
 * Window listener that ends the whole JVM with status zero once a watched window starts closing;
 * the constructor argument is not kept.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseListener extends WindowAdapter {
    ExitOnCloseListener(VarListDialogLauncher parent) {}
    public final void windowClosing(WindowEvent evt) {
        System.exit(0);
    }
}
