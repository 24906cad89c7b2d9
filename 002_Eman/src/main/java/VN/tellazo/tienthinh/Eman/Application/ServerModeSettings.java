package VN.tellazo.tienthinh.Eman.Application;

/**
 * Class defining global server mode settings
 */
public interface ServerModeSettings {

    /**
     * Set to true when running on a server
     */
    public final static boolean serverMode =
            "true".equals(System.getProperty("eman.server"));

}
