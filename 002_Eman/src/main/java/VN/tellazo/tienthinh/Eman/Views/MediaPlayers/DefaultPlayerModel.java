/*
 * PlayerModel that keeps the media, style and region given to its constructor and returns them
 * unchanged. The content type is read from the media on each call, and the model always reports
 * itself available.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;

public final class DefaultPlayerModel implements PlayerModel {
	
	protected Media media;
	protected LinkElement document;
	protected RegionView content;
	protected StyleProperties style;
	
	public DefaultPlayerModel (Media media, StyleProperties style, RegionView content) {
		this.media = media; this.style = style; this.content = content;
	}
	
	public final Media getMedia () {return this.media;}
	
	public final String getContentType () {return this.media.getContentType ();}
	
	/**
	 * The constructor does not set document, so this returns null unless other code in the package
	 * assigns the field.
	 */
	public final LinkElement getDocument () {return this.document;}
	
	public final RegionView getContent () {return this.content;}
	
	public final StyleProperties getStyle () {return this.style;}
	
	public final boolean isAvailable () {return true;}
}
