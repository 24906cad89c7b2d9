package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.io.IOException;
import java.util.StringTokenizer;

public final class ObexService {
    /**
     * Service state: 3 means idle, 4 means busy
     */
    private int state = 3;

    /**
     * Device Bluetooth address
     */
    String address = null;

    /**
     * Device name
     */
    String name = null;

    /**
     * Service URL
     */
    String url = null;

    private String deviceType;

    private Thread thread;

    /**
     * Returns true if the service is idle (ready to accept file data)
     * 
     * @return true if the service is in idle state
     */
    public final boolean isIdle() {
        return (this.state == 3);
    }

    /**
     * Returns true if the service is busy (file transfer in progress)
     * 
     * @return true if the device is busy uploading files
     */
    public final boolean isBusy() {
        return (this.state == 4);
    }

    /**
     * Marks the service as busy or idle
     * 
     * @param busy in use status
     */
    public final void setBusy(boolean busy) {
        // Any state change also interrupts a live transfer thread, even when the service is marked
        // busy.
        this.state = busy ? 4 : 3;
        if (this.thread != null) {
            if (this.thread.isAlive()) {
                this.thread.interrupt();
            }
        }
    }

    /**
     * Determines if the service contains a usable URL
     * 
     * @return true if the service contains a URL
     */
    public final boolean isDeployable() {
        return (this.url != null && !ObexService.this.url.trim().equals(""));
    }

    /**
     * Determines if the service lacks a URL
     * 
     * @return true if there is no URL for this service
     */
    public final boolean lacksUrl() {
        return (this.url == null || ObexService.this.url.trim().equals(""));
    }

    /**
     * Shared by every instance and cleared on each describe() call, so concurrent describe() calls
     * can mix their output.
     */
    private static StringBuffer buffer = new StringBuffer();

    /**
     * Describes the service
     * 
     * @return a multiline String describing the service
     */
    public final String describe() {
        String value = "Obex service available";
        ObexService.buffer.delete(0, ObexService.buffer.length());
        ObexService.buffer.append(" Name: ").append(this.name).append("\n");
        ObexService.buffer.append(" Address: ").append(this.address).append("\n");
        if (ObexService.this.url == null || ObexService.this.url.trim().equals("")) {
            ObexService.buffer.append(" URL: ").append("<UNAVAILABLE>").append("\n");
            value = "Obex service unavailable";

        } else {
            ObexService.buffer.append(" URL: ").append(ObexService.this.url).append("\n");
        }
        ObexService.buffer.append(" State: ").append(value);
        return ObexService.buffer.toString();
    }

    /**
     * Returns name or address of the service owner
     * 
     * @return Device name or address
     */
    public final String toString() {
        // Falls back to the address when the name is null or empty; can return null if both are.
        if (this.name != null && this.name.length() > 0) {
            return this.name;
        }
        return this.address;
    }

    /**
     * Returns the Bluetooth address of the device owning this service
     * 
     * @return a Bluetooth address String
     */
    public final String getAddress() {
        return this.address;
    }

    protected final void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * A case-insensitive "null" token becomes a real null, so values written out by serialize()
     * for null fields read back as null.
     */
    private static String nullIfLiteralNull(String value) {
        return value.equalsIgnoreCase("null") ? null : value;
    }

    /**
     * Expects "address|name|url|state[|deviceType]"; fewer than four tokens throws IOException,
     * and a null argument fails before any check.
     */
    public final void parse(String data) throws IOException {
        // StringTokenizer skips empty tokens, so "a||c|3" has only three tokens and is rejected;
        // an empty field cannot be kept.
        StringTokenizer tokens = new StringTokenizer(data, "|");
        if (!tokens.hasMoreTokens()) {
            throw new IOException();
        }
        this.address = ObexService.nullIfLiteralNull(tokens.nextToken());
        if (!tokens.hasMoreTokens()) {
            throw new IOException();
        }

        this.name = ObexService.nullIfLiteralNull(tokens.nextToken());
        if (!tokens.hasMoreTokens()) {
            throw new IOException();
        }

        this.url = ObexService.nullIfLiteralNull(tokens.nextToken());
        if (!tokens.hasMoreTokens()) {
            throw new IOException();
        }

        // A state token that is not a number becomes 0, which is neither idle (3) nor busy (4).
        try {
            this.state = Integer.parseInt(tokens.nextToken());
        } catch (NumberFormatException nfe) {
            this.state = 0;
        }

        if (!tokens.hasMoreTokens()) {
            // Without a fifth token the device type falls back to the first entry of
            // BTServerFrame.deviceTypes.
            this.deviceType = BTServerFrame.deviceTypes[0];
        } else {
            this.deviceType = tokens.nextToken();
        }
    }

    /**
     * Returns a serialized version of this service
     * 
     * @return the service data as a serialized String
     */
    public final String serialize() {
        // Writes fields in the order parse() reads them; a null field is written as "null", which
        // parse() turns back into null.
        return this.address + "|" + this.name + "|" + this.url + "|" + this.state + "|" + this.deviceType;

    }

    /**
     * Gets the device type of this service.
     * 
     * @return Device type.
     */
    protected final String getDeviceType() {
        return this.deviceType;
    }

    /**
     * Sets the device type for this service;
     * 
     * @param devType Device type.
     */
    final void setDeviceType(String devType) {
        this.deviceType = devType;
    }

    /**
     * Determines whether the server-client combination supports a datatype
     * 
     * @param dataType data type. Currently works for apk, jar, cod
     * @return true if this service can send this data type
     */
    final boolean isCompatibleWith(String dataType) {
        boolean isGoodForData = true;

        // Only lower- or all-upper-case extensions match; ".Apk" counts as unknown, and unknown
        // types are always accepted.
        if ((dataType.endsWith(".apk")) || (dataType.endsWith(".APK"))) {
            // Throws NullPointerException if deviceType was never set by parse() or
            // setDeviceType().
            isGoodForData = this.deviceType.equals(BTServerFrame.deviceTypes[2]);

        } else if ((dataType.endsWith(".jar")) || (dataType.endsWith(".JAR"))) {
            isGoodForData = this.deviceType.equals(BTServerFrame.deviceTypes[1]);

        } else if ((dataType.endsWith(".cod")) || (dataType.endsWith(".COD"))) {
            isGoodForData = this.deviceType.equals(BTServerFrame.deviceTypes[3]);

        }
        System.out.println("**** isGoodDeviceForData: dataName" + dataType + " m_deviceType=" + this.deviceType + " v_res=" + isGoodForData );
        return isGoodForData;

    }

}
