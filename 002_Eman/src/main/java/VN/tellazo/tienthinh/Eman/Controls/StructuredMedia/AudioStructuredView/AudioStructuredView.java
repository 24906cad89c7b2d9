/*
 * Shows an audio structured document in a BasicView. The factory overrides build an
 * AudioStructuredDocument and an AudioStructuredEditor. setReferenceDocument then gives the
 * document to the editor and sends ContainerNodeEvents: one for the root hierarchy and one
 * timeline card per Summary or audio-segment child. Selections in the document tree are mirrored
 * into the editor: audio segments go to the main timeline, summary nodes select their key-clip
 * descendants on the secondary timeline, and Subject or Name nodes show their text. selectNode
 * sets the editor's timeLine and secondaryTimeLine fields and unselectNode reads them, so
 * unselecting depends on an earlier selection of the same kind.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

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
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Infos.MetaInfo;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryBlockUtil;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryNodeHelper;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Menu actions are routed to the timeline view, to the editor's selection flags, or to the base
 * view.
 */
public class AudioStructuredView extends BasicView {

    /**
     * IDs of the root's Summary and audio-segment children, in document order, rebuilt on each
     * setReferenceDocument call.
     */
    protected Vector segmentIds;

    public AudioStructuredView(ViewManager vViewManager) {
        super(vViewManager);

        // Loads the "MediaContentModel" document only when ResourceManager has no cached entry
        // under that name, so later views skip the load.
        if(ResourceManager.getInstance().getCachedObject("MediaContentModel") == null)
            ResourceManager.getInstance().loadDocument("MediaContentModel");

    }

    @Override
    public void setReferenceDocument(org.w3c.dom.Node vDocumentNode) {
        super.setReferenceDocument(vDocumentNode);
        // The editor gets the document before any events are sent, because those events carry the
        // editor's window and holders as their targets.
        getStructuredPanel().setDocument(getAudioStructuredDocument());
        if(getAudioStructuredDocument().rootSegment == null) {
            // fails with a NumberFormatException when there is no root segment
            Double.parseDouble("");
        }
        // Announces the root segment to the view registered as "as_hierarchical_view", with the
        // editor's hierarchyHolder as the container for it.
        notifyEvent(new ContainerNodeEvent(getEventManager(), ViewManager.indexOfView(
                "as_hierarchical_view"), getAudioStructuredDocument().rootSegment, getStructuredPanel().getWindow(), getStructuredPanel().hierarchyHolder));

        NodeList childNodes = getAudioStructuredDocument().getRootElement().getChildNodes();
        // Capacity covers every child, although only Summary and audio-segment children add an ID.
        segmentIds = new Vector(childNodes.getLength());

        for(int i = 0; i < childNodes.getLength(); i++) {
            BaseNode vNode = (BaseNode) childNodes.item(i);
            // Dispatches on the reference node: Summary goes to the summary timeline view and
            // audio segments to the plain timeline view, both into segmentCards; any other kind is
            // only printed to standard output and adds no ID or card.
            if(vNode.getReference().getNodeName().equals("Summary")) {
                segmentIds.add(((EmanNode) vNode).getID());
                notifyEvent(new ContainerNodeEvent(getEventManager(),
                        ViewManager.indexOfView("vs_summary_timeline_view"), childNodes.item(i), getStructuredPanel().getWindow(),
                        getStructuredPanel().segmentCards));
            } else {
                if(((BaseNode) vNode.getReference()).isAudioSegment()) {
                    segmentIds.add(((EmanNode) vNode).getID());
                    notifyEvent(new ContainerNodeEvent(getEventManager(), ViewManager.indexOfView("vs_timeline_view")
                            , childNodes.item(i), getStructuredPanel().getWindow(), getStructuredPanel().segmentCards));
                } else {
                    System.out.println("BUG: In [StructuredMedia.setReferenceDocument]  vNode=" + vNode.getName() + " RefNode=" + vNode.getReference().getNodeName());
                }
            }
        }
    }
    @Override
    public void Reset() {
        // Reset removes this view from its manager instead of clearing its state.
        viewManager.removeView(this);
    }

