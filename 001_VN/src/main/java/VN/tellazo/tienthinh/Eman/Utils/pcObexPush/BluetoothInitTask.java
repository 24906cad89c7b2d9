/*
 * Runnable that initializes the Bluetooth stack through the browser and, only when initBlueCove
 * returns true, hands over the first startup argument and sets the ready status. Any exception is
 * logged rather than thrown.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

/**
 * BluetoothInitTask implements the Bluetooth initialize task.
 */
final class BluetoothInitTask implements Runnable {
    private String[] args;
    private BluetoothBrowser browser;

    //--------------------------------------------------------------------------
    BluetoothInitTask(BluetoothBrowser browser, String[] initArgs) {
        this.browser = browser;
        args = initArgs;
    }

    /* Initialize Bluetooth stack and apply the first argument, if any */
    public final void run() {
        try {
            if (browser.initBlueCove()) {
                // A null or empty argument array skips this step, and only args[0] is ever used.
                if (args != null && args.length != 0) {
                    browser.applyStartupArgument(args[0]);
                }
                browser.setStatus("Bluetooth Discovery Ready");
            }
        } catch (Exception e) {
            ErrorDisplay.logError("BtObexPushServer initBlueCove Error: " + e.toString());
        }
    }
}
