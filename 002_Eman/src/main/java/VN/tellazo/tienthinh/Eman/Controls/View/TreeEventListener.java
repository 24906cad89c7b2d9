package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.ChildInterval;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * A base class for listeners interested in modification of a tree tied to a
 * document view passing all modification to a set of visitors, chosen by the
 * namespace of the nodes.
 * <p>
 * It listens to several events related to the tree, among them:
 * <ul>
 *   <li><i>DOMNodeInserted</i></li>
 *   <li><i>DOMNodeRemoved</i></li>
 *   <li><i>DOMAttrModified</i></li>
 *   <li><i>DOMCharacterDataModified</i></li>
 * </ul>
 */
public class TreeEventListener implements EventListener {
    /**
     * When node filter is null it is lazily created. This property hold a
     * filter rejecting child intervals from the traversal.
     */
    protected NodeFilter nodeFilter;
    /**
     * The root of the tree whose document is watched.
     */
    protected Node  rootNode;
    /**
     * The tree walker that is used in the tree travel.
     */
    protected TreeWalker    treeWalker;
    /**
     * The namespaces associated to the visitors at the same index.
     */
    protected String[]      namespaceUris;
    /**
     * The current state of operation of this listener: 0 after a start or an
     * insertion, 1 after a stop or a removal.
     */
    protected short state;
    /**
     * The visitors that will be notified to proceed modifications, one for
     * each namespace at the same index.
     */
    protected Visitor [] visitors;
    /**
     * The document view returned by <code>start()</code>.
     */
    protected DocumentView result;
    /**
     * Set to true when a logic element insertion ends and reset to false when
     * one starts.
     */
    public boolean inserting = false;
    /**
     * Create a listener and let subclasses initialize it through <code>init()</code>.
     */
    public TreeEventListener() {
        // Runs before any subclass field initializers, so overrides of init() must not rely on
        // them.
        init();
    }
    /**
     * Getter accessor for the current state of the listener.
     * @return The current state of the listener.
     */
    public final short getState() {
        return state;
    }
    /**
     * Dispatches the events of the watched tree to the matching handler.
     */
    public void handleEvent(Event pEvent) {
        // Types are matched by exact name; unlisted types, "DOMCharacterDataModified" and the
        // editing start events are ignored.
        if (pEvent.getType().equals("DOMNodeInserted")) {
            handleInsert(
                (BaseNode)((MutationEventImpl)pEvent).getRelatedNode(),
                (BaseNode)pEvent.getTarget());
        } else if (pEvent.getType().equals("DOMNodeRemoved")) {
            // The node is still attached when DOMNodeRemoved fires, so its parent can be read
            // here.
            handleRemove(
                (BaseNode)((Node)pEvent.getTarget()).getParentNode(),
                (BaseNode)pEvent.getTarget());
        } else if (pEvent.getType().equals("DOMCharacterDataModified")) {
        } else if (pEvent.getType().equals("DOMAttrModified")) {
            onAttributeModified(
                (Node)pEvent.getTarget(),
                (Attr)((MutationEventImpl)pEvent).getRelatedNode());
        } else if (pEvent.getType().equals("ObjListAdded")) {
            onObjectListAdded(
                (Node)pEvent.getTarget(),
                (Attr)((MutationEventImpl)pEvent).getRelatedNode());
        } else if (pEvent.getType().equals("EndEditing")) {
            onEndEditing((Node)pEvent.getTarget());
        } else if (pEvent.getType().equals("StartInsertLogicElement")) {
            inserting = false;
        } else if (pEvent.getType().equals("EndInsertLogicElement")) {
            // The flag is true after an insertion has ended, not during one.
            inserting = true;
            onEndEditing(null);
        } else if (pEvent.getType().equals("StartEditing")) {
        } else if (pEvent.getType().equals("StartIntermediateEditing")) {
        }
    }
    /**
     * In order to use this listener, this method must be called. The tree is
     * traversed with a TreeWalker, sending the nodes to the visitors just like
     * if the tree was constructed in one "shot". The walker's filter rejects
     * child intervals present in the hierarchy. At the end the listeners are
     * attached on the subtree in order to catch editing performed elsewhere.
     * @param pRoot Node the walker uses to perform.
     */
    public DocumentView start(BasicView pParent, Node pRoot) {
        rootNode  = pRoot;
        this.state  = (short)0;
        // The filter is created once and kept across restarts.
        if (nodeFilter == null)
            nodeFilter = createFilter();
        // The owner document must support DocumentTraversal. Rejecting a child interval also skips
        // its whole subtree.
        treeWalker  = ((DocumentTraversal) pRoot.getOwnerDocument())
            .createTreeWalker(pRoot, NodeFilter.SHOW_ALL, nodeFilter, false);
        // The existing tree is visited before listeners are attached, so it is not reported twice.
        visitChildren(treeWalker);
        ((EventTarget)pRoot).
            addEventListener("DOMNodeInserted", this, false);
        ((EventTarget)pRoot).
            addEventListener("DOMNodeRemoved", this, false);
        ((EventTarget)pRoot).
            addEventListener("DOMAttrModified", this, false);
        ((EventTarget)pRoot).
            addEventListener("DOMCharacterDataModified", this, false);
        ((EventTarget)pRoot).
            addEventListener("ObjListAdded", this, false);
        ((EventTarget)pRoot).
            addEventListener("EndEditing", this, false);
        ((EventTarget)pRoot).
            addEventListener("EndIntermediateEditing", this, false);
        ((EventTarget)pRoot).
            addEventListener("StartInsertLogicElement", this, false);
        ((EventTarget)pRoot).
            addEventListener("EndInsertLogicElement", this, false);
        // Nothing in this class assigns result, so it stays null unless a subclass sets it.
        return result;
    }
    /**
     * Just remove all listeners this instance has installed. See
     * <code>start()</code>.
     */
    public void stop() {
        this.state  = (short)1;
        ((EventTarget)this.rootNode).
            removeEventListener("DOMNodeInserted", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("DOMNodeRemoved", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("DOMAttrModified", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("DOMCharacterDataModified", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("ObjListAdded", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("EndEditing", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("EndIntermediateEditing", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("StartInsertLogicElement", this, false);
        ((EventTarget)this.rootNode).
            removeEventListener("EndInsertLogicElement", this, false);
    }
    /**
     * Hook called with the parent node before an inserted or removed subtree is
     * visited. Does nothing in this class.
     * @param pNode The parent of the changed node.
     */
    protected void onNodeInsertedHook(BaseNode pNode) {
    }
    /**
     * Simply get the visitor registered for the namespace of the given node.
     * @return The visitor, or null if none is registered for this namespace.
     */
    protected final Visitor visitorFor(Node pNode) {
        String lParenthood;
        lParenthood = pNode.getNamespaceURI();
        // Both arrays must be filled by registerVisitor before any visit; an empty slot throws a
        // NullPointerException. A node without a namespace matches nothing.
        for (int lCurrent = 0; lCurrent < namespaceUris.length; lCurrent++) {
            if (namespaceUris[lCurrent].equals(lParenthood))
                return visitors[lCurrent];
        }
        return null;
    }
    /**
     * Create a simple filter that rejects child interval nodes and accepts
     * all the others.
     */
    protected final NodeFilter createFilter() {
        return new NodeFilter() {
            public final short acceptNode(Node pNode) {
                if (pNode instanceof ChildInterval)
                    return NodeFilter.FILTER_REJECT;
                else
                    return NodeFilter.FILTER_ACCEPT;
            }
        };
    }
    /**
     * Called when an editing ends or when a logic element insertion ends (with
     * a null node). Does nothing in this class.
     */
    protected void onEndEditing(Node pParent) {
     }
    /**
     * Called when an object list has been added to a node. Does nothing in
     * this class.
     */
    protected void onObjectListAdded(Node pObject, Attr pList) {
    }
    /**
     * A simple wrapper that hide the need of sending the array of namespace and
     * visitors. Both arrays must have the same size for this method to work correctly
     * but this is not controlled here.
     */
    protected final void registerVisitor(String pNamespace, Visitor pVisitor, int pIndex) {
        visitors      [pIndex] = pVisitor;
        namespaceUris [pIndex] = pNamespace;
    }
    /**
     * During the construction of a listener, some initialization may be
     * realized when needed (normally in subclasses) by using this method.
     */
    protected void init() {
    }
    /**
     * This method is called when an attribute of a node has been modified. In
     * this class it does nothing.
     */
    protected void onAttributeModified(Node pNode, Attr pAttribute) {
    }
    /**
     * Treats insertion of a node in the document: the inserted node and its
     * subtree are sent to the visitor registered for its namespace, if any.
     * @param pParent The parent of the node which has been inserted.
     */
    protected final void handleInsert(BaseNode pParent, BaseNode pInserted) {
        this.state    = (short)0;
        Visitor lVisitor;
        pInserted.getPosition();
        onNodeInsertedHook(pParent);
        // The walker is moved onto the inserted node so that visitChildren walks its subtree.
        treeWalker.setCurrentNode(pInserted);
        if ((lVisitor = visitorFor(pInserted)) != null) {
            pInserted.preVisit(lVisitor);
            visitChildren(treeWalker);
            pInserted.postVisit(lVisitor);
        }
     }
    /**
     * Visits the children of the current node of the walker, recursively, and
     * restores the walker position afterwards.
     */
    protected final void visitChildren(TreeWalker pWalker) {
        Node      lCurrent2;
        Visitor   lVisitor;
        // The starting node is kept to restore the walker once the children are done.
        Node      lCurrent = pWalker.getCurrentNode();
        lCurrent2 = pWalker.firstChild();
        while (lCurrent2 != null) {
            // Nodes without a visitor are skipped together with their whole subtree.
            if ((lVisitor = visitorFor(lCurrent2)) != null) {
                ((BaseNode)lCurrent2).preVisit(lVisitor);
                visitChildren(pWalker);
                ((BaseNode)lCurrent2).postVisit(lVisitor);
            }
            // Restores the walker after the recursive visit moved it, so the next sibling is taken
            // from the right node.
            pWalker.setCurrentNode(lCurrent2);
            lCurrent2 = pWalker.nextSibling();
        }
        pWalker.setCurrentNode(lCurrent);
    }
    /**
     * Treats removing one node: the removed node and its subtree are sent to
     * the visitor registered for its namespace, if any.
     */
    protected final void handleRemove(BaseNode pParent, BaseNode pChild) {
        this.state    = (short)1;
        Visitor           lVisitor;
        pChild.getPosition();
        // The same hook is called for removals, with the parent of the removed node.
        onNodeInsertedHook(pParent);
        treeWalker.setCurrentNode(pChild);
        if ((lVisitor = visitorFor(pChild)) != null) {
            pChild.preVisit(lVisitor);
            visitChildren(treeWalker);
            pChild.postVisit(lVisitor);
        }
     }
}
