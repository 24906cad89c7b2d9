package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.ShapeHeightProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.TextureImages;

import java.awt.image.BufferedImage;

import org.w3c.dom.Document;

/**
 * Time line node drawn as a shape, with a texture for its timing state
 */
final class TimedShapeNode extends TimeLineMedia implements MediaTypes,
		ShapeHeightProvider {
	/**
	 * The constructor
	 * @param node the TimeLine Node
	 * @param document the DOM of the TimeLine Document
	 */
	public TimedShapeNode(Document document, TimeLineNode node) {
		super(document, node);
	}

	/**
	 * Computes this element heigth
	 * @param index The index of this element in the parent Selection
	 * @return the height for this element
	 */
	@Override
	public final int heightOf(int index) {
		// This cast assumes the node is a TimeLineElementComposite.
		return ((TimeLineElementComposite) getTimeLineNode()).getHeightForIndent(index);
	}

	/** 
	 * Get this element's media type
	 * @return the Media Type
	 */
	@Override
	public final int getMediaType() {
		return 46;
	}

	public final BufferedImage getStateIcon() {
		TimeLineNode layoutNode = timeLineNode;
		TemporalElement element = (TemporalElement) layoutNode.getReference();
		// The tests run in order, and the first match decides the texture. A relative element gets
		// the par texture and a parallel one gets the excl texture. Null is returned when none
		// matches.
		if (element.isSequenceElement()) {
			return TextureImages.getSeqTexture();
		}

		layoutNode = timeLineNode;
		element = (TemporalElement) layoutNode.getReference();
		if (element.isRelative()) {
			return TextureImages.getParTexture();
		}

		layoutNode = timeLineNode;
		element = (TemporalElement) layoutNode.getReference();
		if (element.isParallel()) {
			return TextureImages.getExclTexture();
		}
		return null;
	}
}
