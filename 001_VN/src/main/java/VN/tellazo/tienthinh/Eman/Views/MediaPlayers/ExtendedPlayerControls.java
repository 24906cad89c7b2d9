package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

/**
 * This interface adds nothing except extra identity to the PlayerControls interface.
 */
public interface ExtendedPlayerControls extends PlayerControls {
}
