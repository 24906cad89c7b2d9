package VN.tellazo.tienthinh.Eman.Models.Document.timeline;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time.MediaSegment;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Summary element; also holds the helpers for recognising summary tags and gathering key clips.
 */
public final class SummarySegments extends BaseElement {
    public SummarySegments(Document OwnerDocument, String NodeName) {
        super(OwnerDocument, NodeName);
    }

    /**
     * Row 0 holds the start times and row 1 the end times of the contained key clips; null if there are none.
     */
    @Override
    public final double[][] getTimeRanges() {
        Vector segments = new Vector();
        collectSegments(this, segments);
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


    /**
     * Exact, case-sensitive match. KeyVideoClip, KeyAVClip, KeyAudioClip and KeySound appear both
     * here and in isKeyClipType, so a key clip also counts as a summary tag.
     */
    public static boolean isSummaryType(String elementTag) {
        return elementTag.equals("Summarization") ||
                elementTag.equals("HierarchicalSummary") ||
                elementTag.equals("HighlightSummary") ||
                elementTag.equals("HighlightChild") ||
                elementTag.equals("HighlightSegment") ||
                elementTag.equals("KeyAVClip") ||
                elementTag.equals("KeyVideoClip") ||
                elementTag.equals("Summary") ||
                elementTag.equals("KeyAudioClip") ||
                elementTag.equals("KeySound") ||
                elementTag.equals("SourceLocator");
    }

    /**
     * Walks up the parents until a "Summary" element is found; null if there is none.
     */
    public static ResolvableElement findSummaryAncestor(MediaElement element) {
        // The cast assumes every MediaElement passed here is also a ResolvableElement; otherwise
        // it throws ClassCastException.
        ResolvableElement ownerElement = (ResolvableElement) element;
        // The element itself counts, so a Summary element returns itself.
        if (ownerElement.getNodeName().equals("Summary"))
            return ownerElement;
        else if (ownerElement.getParentNode() instanceof MediaElement)
            return findSummaryAncestor((MediaElement) ownerElement.getParentNode());
        else
            return null;
    }

    /**
     * Adds every key clip below the node to the list, without descending into the clips themselves.
     */
    public static void collectSegments(Node node, Vector collectedNodes) {
        // Recursion stops at a key clip, so clips nested inside another clip are never added.
        // Order in the list follows a depth-first walk of the document.
        if (KeyClipSegments.isKeyClipType(node.getNodeName()))
            collectedNodes.add(node);
        else if (node.hasChildNodes())
            for (int i = 0; i < node.getChildNodes().getLength(); i++)
                collectSegments(node.getChildNodes().item(i), collectedNodes);
    }
}
