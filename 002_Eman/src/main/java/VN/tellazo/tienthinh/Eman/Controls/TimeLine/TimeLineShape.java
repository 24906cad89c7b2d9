/*
 * Media proxy that draws a container node as a shape. It picks a texture from the node's temporal
 * type and takes its track indent from the node, which must be a TimeLineElementComposite.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.ShapeModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.ShapeTexture;

import java.awt.image.BufferedImage;

import org.w3c.dom.Document;

final class TimeLineShape extends TimeLineMedia implements ShapeModel, MediaTypes {
  public TimeLineShape(Document mediaDocument, TimeLineNode parentNode) {
    super(mediaDocument, parentNode);
  }

  public final int getTrackOffset(int charsize) {
    return ((TimeLineElementComposite) getNode()).getIndentOffset(charsize);
  }

  public final int getMediaType() {
    return 46;
  }

  /**
   * The types are checked in order, so a node that is both sequential and compound gets the
   * sequence texture. A node matching none of them gets null.
   */
  public final BufferedImage getShapeImage() {
    if (node.getTemporalRef().isSeqType())
      return ShapeTexture.getSequenceTexture();
    if (node.getTemporalRef().isCompound())
      return ShapeTexture.getParallelTexture();
    if (node.getTemporalRef().isRepeating())
      return ShapeTexture.getExclusiveTexture();
    return null;
  }

  public final int getSortOrder() {
    return 0;
  }
}
