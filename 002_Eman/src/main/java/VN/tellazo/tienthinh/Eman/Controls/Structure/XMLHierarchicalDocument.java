/*
 * Mirrors a DOM document as a Swing tree of DefaultMutableTreeNode objects, each holding its DOM
 * node as user object, and keeps that tree in step with DOM mutation events. The overridden build
 * hooks assemble the tree from rootNode, while attribute tree nodes are kept apart in attrNodeMap.
 * bindDocument synchronizes and then registers this object as a DOM listener. handleEvent turns
 * insertions, removals and attribute changes into XMLTreeModel notifications, and onEvent applies
 * select events to the StructureTree panel. findTreeNode, a depth-first search from rootNode, maps
 * DOM nodes back to tree nodes for all of these paths.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEventListener;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;

public class XMLHierarchicalDocument
        extends XmlDocument
        implements EmanEventListener,
        DocumentView,
        EventListener
{

    /**
     * Root of the mirrored tree, replaced by initStack on each build; every findTreeNode search
     * starts here.
     */
    protected DefaultMutableTreeNode rootNode = null;
    /**
     * Created once in resetStack and only re-rooted on later builds, so holders of the model keep
     * a valid reference.
     */
    protected XMLTreeModel treeModel = null;
    protected XMLHierarchicalView hierarchicalView = null;
    /**
     * Null until createNodeFilter runs; childAdded calls it directly, so it must have been created
     * before any insertion event arrives.
     */
    protected NodeFilter filter;
    /**
     * Maps each Attr to its own tree node; those tree nodes are never added under a parent, so
     * attribute lookups succeed only through this map.
     */
    protected Map attrNodeMap;

    public XMLHierarchicalDocument(XMLHierarchicalView pPanel)
    {
        // The view supplies the panel, the event manager and the reference node used by
        // removeListeners, so it must be set before any of those run.
        hierarchicalView = pPanel;
    }

    protected final XmlDocument getDocument()
    {
        // Resolves the XmlDocument that owns the reference node, which copyNodes uses to reach the
        // document handler.
        return (XmlDocument) getReference().getOwnerDocument();
    }

    public final BasicView getView()
    {
        return hierarchicalView;
    }

    public final void onEvent(EmanEvent pEvent)
    {
        // ID 2007 goes to selectNodes and ID 2009 to addSelectedNodes, which deselects the paths;
        // any other ID is ignored.
        switch (pEvent.getID()) {
            case 2007:
                selectNodes((SelectEvent) pEvent);
                break;
            case 2009:
                addSelectedNodes((SelectEvent) pEvent);
                break;
        }
    }

    @SuppressWarnings("unused")
    public void appendNode(Element parentElement, String nodeName)
    {
        XmlDocument doc = (XmlDocument) parentElement.getOwnerDocument();

        // A name starting with "#text" yields a text node holding "Text"; any other name goes to
        // newElement. The append fires DOMNodeInserted, which updates the tree once listeners are
        // bound.
        if (nodeName.startsWith("#text"))
            parentElement.appendChild(doc.createTextNode("Text"));
        else {
            parentElement.appendChild(doc.newElement(nodeName));
        }
    }

    @Override
    public void handleEvent(Event pEvent)
    {
        if (pEvent.getType().equals("DOMNodeInserted"))
        {
            // For DOMNodeInserted the related node is the new parent and the target is the
            // inserted node; the cast requires the Xerces event implementation.
            Node vParentNode = ((MutationEventImpl) pEvent).getRelatedNode();
            Node vCreatedNode = (Node) pEvent.getTarget();
            childAdded(vParentNode, vCreatedNode);
            // The panel is refreshed only after childAdded has created the tree node for the
            // target.
            getPanel().refreshNode((Node) pEvent.getTarget());
        }
        else if (pEvent.getType().equals("DOMNodeRemoved"))
        {
            // DOMNodeRemoved fires while the node is still attached, and its tree node is removed
            // before the view reveals it.
            childRemoved((Node) pEvent.getTarget());
            hierarchicalView.revealNode((Node) pEvent.getTarget());
        }
        else
        if (pEvent.getType().equals("DOMCharacterDataModified"))
        {
            // character data changes need no tree update
        }
        else
        if (pEvent.getType().equals("DOMAttrModified"))
        {
            Node vOwner = (Node) pEvent.getTarget();

            Attr vAttr;
            // For DOMAttrModified the related node is the changed Attr and the target is its
            // owner; if either is null the error is reported and no refresh happens.
            if (((vAttr = (Attr) ((MutationEventImpl) pEvent).getRelatedNode()) == null || vOwner == null))
            {
                ErrorDisplay.reportErrorFor(this, "handleEvent(Event pEvent)",
                        3,
                        1,
                        " event generated is error, its owner or attribut may be null",
                        true);
                return;
            }
            onAttrModified(vOwner, vAttr);
        }
        else
            ErrorDisplay.traceMessage(this, "handleEvent",
                    0,
                    "pEvent = DONT NKNOW ");
    }

    protected final void onAttrModified(Node pOwner, Attr pAttr)
    {
        // The owner is refreshed in both the panel and the model on every attribute change.
        getPanel().refreshNode(pOwner);
        treeModel.nodeChanged(findTreeNode(rootNode, pOwner));
        // An ID attribute (matched case-insensitively) on an element named exactly "DefActor" also
        // refreshes that actor's temporal model and space nodes; the cast means such an element
        // must be an ActorDefElement.
        if (pAttr.getNodeName().equalsIgnoreCase("ID") && pOwner.getNodeName().equals("DefActor"))
        {
            if (((ActorDefElement)pOwner).getTemporalModel() != null)
            {
                getPanel().refreshNode(((ActorDefElement)pOwner).getTemporalModel());
                treeModel.nodeChanged(findTreeNode(rootNode, ((ActorDefElement)pOwner).getTemporalModel()));
            }
            if (((ActorDefElement)pOwner).getSpace() != null)
            {
                getPanel().refreshNode(((ActorDefElement)pOwner).getSpace());
                treeModel.nodeChanged(findTreeNode(rootNode, ((ActorDefElement)pOwner).getSpace()));
            }
        }
    }

    @SuppressWarnings("unused")
    protected void insertNode(Element parentElement, Element refElement, String nodeName)
    {
        XmlDocument doc = (XmlDocument) parentElement.getOwnerDocument();

        // Same as appendNode, except the text node holds "text"; a null refElement makes
        // insertBefore append, per the DOM.
        if (nodeName.startsWith("#text"))
            parentElement.insertBefore(doc.createTextNode("text"), refElement);
        else {
            parentElement.insertBefore(doc.newElement(nodeName), refElement);
        }
    }

    protected final void fireSelectEvent(Node pNode)
    {
        // Obtains a pooled event with ID 2009 for the one node from the view's event manager, so
        // onEvent routes it to addSelectedNodes.
        SelectEvent vSpe = SelectEvent.poolObtain(hierarchicalView.getEventManager(),
                2009,
                pNode);

        hierarchicalView.notifyEvent(vSpe);
    }

    protected final void refreshTree()
    {
        refreshNodes(rootNode);
    }

    protected final void refreshNodes(TreeNode pNode)
    {
        // Pre-order walk: the node is marked changed before its children, down to every leaf.
        // Attribute tree nodes are not reached, since they are not in the tree.
        treeModel.nodeChanged(pNode);
        int vChildCount = pNode.getChildCount();

        for (int vI = 0; vI < vChildCount; vI++)
            refreshNodes(pNode.getChildAt(vI));
    }

    public void removeNode(Element parentElement)
    {
        // A detached element has no parent, so getParentNode returns null and the call throws
        // NullPointerException.
        parentElement.getParentNode().removeChild(parentElement);
    }

    @SuppressWarnings("unused")
    public void selectNodeInTree(Node pSelectedNode)
    {
        // Null and attribute nodes are ignored, and a node without a tree node, such as a filtered
        // whitespace text node, leaves the selection as it is.
        if (pSelectedNode != null && pSelectedNode.getNodeType() != Node.ATTRIBUTE_NODE) {
            getPanel().setExpandsSelected(true);

            DefaultMutableTreeNode vTreeNode = findTreeNode(rootNode, pSelectedNode);

            if ((vTreeNode != null))
                getPanel().selectPath(treeModel.getPathToRoot(vTreeNode));
        }

    }

    public void bindDocument(Node pDocNode)
    {
        // The cast requires a BaseNode, and listeners are added only after the superclass
        // synchronization.
        super.Synchronize((BaseNode) pDocNode);
        addListeners(pDocNode);
    }

    @Override
    public void unSynchronize()
    {
        // removeListeners detaches from the view's reference node, so it matches the registration
        // only if that is the node passed to bindDocument.
        super.unSynchronize();
        removeListeners();
    }

    private void addSelectedNodes(SelectEvent pEvent)
    {
        // Walks the event's nodes, skipping attributes and nodes missing from the tree, and
        // deselects the path of each remaining one.
        int deselectedNodeCount = pEvent.getNodes().size();
        getPanel().setExpandsSelected(true);
        Node vNode;
        DefaultMutableTreeNode vTreeNode;

        for (int vI = 0; vI < deselectedNodeCount; vI++) {
            if ((vNode = (Node) pEvent.getNodes().get(vI)).getNodeType() != Node.ATTRIBUTE_NODE)
                if ((vTreeNode = findTreeNode(rootNode, vNode)) != null) {
                    getPanel().deselectPaths(
                            (Object[]) treeModel.getPathToRoot(vTreeNode));
                }
        }
    }

    protected final StructureTree getPanel()
    {
        // The view's panel must be a StructureTree, or the cast fails.
        return (StructureTree) hierarchicalView.getKaomiPanel();
    }

    /**
     * The listeners are registered without capture on the reference node; these mutation events
     * bubble, so changes anywhere in its subtree reach handleEvent.
     */
    protected final void addListeners(Node pReference)
    {
        ((EventTarget) pReference).addEventListener("DOMNodeInserted", this, false);
        ((EventTarget) pReference).addEventListener("DOMNodeRemoved", this, false);
        ((EventTarget) pReference).addEventListener("DOMCharacterDataModified", this, false);
        ((EventTarget) pReference).addEventListener("DOMAttrModified", this, false);
    }

    protected DefaultMutableTreeNode createTreeNode(Node pNode)
    {
        // The single factory for every tree node, attribute nodes included, so a subclass can
        // change all node creation by overriding it.
        return new DefaultMutableTreeNode(pNode);
    }

    @Override
    protected NodeFilter createNodeFilter()
    {
        // Built on first call and reused, so childAdded and the traversal share one filter
        // instance.
        if (filter == null)
            filter = new DocNodeFilter();
        return filter;
    }

    /**
     * The document's node filter, also the base of the filters of derived documents.
     */
    protected class DocNodeFilter implements NodeFilter
    {
        public short acceptNode(Node pNode)
        {
            // A text node whose value trims to empty, e.g. "\n  ", is skipped; every other node,
            // including text with content, is accepted.
            if (pNode.getNodeType() == Node.TEXT_NODE &&
                    pNode.getNodeValue().trim().equals(""))
                return NodeFilter.FILTER_SKIP;
            return NodeFilter.FILTER_ACCEPT;
        }
    }
    //--------------------------------------------------------------

    @Override
    protected final void resetStack()
    {
        // The stack is only needed while building. The first build creates the model around
        // rootNode, and each later build swaps in the new root.
        nodeStack = null;

        if (treeModel == null)
            treeModel = new XMLTreeModel(this, (TreeNode) rootNode);
        else
            treeModel.setRoot((TreeNode)rootNode);
    }

    @Override
    protected final void popNode(Node pNode)
    {
        // Pops without checking pNode, relying on each pushChildElement being matched by one
        // popNode.
        nodeStack.pop();
    }

    protected final MutableTreeNode getTreeNode(Node pItem)
    {
        return findTreeNode(rootNode, pItem);
    }

    //      Find The TreeNode That Associated  With THis Node
    protected final DefaultMutableTreeNode findTreeNode(DefaultMutableTreeNode parent, Node nd)
    {
        DefaultMutableTreeNode vTreeNode = null;

        // Attributes are not in the tree, so they are resolved only through attrNodeMap. Other
        // nodes match by identity on the user object, depth-first, returning the first hit or
        // null.
        if (nd.getNodeType() == Node.ATTRIBUTE_NODE)
            return (DefaultMutableTreeNode) attrNodeMap.get(nd);
        if (parent.getUserObject() == nd) {
            return parent;
        }

        for (int k = 0; k < parent.getChildCount(); k++) {
            if ((vTreeNode = findTreeNode((DefaultMutableTreeNode) parent.getChildAt(k), nd)) != null)
                return vTreeNode;
        }

        return null;
    }

    /**
     * Runs once per inserted subtree root, since DOMNodeInserted fires only for that node, then
     * recurses over its DOM children, each of which is its parent's last child once insertion has
     * finished and so is appended. The insertion itself locks on rootNode as well as on this
     * object.
     */
    protected final synchronized void childAdded(Node pNewParentNode, Node pCreatedNode)
    {
        DefaultMutableTreeNode vNewTreeNode, vNewParentNode;
        int index = 0;

        if (filter.acceptNode(pCreatedNode) == NodeFilter.FILTER_ACCEPT) {
            // Guard against concurrent changes to the tree
            synchronized (rootNode) {
                vNewParentNode = findTreeNode(rootNode, pNewParentNode);
                vNewTreeNode = createTreeNode(pCreatedNode);
                Node vLastChild = pNewParentNode.getLastChild();

                // A node that is now the DOM last child is appended directly, which needs no
                // index.
                if (vLastChild == pCreatedNode) //is appended as last childnode
                {
                    vNewParentNode.add(vNewTreeNode); //append last child
                } else {
                    // Otherwise its position is counted with whatToShow and the filter, so the
                    // index skips nodes the tree omits. On -1 the method returns before recursing
                    // into the new node's children.
                    if ((index = indexOfChild(pNewParentNode, XmlDocument.whatToShow,
                            filter, pCreatedNode)) == -1) {
                        System.out.println(
                                "Bug in XMLHierarchicalView.childAdded");
                        return;
                    }
                    vNewParentNode.insert(vNewTreeNode, index);
                }
                // The index is read back from the parent so the model gets the real position
                // whichever branch inserted it.
                int[] newIndexs = {vNewParentNode.getIndex(vNewTreeNode)};
                treeModel.nodesWereInserted(vNewParentNode, newIndexs);
            } // end synchronized (rootNode)
        }

        //Add its children
        for (int tmp = 0;
             tmp < pCreatedNode.getChildNodes().getLength(); tmp++)
            childAdded(pCreatedNode, pCreatedNode.getChildNodes().item(tmp));
    }

    protected final void removeListeners(){
        ((EventTarget) getView().getReferenceNode()).
                removeEventListener("DOMNodeInserted", this, false);
        ((EventTarget) getView().getReferenceNode()).
                removeEventListener("DOMNodeRemoved", this, false);
        ((EventTarget) getView().getReferenceNode()).
                removeEventListener("DOMCharacterDataModified", this, false);
        ((EventTarget) getView().getReferenceNode()).
                removeEventListener("DOMAttrModified", this, false);
    }

    protected final void childRemoved(Node pNode)
    {
        // find the treenode for this
        DefaultMutableTreeNode vDTMN = findTreeNode(rootNode, pNode);

        // Nodes never mirrored, such as skipped whitespace text, have no tree node and are
        // ignored.
        if (vDTMN != null) {
            DefaultMutableTreeNode vParent = (DefaultMutableTreeNode) vDTMN.
                    getParent();
            // The index must be taken before remove, because afterwards getIndex returns -1 and
            // nodesWereRemoved needs the old position.
            int vIndex[] = {vParent.getIndex(vDTMN)}; // index of vDTMN within vParent
            Object[] vRemovedNodes = {
                    vDTMN};

            vParent.remove(vDTMN);
            treeModel.nodesWereRemoved(vParent, vIndex, vRemovedNodes);
        }
    }

    protected final void selectNodes(SelectEvent pEvent)
    {
        // Each non-attribute node found in the tree has its path selected; nodes not found only
        // produce a console message.
        int selectedNodeCount = pEvent.getNodes().size();
        getPanel().setExpandsSelected(true);
        Node vNode;

        for (int vI = 0; vI < selectedNodeCount; vI++) {
            if ((vNode = (Node) pEvent.getNodes().get(vI)).getNodeType() != Node.ATTRIBUTE_NODE) {
                DefaultMutableTreeNode vTreeNode;

                if ((vTreeNode = findTreeNode(rootNode, vNode)) != null) {
                    getPanel().selectPath(treeModel.getPathToRoot(vTreeNode));
                } else {
                    System.out.println(
                            "XMLHierarchicalDocument.selectNode(SelectEvent pEvent) vNode null");
                }
            }
        }
    }

    //--------------------------------------------------------------
    @Override
    protected final void initStack(Node pElement)
    {
        // Build order: initStack creates the root, pushChildElement/popNode nest one tree node per
        // visited DOM node, and resetStack hands the finished root to the model. Attribute tree
        // nodes exist only in attrNodeMap, which is reset here.
        nodeStack = new Stack<>();

        rootNode = createTreeNode(pElement);

        attrNodeMap = new HashMap();

        // Pushing the root makes it the parent for the first pushChildElement call.
        nodeStack.push(rootNode);
    }

    @Override
    protected final void pushChildElement(Node pNode)
    {
        // The top of the stack is the current parent. The new node is added and then pushed, so
        // its descendants nest under it until popNode.
        DefaultMutableTreeNode vCurrent = (DefaultMutableTreeNode) nodeStack.peek();
        DefaultMutableTreeNode vNew = createTreeNode(pNode);
        vCurrent.add(vNew);

        nodeStack.push(vNew);

        //Creating a node for each attr
        try {
            NamedNodeMap vAttributes = pNode.getAttributes();

            // Only elements return a non-null map; each Attr gets a tree node that is stored only
            // in attrNodeMap. A RuntimeException is printed and swallowed after the push, which
            // keeps the stack balanced.
            if (vAttributes != null)
                for (int vI = 0; vI < pNode.getAttributes().getLength();
                     vI++)
                    attrNodeMap.put(pNode.getAttributes().item(vI), createTreeNode(pNode.getAttributes().item(vI)));
        } catch (RuntimeException e) {
            System.out.println(" XMLHierarchicalDocument.StartElement Error: " +
                    e);
        }
    }
    //--------------------------------------------------------------

    @SuppressWarnings("unused")
    protected void selectNodeObjects(Node pSelectedNodeObjects)
    {
        // Ignores null and attribute nodes and deselects the tree path of the given node when it
        // is found.
        if (pSelectedNodeObjects != null &&
                pSelectedNodeObjects.getNodeType() != Node.ATTRIBUTE_NODE) {
            getPanel().setExpandsSelected(true);

            DefaultMutableTreeNode vTreeNode = findTreeNode(rootNode, pSelectedNodeObjects);
            if ((vTreeNode != null))
                getPanel().deselectPaths(
                        (Object[]) treeModel.getPathToRoot(vTreeNode));
        }
    }

    protected final void copyNodes(ArrayList pSelectedNodes)
    {
        // Passes the list to the owner document's handler; a null handler, or a
        // NullPointerException raised inside setLogicList, is caught, printed and traced as a
        // warning.
        EmanDocHandler vDocHandler = (EmanDocHandler) getDocument().getDocumentHandler();

        try {
            vDocHandler.setLogicList(pSelectedNodes);
        }
        catch (NullPointerException vNPE) {
            vNPE.printStackTrace();
            ErrorDisplay.traceMessage(this, "copyNode(Node pSelectedNode)",
                    0,
                    " Warning: " + vNPE);
        }

    }
}
