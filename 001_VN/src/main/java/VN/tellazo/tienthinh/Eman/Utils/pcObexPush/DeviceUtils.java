package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.io.IOException;

import javax.bluetooth.RemoteDevice;

/**
 * Device helpers of the push server.
 */
final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The entry of BTServerFrame.deviceTypes named in the device's friendly name ("Anna's iPhone"
     * gives "iPhone"), else the first entry, "Unknown".
     */
    static String getDeviceType(RemoteDevice device) {
        String name;
        try {
            name = device.getFriendlyName(false);
        } catch (IOException e) {
            return BTServerFrame.deviceTypes[0];
        }
        if (name != null) {
            // Case is ignored on both sides of the match.
            name = name.toLowerCase();
            // Starts at 1: entry 0 is the fallback and is never matched against the name.
            for (int i = 1; i < BTServerFrame.deviceTypes.length; i++) {
                // The first match in array order wins, so the order matters when one type name
                // contains another.
                if (name.contains(BTServerFrame.deviceTypes[i].toLowerCase())) {
                    return BTServerFrame.deviceTypes[i];
                }
            }
        }
        return BTServerFrame.deviceTypes[0];
    }
}
