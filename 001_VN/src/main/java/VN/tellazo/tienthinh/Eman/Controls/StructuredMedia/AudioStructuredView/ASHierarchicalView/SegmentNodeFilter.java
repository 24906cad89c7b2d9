/*
 * Decides which DOM nodes appear in the tree: nodes named "C-Group" or GroupNode instances are
 * accepted. Every other node gets FILTER_SKIP, which in DOM traversal hides that node but still
 * visits its children.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.group.GroupNode;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

final class SegmentNodeFilter implements NodeFilter {

    public SegmentNodeFilter(HierarchicalDocumentView pView) {
    }


    @Override
    public final short acceptNode(Node pNode) {
        if (pNode.getNodeName().equals("C-Group") || ((pNode) instanceof GroupNode))
            return (NodeFilter.FILTER_ACCEPT) ;
        return (NodeFilter.FILTER_SKIP) ;
    }
}
