package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.util.Iterator;

import javax.bluetooth.RemoteDevice;
import javax.swing.Timer;

/**
 * Bluetooth discovery process thread.
 */
final class BluetoothDiscoveryThread extends Thread {
    /**
     * thread owner
     */
    private BluetoothBrowser owner;

    BluetoothDiscoveryThread( BluetoothBrowser aOwner ) {
        owner = aOwner;
    }

    /**
     * Loops until the owner clears discovering; each pass that finds a discovery in progress waits for
     * it, then runs service discovery over the devices found.
     */
    public final void run() {
        while ( owner.discovering ) {
            if ( owner.discovery.isDiscovering() ) {
                // start bluetooth discovery
                owner.logMessage( "Bluetooth discovery started" );
                // Resets the busy animation so the indicator starts from its first frame for this
                // discovery.
                owner.showTask.count = 0;
                // start busy indicator
                Timer busyTimer = new Timer( 1000, owner.showTask );
                owner.statusLabel.setIcon( owner.busyIcon );
                // The buttons exist only when the browser has them, so both are gated on
                // searchButton being non-null.
                if ( owner.searchButton != null ) {
                    // disable the buttons while discovering
                    owner.searchButton.setEnabled( false );
                    owner.connectButton.setEnabled( false );
                }
                busyTimer.start();

                // wait for bluetooth discovery to complete
                while ( owner.discovery.discovering ) {
                    try {
                        Thread.sleep( 1000 );
                    } catch ( Exception e ) {
                    }
                }
                busyTimer.stop();
                owner.setProgress( 0 );

                // stop bluetooth discovery
                if ( !owner.discovering ) break;

                // start service discovery
                int count = 0;
                // One progress step per device, so the bar is full after the last device is
                // handled.
                owner.progressBar.setMaximum(
                        owner.discovery.devices.size() );
                owner.logMessage( "Bluetooth discovery found " +
                        owner.discovery.devices.size() + " devices" );

                // wait a bit
                try {
                    Thread.sleep( 1000 );
                } catch ( Exception e ) {
                }
                owner.logMessage( "Service discovery started" );

                for ( Iterator i = owner.discovery.devices.iterator();
                      i.hasNext() && owner.discovering; ) {
                    ObexService s;

                    RemoteDevice device = ( RemoteDevice )i.next();
                    String address = device.getBluetoothAddress();
                    // A device already in devices with a URL is skipped; one lacking a URL is
                    // discovered again.
                    if ( ( s = ( ObexService )owner.devices.get( address ) ) != null &&
                            !( s.lacksUrl() ) ) {
                        // already found this one
                    } else {
                        // do service discovery
                        String name =
                                owner.discovery.getFriendlyName( device.getBluetoothAddress() );
                        // A single space stands in when no friendly name is known, so
                        // createService never gets null.
                        if ( name == null ) name = " ";
                        if ( ( s = owner.createService(
                                device.getBluetoothAddress(),
                                DeviceUtils.getDeviceType( device ),
                                name ) ) != null ) {
                            if ( owner.serverFrame != null )
                                owner.serverFrame.addDevice( s );
                        }
                    }
                    // update progress bar
                    owner.setProgress( ++count );
                }
                if ( owner.searchButton != null ) {
                    owner.searchButton.setEnabled( true );
                    owner.connectButton.setEnabled( true );
                }
                owner.statusLabel.setIcon( owner.idleIcon );
            }
            // Restores the idle progress range after a pass, whether or not a discovery ran.
            owner.progressBar.setMaximum( 11 );
            owner.setProgress( 0 );
            BluetoothBrowser.setDiscovering( owner, false );
        }
        owner.setProgress( 0 );
        owner.logMessage( "Bluetooth Discovery Ready" );
        // Runs once, after discovering has been cleared.
        if ( owner.serverFrame != null ) owner.serverFrame.notifyDiscoveryStop();
    }
}
