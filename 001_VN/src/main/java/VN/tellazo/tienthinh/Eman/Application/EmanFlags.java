/*
 * Server mode is on only when system property eman.server is exactly "true".
 */
package VN.tellazo.tienthinh.Eman.Application;

public interface EmanFlags {
	final boolean serverMode = "true".equals(System.getProperty("eman.server"));
}
