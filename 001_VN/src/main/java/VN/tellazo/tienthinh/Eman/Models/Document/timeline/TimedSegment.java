/*
 * Gives the timeline view one time span through TimedReference, backed by the media time of the
 * first direct SourceLocator child. Start is the time point in seconds, and end is start plus
 * duration. The setters write back into those same objects, so when both change, setStartTime must
 * come before setEndTime. getTimeRanges instead gathers the key clips below the element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.timeline;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.TimedReference;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time.MediaSegment;

import java.util.Vector;

import org.w3c.dom.Document;

public final class TimedSegment extends BaseElement implements TimedReference {
    public TimedSegment(Document OwnerDocument, String NodeName) {
        super(OwnerDocument, NodeName);
    }


    /**
     * Returns the first direct SourceLocator child, or null. The time accessors below call it
     * without a null check, so they throw NullPointerException when no such child exists.
     */
    public final MediaSegment getSourceLocator() {
        for (int i = 0; i < getChildNodes().getLength(); i++)
            if (getChildNodes().item(i).getNodeName().equals("SourceLocator"))
                return (MediaSegment) getChildNodes().item(i);
        return null;
    }

    /**
     * Row 0 holds the start times and row 1 the end times of the contained key clips; null if there are none.
     */
    @Override
    public final double[][] getTimeRanges() {
        Vector segments = new Vector();
        SummarySegments.collectSegments(this, segments);
        if (segments.size() > 0) {
            double[][] selector = new double[2][segments.size()];
            for (int i = 0; i < segments.size(); i++) {
                MediaSegment element = (MediaSegment) segments.elementAt(i);
                selector[0][i] = element.getMediaTime().getTimePoint().getSeconds();
                selector[1][i] = selector[0][i] + element.getMediaTime().getDuration().getTotalSeconds();
            }
            return selector;
        } else
            return null;
    }

    // No selection state is kept for this element.
    @Override
    public final void setSelected(boolean b) {
    }

    @Override
    public final double getStartTime() {
        return getSourceLocator().getMediaTime().getTimePoint().getSeconds();
    }

    @Override
    public final double getEndTime() {
        // The end is not stored; it is recomputed from the current start and duration on every
        // call.
        return getStartTime() + getSourceLocator().getMediaTime().getDuration().getTotalSeconds();
    }

    @Override
    public final void setStartTime(double d) {
        getSourceLocator().getMediaTime().getTimePoint().setSeconds(d);
    }

    // The end is stored as a duration relative to the start.
    @Override
    public final void setEndTime(double d) {
        // Example: with start 10 s, setEndTime(14) stores a duration of 4. An end before the start
        // yields a negative duration.
        getSourceLocator().getMediaTime().getDuration().setTotalSeconds(d - getStartTime());
    }
}
