/*
 * Owns the Bluetooth push server and the frame used to send an exported application file. The
 * constructor asks LocalDevice for the local address and builds a BluetoothBrowser with it. If
 * that throws, server stays null and isReady reports false, so no icons are loaded and no window
 * is queued. The chosen file's path is saved under the "last_exported_app_filename" key and pushed
 * when the frame's auto-deploy box is checked. The frame is not assigned in this class, yet
 * loadLastExportedFile, setExportFile and showStatus dereference it, so it must be set before any
 * of them runs.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.EventQueue;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.swing.ImageIcon;

public final class BluetoothManager {

    private static String defaultAddress = null;
    /**
     * Null when construction failed; dispose and isReady both check for that.
     */
    private BluetoothBrowser server = null;
    protected ImageIcon offIcon;
    protected ImageIcon phoneIcon;
    /**
     * The file last shown in the frame and pushed by setExportFile. It is null when no valid file
     * has been chosen.
     */
    private File currentFile = null;
    /**
     * Holds the constructor's failure message or a value given through setInitError. Any non-null
     * value makes isReady return false even when server exists.
     */
    private String initError = null;
    BTServerFrame frame;

    //--------------------------------------------------------------------------
    public BluetoothManager(DocumentModel ms) {
        // The document model argument is not used; construction is the same as the private
        // constructor.
        this();
    }

    //--------------------------------------------------------------------------
    private BluetoothManager() {
        super();

        new Hashtable<>();
        try {
            // Throws BluetoothStateException when the local device cannot be reached, which lands
            // in the catch below with server left null.
            String localAddress = getLocalAddress();
            //create the push server for the local address
            this.server = new BluetoothBrowser(false, this, localAddress);
        } catch (Exception e) {
            this.server = null;
            // getMessage may return null, so initError can stay null here; isReady still returns
            // false because server is null.
            initError = e.getMessage();
            ErrorDisplay.logError("BluetoothManager Error: " + e.toString());
        }
        /* Setup for Bluetooth when the server is ready */
        if (isReady()) {
            try {
                // Each icon load has its own try so that one failing resource only logs its own
                // numbered message and the remaining loads still run.
                new ImageIcon(getClass().getResource("/res/bmp/stop2.png"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error1: " + e.toString());
            }
            try {
                new ImageIcon(getClass().getResource("/res/bmp/start2.png"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error2: " + e.toString());
            }
            try {
                // offIcon and phoneIcon are the only icons kept in fields, and each stays null if
                // its load fails.
                offIcon = new ImageIcon(getClass().getResource("/res/bmp/bt-off16x16.png"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error3: " + e.toString());
            }
            try {
                new ImageIcon(getClass().getResource("/res/bmp/bt-on16x16.png"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error4: " + e.toString());
            }
            try {
                phoneIcon = new ImageIcon(getClass().getResource("/res/bmp/phone.gif"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error4.4: " + e.toString());
            }
            try {
                new ImageIcon(getClass().getResource("/res/bmp/st-on.png"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error5: " + e.toString());
            }
            try {
                new ImageIcon(getClass().getResource("/res/bmp/st-off.png"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error6: " + e.toString());
            }
            try {
                new ImageIcon(getClass().getResource("/res/bmp/bt_getctn.png"));
            } catch (Exception e) {
                ErrorDisplay.logError("BluetoothManager setupJmmDocServerManager Error7: " + e.toString());
            }
            // Window creation is queued on the AWT event thread instead of running inside the
            // constructor.
            EventQueue.invokeLater(new CreateWindowTask(this, this));
        }
    }

    //--------------------------------------------------------------------------
    public final void  scheduleRefresh() {
      // Queues ShowWindowTask on the event thread; setExportFile calls this after an auto push
      // when the frame is hidden.
      EventQueue.invokeLater(new ShowWindowTask(this));
    }

    //--------------------------------------------------------------------------
    protected final BluetoothBrowser getPushServer() {
        return server;
    }

    //--------------------------------------------------------------------------
    protected static String getLocalAddress() throws BluetoothStateException {
        // Throws BluetoothStateException when the Bluetooth stack is unavailable, which the
        // constructor turns into initError.
        return LocalDevice.getLocalDevice().getBluetoothAddress();
    }

    //--------------------------------------------------------------------------
    public final void dispose() {
        // Both null checks let dispose run after a failed construction or before a window exists.
        if (server != null) {
            server.close();
        }
        if (frame != null) {
            frame.dispose();
        }
    }

    //--------------------------------------------------------------------------
    protected final void loadLastExportedFile() {
        // currentFile is cleared first so it stays null unless the stored path names an existing
        // absolute file. In that case the frame shows "<Empty>".
        this.currentFile = null;
        String info = "\n<Empty>";
        String lastExportedPath = SystemResources.getValue("Appproperties", "last_exported_app_filename");
        if (lastExportedPath != null && !lastExportedPath.trim().equals("")) {
            File openFile;
            // A relative path is rejected even when the file exists.
            if ((openFile = new File(lastExportedPath)).isAbsolute() && openFile.exists()) {
                info = describeFile(openFile);
                currentFile = openFile;
            }
        }
        frame.setInfo(info);
        // This call passes true, whereas setExportFile passes false.
        frame.updateDeployButton(true);
    }

    //--------------------------------------------------------------------------
    public final void setExportFile(String filePath) {
        String errorMessage = null;
         File openFile;
        if (filePath != null && !filePath.trim().equals("")) {
            if ((openFile = new File(filePath)).isAbsolute() && openFile.exists()) {
                // The frame shows the new file's description before the path is compared with the
                // current one.
                frame.setInfo(describeFile(openFile));
                // remember the file only when it differs from the current one
                if (currentFile == null || !currentFile.getPath().equals(openFile.getPath())) {
                    // The path string is stored exactly as given and saved at once, so the next
                    // loadLastExportedFile call finds it.
                    SystemResources.putValue("Appproperties", "last_exported_app_filename", filePath);
                    SystemResources.saveAppProperties();
                }
                // currentFile is updated even when the path matched and nothing was saved.
                currentFile = openFile;
            } else {
                errorMessage = "Bluetooth ObexSend push error: application file doesn't exist";
            }
        } else {
            errorMessage  = "Bluetooth ObexSend push error: file name empty";
        }
        // This runs for valid and invalid input alike, before the auto-deploy check.
        frame.updateDeployButton(false);

        // Without auto-deploy, errors are not shown, and on a bad path currentFile keeps its
        // earlier value.
        if (frame.isAutoDeployChecked()) {
            if (errorMessage != null) {
                javax.swing.JOptionPane.showMessageDialog(null, errorMessage, "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
                frame.setInfo("\n<Empty>");
                // With auto-deploy on, a bad path shows the dialog, resets the info text and
                // clears currentFile, so pushFile never gets a stale file.
                currentFile = null;
                return;
            }
            // Reached only after a valid path, so currentFile is the file just described.
            server.pushFile(frame, currentFile);
            if (!frame.isVisible()) {
                scheduleRefresh();
            }
        }
    }

    //--------------------------------------------------------------------------
    private static String describeFile(File file) {
        long sizef = file.length();
        String info = file.getPath() + "\n";
        // The two-branch format shows sizes under 1024 bytes as raw bytes, for example 500 gives
        // "500b".
        if (sizef >= 1024) {
            // Whole kilobytes are truncated and then shown with ".0". For example, 2560 bytes
            // gives 2560/1024 = 2.5, the int cast gives 2, then 2*100/100.0 gives 2.0, so the text
            // is "2.0 Kb".
            info += "\tSize\t\t: " + (int) (1.0 * sizef / 1024) * 100 / 100.0 + " Kb\n";
        } else {
            info += "\tSize\t\t: " + sizef + "b\n";
        }
        info += "\tModification\t: " + new Date(file.lastModified()).toString();
        return info;
    }

    //--------------------------------------------------------------------------
    protected final File getSelectedFile() {
        return currentFile;
    }

    //--------------------------------------------------------------------------
    public final boolean isReady() {
        // True only when both the server exists and no error message is recorded.
        if (server != null && initError == null) {
            return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------
    public final String getInitError() {
        // Callers get "" instead of null when there is no error.
        if (initError == null) {
            return "";
        }
        return initError;
    }

    //--------------------------------------------------------------------------
    protected final void setInitError(String errorMessage) {
        initError = errorMessage;
    }

    //--------------------------------------------------------------------------
    protected final void showStatus(String message) {
        // Null messages are dropped; all others are appended to the frame's log.
        if (message != null) {
            frame.appendLog(message);
        }
    }



}
