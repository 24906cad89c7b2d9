package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import java.awt.image.BufferedImage;

/**
 * Media of a shape drawn in the timeline: it gives the state texture drawn over the shape and the
 * offset of its track.
 */
public interface ShapeModel {

	/** Texture of the element's state (sequence, compound, repeating), null for none. */
	BufferedImage getShapeImage();

	/** Offset of the track of the shape of the given index (indent) in the timeline row; the composite shape player sizes its shapes with it. */
	int getTrackOffset(int index);
}
