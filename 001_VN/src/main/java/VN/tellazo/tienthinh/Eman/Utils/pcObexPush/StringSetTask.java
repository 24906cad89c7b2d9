/*
 * Runnable that copies the browser's progressText into its progress bar's painted string. It reads
 * the text when it runs, not when it is created, so the latest value is shown.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

/**
 * StringSetTask used to update the progress text on the GUI.
 */
final class StringSetTask implements Runnable {
    private BluetoothBrowser browser;

    //--------------------------------------------------------------------------
    StringSetTask(BluetoothBrowser browser) {
        this.browser = browser;
    }

    //--------------------------------------------------------------------------
    public final void run() {
        browser.progressBar.setString(browser.progressText);
    }
}
