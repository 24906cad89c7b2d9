package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import java.awt.image.BufferedImage;

/**
 * Media of a shape drawn in the timeline: it gives the state texture drawn over the shape and the
 * offset of its track.
 */
public interface ShapeModel {

	/** Texture of the element's state (sequence, compound, repeating), null for none. */
	BufferedImage getShapeImage();

	/** Horizontal offset of the shape's track for the given character size. */
	int getTrackOffset(int charsize);
}
