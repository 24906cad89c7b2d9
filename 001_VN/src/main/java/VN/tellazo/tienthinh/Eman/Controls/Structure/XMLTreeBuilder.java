/*
 * Builds and maintains a Swing tree model that mirrors a DOM node and its descendants. During a
 * build, the overridden stack hooks do the work. initStack creates the root tree node and a stack
 * of current parents, and pushChildElement adds children and records attribute tree nodes in a
 * separate map. popNode steps back up, and resetStack drops the stack and installs the root into
 * the model. Afterwards, mutation listeners registered by addListeners keep the model in step.
 * Selection events, selectNode2 and refreshNode select or deselect tree paths in the owning view's
 * panel. Append, insert and remove requests are plain DOM calls.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;




import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.util.event.EventSource;
import VN.tellazo.tienthinh.Eman.util.event.ActorEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;

/**
 * XMLTreeBuilder handles the creation of a hierarchical view of an XML 
 * document. The tree panel serves as a reactive view towards the changes 
 * that the viewed item can have.
 */
public class XMLTreeBuilder extends XmlDocument
        implements DocumentView,
        EventSource, EventListener {
    /** 
     * Tree model for display
     */
    protected StructureTreeModel treeModel = null;

    /** 
     * A filter for removing uninteresting nodes
     */
    protected NodeFilter filter;

    /**
     * Root node of tree model 
     */
    protected DefaultMutableTreeNode rootNode = null;

    /**
     * Map from attribute nodes to their tree nodes
     */
    private Map nodeMap;

    /**
     * This is the owner of this tree builder object
     */
    protected XMLHierarchicalView view = null;

    /**
     * Only stores the view; the root, attribute map and model stay null until initStack and
     * resetStack run, so tree lookups need a finished build.
     */
    public XMLTreeBuilder (XMLHierarchicalView pView) {
        view = pView;
    }

    /**
     * Returns the viewed document
     */
    protected final XmlDocument getDocument () {
        // The viewed document is derived from the reference node's owner document.
        return
                (XmlDocument) this.getReference ().getOwnerDocument ();

    }

    protected final TreeModel getTreeModel () {
        return treeModel;
    }

    /**
     * Returns the view that contain this object
     */
    public final BasicView getViewOptions () {
        // The owning view also serves as the source of view options, such as the dereference flags
        // that subclasses read.
        return view;
    }

    /**
     * Called when a selection event occured: selects or deselects
     * the tree paths of the nodes in the event
     */
    @Override
    public final void onSelectEvent (EmanEvent pEvent) {
        ActorEvent vEvent;
        Node vNode;
        int vEnd;
        // Only IDs 2007 and 2009 are handled, both carrying an ActorEvent; 2007 selects and 2009
        // deselects each listed node's path to the root, other IDs are ignored.
        switch (pEvent.getID ()) {
            case 2007:
                vEvent = (ActorEvent) pEvent;
                vEnd = vEvent.getNodes ().size ();
                //expand the select path before showing
                this.getPanel ().expandSelectedPaths (true);
                for (int i = 0; i < vEnd; i++) {
                    vNode = (Node) vEvent.getNodes ().get (i);
                    // Attribute nodes have no place in the tree hierarchy, so they are skipped.
                    if (vNode.getNodeType () == Node.ATTRIBUTE_NODE)
                        continue;
                    DefaultMutableTreeNode vTreeNode
                            = this.findTreeNodeFor (rootNode, vNode);
                    if (vTreeNode != null) {
                        //select the node
                        getPanel ().selectPaths (
                                treeModel.getPathToRoot (vTreeNode));
                    }
                    else {
                        // A node without a tree node is only printed and the loop goes on with the
                        // next one.
                        System.out.println ("XMLHierarchicalDocument.selectNode(SelectEvent pEvent) vNode null");
                    }

                }
                break;
            //Unhighlight the old selected paths
            case 2009: {
                DefaultMutableTreeNode vTreeNode;
                vEvent = (ActorEvent) pEvent;
                vEnd = vEvent.getNodes ().size ();
                this.getPanel ().expandSelectedPaths (true);
                for (int i = 0; i < vEnd; i++) {
                    vNode = (Node) vEvent.getNodes ().get (i);
                    if (vNode.getNodeType () == Node.ATTRIBUTE_NODE)
                        continue;
                    // Nodes without a tree node are skipped silently here.
                    vTreeNode = this.findTreeNodeFor (rootNode, vNode);
                    if (vTreeNode != null)
                        getPanel ().deselectPaths (
                                treeModel.getPathToRoot (vTreeNode));
                }
                break;
            }
        }
    }

    /**
     * A new element is added as a child to the passed pParent Element.
     * The name of the element is contained in pChildName 
     */
    public void appendChild2 (Element pParent, String pChildName) {
        XmlDocument vOwner
                = (XmlDocument) pParent.getOwnerDocument ();
        // A name starting with #text creates a text node holding "Text"; any other name creates an
        // element through the owner's newElement. The tree itself changes only when handleEvent
        // receives the resulting insertion event.
        if (pChildName.startsWith ( "#text" ))
            pParent.appendChild (vOwner.createTextNode ("Text"));
        else
            pParent.appendChild (vOwner.newElement (pChildName));
    }

    /**
     * Keeps the tree in step with the mutation events of the viewed
     * document (inserted, removed, moved nodes and modified attributes).
     */
    @Override
    public void handleEvent (Event pEvent) {
        // For DOMNodeInserted, per DOM mutation events, the related node is the new parent and the
        // target is the inserted node.
        if (pEvent.getType ().equals ("DOMNodeInserted")) {
            insertNode (
                    (Node) (((MutationEventImpl) pEvent).getRelatedNode ()),
                    (Node) (pEvent.getTarget ()));
            this.getPanel ().refreshNode ((Node) (pEvent.getTarget ()));
        }

        else
            if (pEvent.getType ().equals ("DOMNodeRemoved")) {
                // The tree node and its subtree are dropped before the view is asked to show the
                // removed node.
                removeTreeNode ((Node) pEvent.getTarget ());
                view.showNode ((Node) pEvent.getTarget ());
            }
            else
                if (pEvent.getType ().equals ("DOMNodeMoved")) {
                    // A move is handled as a removal followed by an insertion under the related
                    // node.
                    removeTreeNode ((Node) pEvent.getTarget ());
                    insertNode (
                            (Node) (((MutationEventImpl) pEvent).getRelatedNode ()),
                            (Node) (pEvent.getTarget ()));
                    this.getPanel ().refreshNode ((Node) (pEvent.getTarget ()));
                }
                else
                    if (pEvent.getType ().equals ("DOMCharacterDataModified")) {
                        // nothing to do
                    }
                    else
                        if (pEvent.getType ().equals ("DOMAttrModified")) {
                            Node vOwner;
                            // For DOMAttrModified the target is the owning element and the related
                            // node is the changed attribute.
                            vOwner = (Node) pEvent.getTarget ();
                            Attr vAttrib;
                            vAttrib = (Attr)
                                    ((MutationEventImpl) pEvent).getRelatedNode ();
                            if ((vAttrib != null) && (vOwner != null)) {
                                // The owner's path is refreshed and its tree node reported as
                                // changed so its label is redrawn.
                                this.getPanel ().refreshNode (vOwner);
                                treeModel.nodeChanged (
                                        findTreeNodeFor (rootNode, vOwner));
                                // The ID attribute is matched ignoring case; for a DefActor, its
                                // filter and region tree nodes are also refreshed when present.
                                if (vAttrib.getNodeName ().equalsIgnoreCase ( "ID" )) {
                                    if (vOwner.getNodeName ().equals ( "DefActor" )) {
                                        if (((ActorElement) vOwner).getFilter () != null) {
                                            this.getPanel ().refreshNode ((Node) ((ActorElement) vOwner).getFilter ());
                                            treeModel.nodeChanged (
                                                    findTreeNodeFor (rootNode,
                                                            ((ActorElement) vOwner).getFilter ()));
                                        }
                                        if (((ActorElement) vOwner).getRegion () != null) {
                                            this.getPanel ().refreshNode ((Node) ((ActorElement) vOwner).getRegion ());
                                            treeModel.nodeChanged (
                                                    findTreeNodeFor (rootNode,
                                                            ((ActorElement) vOwner).getRegion ()));
                                        }

                                    }
                                }
                            }
                            else {

                                // A missing owner or attribute is reported as an error and the
                                // event is dropped.
                                ErrorDisplay.reportErrorFor(this,
                                        "handleEvent(Event pEvent)",
                                        3,
                                        1,
                                        " event generated is error, its owner or attribut may be null",
                                        true);
                                return;
                            }

                        }
                        else {

                            // Any other event type is only traced.
                            ErrorDisplay.traceMessage(this, "handleEvent", 0,
                                    "pEvent = DONT NKNOW ");
                        }

    }

    /**
     * Insert a tree node before the specified ref node. This is called
     * automatically when the user choose any insert operation
     */
    protected void insertChild (Element pParent,
                                Element pRefChild, String pChildName) {
        XmlDocument vOwner
                = (XmlDocument) pParent.getOwnerDocument ();
        // Same naming rule as appendChild2, but the text node holds "text"; per DOM, a null
        // pRefChild makes insertBefore append at the end.
        if (pChildName.startsWith ( "#text" ))
            pParent.insertBefore (vOwner.createTextNode ("text"), pRefChild);
        else
            pParent.insertBefore (vOwner.newElement (pChildName), pRefChild);
    }

    protected final void fireSelectEvent (Node pNode) {
        // Uses ID 2009, the one onSelectEvent treats as deselection, and hands the event for this
        // node to the view's notifyEvent.
        ActorEvent vEvent
                = ActorEvent.create (this.view.getEventManager (),
                2009, pNode);
        this.view.notifyEvent (vEvent);
    }

    /**
     * Recursively refreshes the graphical representation of the tree rooted
     * in rootNode.
     */
    protected final void refreshTree () {
        refreshSubtree (rootNode);
    }

    /**
     * Called by refreshTree
     */
    private void refreshSubtree (TreeNode pNode) {
        // Each node is reported as changed before its children, depth-first, so every row in the
        // tree is redrawn.
        treeModel.nodeChanged (pNode);
        int vEnd = pNode.getChildCount ();
        for (int i = 0; i < vEnd; i++)
            refreshSubtree (pNode.getChildAt (i));
    }

    /**
     *  Removes the element from its parent.
     */
    public void removeElement2 (Element pSelectEl) {
        // A plain DOM removal; a node without a parent throws a NullPointerException here.
        pSelectEl.getParentNode ().removeChild (pSelectEl);
    }

    /**
     *  Select the corresponding tree node.
     */
    public void selectNode2 (Node pNode) {
        // Null and attribute nodes are ignored, and nodes with no tree node are skipped silently.
        if ((pNode != null) && pNode.getNodeType () != Node.ATTRIBUTE_NODE) {
            // select the parent path
            this.getPanel ().expandSelectedPaths (true);
            DefaultMutableTreeNode vTreeNode
                    = this.findTreeNodeFor (rootNode, (Node) pNode);
            if (vTreeNode != null) {
                getPanel ().selectPaths (
                        treeModel.getPathToRoot (vTreeNode));
            }
        }

    }

    /**
     * Synchronizes with the node and adds this object as listener for
     * its mutation events.
     */
    @Override
    public void addListeners (Node pNode) {
        // The base class is synchronized with the node first. The listeners are registered on that
        // node without capture, so mutation events bubbling up from any descendant also reach
        // handleEvent.
        super.Synchronize ((BaseNode) pNode);
        Node p = (Node) pNode;
        ((EventTarget) p).addEventListener ("DOMNodeInserted", this, false);
        ((EventTarget) p).addEventListener ("DOMNodeRemoved", this, false);
        ((EventTarget) p).addEventListener ("DOMNodeMoved", this, false);
        ((EventTarget) p).addEventListener ("DOMCharacterDataModified",
                this, false);
        ((EventTarget) p).addEventListener ("DOMAttrModified", this, false);

    }

    /**
     * Remove listeners for a certain source.
     */
    @Override
    public void unSynchronize () {
        // Listeners are removed from view.getReferenceNode(), so this undoes addListeners only
        // when that is the node originally passed in.
        super.unSynchronize ();
        ((EventTarget)
                view.getReferenceNode ()).removeEventListener (
                                                              "DOMNodeInserted", this, false);
        ((EventTarget)
                view.getReferenceNode ()).removeEventListener (
                                                              "DOMNodeRemoved", this, false);
        ((EventTarget)
                view.getReferenceNode ()).removeEventListener (
                                                              "DOMNodeMoved", this, false);
        ((EventTarget)
                view.getReferenceNode ()).removeEventListener (
                                                              "DOMCharacterDataModified", this, false);
        ((EventTarget)
                view.getReferenceNode ()).removeEventListener (
                                                              "DOMAttrModified", this, false);

    }

    /**
     * Returns the tree view of this object
     */
    protected final StructureTreeView getPanel () {
        // The view's panel is cast to StructureTreeView, which every path operation here relies
        // on.
        return (StructureTreeView) view.getKaomiPanel ();
    }

    protected DefaultMutableTreeNode createTreeNode (Node pNode) {
        // The user object is the DOM node itself; findTreeNodeFor matches tree nodes against it by
        // identity.
        return new DefaultMutableTreeNode (pNode);
    }

    /**
     * Creates a filter for the tree
     */
    @Override
    protected NodeFilter createNodeFilter () {
        // The whitespace filter is created once and reused until a subclass or later call replaces
        // the field.
        if (filter == null)
            filter = new WhitespaceNodeFilter (this);

        return filter;
    }

    /**
     * Drops the node stack and sets the root of the tree model
     */
    @Override
    protected final void resetStack () {
        // The stack is needed only during a build, so it is dropped. The model is created on the
        // first build and only re-rooted on later ones, so views already attached to it keep
        // working.
        nodeStack = null;
        if (treeModel == null) {
            treeModel = new StructureTreeModel (this,
                    rootNode);
        }

        else {
            treeModel.setRoot (rootNode);
        }
    }

    /**
     * Called when an endElement callback is done
     */
    @Override
    protected final void popNode (Node pNode) {
        // The argument is not used; each pop must match an earlier pushChildElement.
        nodeStack.pop ();
    }

    /**
     * Finds the tree node for a node, starting at the root
     */
    protected final MutableTreeNode findTreeNode (Node pNode) {
        return findTreeNodeFor (rootNode, pNode);
    }

    /**
     * Searches an existing tree node for a Node
     */
    protected final DefaultMutableTreeNode findTreeNodeFor (
            DefaultMutableTreeNode pParentNode,
            Node pNode) {
        // Attributes are not in the tree; they are looked up in nodeMap, filled by
        // pushChildElement, and give null when absent.
        if (pNode.getNodeType () == Node.ATTRIBUTE_NODE) {
            return (DefaultMutableTreeNode) nodeMap.get (pNode);

        }

        else {
            // Match by reference identity of the user object, not by equals.
            if (pParentNode.getUserObject () == pNode) {
                return pParentNode;

            }

            else {
                DefaultMutableTreeNode vCandidate;
                for (int i = 0; i < pParentNode.getChildCount (); i++) {
                    vCandidate = findTreeNodeFor (
                            (DefaultMutableTreeNode) pParentNode.getChildAt (i),
                            pNode);
                    if (vCandidate != null)
                        return vCandidate;
                }
            }
        }

        // Reached when neither this node nor any descendant holds pNode.
        return null;
    }

    /**
     * A new Node was added
     */
    synchronized private void insertNode (Node pParentNode, Node pNewNode) {
        // Only nodes the filter accepts get a tree node, while the recursion into children at the
        // end runs either way.
        if (filter.acceptNode (pNewNode)
                == NodeFilter.FILTER_ACCEPT) {

            // The root node is locked in addition to this builder while the tree is changed.
            synchronized (rootNode) {
                int vIndex;
                DefaultMutableTreeNode vParent
                        = this.findTreeNodeFor (rootNode, pParentNode);
                DefaultMutableTreeNode vNewNode
                        = createTreeNode (pNewNode);

                //if it was added as the last child it is simply appended
                if (pParentNode.getLastChild () == pNewNode) {
                    vParent.add (vNewNode);
                }

                else {
                    if ((vIndex = indexOfChild (pParentNode,
                            whatToShow,  filter, pNewNode))
                            == -1) {
                        System.out.println ("Bug in XMLHierarchicalView.childAdded");
                        // On -1 the method returns at once, so neither this node nor its children
                        // are added.
                        return;
                    }
                    vParent.insert (vNewNode, vIndex);
                }
                //notify the views
                int[] childIndices = {vParent.getIndex (vNewNode)};
                treeModel.nodesWereInserted (vParent, childIndices);
            }

        }

        if (pNewNode.getChildNodes ().getLength () > 0)
        {
            // Each DOM child is inserted recursively, so an inserted subtree is mirrored
            // completely.
            for (int i = 0; i < pNewNode.getChildNodes ().getLength (); i++) {

                insertNode (pNewNode, pNewNode.getChildNodes ().item (i));
            }
        }
    }

    /**
     * A node was removed
     */
    private void removeTreeNode (Node pNode) {
        DefaultMutableTreeNode vNode;
        // A node without a tree node is ignored.
        if ((vNode = findTreeNodeFor (rootNode, pNode)) != null) {
            DefaultMutableTreeNode vParent
                    = (DefaultMutableTreeNode) vNode.getParent ();
            // The index is captured before removal, because the parent no longer knows it
            // afterwards.
            int[] childIndices = {vParent.getIndex (vNode)};
            Object[] removedNodes = {vNode};
            vParent.remove (vNode);
            treeModel.nodesWereRemoved (vParent, childIndices, removedNodes);
        }

    }

    /**
     * Called on startElement when the first root node is added
     */
    @Override
    protected final void initStack (Node pRootNode) {
        // Starts a fresh build: a new stack with the root tree node on top and a new empty
        // attribute map, discarding earlier mappings.
        nodeStack = new Stack ();
        rootNode = createTreeNode (pRootNode);
        nodeMap = new HashMap ();
        nodeStack.push (rootNode);
    }

    /**
     * Pushes a new child element onto the node stack
     */
    @Override
    protected final void pushChildElement (Node pNode) {
        // The stack top is the current parent; the new child becomes the top until the matching
        // popNode.
        DefaultMutableTreeNode vPpop
                = (DefaultMutableTreeNode) nodeStack.peek ();
        DefaultMutableTreeNode vChild = createTreeNode (pNode);

        vPpop.add (vChild);
        nodeStack.push (vChild);
        try {
            // Each attribute gets a detached tree node stored only in nodeMap and never added to
            // the tree.
            if (pNode.getAttributes () != null)
                for (int i = 0; i < (pNode.getAttributes ()).getLength (); i++) {
                    nodeMap.put (pNode.getAttributes ().item (i),
                            createTreeNode (
                                    pNode.getAttributes ().item (i)));
                }
        }
        catch (RuntimeException e) {
            // Errors are only printed; the child is already pushed, so the stack stays balanced
            // with the later popNode.
            System.out.println (" XMLHierarchicalDocument.StartElement Error: " + e);
        }
    }

    /**
     * Refreshes the tree view for a node: expands the selected paths
     * and deselects the path of the node.
     */
    protected void refreshNode (Node pNode) {
        // The counterpart of selectNode2: after expanding the selected paths it deselects the
        // node's path; null and attribute nodes are ignored.
        if ((pNode != null) && pNode.getNodeType () != Node.ATTRIBUTE_NODE) {
            // select the parent path
            this.getPanel ().expandSelectedPaths (true);
            DefaultMutableTreeNode vTreeNode
                    = this.findTreeNodeFor (rootNode, (Node) pNode);
            if (vTreeNode != null) {

                getPanel ().deselectPaths (
                        treeModel.getPathToRoot (vTreeNode));
            }
        }
    }

    /**
     * Copy the source nodes through the document handler
     */
    protected final void copyNodes (ArrayList pNodes) {
        // Copying is delegated to the document's handler, which must be an EmanDocHandler.
        EmanDocHandler vEditor
                = (EmanDocHandler) getDocument ().getDocumentHandler ();
        try {
            vEditor.copyNodes (pNodes);
        }
        catch (NullPointerException e) {
            // A NullPointerException during the copy is printed and logged as a warning instead of
            // propagating.
            e.printStackTrace ();
            ErrorDisplay.traceMessage(this,
                    "copyNode(Node pSelectedNode)",
                    0,
                    " Warning: " + e);

        }

    }

}
