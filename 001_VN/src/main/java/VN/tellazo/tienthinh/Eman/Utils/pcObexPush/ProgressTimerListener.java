package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Progress timer listener used to increase the progress value on the GUI after
 * certain elapsed time.
 */
final class ProgressTimerListener implements ActionListener {
    int count;
    private BluetoothBrowser manager;

    //--------------------------------------------------------------------------
    ProgressTimerListener(BluetoothBrowser bm) {
        manager = bm;
        count = 0;
    }

    //--------------------------------------------------------------------------
    public final void actionPerformed(ActionEvent event) {
        if (count < 11) {
            count++;
            manager.setProgress(count);
        }
    }
}
