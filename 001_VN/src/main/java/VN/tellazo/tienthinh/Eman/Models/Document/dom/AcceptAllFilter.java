/*
 * NodeFilter accepting every node, so traversals skip nothing; the constructor ignores its
 * document argument.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public final class AcceptAllFilter implements NodeFilter {
    public AcceptAllFilter(XmlDocument document) {}
    @Override
    public final short acceptNode(Node node) {
        return FILTER_ACCEPT;
    }
}
