package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

/**
 * BluetoothInitTask implements the Bluetooth initialize task.
 */
final class BluetoothInitTask implements Runnable {
    private String[] args;
    private BluetoothBrowser manager;

    //--------------------------------------------------------------------------
    BluetoothInitTask(BluetoothBrowser bm, String[] initArgs) {
        manager = bm;
        args = initArgs;
    }

    /* Initialize Bluetooth stack and apply the first argument, if any */
    public final void run() {
        try {
            if (manager.initBlueCove()) {
                if (args != null && args.length != 0) {
                    manager.applyStartupArgument(args[0]);
                }
                manager.setStatus("Bluetooth Discovery Ready");
            }
        } catch (Exception e3) {
            ErrorDisplay.logError("BtObexPushServer initBlueCove Error: " + e3.toString());
        }
    }
}
