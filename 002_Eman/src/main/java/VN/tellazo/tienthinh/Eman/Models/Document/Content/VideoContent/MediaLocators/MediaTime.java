/*
 * Wraps a media time element and hands out its first direct child named MediaTimePoint or
 * MediaDuration, cast to the matching node type, so callers can read a start and a length.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;

import org.w3c.dom.Document;

/**
 * Media time node
 */
public final class MediaTime extends VideoContentNode {

	public MediaTime(Document document, String qualifiedName) {
		super(document, qualifiedName);
	}

	/**
	 * Matching is an exact name comparison over direct children only, and null is returned when no
	 * child matches.
	 */
	public final MediaTimePoint getMediaTimePoint() {
		for (int i = 0; i < this.getChildNodes().getLength(); i++) {
			if (this.getChildNodes().item(i).getNodeName()
					.equals("MediaTimePoint"))
				return (MediaTimePoint) this.getChildNodes().item(i);
		}
		return null;
	}
	
	public final MediaDuration getMediaDuration() {
		for (int i = 0; i < this.getChildNodes().getLength(); i++) {
			if (this.getChildNodes().item(i).getNodeName()
					.equals("MediaDuration"))
				return (MediaDuration) this.getChildNodes().item(i);
		}
		return null;
	}
}
