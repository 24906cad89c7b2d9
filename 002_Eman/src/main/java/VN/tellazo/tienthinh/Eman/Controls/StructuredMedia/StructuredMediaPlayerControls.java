package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import javax.media.Player;
import javax.swing.JTabbedPane;

import org.w3c.dom.events.EventTarget;

	/**
	 * <p> This is an interface to specify the public methods that a player control panel should have.
	 */

public interface StructuredMediaPlayerControls {

	/**
	 * Registers an eventTarget with the player controls.
	 */


	public void registerEventTarget(EventTarget target);

	/**
     * Sends a reference on the tabbed-pane in the properties panel.
	 *
	 */

	public void setTabbedPane(JTabbedPane tabbedPane);
	
	/**
     * Sets the current segment.
	 *
	 */

	public void setSegment(StructuredMediaMarker segment);
	
	/**
	 * Resets the player controls.
	 */


	
	public void reset();

	/**
	 * Gets the MediaPlayer the StructuredMediaPlayerControls is dealing with.
	 *
	 * @return a reference to the underlying javax.media.Player.
	 */


	
	public Player getPlayer();


}