    /**
     * Attaches an editor to this view; the document is passed on only once getDocumentView has
     * one.
     */
    public final void setWindow(AudioStructuredEditor vKaomiPanel) {
        vKaomiPanel.setView(this);
        if(getAudioStructuredDocument() != null)
            vKaomiPanel.setDocument(getAudioStructuredDocument());
    }
    public final AudioStructuredDocument getAudioStructuredDocument() {
        // The cast holds because createDocumentView below always builds an
        // AudioStructuredDocument.
        return (AudioStructuredDocument) getDocumentView();
    }
    @Override
    public void Close() {
        // Editor resources are released before the base Close runs, and a garbage collection is
        // requested afterwards.
        getStructuredPanel().releaseResources();
        super.Close();
        Runtime.getRuntime().gc();
    }
    public void addActionMenuItem() {
    }

    @Override
    public boolean processMenuItem(ValueEvent vEvent) {
        // Handled actions fall through to return true; only timeline and unknown actions return
        // another method's result.
        String vActionName = vEvent.getValue();
        ErrorDisplay.traceMessage(this, "processMenuItem", 0, "vActionName = " + vActionName);
        if(vActionName.equals("options.show_attr")) {
            boolean vState = ((JCheckBoxMenuItem) vEvent.getSource()).getState();
            getStructuredPanel();
        } else {//Handle the menu items of timeline Panel
            // Any action name containing "timeline." anywhere, not only as a prefix, goes to the
            // current timeline view and returns its result.
            if(vActionName.indexOf("timeline.") != -1)
                return getStructuredPanel().timeLine.getTimeLineView().processMenuItem(vEvent);
            else {
                if(vActionName.equals("options.show_specified")) {
                    boolean vIsShowSpecified = ((JCheckBoxMenuItem) vEvent.getSource()).getState();
                    // The checkbox state turns the editor's highlighting of the specified
                    // selection on or off.
                    getStructuredPanel().kaomiPanel.setHighlightSelection(vIsShowSpecified);
                } else {
                    if(vActionName.equals("options.show_default")) {
                        boolean vIsShowDefault = ((JCheckBoxMenuItem) vEvent.getSource()).getState();
                        // The checkbox state turns display of the default selection on or off.
                        getStructuredPanel().kaomiPanel.setShowSelection(vIsShowDefault);
                    } else {
                        // Actions not recognised here are delegated to BasicView.
                        return super.processMenuItem(vEvent);
                    }
                }
            }
        }
        return true;
    }
    protected final AudioStructuredEditor getStructuredPanel() {
        return (AudioStructuredEditor) getKaomiPanel();
    }
    @Override
    protected DocumentView createDocumentView() {
        return new AudioStructuredDocument(this);
    }
    @Override
    protected ViewPanel createKaomiPanel() {
        return new AudioStructuredEditor(this);
    }

    @Override
    protected void extendMenuBar() {
    }
    @Override
    protected void extendToolBar() {
        // Adds the "av_str_edit" group to the toolbar that the editor panel owns.
        getKaomiPanel().addToolbarGroup("av_str_edit");
    }
    //
    //
    @Override
    protected void selectNode(org.w3c.dom.Node vNode) {
        // Only nodes with a counterpart in this document are handled; if the lookup returns null,
        // the selection is ignored.
        BaseNode vRefNode = getAudioStructuredDocument().findNodeFromReference(vNode);

        TemporalElement vElement = null;
        if(vRefNode != null) {//Select corresponding items in the TimeLinePanel instance
            // Descriptions are shown for every mapped node before branching on its kind.
            getAudioStructuredDocument().showDescriptions(vNode);
            if(EmanDocument.isAudioSegmentNode(vNode)) {
                // The editor's current timeline is swapped to the card keyed by the segment's root
                // segment ID, so a later unselectNode acts on the same panel.
                getStructuredPanel().timeLine = (TimeLinePanel) getStructuredPanel().getCard(((AudioSegment) vNode).getRootSegment().getID());
                // Records the timeline document's reference node as the document's firstInterval.
                getAudioStructuredDocument().firstInterval = (BaseNode) getStructuredPanel().timeLine.getTimeLineView().getTimeLineDocument().getReference();
                vElement = (TemporalElement) getAudioStructuredDocument().findNodeFromReference(vNode);
                getStructuredPanel().timeLine.getTimeLineView().selectNode(vElement);

            } else {
                if(isSubjectOrName(vNode)) {
                    String vText = "";
                    // Joins only direct text children: a Name with text "Intro" plus a nested
                    // element yields "Intro".
                    for(int i = 0; i < vNode.getChildNodes().getLength(); i++)
                        if(vNode.getChildNodes().item(i).getNodeType() == org.w3c.dom.Node.TEXT_NODE) vText += ((CharacterDataNode) vNode.getChildNodes().item(i)).getData();
                    getStructuredPanel().showCardWithText("JTextField", vText);
                } else {

                    if(SummaryNodeHelper.isSummaryName(vNode.getNodeName())) {

                        // The secondary timeline becomes the card keyed by the ID of the summary
                        // node SummaryNodeHelper finds for this marker.
                        getStructuredPanel().secondaryTimeLine = (TimeLinePanel) getStructuredPanel().getCard(SummaryNodeHelper.findSummaryNode((StructuredMediaMarker) vNode).getID());
                        getAudioStructuredDocument();
                        getStructuredPanel().secondaryTimeLine.getTimeLineView().getTimeLineDocument().getReference();

                        // Every key clip under the selected summary node is selected, so choosing
                        // a parent summary highlights all its clips.
                        TemporalElement vElements[] = getTemporalSegments(vNode);
                        for(int i = 0; i < vElements.length; i++)
                            getStructuredPanel().secondaryTimeLine.getTimeLineView().selectNode(vElements[i]);
                    } else if(MetaInfo.isKnownElement(vNode.getNodeName())) {
                        System.out.println("selectNode getNodeName = " + vNode.getNodeName());
                        // Fetches the editor's card registered under "vs_meta_info_view".
                        getStructuredPanel().getCard("vs_meta_info_view");

                    } else getStructuredPanel().getCard("NoKey");
                }
            }
        }
    }

