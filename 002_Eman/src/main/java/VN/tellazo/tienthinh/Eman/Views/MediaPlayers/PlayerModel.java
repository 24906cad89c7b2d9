/*
 * Read-only inputs for building a player. MediaPlayerFactory picks a player class by
 * getContentType and passes the model to that class's constructor.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;

public interface PlayerModel {
	
	public Media getMedia ();

	public String getContentType ();

	public RegionView getContent ();

	public StyleProperties getStyle ();

	public LinkElement getDocument ();

	public boolean isAvailable ();

}
