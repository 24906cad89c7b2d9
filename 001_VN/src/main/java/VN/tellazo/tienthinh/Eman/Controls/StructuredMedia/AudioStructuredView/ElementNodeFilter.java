/*
 * DOM traversal filter that accepts "StructureElement" and "C-Group" elements and any GroupNode.
 * All other nodes get FILTER_SKIP, so the traversal still visits their children.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Models.Document.structure.segments.GroupNode;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

final class ElementNodeFilter implements NodeFilter {
    public ElementNodeFilter(AudioStructuredDocument vnode) {

    }

    @Override
    public final short acceptNode(Node n) {
        if (n.getNodeName().equals("StructureElement") || n.getNodeName().equals("C-Group") || n instanceof GroupNode) {
            return NodeFilter.FILTER_ACCEPT;
        }

        return NodeFilter.FILTER_SKIP;
    }
}
