package VN.tellazo.tienthinh.Eman.Models.Document;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;

/**
 * Group node whose children are media elements or further groups; it also keeps one synchronized
 * node per owner document.
 */
public class GroupNode extends EmanNode {

    private HashMap syncNodesByDocument
                            = new HashMap(3);

    public GroupNode(Document doc) {
        super(doc, "A-Group");
    }

    @Override
    public void postVisit(Visitor visitor) {
        ((DocumentVisitorAdapter)visitor).visitEventUnit(this);
    }

    @Override
    public void preVisit(Visitor visitor) {
        ((DocumentVisitorAdapter)visitor).onStart();
    }

    /**
     * Returns the first media child whose media is the given node, compared by identity; null when
     * the node is null or nothing matches.
     */
    public final MediaElement findChildByNode(Node node) {
        if (node != null && hasChildNodes()) {
            for (int i = 0; i < getChildNodes().getLength(); i++) {
                if (! (getChildNodes().item(i) instanceof MediaElement)) {
                    // Nested GroupNodes are searched in turn; a miss continues with later
                    // siblings, and other non-media children are skipped.
                    if (getChildNodes().item(i) instanceof GroupNode) {
                        MediaElement found = ((GroupNode)getChildNodes().item(i)).findChildByNode(node);
                        if (found != null) return found;
                    }
                } else {
                    Node leaf;
                    if ((leaf = (Node) ((MediaElement) getChildNodes().item(i)).getMedia()) == node) {
                        return (MediaElement) getChildNodes().item(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Provide an event unit linked to the specified document.
     * This is useful when a node is a wrapper around another node.
     */
    @Override
    public BaseNode getSynchronizedNode(Document doc) {
        return (BaseNode) syncNodesByDocument.get(doc);
    }

    @Override
    public final void onReferenced(BaseNode synchronizedNode) {
        // At most one node is kept per document; attaching a second node from the same document
        // replaces the first.
        syncNodesByDocument.put(synchronizedNode.getOwnerDocument(), synchronizedNode);
    }

    @Override
    public final void onReferenceCleared(BaseNode synchronizedNode) {
        if (synchronizedNode == null) {
            return;
        }
        // entries are keyed by the owner document of the node
        Document doc = synchronizedNode.getOwnerDocument();
        // Removal only when the stored entry is this same node, so detaching a node that was
        // already replaced leaves its successor in place.
        if (syncNodesByDocument.get(doc) == synchronizedNode) {
            syncNodesByDocument.remove(doc);
        }
    }

}
