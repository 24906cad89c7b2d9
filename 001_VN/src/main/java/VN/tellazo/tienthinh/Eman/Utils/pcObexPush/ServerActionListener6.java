/*
 * Action listener that passes each event, together with the frame given at construction, to
 * BTServerFrame's static access$600 method.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerActionListener6 implements ActionListener {

    private BTServerFrame frame;

    ServerActionListener6(BTServerFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        BTServerFrame.access$600(frame, ev);
    }
}
