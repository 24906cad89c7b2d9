/*
 * Subclass that lets code build a RemoteDevice directly from an address string.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import javax.bluetooth.RemoteDevice;

final class BluetoothRemoteDevice extends RemoteDevice {
	public BluetoothRemoteDevice(String address) {
		super(address);
	}
}
