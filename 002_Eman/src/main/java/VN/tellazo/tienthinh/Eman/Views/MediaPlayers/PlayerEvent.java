package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.AWTEvent;

/**
 * <i>PlayerEvent</i> is the low-level event for all
 * event generated from player, These event with
 * may indicate that the player has been prepared,
 * started, stopped, paused or removed, etc.
 */
@SuppressWarnings("serial")
public final class PlayerEvent extends AWTEvent {

    /**
     * The source should be a PlayerControl, because getMediaPlayer casts it.
     */
    public PlayerEvent(Object source, int id) {
	super(source, id);
    }

    /**
     * Returns the MediaPlayer object related to this event.
     * @return the MediaPlayer object that receive this event.
     */
    public final PlayerControl getMediaPlayer() {
	// Throws ClassCastException if the source is not a PlayerControl.
	return (PlayerControl) getSource();
    }
}
