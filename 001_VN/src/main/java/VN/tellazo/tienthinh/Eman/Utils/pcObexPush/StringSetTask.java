package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

/**
 * StringSetTask used to update the progress text on the GUI.
 */
final class StringSetTask implements Runnable {
    private BluetoothBrowser manager;

    //--------------------------------------------------------------------------
    StringSetTask(BluetoothBrowser bm) {
        manager = bm;
    }

    //--------------------------------------------------------------------------
    public final void run() {
        manager.progressBar.setString(manager.progressText);
    }
}
