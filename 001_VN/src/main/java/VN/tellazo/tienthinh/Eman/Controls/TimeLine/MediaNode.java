/*
 * A timeline media element that passes its DOM document and owning timeline node straight to
 * TimeLineMedia and always reports the fixed media type code 22.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.ShapeView;

import org.w3c.dom.Document;

final class MediaNode extends TimeLineMedia implements MediaTypes, ShapeView{

    public MediaNode(Document document, TimeLineNode timeLineNode) {

        super(document, timeLineNode);
    }

    @Override
    public final int getMediaType() {

        return 22;
    }
}
