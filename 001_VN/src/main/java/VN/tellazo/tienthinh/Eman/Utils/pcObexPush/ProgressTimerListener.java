package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Progress timer listener used to increase the progress value on the GUI after
 * certain elapsed time.
 */
final class ProgressTimerListener implements ActionListener {
    int count;
    private BluetoothBrowser browser;

    //--------------------------------------------------------------------------
    ProgressTimerListener(BluetoothBrowser browser) {
        this.browser = browser;
        count = 0;
    }

    //--------------------------------------------------------------------------
    public final void actionPerformed(ActionEvent event) {
        if (count < 11) {
            count++;
            browser.setProgress(count);
        }
    }
}
