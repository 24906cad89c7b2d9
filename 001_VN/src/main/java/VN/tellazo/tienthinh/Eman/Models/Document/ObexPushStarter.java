/*
 * Runnable that builds the Bluetooth push manager for a DocumentManager and stores it in that
 * manager, leaving the field null and logging the error if construction throws.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Utils.pcObexPush.BluetoothManager;

final class ObexPushStarter implements Runnable {

    private DocumentManager manager;

    ObexPushStarter(DocumentManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            manager.bluetoothPush = new BluetoothManager(manager);
        } catch (Exception e) {
            manager.bluetoothPush = null;
            ErrorDisplay.logError("Doc Manager bt Error: " + e.toString());
        }
    }
}
