/*
 * Contract for a playable media item: its numeric and MIME-style type, its location as file names
 * or URL, and registration of text event listeners.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.net.URL;

import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;

public interface Media {
	
	public int getMediaType ();
	
	public String getContentType ();
	
	public void addMediaListener (TextEventListener listener);
	
	public void removeMediaListener (TextEventListener listener);
	
	public String getAbsoluteFileName ();
	
	public String getURLFileName ();
	
	public URL getURL ();
}
