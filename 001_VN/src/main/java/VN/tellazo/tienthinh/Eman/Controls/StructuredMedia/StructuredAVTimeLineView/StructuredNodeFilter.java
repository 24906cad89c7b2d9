/*
 * Lets DOM traversal accept nodes that implement ReferencedElement and skip every other node.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

final class StructuredNodeFilter implements NodeFilter {
    public StructuredNodeFilter(StructuredTimeLineDocument parent) {
    }

    @Override // org.w3c.dom.traversal.NodeFilter
    public final short acceptNode(Node pNode) {
        if (pNode instanceof ReferencedElement) {
            // 1 is the DOM FILTER_ACCEPT code and 3 is FILTER_SKIP.
            return (short) 1;
        }
        return (short) 3;
    }
}
