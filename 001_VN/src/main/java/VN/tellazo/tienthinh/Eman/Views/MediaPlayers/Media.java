package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.net.URL;

import VN.tellazo.tienthinh.Eman.media.events.PlayerEventSource;

/**
 * A media source with a type, a mime type, a location and listeners for its events.
 */
public interface Media {
	/** @return the type of media represented as an integer. */
	int getMediaType();

	/** @return the mime type of the contents. */
	String getContentType();

	/** Adds a listener that learns about events on this object. */
	void addMediaListener( PlayerEventSource listener );

	/** Removes a listener */
	void removeMediaListener( PlayerEventSource listener );

	/**
	 * Returns the absolute filename of the location referenced by the media.
	 */
	String getAbsoluteFileName();

	/**
	 * Returns the file name of the media's URL.
	 */
	String getURLFileName();

	/**
	 * Returns the URL for this media.
	 */
	URL getURL();
}
