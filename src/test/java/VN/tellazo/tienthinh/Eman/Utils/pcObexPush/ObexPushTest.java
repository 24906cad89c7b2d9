/*
 * Three independent checks on a BluetoothManager built with null. The first expects the manager
 * not ready, with a non-empty init error, and a browser on it that refuses a device search and
 * stays not busy. The second runs a SendTask on the test thread for one queued file against a
 * device with an address and a btgoep URL. It expects that device's progress row to begin with
 * "Connection failed: ", the browser's sending count back at zero and the browser not busy. The
 * third checks MIME lookup by file name and which files an Android-typed service accepts.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.Test;

/**
 * The Bluetooth push tool on a machine with no Bluetooth stack: it must refuse cleanly.
 */
public class ObexPushTest {

    @Test
    public void startAndSearchAreRefusedWithoutBluetoothStack() {
        BluetoothManager manager = new BluetoothManager(null);
        assertFalse(manager.isReady());
        assertFalse(manager.getInitError().isEmpty());

        BluetoothBrowser browser = new BluetoothBrowser(false, manager, "000000000000");
        // With no stack, searchDevices reports false instead of starting a search.
        assertFalse(browser.searchDevices(null));
        assertFalse(browser.isBusy());
        manager.dispose();
    }

    @Test
    public void sendTaskReportsTheFailedConnectionOnTheDeviceRow() {
        BluetoothBrowser browser = new BluetoothBrowser(false, new BluetoothManager(null), "000000000000");
        // The single file queued for sending, given by name and content.
        browser.fileEntries.add("game.jar", new byte[] { 1, 2, 3 });
        ObexService device = new ObexService();
        device.address = "0123456789AB";
        device.url = "btgoep://0123456789AB:12";
        JList list = new JList();
        // Wrapping puts the list inside a viewport, so the progress row has a scroll pane around
        // its list.
        new JScrollPane(list);
        ProgressPanel row = new ProgressPanel(list);

        // run() is called directly rather than on a new thread, so the outcome can be checked as
        // soon as it returns.
        new SendTask(browser, row, device, 1, new ObexClient()).run();

        // The row's text is passed as the assertion message, so a failure shows what was written.
        assertTrue(row.getProgressText(), row.getProgressText().startsWith("Connection failed: "));
        assertEquals(0, browser.sendingCount);
        assertFalse(browser.isBusy());
    }

    @Test
    public void pushedFilesGetTheirMimeTypeAndGoOnlyToMatchingDevices() {
        // The expected result requires the extension after the last dot, matched regardless of
        // case.
        assertEquals("audio/mpeg", DeviceDiscoverer.getMimeType("Song.Live.MP3"));
        assertEquals("application/java-archive", DeviceDiscoverer.getMimeType("game.jar"));
        // A name with no extension gives null.
        assertNull(DeviceDiscoverer.getMimeType("notes"));

        ObexService android = new ObexService();
        android.setDeviceType("Android");
        // An Android device takes .apk and .png files but not .jar.
        assertTrue(android.isCompatibleWith("app.apk"));
        assertFalse(android.isCompatibleWith("game.jar"));
        assertTrue(android.isCompatibleWith("photo.png"));
    }
}
