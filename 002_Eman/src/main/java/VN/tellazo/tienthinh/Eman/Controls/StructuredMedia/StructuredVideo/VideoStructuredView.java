/*
 * Shows a video-structured document in a VideoContentEditor panel and keeps the panel's timelines
 * and cards in step with node selection. setReferenceDocument shows the document, then sends a
 * container event for the hierarchical view and one for each Summary or VideoSegment child of the
 * root. selectNode and unselectNode map a DOM node to its counterpart in the structured document
 * with findNodeFromReference and forward it to the primary (segment) or secondary (summary)
 * timeline. They share state through the panel's primaryTimeLine and secondaryTimeLine fields and
 * the document's firstTemporalNode and summaryRootNode. Menu actions are handled here, forwarded
 * to the primary timeline view, or passed to the base class.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLinePanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Infos.MetaInfo;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryBlockUtil;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryNodeHelper;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoStructuredView extends BasicView {
    /**
     * IDs of the root children that are Summary or VideoSegment references, in child order;
     * rebuilt on each setReferenceDocument call.
     */
    protected Vector nodeIds;

    public VideoStructuredView(ViewManager mgr) {
        super(mgr);
        // The shared "MediaContentModel" is loaded only when the resource cache lacks it, so each
        // further view reuses the cached copy.
        if(ResourceManager.getInstance().getCachedObject("MediaContentModel") == null) {
            ResourceManager.getInstance().loadDocument("MediaContentModel");
        }
    }

    @Override
    public void setReferenceDocument(Node pDoc) {
        super.setReferenceDocument(pDoc);
        // The panel shows the document before any event is sent, and the hierarchical view event
        // goes out before the per-child timeline events.
        getStructuredPanel().showSegment(this.getVideoStructuredDocument());
        this.notifyEvent(new ContainerNodeEvent(this.getEventManager(), ViewManager.indexOfView("vs_hierarchical_view"), this.getVideoStructuredDocument().videoContentNode, this.getStructuredPanel().getWindow(), this.getStructuredPanel().processSecondaryGroups()));
        NodeList vElement = this.getVideoStructuredDocument().getRootElement().getChildNodes();
        // Sized to the child count, but only matching children add an ID, so the vector can end up
        // shorter.
        this.nodeIds = new Vector(vElement.getLength());

        for(int i = 0; i < vElement.getLength(); ++i) {
            BaseNode vNode;
            // The Summary name test runs before the VideoSegment type test, so a reference named
            // Summary always goes to the summary timeline view.
            if((vNode = (BaseNode)vElement.item(i)).getReference().getNodeName().equals("Summary")) {
                this.nodeIds.add(((EmanNode)vNode).getID());
                // Each Summary child gets its own event aimed at the summary timeline view,
                // carrying the card panel as its container.
                this.notifyEvent(new ContainerNodeEvent(this.getEventManager(), ViewManager.indexOfView("vs_summary_timeline_view"), vElement.item(i), this.getStructuredPanel().getWindow(), this.getStructuredPanel().getCardPanel()));
            } else if(vNode.getReference() instanceof VideoSegment) {
                this.nodeIds.add(((EmanNode)vNode).getID());
                // Each segment child gets its own event aimed at the plain timeline view.
                this.notifyEvent(new ContainerNodeEvent(this.getEventManager(), ViewManager.indexOfView("vs_timeline_view"), vElement.item(i), this.getStructuredPanel().getWindow(), this.getStructuredPanel().getCardPanel()));
            } else {
                // Children of any other kind are only logged and get no ID.
                System.out.println("BUG: In [StructuredMedia.setReferenceDocument]  vNode=" + vNode.getName() + " RefNode=" + vNode.getReference().getNodeName());
            }
        }

    }

    @Override
    public void Reset() {
        this.viewManager.removeView(this);
    }

    public final void setWindow(VideoContentEditor org) {
        // The editor is linked to this view even when no document exists yet; showSegment runs
        // only once one does.
        org.setStructuredView(this);
        if(this.getVideoStructuredDocument() != null) {
            org.showSegment(this.getVideoStructuredDocument());
        }

    }

    public final VideoStructuredDocument getVideoStructuredDocument() {
        // The cast holds because createDocumentView always builds a VideoStructuredDocument.
        return (VideoStructuredDocument)this.getDocumentView();
    }

    @Override
    public void Close() {
        // The panel is disposed before the base class closes, and a garbage collection is then
        // requested.
        this.getStructuredPanel().dispose();
        super.Close();
        Runtime.getRuntime().gc();
    }

    public void addActionMenuItem() {
    }

    @Override
    public boolean processMenuItem(ValueEvent vEvent) {
        // Handled names are options.show_attr, any name containing "timeline.",
        // options.show_specified and options.show_default; the timeline case returns the timeline
        // view's result, other handled names return true, and the rest go to the base class.
        String vActionName = vEvent.getValue();
        ErrorDisplay.traceMessage(this, "processMenuItem", 0, "vActionName = " + vActionName);
        if(vActionName.equals("options.show_attr")) {
            JCheckBoxMenuItem ltcbItem = (JCheckBoxMenuItem)vEvent.getSource();
            boolean ltvState = ltcbItem.getState();

            this.getStructuredPanel();
        } else {
            // indexOf matches "timeline." anywhere, so a name like "view.timeline.zoom" is also
            // forwarded to the primary timeline.
            if(vActionName.indexOf("timeline.") != -1) {
                return this.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().processMenuItem(vEvent);
            }

            JCheckBoxMenuItem ltcbItem;
            boolean ltvState;
            if(vActionName.equals("options.show_specified")) {
                // The event source must be a JCheckBoxMenuItem; its checked state is passed
                // straight to the hierarchical view.
                ltcbItem = (JCheckBoxMenuItem)vEvent.getSource();
                ltvState = ltcbItem.getState();
                this.getStructuredPanel().getHierarchicalView().setHighlightSelection(ltvState);
            } else {
                if(!vActionName.equals("options.show_default")) {
                    return super.processMenuItem(vEvent);
                }

                ltcbItem = (JCheckBoxMenuItem)vEvent.getSource();
                ltvState = ltcbItem.getState();
                this.getStructuredPanel().getHierarchicalView().setShowSelection(ltvState);
            }
        }

        return true;
    }

    protected final VideoContentEditor getStructuredPanel() {
        // The cast holds because createKaomiPanel always builds a VideoContentEditor.
        return (VideoContentEditor)this.getKaomiPanel();
    }

    @Override
    protected DocumentView createDocumentView() {
        return new VideoStructuredDocument(this);
    }

    @Override
    protected ViewPanel createKaomiPanel() {
        return new VideoContentEditor(this);
    }

    @Override
    protected void extendMenuBar() {
    }

    @Override
    protected void extendToolBar() {
        // Adds the "av_str_edit" toolbar group to this view's panel.
        this.getKaomiPanel().addToolbarGroup("av_str_edit");
    }

    @Override
    protected void selectNode(Node item) {
        BaseNode vElement;
        // Nothing happens unless the node has a counterpart in the structured document; then the
        // branches are tried in order: segment, Subject or Name, summary, meta-info element, video
        // content node.
        if((vElement = this.getVideoStructuredDocument().findNodeFromReference(item)) != null) {
            String cardText;
            TemporalElement vtElement;
            this.getVideoStructuredDocument().selectNode(item);
            if(EmanDocument.isVideoSegmentNode(item)) {
                // addToolbar keyed by the root segment's ID supplies the panel stored as the
                // primary timeline, and its document's reference becomes firstTemporalNode before
                // the segment is selected on it.
                this.getStructuredPanel().primaryTimeLine = (TimeLinePanel)this.getStructuredPanel().addToolbar(((VideoSegment)item).getRootSegment().getID());
                System.out.println("selectNode getNodeName = " + item.getNodeName() + " Show cartname =" + ((VideoSegment)item).getRootSegment().getID() + " iVSTLPanel==null? " + (this.getStructuredPanel().primaryTimeLine == null));
                this.getVideoStructuredDocument().firstTemporalNode = (BaseNode)this.getStructuredPanel().primaryTimeLine.getTimeLineView().getTimeLineDocument().getReference();
                vtElement = (TemporalElement)this.getVideoStructuredDocument().findNodeFromReference(item);
                this.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().selectNode(vtElement);
            } else if(isSubjectOrName(item)) {
                cardText = "";

                // Only text children are joined, in document order. Element
                // children are skipped, and a node with no text yields an empty card text.
                for(int i = 0; i < item.getChildNodes().getLength(); ++i) {
                    if(item.getChildNodes().item(i).getNodeType() == Node.TEXT_NODE) {
                        cardText = cardText + ((CharacterDataNode)item.getChildNodes().item(i)).getData();
                    }
                }

                // For example, a Subject whose text children are "Intro" and " part" shows the
                // card text "Intro part".
                this.getStructuredPanel().showCard("JTextField", cardText);
            } else if(SummaryNodeHelper.isSummaryName(item.getNodeName())) {
                // The summary's own node ID picks the secondary timeline panel; summaryRootNode is
                // then taken from that timeline's document before every key clip under the item is
                // selected on it.
                this.getStructuredPanel().secondaryTimeLine = (TimeLinePanel)this.getStructuredPanel().addToolbar(SummaryNodeHelper.findSummaryNode((StructuredMediaMarker)item).getID());
                this.getVideoStructuredDocument().summaryRootNode = (BaseNode)this.getStructuredPanel().secondaryTimeLine.getTimeLineView().getTimeLineDocument().getReference();
                TemporalElement[] vTemporalElements = this.findTemporalModels(item);

                for(int i = 0; i < vTemporalElements.length; ++i) {
                    this.getStructuredPanel().getSecondaryTimeLine().getTimeLineView().selectNode(vTemporalElements[i]);
                }
            } else if(MetaInfo.isKnownElement(item.getNodeName())) {
                System.out.println("selectNode getNodeName = " + item.getNodeName());
                // Meta-info elements switch the panel to the "vs_meta_info_view" toolbar, and a
                // bare video content node to "NoKey".
                this.getStructuredPanel().addToolbar("vs_meta_info_view");
            } else if(item instanceof VideoContentNode) {
                this.getStructuredPanel().addToolbar("NoKey");
            }
        }

    }

    /**
     * The array has one entry per key clip found under sItem, in depth-first order; an entry is
     * null when findNodeFromReference finds no counterpart.
     */
    private TemporalElement[] findTemporalModels(Node sItem) {
        Vector vNodes = new Vector();
        this.collectTimelineNodes(sItem, vNodes);
        TemporalElement[] vTimeModels = new TemporalElement[vNodes.size()];

        for(int i = 0; i < vNodes.size(); ++i) {
            vTimeModels[i] = (TemporalElement)this.getVideoStructuredDocument().findNodeFromReference((Node)vNodes.elementAt(i));
        }

        return vTimeModels;
    }

    private void collectTimelineNodes(Node sRef, Vector vNodes) {
        // A key-clip node is added and its children are not visited; any other node is searched
        // child by child. For example, children [clip A, group[clip B]] give [A, B].
        if(SummaryBlockUtil.isKeyClipName(sRef.getNodeName())) {
            vNodes.add(sRef);
        } else if(sRef.hasChildNodes()) {
            for(int i = 0; i < sRef.getChildNodes().getLength(); ++i) {
                this.collectTimelineNodes(sRef.getChildNodes().item(i), vNodes);
            }
        }

    }

    protected static boolean isSubjectOrName(Node pNode) {
        // Exact, case-sensitive match on the two node names.
        return pNode.getNodeName().equals("Subject") || pNode.getNodeName().equals("Name");
    }

    @Override
    protected void unselectNode(Node item) {
        try {
            // The node is deselected in the document first; the timeline counterpart is then
            // unselected by node kind.
            this.getVideoStructuredDocument().deselectNode(item);
            if(EmanDocument.isVideoSegmentNode(item)) {
                TemporalElement tNode = (TemporalElement)this.getVideoStructuredDocument().findNodeFromReference(item);
                this.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().unselectNode(tNode);
            } else if(SummaryNodeHelper.isSummaryName(item.getNodeName())) {
                Node tNode1 = null;

                // Keeps the last summary-named node in the current selection; with none, tNode1
                // stays null and every key clip under item is unselected.
                for(int vTemporalElements = 0; vTemporalElements < this.getSelectedNodes().size(); ++vTemporalElements) {
                    if(SummaryNodeHelper.isSummaryName(((Node)this.getSelectedNodes().get(vTemporalElements)).getNodeName())) {
                        tNode1 = (Node)this.getSelectedNodes().get(vTemporalElements);
                    }
                }

                TemporalElement[] vTemporalElements1 = this.findTemporalModelsBetween(item, tNode1);
                // With no secondary timeline yet, the summary's clips are not unselected on any
                // timeline.
                if(this.getStructuredPanel().getSecondaryTimeLine() != null) {
                    for(int i = 0; i < vTemporalElements1.length; ++i) {
                        this.getStructuredPanel().getSecondaryTimeLine().getTimeLineView().unselectNode(vTemporalElements1[i]);
                    }
                }
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
            ErrorDisplay.traceMessage(this, "unselectNode(Node pNode)", 0, "This code is known but isn't resoved yet!");
        }
    }

    // Collects the timeline nodes under sRef, leaving out those that still belong to the other selected node sToRef.
    private TemporalElement[] findTemporalModelsBetween(Node sRef, Node sToRef) {
        Vector vNodes = new Vector();
        int i;
        if(sToRef != null) {
            // Finds the first sibling of sRef, sRef included, whose subtree holds an element with
            // sToRef's ID; i equals the child count when none does.
            for(i = 0; i < sRef.getParentNode().getChildNodes().getLength() && ((BaseElement)sRef.getParentNode().getChildNodes().item(i)).findElementByID(((BaseElement)sToRef).getID()) == null; ++i) {
                ;
            }

            if(i < sRef.getParentNode().getChildNodes().getLength()) {
                // If that sibling is sRef itself, sToRef lies under sRef and its subtree is left
                // out; if it is another sibling, all of sRef's clips are collected.
                if(sRef.getParentNode().getChildNodes().item(i) == sRef) {
                    this.collectTimelineNodesExcept(sRef, vNodes, sToRef);
                } else {
                    this.collectTimelineNodes(sRef, vNodes);
                }
            }

            // When no sibling of sRef holds sToRef, the same search runs from sToRef's side for
            // sRef's ID.
            if(vNodes.size() == 0 && i == sRef.getParentNode().getChildNodes().getLength()) {
                for(i = 0; i < sToRef.getParentNode().getChildNodes().getLength() && ((BaseElement)sToRef.getParentNode().getChildNodes().item(i)).findElementByID(((BaseElement)sRef).getID()) == null; ++i) {
                    ;
                }

                if(i < sToRef.getParentNode().getChildNodes().getLength()) {
                    // If sToRef's own subtree holds sRef, nothing is collected, so those clips
                    // stay selected for sToRef; another sibling holding sRef means all of sRef's
                    // clips are collected.
                    if(sToRef.getParentNode().getChildNodes().item(i) == sToRef) {
                        ;
                    } else {
                        this.collectTimelineNodes(sRef, vNodes);
                    }
                }

                // When neither side finds the other, every key clip under sRef is collected.
                if(vNodes.size() == 0 && i == sToRef.getParentNode().getChildNodes().getLength()) {
                    this.collectTimelineNodes(sRef, vNodes);
                }
            }
        } else {
            this.collectTimelineNodes(sRef, vNodes);
        }

        TemporalElement[] vTimeModels = new TemporalElement[vNodes.size()];

        // Each collected clip is mapped to its counterpart, which may be null if none is found.
        for(i = 0; i < vNodes.size(); ++i) {
            vTimeModels[i] = (TemporalElement)this.getVideoStructuredDocument().findNodeFromReference((Node)vNodes.elementAt(i));
        }

        return vTimeModels;
    }

    /**
     * Same walk as collectTimelineNodes, but a child identical to exRef is skipped along with its
     * subtree; sRef itself is never compared with exRef.
     */
    private void collectTimelineNodesExcept(Node sRef, Vector vNodes, Node exRef) {
        if(SummaryBlockUtil.isKeyClipName(sRef.getNodeName())) {
            vNodes.add(sRef);
        } else if(sRef.hasChildNodes()) {
            for(int i = 0; i < sRef.getChildNodes().getLength(); ++i) {
                if(sRef.getChildNodes().item(i) != exRef) {
                    this.collectTimelineNodesExcept(sRef.getChildNodes().item(i), vNodes, exRef);
                }
            }
        }

    }
}
