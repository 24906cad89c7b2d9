package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

/**
 * All instances of classes implementing this interface will
 * require the visualization layer to perform a refresh of
 * the presentation right after rendering of all it drawings.
 * 
 */
public interface Refreshable {
	/**
	 * Force a refresh of the presentaion right after
	 * executing <i>updatePlayer</i> method.
	 */
	void refresh();
}
