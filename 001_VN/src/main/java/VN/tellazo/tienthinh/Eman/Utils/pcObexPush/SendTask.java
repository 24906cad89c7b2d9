/*
 * Sends each queued file to one service on its own thread. It raises the browser's shared sending
 * count, shows a busy icon on the service's row, and resolves a URL if the service lacks one. It
 * then pushes the first count files in order through the sender. Any exception opens an error
 * dialog. After the catch it lowers the count, detaches the thread from the service and closes the
 * sender.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import javax.swing.Icon;
import javax.swing.JOptionPane;

final class SendTask extends Thread {
    private ProgressPanel entry;
    private ObexService service;

    private int count;
    private ObexClient sender;
    private BluetoothBrowser owner;

    SendTask(BluetoothBrowser owner, ProgressPanel row, ObexService service, int fileCount, ObexClient sender) {
        super();
        this.owner = owner;
        this.entry = row;
        this.service = service;
        this.count = fileCount;
        this.sender = sender;
    }

    public final void run() {
        try {

            // Paired with the decrement after the catch, which runs even when an exception is
            // caught, so the count stays balanced.
            this.owner.sendingCount++;
            System.out.println(" ++   m_sendingCount= " + this.owner.sendingCount);
            Icon saved = this.entry.getIcon();
            this.entry.setIcon(this.owner.busyIcon);
            String serviceUrl = this.service.url;
            if (this.service.lacksUrl()) {
                serviceUrl = BluetoothBrowser.resolveUrl(this.owner, this.service.address, serviceUrl);
            }
            if (serviceUrl != null) {
                boolean success = false;
                String name;
                byte[] data;
                // A failed file is logged and the loop moves on. With 3 files and the second
                // failing, the third is still sent.
                for (int i = 0; i < this.count; i++) {
                    name = this.owner.fileEntries.getName(i);
                    data = this.owner.fileEntries.getData(i);
                    success = this.sender.sendData(serviceUrl, this.entry, name, data);
                    if (!(success)) {
                        this.owner.logMessage(this.entry.getProgressText());
                    }
                }
            } else {
                this.entry.setProgressText("Service not found");
            }

            // Restores the saved icon only if the row still shows the busy icon, so an icon set
            // during sending is kept.
            if (this.entry.getIcon() == this.owner.busyIcon) {
                this.entry.setIcon(saved);
            }
            this.entry.setProgressVisible(false);

        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Bluetooth state error! " + ex.getMessage() + "\nPlease verify if your Bluetooth dongle is well available or not?"
                    + "\n     . If not please make your bluetooth dongle available then restart the application." + "\n     . Otherwise please contact us at support@vendor.example.", "Bluetooth ERROR", JOptionPane.ERROR_MESSAGE);

        }
        this.owner.sendingCount--;
        System.out.println(" --  m_sendingCount= " + this.owner.sendingCount);
        // Clearing the thread means a later setBusy call on this service will not interrupt this
        // finished task.
        this.service.setThread(null);
        this.sender.close();
    }
}
