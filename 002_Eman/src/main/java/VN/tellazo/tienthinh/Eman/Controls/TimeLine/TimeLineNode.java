/*
 * Base class for the nodes of the timeline tree. It holds the layout state that TimeLineLayout
 * fills in and the media proxy that shows each node. TimeLineLayout sets groups, nestingLevel and
 * row. layoutAt then records the drawing depth, creates and attaches the media, and recurses into
 * the children of expanded nodes, while releaseMedia and removeChild undo this bottom-up.
 * Positions come from the temporal reference scaled by the view: x from begin times plus container
 * offsets, and y from the nesting level. Child lists are borrowed from shared pools, and each
 * caller returns them once done.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.GroupNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class TimeLineNode extends GroupNode {
    /**
     * Kept between layouts. layoutAt passes it to setYOffset again whenever new media is created,
     * so overrides see it.
     */
    protected int yOffset;

    /**
     * Row given by the last layoutAt; the media proxy reports it as its depth.
     */
    protected int depth = 0;

    /**
     * Tracks of this node's children, built by TimeLineLayout and owned here. A replaced list is
     * returned to the pool.
     */
    protected ArrayList groups;

    /**
     * Row from assignDepth; getBaseOffset turns it into a vertical pixel offset.
     */
    protected int nestingLevel = 0;

    /**
     * Timeline of the paired temporal element, cached in onSynchronized.
     */
    protected MediaNode timing;

    /**
     * Row count that layout assigned to this node's subtree.
     */
    protected int row = 0;

    /**
     * Only expanded nodes lay out, release and count rows for their children.
     */
    protected boolean expanded = false;

    /**
     * Media proxy created by layoutAt and cleared by releaseMedia. It stays null while the node is
     * not shown and for Fictif nodes.
     */
    protected TimeLineMedia media;

    public TimeLineNode(Document timingDocument) {
        super(timingDocument);
    }

    /**
     * Sums the begin times of ancestors that are containers, or of every counted ancestor when
     * this node is special. For example, a node two containers deep whose parent begins at 3 gets
     * 3.
     */
    protected final double getAncestorOffset() {
        double offset = 0.0D;
        Node ancestor = getParentNode();

        // Stops below the topmost TimeLineNode, whose begin time is never added; the root itself
        // has no parent and no offset.
        while (ancestor != null && ancestor.getParentNode() instanceof TimeLineNode) {
            if (((TimeLineNode) ancestor).getTemporalRef().isContainer() || getTemporalRef().isSpecial())
                offset += ((TimeLineNode) ancestor).getTemporalRef().getBegin();
            ancestor = ancestor.getParentNode();
        }

        return offset;
    }

    /**
     * Returns a pooled list of the direct children, which the caller must release to
     * TimeLineDocument.DEFAULT_SIZE.
     */
    protected final ArrayList collectChildMedia() {
        ArrayList allAncestors = TimeLineDocument.DEFAULT_SIZE.obtain();
        if (getChildNodes() != null) {
            NodeList childNodes = getChildNodes();

            for (int i = 0; i < childNodes.getLength(); i++) {
                ArrayList childAncestors;

                TimeLineNode childNode;
                // Each child's one-element pooled list is copied out and then returned to
                // ApplicationManager.defaultSize.
                for (Iterator iter = (childAncestors = (childNode = (TimeLineNode) childNodes.item(i))
                        .collectSelfList()).iterator();
                     iter.hasNext();
                     allAncestors.add(iter.next())) ;
                ApplicationManager.defaultSize.release(childAncestors);
            }
        }

        return allAncestors;
    }

    /**
     * Climbs only through TimeLineNode parents and returns null once the chain leaves the timeline
     * tree.
     */
    protected final TimeLineElementComposite findParentComposite() {
        if (getParentNode() instanceof TimeLineElementComposite)
            return (TimeLineElementComposite) getParentNode();
        if (getParentNode() instanceof TimeLineNode)
            return ((TimeLineNode) getParentNode()).findParentComposite();
        return null;
    }

    public final void attachComponent(Component component, int x, int y) {
        getTimeLineView().getContentPanel().addComponent(component, this, x, y);
    }

    /**
     * Shows the timeline's context menu for this node at the given point of the component.
     */
    public final void showPopupMenu(Component component, int x, int y) {
        getTimeLineView().getContentPanel().showContextMenu(component, this, x, y);
    }

    /**
     * Fresh one-item list from ApplicationManager.defaultSize; the caller releases it.
     */
    private ArrayList collectSelfList() {
        ArrayList nodeList;
        (nodeList = ApplicationManager.defaultSize.obtain()).add(this);
        return nodeList;
    }

    /**
     * Unlike findParentComposite, picks the nearest ancestor whose temporal reference is a
     * container. That ancestor must then be a TimeLineElementComposite.
     */
    public final TimeLineElementComposite findGroupAncestor() {
        if (getParentNode() instanceof TimeLineNode)
            if (((TimeLineNode) getParentNode()).getTemporalRef().isContainer())
                return (TimeLineElementComposite) getParentNode();
            else
                return ((TimeLineNode) getParentNode()).findGroupAncestor();
        return null;
    }

    public abstract int getHeight();

    public abstract int getLeft();

    protected int getDefaultHeight() {
        return 22;
    }

    public final TemporalElement getTemporalRef() {
        return (TemporalElement) getReference();
    }

    /**
     * The view's y scale truncated to an int: the number of pixels per nesting level.
     */
    protected final int getScale() {
        return (int) getTimeLineView().getYScale();
    }

    /**
     * Example: begin 2, ancestor offset 3 and x scale 10 give 50.
     */
    protected double getStartX() {
        return (getTemporalRef().getBegin() + getAncestorOffset()) * getTimeLineView().getXScale();
    }

    /**
     * Example: nesting level 2 with a scale of 20 gives 41.
     */
    protected final int getBaseOffset() {
        return nestingLevel * getScale() + 1;
    }

    protected final double getDuration() {
        return getTemporalRef().getDuration() * getTimeLineView().getXScale();
    }

    public final TimeLineMedia getMediaPart() {
        return media;
    }

    public abstract int getTop();

    public abstract int getWidth();

    protected void layoutAt(int rownum) {
        depth = rownum;
        // Fictif nodes get no media, but their children are still laid out.
        if (!getTemporalRef().getNodeName().equals("Fictif")) {
            media = createMedia();
            setYOffset(yOffset);
            media.addToContentPanel();
            attachMedia();
        }
        if (hasChildNodes() && expanded) {
            ArrayList mediaList;

            for (Object o : (mediaList = collectChildMedia())) {
                TimeLineNode childNode = (TimeLineNode) o;
                // Children whose referenced element has SegmentType Transition go two rows below
                // this node, and other children one row below.
                if (childNode.getTemporalRef().getReference() != null
                        && ((Element) childNode.getTemporalRef().getReference()).getAttribute("SegmentType")
                        .equals("Transition")) {
                    childNode.layoutAt(depth + 2);
                } else {
                    childNode.layoutAt(depth + 1);
                }
            }

            TimeLineDocument.DEFAULT_SIZE.release(mediaList);
        }
    }

    public abstract TimeLineMedia createMedia();

    @Override
    public Node removeChild(Node argChild) {
        // The DOM removal comes first, and then the child's whole media subtree leaves the content
        // panel. The argument must be a TimeLineNode.
        super.removeChild(argChild);
        ((TimeLineNode) argChild).releaseMedia();
        return argChild;
    }

    protected void releaseMedia() {
        // Children are released before this node, the reverse order of layoutAt. Collapsed nodes
        // skip them, matching layoutAt, which lays out children only when expanded.
        if (getChildNodes() != null && expanded) {
            ArrayList nodeList;

            for (Object o : (nodeList = collectChildMedia())) {
                TimeLineNode element = (TimeLineNode) o;
                element.releaseMedia();
            }

            TimeLineDocument.DEFAULT_SIZE.release(nodeList);
        }

        if (!getTemporalRef().getNodeName().equals("Fictif")) {
            if (getMediaPart() != null) {
                getMediaPart().removeFromContentPanel();
                media = null;
            }

        }
    }

    protected void onAttach() {
    }

    protected void onChange(int attrIndex, boolean isAttribute) {
    }

    public abstract void refresh();

    @Override
    protected final void onSynchronized(BaseNode pairNode) {
        super.onSynchronized(pairNode);
        // The pair node must be a TemporalElement.
        timing = ((TemporalElement) pairNode).getTimeline();
    }

    @Override
    public void unSynchronize() {
        super.unSynchronize();
        // Returns the track list to the pool, so it is not used after unsynchronising.
        if (groups != null) {
            TimeLineDocument.DEFAULT_SIZE.release(groups);
        }
        groups = null;
    }

    /**
     * Only re-attaches existing media; nodes without media are left alone.
     */
    final void refreshMedia() {
        if (getMediaPart() != null) {
            attachMedia();
        }
    }

    final void setChildGroups(ArrayList groups) {
        // Releases only the outer list of the previous groups before storing the new one, which
        // may be null.
        if (this.groups != null) {
            TimeLineDocument.DEFAULT_SIZE.release(this.groups);
        }
        this.groups = groups;
    }

    protected void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    protected void updateSize() {
        if (getMediaPart() != null
                && getMediaPart().getPlayer().getWidth() != getWidth() + 1) {
            getMediaPart().getPlayer().setSize(getWidth(), getHeight());
        }
    }

    public final TimeLineView getTimeLineView() {
        // The owner document must be a TimeLineDocument whose view is a TimeLineView.
        return (TimeLineView) ((TimeLineDocument) getOwnerDocument()).getView();
    }

    abstract boolean isLocked();

    /**
     * In the base class this only visits every descendant. TimeLineSwitch overrides it to
     * re-enable itself first.
     */
    void activateChildren() {
        if (hasChildNodes()) {
            ArrayList mediaList;

            for (Object value : (mediaList = collectChildMedia())) {
                TimeLineNode childNode = (TimeLineNode) value;
                childNode.activateChildren();
            }

            TimeLineDocument.DEFAULT_SIZE.release(mediaList);
        }
    }

    /**
     * Recurses through every descendant; the base class does no per-node work, leaving that to
     * overrides.
     */
    protected void updateChildren() {
        if (hasChildNodes()) {
            ArrayList mediaList;

            for (Object o : (mediaList = collectChildMedia())) {
                TimeLineNode node = (TimeLineNode) o;
                node.updateChildren();
            }

            TimeLineDocument.DEFAULT_SIZE.release(mediaList);
        }
    }

    abstract void attachMedia();
}
