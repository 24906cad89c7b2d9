/*
 * Timer task that interrupts the DocumentManager's loader thread when it fires, first logging
 * whether the thread was still alive. The interrupt is sent whenever the thread exists, and any
 * exception is logged instead of ending the timer thread.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.util.TimerTask;

final class BluetoothTimerTask extends TimerTask {

    private DocumentManager manager;

    BluetoothTimerTask(DocumentManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            if (manager.loaderThread != null) {
                if (manager.loaderThread.isAlive()) {
                    ErrorDisplay.logError(" DocumentManager Bluetooth Timer -> must interrupt");
                } else {
                    ErrorDisplay.logError(" DocumentManager Bluetooth Timer -> don't need to interrupt");
                }
                // The interrupt is sent even when the thread has already finished.
                manager.loaderThread.interrupt();
            }
        } catch (Exception e) {
            ErrorDisplay.logError(" DocumentManager Bluetooth Timer Ex: " + e.toString());
        }
    }
}
