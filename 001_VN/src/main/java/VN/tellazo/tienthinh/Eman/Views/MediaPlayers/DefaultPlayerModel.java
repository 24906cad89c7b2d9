/*
 * Presents a media object, its style properties and its layout region as a PlayerModel whose
 * getters return the stored fields. It always reports itself visible and has no overlay. The
 * protected setters let a holder swap any field after construction.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.ColorParser.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;

public final class DefaultPlayerModel implements PlayerModel {

	private Media media;
    private AnchoredProperties style;
    private LayoutRegion spatial;
    
	/**
	 * The style argument is stored as given; setStyle may replace it later.
	 */
	public DefaultPlayerModel(Media media, AnchoredProperties style, LayoutRegion spatial) {
		
		this.media = media;
		this.style = style;
		this.spatial = spatial;
	}
	
	public final boolean isVisible() {
        return true;
    }
	
	public final LinkElement getOverlay() {
		return null;
	}

	@Override
	public final Media getMedia() {
		return media;
	}

	/**
	 * The content type is not stored; it is read from the current media on each call, so a null
	 * media makes this throw a NullPointerException.
	 */
	@Override
	public final String getContentType() {
		return media.getContentType();
	}

	@Override
	public final LayoutRegion getSpatial() {
		return spatial;
	}

	@Override
	public final AnchoredProperties getStyle() {
		return style;
	}

	/**
	 * These setters only replace the field, so callers that read the model earlier keep the values
	 * they already fetched.
	 */
	protected final void setMedia(Media m) {
		media = m;
	}

	protected final void setSpatial(LayoutRegion s) {
		spatial = s;
	}

	protected final void setStyle(AnchoredProperties s) {
		style = s;
	}
}
