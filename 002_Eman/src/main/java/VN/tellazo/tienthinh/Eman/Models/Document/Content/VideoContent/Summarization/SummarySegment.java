/*
 * Models one summary segment whose own span comes from its first direct SourceLocator child, read
 * through that locator's MediaTime point and duration. Its getValues instead gathers every key
 * clip in the subtree, so the two views can report different spans. Setting the stop stores a
 * duration measured from the current start, so the start must be set first.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.SegmentReference;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.SourceLocator;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Summary segment
 */
public final class SummarySegment extends VideoContentNode implements
		SegmentReference {

	public SummarySegment(Document document, String qualifiedName) {
		super(document, qualifiedName);
	}

	/**
	 * Gets the source locator node of this summary segment
	 * 
	 * @return source locator node
	 */
	public final SourceLocator getSourceLocator() {
		// Only direct children are searched, by exact name, and null is returned if none matches;
		// the time accessors below require such a child to exist.
		for (int i = 0; i < this.getChildNodes().getLength(); i++) {
			if (this.getChildNodes().item(i).getNodeName()
					.equals("SourceLocator"))
				return (SourceLocator) this.getChildNodes().item(i);
		}
		return null;
	}

	@Override
	public final double[][] getValues() {
		Vector<Node> summaryNodes = new Vector<Node>();
		SummaryNodeHelper.collectKeyNodes(this, summaryNodes);
		double[][] r = null;
		// The result is null when the subtree holds no key node, and its columns follow
		// depth-first document order.
		if (summaryNodes.size() > 0) {
			r = new double[2][summaryNodes.size()];
			for (int i = 0; i < summaryNodes.size(); i++) {
				SourceLocator sl = (SourceLocator) summaryNodes.elementAt(i);
				r[0][i] = sl.getMediaTime().getMediaTimePoint().getTimePoint();
				r[1][i] = r[0][i]
						+ sl.getMediaTime().getMediaDuration().getDurationValue();
			}
		}
		return r;
	}

	public final double getStartTime() {
		return this.getSourceLocator().getMediaTime().getMediaTimePoint()
				.getTimePoint();
	}

	public final double getEndTime() {
		return getStartTime()
				+ this.getSourceLocator().getMediaTime().getMediaDuration()
						.getDurationValue();
	}

	public final void setStartTime(double value) {
		this.getSourceLocator().getMediaTime().getMediaTimePoint()
				.setValue(value);
	}

	/**
	 * With point 10 and a value of 25 the duration becomes 15; changing the start later keeps that
	 * duration and therefore shifts the end.
	 */
	public final void setStopTime(double value) {
		this.getSourceLocator()
				.getMediaTime()
				.getMediaDuration()
				.setValue(
						value
								- this.getSourceLocator().getMediaTime()
										.getMediaTimePoint().getTimePoint());
	}

	public final void setSelected(boolean value) {
	}

}
