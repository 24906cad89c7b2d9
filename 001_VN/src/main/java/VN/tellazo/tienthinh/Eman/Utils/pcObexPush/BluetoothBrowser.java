package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.EventQueue;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Bluetooth OBEX push server of the BluetoothManager: finds the devices around (inquiry, then the
 * OBEX Object Push service of each), keeps them in a table keyed by address, and pushes the
 * selected file to the devices checked in the server frame.
 */
final class BluetoothBrowser {

    /** OBEX Object Push profile. */
    private static final UUID OBEX_OBJECT_PUSH = new UUID(0x1105);

    private BluetoothManager manager;
    private String localAddress;
    BTServerFrame serverFrame;

    /** Known devices: Bluetooth address -> ObexService. */
    Hashtable devices = new Hashtable();
    /** The inquiry in progress and the devices it found. */
    DeviceSearch discovery = new DeviceSearch();
    /** Set while a search or a deploy pass runs. */
    boolean discovering = false;
    /**
     * Number of transfers running; isBusy refuses a new search or deploy while it is above zero.
     */
    int sendingCount = 0;

    /** The files to push; the file read last by DownloadTask. */
    FileEntryList fileEntries = new FileEntryList();
    byte[] fileData;
    String fileName;

    /** The server frame's progress bar and icon label, see setProgressComponents. */
    JProgressBar progressBar;
    JLabel statusLabel;
    String progressText;
    /** Own buttons of a stand-alone browser; the BluetoothManager's browser has none. */
    JButton searchButton;
    JButton connectButton;
    Icon idleIcon;
    Icon busyIcon;
    Icon downloadIcon;
    ProgressTimerListener showTask = new ProgressTimerListener(this);

