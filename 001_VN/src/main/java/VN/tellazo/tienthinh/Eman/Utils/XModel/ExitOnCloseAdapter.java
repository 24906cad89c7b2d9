/*
 * Terminates the JVM with status 0 as soon as a watched window begins closing.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseAdapter extends WindowAdapter {
    @Override
    public final void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
