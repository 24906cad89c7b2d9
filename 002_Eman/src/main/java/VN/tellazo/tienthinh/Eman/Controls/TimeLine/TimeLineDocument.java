package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.ArrayListPool;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Document of the timeline view: mirrors the temporal elements of the reference document as a
 * tree of TimeLineNodes (a TimeLineElementComposite for each container, a TimelineSegment for each
 * other element), lays them out in rows with TimeLineLayout and keeps them in step with the
 * DOM mutation events of the reference document.
 */
public class TimeLineDocument extends EmanDocument implements DocumentView, EventListener {
    /**
     * Pool of the short-lived lists that the timeline nodes pass around; a list taken with
     * obtain() goes back with release().
     */
    public static final ArrayListPool DEFAULT_SIZE = new ArrayListPool(25, 30);

    /**
     * Must be a TimeLineView, as updateContentSize and updateViewSize cast it to reach the content
     * panel.
     */
    private final BasicView view;
    private TimeLineNode rootItem;
    private final TimeLineLayout layout = new TimeLineLayout();
    private Node listened;
    /**
     * What the edit in progress changes: 0 the begin, 1 the end, 2 the duration, 3 the element's
     * own duration; -1 when no edit is in progress.
     */
    private int selectedIndex = -1;

    public TimeLineDocument(BasicView pView) {
        super();
        view = pView;
    }

    public final BasicView getView() {
        return view;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int pIndex) {
        selectedIndex = pIndex;
    }

    /**
     * Number of timeline nodes in the tree, the root included; 0 when nothing is bound.
     */
    public final int getItemCount() {
        return countItems(rootItem);
    }

    /**
     * Counts every child, expanded or not, unlike collect, which stops at collapsed nodes.
     */
    private static int countItems(TimeLineNode pItem) {
        if (pItem == null)
            return 0;
        int count = 1;
        for (Node c = pItem.getFirstChild(); c != null; c = c.getNextSibling())
            count += countItems((TimeLineNode) c);
        return count;
    }

    public final TimeLineNode getRootItem() {
        return rootItem;
    }

    public void bindDocument(Node pNode) {
        // The reference is set before the rebuild, which reads it. The listeners are added last,
        // once the tree they keep in step exists.
        setReference(pNode);
        rebuildTree();
        registerListeners(pNode);
    }

    public void unSynchronize() {
        // The listeners go first, so no mutation event rebuilds the tree while it is torn down.
        // The shapes leave the panel before the nodes unsynchronize.
        unregisterListeners();
        flushLayout();
        if (rootItem != null) {
            rootItem.unSynchronize();
        }
        rootItem = null;
        setReference(null);
    }

    /**
     * Temporal elements are shown; any other node is skipped, its children are still visited.
     * The "default" element and the elements made up by the solver (ids holding "(inside_by)" or
     * "Fictif") are left out with their children.
     */
    protected NodeFilter createFilter() {
        return new NodeFilter() {
            public final short acceptNode(Node pNode) {
                if (!((BaseNode) pNode).isTemporalElement())
                    return NodeFilter.FILTER_SKIP;
                String id = ((TemporalElement) pNode).getID();
                if (pNode.getNodeName().equals("default")
                        || (id != null && (id.indexOf("(inside_by)") != -1 || id.indexOf("Fictif") != -1)))
                    return NodeFilter.FILTER_REJECT;
                return NodeFilter.FILTER_ACCEPT;
            }
        };
    }

    public void registerListeners(Node pNode) {
        listened = pNode;
        EventTarget target = (EventTarget) pNode;
        // These are registered without capture; the mutation events bubble, so a change anywhere
        // below the bound node reaches handleEvent.
        target.addEventListener("DOMAttrModified", this, false);
        target.addEventListener("DOMNodeInserted", this, false);
        target.addEventListener("DOMNodeRemoved", this, false);
    }

    public void unregisterListeners() {
        if (listened != null) {
            EventTarget target = (EventTarget) listened;
            target.removeEventListener("DOMAttrModified", this, false);
            target.removeEventListener("DOMNodeInserted", this, false);
            target.removeEventListener("DOMNodeRemoved", this, false);
            listened = null;
        }
    }

    public void handleEvent(Event pEvent) {
        String type = pEvent.getType();
        // Any insertion or removal rebuilds the whole timeline rather than patching one branch.
        if (type.equals("DOMNodeInserted") || type.equals("DOMNodeRemoved")) {
            rebuildTree();
            updateContentSize();
            return;
        }
        if (type.equals("DOMAttrModified")) {
            // The target is the element whose attribute changed. A change on an element with no
            // mirrored ancestor is ignored.
            TimeLineNode item = findItem((Node) pEvent.getTarget());
            if (item != null) {
                onItemUpdated(item);
            }
        }
    }

    /**
     * The timeline node that mirrors the given model node, or the one of its nearest mirrored
     * ancestor.
     */
    protected final TimeLineNode findItem(Node pModel) {
        for (Node n = pModel; n != null; n = n.getParentNode()) {
            if (n instanceof BaseNode) {
                BaseNode item = ((BaseNode) n).getSynchronizedNode(this);
                if (item instanceof TimeLineNode)
                    return (TimeLineNode) item;
            }
        }
        return null;
    }

