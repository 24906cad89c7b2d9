/*
 * A media region whose Left and Top edits move its parent region by the same amount. When a
 * "movie/obj" media object is added to its MediaObject list, it places itself at the parent's
 * position plus the offset of the content's shape at its start time. postVisit calls visitFrame
 * and preVisit calls onRelease.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;

import java.awt.Shape;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class SubRegion extends MediaRegion
{
	/**
	 * Offset of the movie shape's bounds, set only by removeMediaObject.
	 */
	protected int offsetX;
	protected int offsetY;

	public SubRegion(Document doc) {
		super(doc, "SubRegion");
	}

	@Override
	public final void onInit() {
	}

	// Moves the parent region when Left or Top changes.
	@Override
	public final void notifyAttrModified(BaseAttr attr, String previousValue) {
		// Names are compared by identity. A null or empty previous value, as on a first
		// assignment, goes to the superclass instead of shifting the parent; a Left or Top change
		// with a previous value does not reach the superclass.
		if(attr.getName() == "Left" && previousValue != null && !"".equals(previousValue))
			shiftLeft(previousValue, attr.getValue());

		else if(attr.getName() == "Top" && previousValue != null && !"".equals(previousValue))
			shiftTop(previousValue, attr.getValue());

		else
			super.notifyAttrModified(attr, previousValue);
	}

	@Override
	public final void notifyObjListAdded(BaseAttr list, Node n) {
		super.notifyObjListAdded(list, n);
		if(list.getName() == "MediaObject")
			removeMediaObject((MediaElement)n);
	}

	@Override
	public final void postVisit(Visitor visitor) {
		((DocumentVisitorAdapter)visitor).visitFrame(this);
	}

	@Override
	public final void preVisit(Visitor visitor) {
		((DocumentVisitorAdapter)visitor).onRelease();
	}

	// For movie content, places this region at the offset of the content's
	// shape at its start time, relative to the parent region.
	private void removeMediaObject(MediaElement e) {
		if(e.getContentType().equals("movie/obj")) {
			double startTime = ((MovingRegionContent)e.getMedia()).getStartTime();
			Shape shape = ((MovingRegionContent)e.getMedia()).getShapeAt(startTime);
			offsetX = shape.getBounds().x;
			offsetY = shape.getBounds().y;

			// For example, parent left 100 and shape bounds x 20 give Left 120.
			setLeft(((SpatialElement)getParentNode()).getLeft() + offsetX);
			setTop(((SpatialElement)getParentNode()).getTop() + offsetY);
		}
	}

	// Sets the defaults of this region.
	@Override
	protected final void initDefaults() {
		super.initDefaults();
	}

	private void shiftLeft(String prevQLeft, String newQLeft) {
		int prevLeft = (int)Double.parseDouble(prevQLeft);
		// Values are parsed as doubles and truncated: from "30.0" to "45.5" the parent's Left
		// grows by 15. A previous value of 1 skips the shift, and non-numeric text throws
		// NumberFormatException.
		if(prevLeft == 1)
			return;

		int newLeft = (int)Double.parseDouble(newQLeft);

		((SpatialElement)getParentNode()).setLeft(
			(((SpatialElement)getParentNode()).getLeft() + newLeft - prevLeft));
	}

	private void shiftTop(String prevQTop, String newQTop) {
		int prevTop = (int)Double.parseDouble(prevQTop);
		if(prevTop == 1)
			return;

		int newTop = (int)Double.parseDouble(newQTop);

		((SpatialElement)getParentNode()).setTop(
			(((SpatialElement)getParentNode()).getTop() + newTop - prevTop));
	}
}
