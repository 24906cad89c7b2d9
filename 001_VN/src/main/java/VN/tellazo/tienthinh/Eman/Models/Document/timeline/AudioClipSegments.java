/*
 * Element whose time ranges come from the key clips found anywhere beneath it, gathered in
 * document order by SummarySegments.collectSegments.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.timeline;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time.MediaSegment;

import java.util.Vector;

import org.w3c.dom.Document;

public final class AudioClipSegments extends BaseElement {

    public AudioClipSegments(Document OwnerDocument, String NodeName) {
        super(OwnerDocument, NodeName);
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
                // The cast throws ClassCastException if a node matched as a key clip is not a
                // MediaSegment.
                MediaSegment element = (MediaSegment) segments.elementAt(i);
                selector[0][i] = element.getMediaTime().getTimePoint().getSeconds();
                // End is start plus duration. Example: a clip at 12.5 s lasting 3 s fills column i
                // with 12.5 and 15.5.
                selector[1][i] = selector[0][i] + element.getMediaTime().getDuration().getTotalSeconds();
            }
            return selector;
        } else
            return null;
    }
}
