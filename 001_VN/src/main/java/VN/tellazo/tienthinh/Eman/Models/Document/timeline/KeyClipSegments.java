package VN.tellazo.tienthinh.Eman.Models.Document.timeline;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time.MediaSegment;

import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Element whose time ranges are taken from the key clips found below it.
 */
public final class KeyClipSegments extends BaseElement {
    public KeyClipSegments(Document OwnerDocument, String NodeName) {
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
            // Both rows have one column per collected clip, so column i of each row describes the
            // same clip, in document order.
            double[][] selector = new double[2][segments.size()];
            for (int i = 0; i < segments.size(); i++) {
                MediaSegment element = (MediaSegment) segments.elementAt(i);
                selector[0][i] = element.getMediaTime().getTimePoint().getSeconds();
                // End is start plus duration, e.g. a clip at 12.5 s lasting 4 s gives an end of
                // 16.5 s.
                selector[1][i] = selector[0][i] + element.getMediaTime().getDuration().getTotalSeconds();
            }
            return selector;
        } else
            return null;
    }


    /**
     * Matches exact, case-sensitive tag names only; a null tag throws NullPointerException. Used
     * by collectSegments to decide which nodes count as key clips.
     */
    public static boolean isKeyClipType(String elementTag) {
        return elementTag.equals("KeyVideoClip") ||
                elementTag.equals("KeyAVClip") ||
                elementTag.equals("KeyAudioClip") ||
                elementTag.equals("KeySound");
    }


}
