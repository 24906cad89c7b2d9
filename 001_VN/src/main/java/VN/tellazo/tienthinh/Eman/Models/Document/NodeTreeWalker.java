package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * TreeWalker over a live DOM subtree; a move that finds a node makes it currentNode, and a move
 * that finds nothing returns null and keeps currentNode, so the next move starts from it.
 */
public final class NodeTreeWalker implements TreeWalker {

    private NodeFilter filter;
    private boolean expandEntityReferences;
    private long whatToShowMask;
    private Node currentNode;

    public NodeTreeWalker(Node root, long whatToShow, NodeFilter filter, boolean expandEntityReferences) {
        currentNode = root;
        this.filter = filter;
        this.expandEntityReferences = expandEntityReferences;
        whatToShowMask = whatToShow;
    }

    @Override
    public final void setCurrentNode(Node currentNode) {
        this.currentNode = currentNode;
    }

    @Override
    public final Node getCurrentNode() {
        return currentNode;
    }

    @Override
    public final boolean getExpandEntityReferences() {
        return expandEntityReferences;
    }

    @Override
    public final NodeFilter getFilter() {
        return null;
    }

    @Override
    public final Node getRoot() {
        return null;
    }

    @Override
    public final int getWhatToShow() {
        // The whatToShow mask is kept and returned but never consulted; only the filter decides
        // which nodes are visited.
        return (int) whatToShowMask;
    }

    /**
     * Returns the first accepted child; a skipped child is searched recursively so its accepted
     * descendants stand in for it, while a rejected child is passed over together with its
     * subtree.
     */
    @Override
    public final Node firstChild() {

        Node parent = currentNode;
        Node child = currentNode.getFirstChild();
        if (child != null) {

            short result;
            while (child != null) {
                result = filter.acceptNode(child);
                switch (result) {
                    case NodeFilter.FILTER_ACCEPT:
                        currentNode = child;
                        return child;
                    case NodeFilter.FILTER_REJECT:
                        // Node and sub-tree are rejected. Try next sibling.
                        child = child.getNextSibling();
                        // currentNode follows the walk so the recursive firstChild call under
                        // FILTER_SKIP starts from the skipped node; it is put back if nothing is
                        // found.
                        currentNode = child;
                        break;
                    case NodeFilter.FILTER_SKIP:
                        // After a failed recursive search currentNode stays on the skipped node,
                        // so if no later sibling is accepted the method ends returning null.
                        currentNode = child;
                        Node fc = firstChild();
                        if (fc == null) {
                            // No accepted child. Try next sibling.
                            child = child.getNextSibling();
                            break;
                        } else {
                            currentNode = fc;
                            return fc;
                        }
                }
            }
        }
        currentNode = parent;

        return null;
    }

    /**
     * Unlike firstChild, skipped nodes are not descended into; skipped and rejected children are
     * stepped over up to the previous accepted sibling.
     */
    @Override
    public final Node lastChild() {
        Node child = currentNode.getLastChild();
        if (child != null) {
            short result = filter.acceptNode(child);
            while (child != null && result != NodeFilter.FILTER_ACCEPT) {
                child = child.getPreviousSibling();
                if (child != null)
                    result = filter.acceptNode(child);
            }
            if (child != null && result == NodeFilter.FILTER_ACCEPT) {
                currentNode = child;
            } else {
                child = null;
            }
        }

        return child;
    }

    @Override
    public final Node nextNode() {
        System.out.println("DefaultTreeWalker nextNode TODO");
        return currentNode;
    }

    /**
     * Skipped and rejected siblings are stepped over without descent, up to the next accepted one.
     */
    @Override
    public final Node nextSibling() {
        Node sibling = currentNode.getNextSibling();
        if (sibling != null) {
            short result = filter.acceptNode(sibling);

            while (sibling != null && result != NodeFilter.FILTER_ACCEPT) {
                sibling = sibling.getNextSibling();
                if (sibling != null)
                    result = filter.acceptNode(sibling);
            }
            if (sibling != null && result == NodeFilter.FILTER_ACCEPT) {
                currentNode = sibling;
            } else {
                sibling = null;
            }
        }
        return sibling;
    }

    @Override
    public final Node parentNode()  {
        Node parent = currentNode.getParentNode();
        if (parent != null) {
            short result = filter.acceptNode(parent);
            while (parent != null && result == NodeFilter.FILTER_SKIP) {
                parent = parent.getParentNode();
                if (parent != null)
                    result = filter.acceptNode(parent);
            }
            if (parent != null && result == NodeFilter.FILTER_ACCEPT) {
                currentNode = parent;
            } else {
                parent = null;
            }
        }
        return parent;
    }

    @Override
    public final Node previousNode() {
        System.out.println("DefaultTreeWalker previousNode TODO");
        return currentNode;
    }

    @Override
    public final Node previousSibling() {
        Node sibling = currentNode.getPreviousSibling();
        if (sibling != null) {
            short result = filter.acceptNode(sibling);

            while (sibling != null && result != NodeFilter.FILTER_ACCEPT) {
                sibling = sibling.getPreviousSibling();
                if (sibling != null)
                  result = filter.acceptNode(sibling);
            }
            if (sibling != null && result == NodeFilter.FILTER_ACCEPT) {
                currentNode = sibling;
            } else {
                sibling = null;
            }
        }
        return sibling;
    }


}