    //
    //
    private TemporalElement[] getTemporalSegments(org.w3c.dom.Node vNode) {
        // Maps each key-clip node collected under vNode to its TemporalElement, keeping document
        // order.
        Vector vSummaryNodes = new Vector();
        collectSummaryNodes(vNode, vSummaryNodes);
        TemporalElement[] vElements = new TemporalElement[vSummaryNodes.size()];
        for(int i = 0; i < vSummaryNodes.size(); i++)
            vElements[i] = (TemporalElement) getAudioStructuredDocument().findNodeFromReference((org.w3c.dom.Node) vSummaryNodes.elementAt(i));
        return vElements;
    }
    private void collectSummaryNodes(org.w3c.dom.Node vNode, Vector vSummaryNodes) {
        // Depth-first: a key-clip node is taken and its children are not searched; other nodes are
        // searched through all their children.
        if(SummaryBlockUtil.isKeyClipName(vNode.getNodeName()))
            vSummaryNodes.add(vNode);
        else {
            if(vNode.hasChildNodes()) {
                for(int i = 0; i < vNode.getChildNodes().getLength(); i++)
                    collectSummaryNodes(vNode.getChildNodes().item(i), vSummaryNodes);
            }
        }
    }
    //
    //

    protected static boolean isSubjectOrName(org.w3c.dom.Node vNode) {
        // Only the exact names "Subject" and "Name" match; the check is case-sensitive.
        if(vNode.getNodeName().equals("Subject") ||
                vNode.getNodeName().equals("Name")) return true;
        return false;
    }
    //
    //

    @Override
    protected void unselectNode(org.w3c.dom.Node vNode) {
        // Deselection in the document happens first, for every node kind.
        getAudioStructuredDocument().deselectSegment(vNode);
        if(EmanDocument.isAudioSegmentNode(vNode)) {
            TemporalElement vElement = (TemporalElement) getAudioStructuredDocument().findNodeFromReference(vNode);
            // Uses the timeLine set by the matching selectNode call.
            getStructuredPanel().timeLine.getTimeLineView().unselectNode(vElement);
        }
        else {
            if(SummaryNodeHelper.isSummaryName(vNode.getNodeName())) {
                //Find the last selected summary node
                org.w3c.dom.Node vLastNode = null;
                // Scans the current selection in order, so the last summary-named node wins; it
                // stays null when none remains selected.
                for(int i = 0; i < getSelectedNodes().size(); i++) {
                    if(
                            SummaryNodeHelper
                                    .isSummaryName(
                                            ((org.w3c.dom.Node)
                                                    getSelectedNodes().get(i)).getNodeName()))
                        vLastNode = (org.w3c.dom.Node) getSelectedNodes().get(i);
                }
                // Unselects only the clips that the remaining selected summary node does not still
                // cover.
                TemporalElement vElements[] = getTemporalSegmentsBetween(vNode, vLastNode);
                for(int i = 0; i < vElements.length; i++)
                    getStructuredPanel().secondaryTimeLine.getTimeLineView().unselectNode(vElements[i]);
            }
        }
    }

