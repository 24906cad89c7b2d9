/*
 * Node filter for the segment tree: it accepts nodes named "C-Group" and VideoSegment2 instances
 * and skips all others. Under DOM traversal rules, FILTER_SKIP still lets a skipped node's
 * children be considered.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

final class SegmentFilter implements NodeFilter {

    public SegmentFilter(SegmentEditor pSegmentEditor) {
    }

    @Override
    public final short acceptNode(Node pNode) {
        if (pNode.getNodeName().equals("C-Group")
                || (pNode instanceof VideoSegment2))
            return NodeFilter.FILTER_ACCEPT;
        return NodeFilter.FILTER_SKIP;
    }
}
