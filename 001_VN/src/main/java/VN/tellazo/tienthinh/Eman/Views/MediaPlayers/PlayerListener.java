package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

/**
 * Listener interface for classes listening to events from players.
 */
public interface PlayerListener
{
    /**
     * Call back method invoked when the player this listener is registered with triggers an event.
     */
    void onPlayerEvent();

}
