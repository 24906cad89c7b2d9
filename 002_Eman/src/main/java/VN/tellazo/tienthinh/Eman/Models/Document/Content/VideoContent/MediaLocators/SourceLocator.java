/*
 * Exposes a media span held in a MediaTime child: the start is the time point's value and the end
 * is that start plus the stored duration. Setting the stop stores a duration measured from the
 * current start, so the start should be set first.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.SegmentReference;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;

import org.w3c.dom.Document;

/**
 * 	Source locator
 */
public final class SourceLocator extends VideoContentNode implements
		SegmentReference {

	public SourceLocator(Document document, String qualifiedName) {
		super(document, qualifiedName);
	}

	/**
	 * Gets media time node
	 */
	public final MediaTime getMediaTime() {
		for (int i = 0; i < this.getChildNodes().getLength(); i++) {
			if (this.getChildNodes().item(i).getNodeName().equals("MediaTime"))
				return (MediaTime) this.getChildNodes().item(i);
		}
		return null;
	}

	public final double getStartTime() {
		return getMediaTime().getMediaTimePoint().getTimePoint();
	}

	/**
	 * Requires a MediaTime child with both a time point and a duration; for example, point 10 and
	 * duration 15 give an end of 25.
	 */
	public final double getEndTime() {
		return getStartTime() + getMediaTime().getMediaDuration().getDurationValue();
	}

	public final void setStartTime(double value) {
		this.getMediaTime().getMediaTimePoint().setValue(value);
	}

	/**
	 * With start 10, a value of 25 stores duration 15; a later setStartTime(12) keeps that 15 and
	 * so moves the end to 27.
	 */
	public final void setStopTime(double value) {
		this.getMediaTime().getMediaDuration()
				.setValue(value - this.getStartTime());
	}

	@Override
	public final double[][] getValues() {
		// returns this source locator start time and end time
		double[][] r = new double[2][1];
		r[0][0] = this.getStartTime();
		r[1][0] = this.getEndTime();
		return r;
	}

	public final void setSelected(boolean value) {
	}
}
