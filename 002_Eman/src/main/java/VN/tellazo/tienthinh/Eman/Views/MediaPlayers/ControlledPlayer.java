/*
 * Interface that adds nothing to the PlayerControl operations it extends.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

public interface ControlledPlayer extends PlayerControl {}
