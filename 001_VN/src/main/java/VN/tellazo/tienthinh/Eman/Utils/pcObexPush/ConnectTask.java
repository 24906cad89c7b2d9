/*
 * Runs one connection attempt on its own thread. It disables the connect button and shows the busy
 * icon, gets a URL for the service, asks the connector to connect, and calls the browser's
 * onConnected hook only on success. It then restores the button and idle icon, refreshes the
 * browser state and closes the connector.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

final class ConnectTask extends Thread {
    private ObexService service;
    private ObexClient connector;
    private BluetoothBrowser owner;

    ConnectTask(BluetoothBrowser owner, ObexService item, ObexClient connector) {
        super();
        this.owner = owner;
        this.service = item;
        this.connector = connector;
    }

    public final void run() {

        this.owner.connectButton.setEnabled(false);
        this.owner.statusLabel.setIcon(this.owner.busyIcon);

        String url = this.service.url;
        if (this.service.lacksUrl()) {
            // When the service has no usable URL, the browser resolves one from the device
            // address; a null result is reported as "Service not found".
            url = BluetoothBrowser.resolveUrl(this.owner, this.service.address, url);
        }
        if (url != null) {
            if (this.connector.connect(url)) {
                BluetoothBrowser.onConnected(this.owner);
            }
        } else {
            this.owner.logMessage("Service not found");
        }

        this.owner.connectButton.setEnabled(true);
        this.owner.statusLabel.setIcon(this.owner.idleIcon);

        // Runs whether or not the connection succeeded, so the connector is closed after each
        // attempt.
        this.owner.refreshState();
        this.connector.close();
    }
}
