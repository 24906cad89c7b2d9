package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

/**
 * Creates the hidden server window of the BluetoothManager frame and loads
 * the last exported file
 */
final class CreateWindowTask implements Runnable {
    private BluetoothManager owner;
    private BluetoothManager parent;

    CreateWindowTask(BluetoothManager owner, BluetoothManager p) {
        this.owner = owner;
        this.parent = p;
    }

    /**
     * The window is built hidden first and the last exported file is loaded afterwards; any
     * failure is reported instead of propagated.
     */
    public final void run() {
        try {
            this.owner.frame = new BTServerFrame(this.parent);
            this.owner.frame.setVisible(false);
            this.owner.loadLastExportedFile();
        } catch (Exception exception) {
            ErrorDisplay.logError("BluetoothManager Run Error: " + exception.toString());
        }
    }
}
