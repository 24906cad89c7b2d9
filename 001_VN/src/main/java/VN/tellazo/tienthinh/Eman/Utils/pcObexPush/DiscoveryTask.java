/*
 * Runs Bluetooth service discovery on its own thread while the browser's discovering flag is set.
 * Each pass walks the known devices and skips null entries, busy services and services that cannot
 * take the first queued file. For each remaining service it resolves and stores a missing URL,
 * adds a row to the server frame, and registers a device entry only when a URL was found. The pass
 * ends by clearing the discovering flag, so the outer loop repeats only if the flag is set again
 * before the next check. Afterwards it logs readiness and tells the server frame that discovery
 * stopped.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.util.Enumeration;

final class DiscoveryTask extends Thread {
    private BluetoothBrowser owner;

    DiscoveryTask(BluetoothBrowser owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        while (this.owner.discovering) {
            int count = this.owner.devices.size();

            if (count > 0) {
                int k = 0;
                this.owner.progressBar.setMaximum(count);
                this.owner.logMessage("Service discovery started");

                Enumeration en = this.owner.devices.elements();
                ObexService svc;
                // Checking the flag here lets a cleared flag stop the walk partway through the
                // device list.
                while ((en.hasMoreElements()) && (this.owner.discovering)) {
                    // skip busy services and those that cannot take the first file
                    if ((svc = (ObexService) en.nextElement()) != null && svc.isIdle()
                            && svc.isCompatibleWith(this.owner.fileEntries.getName(0))) {

                        boolean exists = true;

                        // --- Find the service URL of the device
                        String url = svc.url;
                        // Treats a whitespace-only URL the same as a missing one, matching
                        // ObexService.lacksUrl.
                        if (url == null || url.trim().equals("")) {
                            url = BluetoothBrowser.resolveUrl(this.owner, svc.getAddress(), url);

                            if (url == null) {
                                exists = false;
                            } else {
                                // --- The service address for the current device is
                                // found in the discovered record
                                svc.url = url;
                            }

                        } // endif url is null or ""

                        if (svc != null && this.owner.serverFrame != null) {
                            // The row is added even when no URL was resolved. In that case the
                            // service shows in the frame but gets no device entry.
                            ProgressPanel p = this.owner.serverFrame.addDevice(svc);

                            if (exists) {
                                BluetoothBrowser.addDeviceEntry(this.owner, svc, p);
                            } // endif exist url

                        }

                    }

                    // Counts every element visited, including skipped ones. With 3 devices and one
                    // skipped, the bar still ends at 3 of 3.
                    this.owner.setProgress(++k);

                } // while devices

                // The buttons are re-enabled only when the search button exists. The icon is reset
                // in either case.
                if (this.owner.searchButton != null) {
                    this.owner.searchButton.setEnabled(true);
                    this.owner.connectButton.setEnabled(true);
                }
                this.owner.statusLabel.setIcon(this.owner.idleIcon);
            }

            this.owner.progressBar.setMaximum(11);
            this.owner.setProgress(0);
            BluetoothBrowser.setDiscovering(this.owner, false);

        } // while m_discoverying

        this.owner.setProgress(0);
        this.owner.logMessage("Bluetooth Discovery Ready");

        if (this.owner.serverFrame != null) {
            this.owner.serverFrame.notifyDiscoveryStop();
        }
    }
}
