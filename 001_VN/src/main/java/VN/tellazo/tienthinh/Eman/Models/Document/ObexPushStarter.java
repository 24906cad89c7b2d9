package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.tools.logging.ErrorReporter;
import VN.tellazo.tienthinh.Eman.Utils.pcObexPush.BluetoothManager;

/**
 * Builds the BluetoothManager on whatever thread runs this task.
 */
final class ObexPushStarter implements Runnable {

    private DocumentManager2 manager;

    ObexPushStarter(DocumentManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            manager.bluetoothPush = new BluetoothManager(manager);
        } catch (Exception e) {
            // On failure bluetoothPush is reset to null, so callers must check for null before
            // pushing.
            manager.bluetoothPush = null;
            ErrorReporter.log("Doc Manager bt Error: " + e.toString());
        }
    }
}
