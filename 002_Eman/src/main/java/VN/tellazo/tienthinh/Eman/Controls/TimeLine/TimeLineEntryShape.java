/*
 * Timeline shape media for an entry node; it reports media type 22 and inherits all other
 * behaviour from TimeLineMedia.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.ShapeComponent;

import org.w3c.dom.Document;

final class TimeLineEntryShape extends TimeLineMedia implements ShapeComponent, MediaTypes {

	public TimeLineEntryShape(Document owner, TimeLineNode item) {
		super(owner, item);
	}
	
	public final int getMediaType() {
		return 22;
	}
	
}