    public void onItemUpdated(TimeLineNode pItem) {
        // Only this node is redrawn and resized; its siblings are not laid out again.
        pItem.refresh();
        pItem.updateSize();
        updateViewSize();
    }

    /**
     * Drops the current timeline tree and builds it again from the reference document.
     */
    public final void rebuildTree() {
        flushLayout();
        if (rootItem != null) {
            rootItem.unSynchronize();
        }
        rootItem = null;
        Node ref = getReference();
        if (ref == null)
            return;
        TreeWalker walker = createTreeWalker(ref, NodeFilter.SHOW_ELEMENT, createFilter(), false);
        // A temporal reference is the root itself. Otherwise the first accepted descendant becomes
        // the root and only its subtree is built, so its accepted siblings are not shown.
        if (((BaseNode) ref).isTemporalElement()) {
            rootItem = createItem(ref);
            buildChildren(walker, rootItem);
        } else {
            Node first = walker.firstChild();
            if (first != null) {
                rootItem = createItem(first);
                buildChildren(walker, rootItem);
            }
        }
        if (rootItem != null) {
            // The root is always expanded, so its children are laid out and counted in the content
            // height.
            rootItem.expanded = true;
            layoutTree();
        }
    }

    /**
     * Groups the children of every container into rows, gives each node its row and size, then
     * places the shapes on the content panel.
     */
    private void layoutTree() {
        ArrayList roots = DEFAULT_SIZE.obtain();
        roots.add(rootItem);
        layout.layoutGroups(roots);
        layout.layout(rootItem, 0);
        rootItem.layoutAt(0);
    }

    private void buildChildren(TreeWalker pWalker, TimeLineNode pParent) {
        for (Node child = pWalker.firstChild(); child != null; child = pWalker.nextSibling()) {
            TimeLineNode item = createItem(child);
            pParent.appendChild(item);
            buildChildren(pWalker, item);
            // The recursive call leaves the walker deep in the child's subtree. Moving it back to
            // the child lets nextSibling continue on this level.
            pWalker.setCurrentNode(child);
        }
    }

    /**
     * The filter lets only temporal elements through, so the TemporalElement cast holds for every
     * node that reaches here.
     */
    private TimeLineNode createItem(Node pModel) {
        TimeLineNode item = ((TemporalElement) pModel).isContainer()
                ? new TimeLineElementComposite(this)
                : new TimelineSegment(this);
        item.Synchronize((BaseNode) pModel);
        return item;
    }

    /**
     * Takes every timeline node's shape off the content panel.
     */
    public final void flushLayout() {
        if (rootItem != null) {
            rootItem.releaseMedia();
        }
    }

    public final void refreshRoot() {
        if (rootItem != null) {
            flushLayout();
            layoutTree();
        }
    }

    public final void expandItem(TimeLineNode pItem) {
        // A toggle lays out the whole tree again, not just this branch.
        pItem.expanded = !pItem.expanded;
        refreshRoot();
        updateContentSize();
    }

    public final void refreshNodeView(Object pNode) {
        if (pNode instanceof Node) {
            TimeLineNode item = findItem((Node) pNode);
            if (item != null) {
                item.refresh();
            }
        }
    }

    /**
     * Redraws the timeline node of a model node that left the selection.
     */
    public final void repaintNode(Node pNode) {
        TimeLineNode item = findItem(pNode);
        if (item != null) {
            item.refresh();
        }
    }

    /**
     * Marks the timeline nodes of the view's selected model nodes as selected.
     */
    public final void updateSelectionList() {
        List selected = view.getSelectedNodes();
        if (selected == null)
            return;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i) instanceof Node) {
                TimeLineNode item = findItem((Node) selected.get(i));
                if (item != null) {
                    item.selectNode();
                }
            }
        }
    }

    public void refreshSelection() {
        updateSelectionList();
        if (rootItem != null) {
            rootItem.updateChildren();
            rootItem.refresh();
        }
    }

    /**
     * Sizes the canvas to the laid out timeline: the root's width and its rows' height.
     */
    public final void updateContentSize() {
        if (rootItem == null)
            return;
        TimeLinePanel panel = ((TimeLineView) view).getContentPanel();
        ArrayList items = DEFAULT_SIZE.obtain();
        collect(rootItem, items);
        int height = 0;
        for (int i = 0; i < items.size(); i++) {
            TimeLineNode item = (TimeLineNode) items.get(i);
            // A node not laid out yet (the root sizes the view before its children) has no row.
            if (item.getMediaPart() != null)
                height = Math.max(height, item.getTop() + item.getHeight());
        }
        DEFAULT_SIZE.release(items);
        // One pixel is added so the last column and row fall inside. For example, a root at left 0
        // with width 400 gives a content width of 401.
        panel.setContentSize(new Dimension(rootItem.getLeft() + rootItem.getWidth() + 1, height + 1));
    }

    public final void updateViewSize() {
        updateContentSize();
        ((TimeLineView) view).getContentPanel().onLayoutChanged();
    }

    private void collect(TimeLineNode pItem, ArrayList pOut) {
        pOut.add(pItem);
        // The children of a collapsed node are left out, so they add nothing to the content
        // height.
        if (pItem.expanded) {
            for (Node c = pItem.getFirstChild(); c != null; c = c.getNextSibling())
                collect((TimeLineNode) c, pOut);
        }
    }
}
