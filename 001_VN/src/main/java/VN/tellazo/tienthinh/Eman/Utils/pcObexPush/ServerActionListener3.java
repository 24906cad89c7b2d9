/*
 * Action listener that passes each event, together with the frame given at construction, to
 * BTServerFrame's static access$300 method.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerActionListener3 implements ActionListener {

    private BTServerFrame frame;

    ServerActionListener3(BTServerFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        BTServerFrame.access$300(frame, ev);
    }
}