    /**
     * With no other summary selected, every key clip of vNode1 is returned. Otherwise vNode1's
     * siblings, including vNode1 itself, are searched for the subtree holding vNode2's ID.
     */
    private TemporalElement[] getTemporalSegmentsBetween(org.w3c.dom.Node vNode1, org.w3c.dom.Node vNode2) {
        Vector vSummaryNodes = new Vector();
        if(vNode2 != null) {
            int i = 0;
            while(i < vNode1.getParentNode().getChildNodes().getLength()) {//find vNode2 in sibling nodes of vNode1
                // If that subtree is vNode1 itself, its clips are taken except those inside
                // vNode2; if it is a sibling, all of vNode1's clips are taken.
                if(((BaseElement) vNode1.getParentNode().getChildNodes().item(i)).findElementByID(((BaseElement) vNode2).getID()) != null) {// found
                    //
                    if(vNode1.getParentNode().getChildNodes().item(i) == vNode1)
                    //vNode2 is a child node of vNode1
                        collectNodesExcept(vNode1, vSummaryNodes, vNode2);
                        //vNode2 and vNode1 are sibling nodes
                    else collectSummaryNodes(vNode1, vSummaryNodes);
                    // Leaving at a match keeps i below the length, which tells the fallback test
                    // below that a match was found.
                    break;
                }
                i++;
            }
            // Runs only when the first search ran to the end without finding vNode2, and then
            // searches vNode2's siblings for vNode1 instead.
            if((vSummaryNodes.size() == 0) && (i == vNode1.getParentNode().getChildNodes().getLength())) {
                i = 0;
                while(i < vNode2.getParentNode().getChildNodes().getLength()) {//find vNode1 in sibling nodes of vNode2
                    if(((BaseElement) vNode2.getParentNode().getChildNodes().item(i)).findElementByID(((BaseElement) vNode1).getID()) != null) {//
                        // If vNode1 lies inside vNode2, nothing is collected because vNode2 is
                        // still selected and covers it; if vNode1 lies inside a sibling of vNode2,
                        // all of vNode1's clips are taken.
                        if(!(vNode2.getParentNode().getChildNodes().item(i) == vNode2))
                        //vNode1 is a child node of vNode2 > the Selected node is vNode2
                            collectSummaryNodes(vNode1, vSummaryNodes);
                            //else vNode1 and vNote2 are sibling nodes
                        break;
                    }
                    i++;
                }
                // If neither node was found near the other, all of vNode1's clips are unselected.
                if((vSummaryNodes.size() == 0) && (i == vNode2.getParentNode().getChildNodes().getLength()))
                    collectSummaryNodes(vNode1, vSummaryNodes);
            }
        } else collectSummaryNodes(vNode1, vSummaryNodes);
        TemporalElement[] vElements = new TemporalElement[vSummaryNodes.size()];
        for(int i = 0; i < vSummaryNodes.size(); i++)
            vElements[i] = (TemporalElement) getAudioStructuredDocument().findNodeFromReference((org.w3c.dom.Node) vSummaryNodes.elementAt(i));
        return vElements;
    }
    private void collectNodesExcept(org.w3c.dom.Node vNode, Vector vSummaryNodes, org.w3c.dom.Node vExceptNode) {
        // Same walk as collectSummaryNodes, but skips the excepted subtree, matched by identity at
        // any depth. Example: summary S holds clips K1 and K2 and sub-summary T with clip K3; with
        // T excepted, only K1 and K2 are returned.
        if(SummaryBlockUtil.isKeyClipName(vNode.getNodeName()))
            vSummaryNodes.add(vNode);
        else {
            if(vNode.hasChildNodes()) {
                for(int i = 0; i < vNode.getChildNodes().getLength(); i++) {
                    if(vNode.getChildNodes().item(i) != vExceptNode)
                        collectNodesExcept(vNode.getChildNodes().item(i), vSummaryNodes, vExceptNode);
                }
            }
        }
    }
}
