package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.util.EventListener;

/**
 * Listener for mouse, move and resize events from players.
 */
public interface PlayerMouseListener extends EventListener {
	/**
	 * Used to signal that the component is moved.
	 * @param e The mouse event data from the player.
	 */
	void moveEvent( PooledMouseEvent e );

	/**
	 * Used to signal that the component is resized.
	 * @param e The mouse event data from the player.
	 */
	void resizeEvent( PooledMouseEvent e );

	/** Method signals the mouse event from the player. */
	void mouseClicked( PooledMouseEvent evt );

	/** Method signals the mouse event from the player. */
	void mousePressed( PooledMouseEvent evt );

	/** Method signals the mouse event from the player. */
	void mouseReleased( PooledMouseEvent evt );

	/** Method signals the mouse event from the player. */
	void mouseEntered( PooledMouseEvent evt );

	/** Method signals the mouse event from the player. */
	void mouseExited( PooledMouseEvent evt );

	/** Method signals the mouse event from the player. */
	void mouseDragged( PooledMouseEvent evt );

	/** Method signals the mouse event from the player. */
	void mouseMoved( PooledMouseEvent evt );
}