    //--------------------------------------------------------------------------
    BluetoothBrowser(boolean verbose, BluetoothManager manager, String localAddress) {
        this.manager = manager;
        this.localAddress = localAddress;
        LogUtil.enabled = verbose;
        try {
            // A missing resource makes the ImageIcon constructor throw; the catch leaves this icon
            // and the next one null rather than failing the browser.
            busyIcon = new ImageIcon(getClass().getResource("/res/bmp/st-on.png"));
            downloadIcon = new ImageIcon(getClass().getResource("/res/bmp/bt_getctn.png"));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // Bluetooth start-up runs on a thread of its own; the constructor does not wait for it.
        new Thread(new BluetoothInitTask(this, null)).start();
    }

    //--------------------------------------------------------------------------
    final boolean initBlueCove() {
        try {
            // This call only touches the stack: a missing or switched-off adapter shows as
            // BluetoothStateException and is reported to the manager.
            LocalDevice.getLocalDevice().getDiscoveryAgent();
            logMessage("Bluetooth device " + localAddress + " ready");
            return true;
        } catch (BluetoothStateException e) {
            logMessage("Bluetooth state error: " + e.getMessage());
            manager.setInitError(e.getMessage());
            return false;
        }
    }

    /**
     * Reads a file or URL (DownloadTask) and makes it the one file to push; false when it could
     * not be read.
     */
    final boolean applyStartupArgument(String source) {
        // Cleared first, so a failed read shows as null instead of leaving the previous file's
        // bytes in place.
        fileData = null;
        // This is run, not started, so the read finishes on this thread before the check below.
        new DownloadTask(this, source).run();
        if (fileData == null) {
            return false;
        }
        // The list is replaced, so a deploy pushes only this one file.
        fileEntries.clear();
        fileEntries.add(fileName, fileData);
        return true;
    }

    //--------------------------------------------------------------------------
    final void setStatus(String text) {
        progressText = text;
        logMessage(text);
        if (progressBar != null) {
            // The change is queued to the event thread because Swing components must be changed
            // there.
            EventQueue.invokeLater(new StringSetTask(this));
        }
    }

    /** Writes to the console (LogUtil) and to the log of the manager's frame once it exists. */
    final void logMessage(String message) {
        LogUtil.logMessage(message);
        // Before the manager's frame exists, messages go to the console only.
        if (manager != null && manager.frame != null) {
            manager.showStatus(message);
        }
    }

    //--------------------------------------------------------------------------
    final void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setValue(value);
        }
    }

    final void setProgressComponents(JProgressBar bar, JLabel label) {
        progressBar = bar;
        statusLabel = label;
        idleIcon = label.getIcon();
        bar.setMaximum(11);
    }

    //--------------------------------------------------------------------------
    final Hashtable getDeviceTable() {
        return devices;
    }

    final void clearDevices() {
        devices.clear();
    }

    final void removeDevice(String address) {
        devices.remove(address);
    }

    final boolean isBusy() {
        return discovering || sendingCount > 0;
    }

    /** Lets the server frame re-evaluate its deploy button. */
    final void refreshState() {
        if (serverFrame != null) {
            serverFrame.updateDeployButton(true);
        }
    }

    /** Makes (or updates) the table entry of a device found by the inquiry, with its OBEX push URL. */
    final ObexService createService(String address, String deviceType, String name) {
        // An existing entry is reused, so a device found again keeps its URL and resolveUrl skips
        // the service search.
        ObexService service = (ObexService) devices.get(address);
        if (service == null) {
            service = new ObexService();
            service.address = address;
        }
        service.name = name;
        service.setDeviceType(deviceType);
        // This blocks until the service search ends; null means the device offers no push service.
        service.url = resolveUrl(this, address, service.url);
        devices.put(address, service);
        return service;
    }

    //--------------------------------------------------------------------------
    /** Starts an inquiry; BluetoothDiscoveryThread then looks up each device found. */
    final boolean searchDevices(BTServerFrame frame) {
        // Only one search or deploy pass runs at a time.
        if (isBusy()) {
            return false;
        }
        serverFrame = frame;
        try {
            discovery.startInquiry(LocalDevice.getLocalDevice().getDiscoveryAgent());
        } catch (BluetoothStateException e) {
            logMessage("Bluetooth discovery error: " + e.getMessage());
            return false;
        }
        // This is set only after the inquiry has started, so a failed start leaves the browser
        // idle.
        setDiscovering(this, true);
        new BluetoothDiscoveryThread(this).start();
        return true;
    }

    /** Reads the file and pushes it (DiscoveryTask, SendTask) to every checked device. */
    final boolean deploy(BTServerFrame frame, File file) {
        if (isBusy()) {
            logMessage("Deploy of " + file.getName() + " refused: a search or a transfer is running");
            return false;
        }
        serverFrame = frame;
        if (!applyStartupArgument(file.getPath())) {
            return false;
        }
        setDiscovering(this, true);
        new DiscoveryTask(this).start();
        return true;
    }

    final void pushFile(BTServerFrame frame, File file) {
        deploy(frame, file);
    }

    /** Stops the search or deploy pass in progress. */
    final void shutdown() {
        setDiscovering(this, false);
        if (discovery.discovering) {
            try {
                LocalDevice.getLocalDevice().getDiscoveryAgent().cancelInquiry(discovery);
            } catch (BluetoothStateException e) {
                LogUtil.logException(e);
            }
            discovery.discovering = false;
        }
    }

    final void close() {
        shutdown();
        fileEntries.clear();
    }

    //--------------------------------------------------------------------------
    static void setDiscovering(BluetoothBrowser owner, boolean discovering) {
        owner.discovering = discovering;
    }

    static void onConnected(BluetoothBrowser owner) {
        owner.logMessage("OBEX connection established");
    }

    /** Starts sending the file entries to a device, shown in its row of the server frame. */
    static void addDeviceEntry(BluetoothBrowser owner, ObexService service, ProgressPanel row) {
        // Each device gets its own thread and its own OBEX session, so checked devices are served
        // in parallel.
        SendTask task = new SendTask(owner, row, service, owner.fileEntries.size(), new ObexClient());
        service.setThread(task);
        task.start();
    }

    /**
     * Returns url when it holds one; otherwise searches the device for its OBEX Object Push
     * service and returns that service's URL, or null when there is none or no Bluetooth stack.
     */
    static String resolveUrl(BluetoothBrowser owner, String address, String url) {
        // A blank URL counts as none.
        if (url != null && !url.trim().equals("")) {
            return url;
        }
        DeviceSearch search = new DeviceSearch();
        try {
            // The lock is taken before the search starts, so serviceSearchCompleted, synchronized
            // on the same object, cannot notify before this thread waits. The loop also waits
            // again after a wake-up that comes while the search is still running.
            synchronized (search) {
                search.discovering = true;
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null,
                        new UUID[] { OBEX_OBJECT_PUSH }, new BluetoothRemoteDevice(address), search);
                while (search.discovering) {
                    search.wait();
                }
            }
        } catch (BluetoothStateException e) {
            owner.logMessage("Service search error on " + address + ": " + e.getMessage());
            return null;
        } catch (InterruptedException e) {
            return null;
        }
        // Null when no service record was found.
        return search.url;
    }

    /** The name part of a file path or URL path: "/apps/game.jar?id=3" gives "game.jar". */
    static String normalizeFileName(String name) {
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no slash, lastIndexOf gives -1 and the whole name is kept: "game.jar" stays
        // "game.jar".
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    //--------------------------------------------------------------------------
    /** Listener of an inquiry (devices found) or of a service search (URL found). */
    static final class DeviceSearch implements DiscoveryListener {
        /**
         * Set by listener callbacks and read by other threads; volatile makes the change visible
         * without a lock.
         */
        volatile boolean discovering = false;
        Vector devices = new Vector();
        String url;

        final void startInquiry(DiscoveryAgent agent) throws BluetoothStateException {
            // A new inquiry forgets the devices of the one before.
            devices.clear();
            discovering = true;
            try {
                agent.startInquiry(DiscoveryAgent.GIAC, this);
            } catch (BluetoothStateException e) {
                // The flag is reverted so a failed start does not leave the search looking active.
                discovering = false;
                throw e;
            }
        }

        final boolean isDiscovering() {
            return discovering;
        }

        /** The name of a device found by the inquiry, or null when it can't be read. */
        final String getFriendlyName(String address) {
            for (int i = 0; i < devices.size(); i++) {
                RemoteDevice device = (RemoteDevice) devices.get(i);
                if (device.getBluetoothAddress().equals(address)) {
                    try {
                        return device.getFriendlyName(false);
                    } catch (java.io.IOException e) {
                        return null;
                    }
                }
            }
            return null;
        }

        public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
            // RemoteDevice equality goes by Bluetooth address, so a device reported twice is kept
            // once.
            if (!devices.contains(device)) {
                devices.add(device);
            }
        }

        public void inquiryCompleted(int discType) {
            discovering = false;
        }

        public void servicesDiscovered(int transID, ServiceRecord[] records) {
            // The first record with a URL wins; later records and later batches are skipped once
            // url is set.
            for (int i = 0; i < records.length && url == null; i++) {
                url = records[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            }
        }

        /**
         * Synchronized because notifyAll needs the monitor that resolveUrl waits on.
         */
        public synchronized void serviceSearchCompleted(int transID, int respCode) {
            discovering = false;
            notifyAll();
        }
    }
}
