package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.ColorParser.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;

/**
 * The player model interface defines the methods needed by the player implementation in order to function.
 * Only get-methods are included here.
 */
public interface PlayerModel {

	/** @return the media object this player is presenting. */
	Media getMedia();

	/** @return the content type of the media. */
	String getContentType();

	/** Get information on where to show the player. */
	LayoutRegion getSpatial();

	/** Get presentation attributes for the player. */
	AnchoredProperties getStyle();

	/** @return The overlay, or null if it does not have any. */
	LinkElement getOverlay();

	/** @return whether the player should be visible. */
	boolean isVisible();
	
}
