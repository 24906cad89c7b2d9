/*
 * Drives an audio structure editor view. When a reference document is set, the view passes the
 * document to its StructuredEditorPanel and requests a hierarchical view of the audio content. It
 * then requests one timeline view per child of the document element: a summary timeline for
 * children that reference "Summary" and a segment timeline for children that reference audio
 * segments. Before each request it queues the card ID in cardNames, because CardPanel.add names
 * new timeline cards by taking from the front of that list. Selection changes are routed to the
 * panel's cards and timelines. Menu items are handled here, forwarded to the segment timeline, or
 * passed to the base view.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineController;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;
import VN.tellazo.tienthinh.Eman.Models.Document.media.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.structure.segments.TimedSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.structure.description.summary.SummarySegments;
import VN.tellazo.tienthinh.Eman.Models.Document.structure.description.summary.KeyClipSegments;
import VN.tellazo.tienthinh.Eman.Models.Document.structure.description.meta.MetaInfoBlock;
import VN.tellazo.tienthinh.Eman.core.debug.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.events.ViewEvent;
import VN.tellazo.tienthinh.Eman.core.events.MenuEvent;

import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AudioStructuredView extends BaseView {
    /**
     * Card IDs queued in document order by setReferenceDocument. CardPanel.add removes from index
     * 0 as each timeline controller arrives, so the queue order must match the order of the view
     * requests.
     */
    protected Vector cardNames;

    /**
     * Loads the shared "MediaContentModel" document only when getCachedDocument returns null for
     * it, so a cached copy is reused.
     */
    public AudioStructuredView(ViewManager viewManager) {
        super(viewManager);
        Object o = ResourceManager.getInstance().getCachedDocument("MediaContentModel");
        if (o == null) {
            ResourceManager.getInstance().loadDocument("MediaContentModel");
        }
    }

    /**
     * The panel receives the document before any child view is requested. If the audio content is
     * a GroupNode, the panel attaches it to the player at that point.
     */
    @Override
    public void setReferenceDocument(Node referenceDocument) {
        super.setReferenceDocument(referenceDocument);
        StructuredEditorPanel editorPanel = (StructuredEditorPanel) getKaomiPanel();
        editorPanel.setDocument((AudioStructuredDocument) getDocumentView());
        AudioStructuredDocument structuredDocument = (AudioStructuredDocument) getDocumentView();
        // Fails with a NumberFormatException when there is no audio content.
        if (structuredDocument.getAudioContent() == null) {
            Double.parseDouble("");
        }
        // Request the hierarchical view of the audio content.
        ViewEvent ve2 = new ViewEvent(getEventManager(),
                ViewManager.getViewIndex("as_hierarchical_view"),
                structuredDocument.getAudioContent(),
                ((StructuredEditorPanel) getKaomiPanel()).getViewFrame(),
                ((StructuredEditorPanel) getKaomiPanel()).getHierarchyPanel());
        // The hierarchical view is hosted in the panel's hierarchy container. HierarchyPanel.add
        // stores whatever component lands there as the panel's hierarchicalPanel.
        notifyEvent(ve2);
        NodeList children = ((ResolvableElement) structuredDocument
                .getDocumentElement()).getChildNodes();
        // Create the children views of the struct content model.
        cardNames = new Vector(children.getLength());
        // Each child is classified by the node it references. A "Summary" reference gets a summary
        // timeline and an audio segment gets a segment timeline. Any other child is only logged,
        // and gets neither a card name nor a view.
        for (int i = 0; i < children.getLength(); i++) {
            BaseNode child = (BaseNode) children.item(i);
            Node reference = child.getReference();
            if (reference.getNodeName().equals("Summary")) {
                // The ID is queued before the view is requested, so it is at the front of
                // cardNames when CardPanel.add takes the name for the new card.
                cardNames.add(((ResolvableElement) child).getID());
                ViewEvent viewEventEkip = new ViewEvent(getEventManager(),
                        ViewManager.getViewIndex("vs_summary_timeline_view"),
                        children.item(i),
                        ((StructuredEditorPanel) getKaomiPanel()).getViewFrame(),
                        ((StructuredEditorPanel) getKaomiPanel()).getCardPanel());
                notifyEvent(viewEventEkip);
            } else {
                // The reference is cast to BaseNode, so any reference that is not a "Summary" must
                // be a BaseNode.
                BaseNode ref = (BaseNode) reference;
                if (ref.isAudioSegment()) {
                    cardNames.add(((ResolvableElement) child).getID());
                    ViewEvent viewEvent = new ViewEvent(
                            getEventManager(),
                            ViewManager.getViewIndex("vs_timeline_view"),
                            children.item(i),
                            ((StructuredEditorPanel) getKaomiPanel()).getViewFrame(),
                            ((StructuredEditorPanel) getKaomiPanel()).getCardPanel());
                    notifyEvent(viewEvent);
                } else {
                    System.out.println("BUG: In [StructuredMedia.setReferenceDocument]"
                            + "  vNode=" + child.getName()
                            + " RefNode=" + child.getReference().getNodeName());
                }
            }
        }
    }

    @Override
    public void Reset() {
        // Delegates entirely to the static reset of AudioStructuredPlayer, passing this view.
        AudioStructuredPlayer.reset(this);
    }

    /**
     * Binds the panel to this view. The document is passed only when one exists, so a call made
     * before setReferenceDocument only sets the view.
     */
    public final void setWindow(StructuredEditorPanel window) {
        window.setView(this);
        if (getAudioStructuredDocument() != null)
            window.setDocument(getAudioStructuredDocument());
    }

    public final AudioStructuredDocument getAudioStructuredDocument() {
        return (AudioStructuredDocument) getDocumentView();
    }

    @Override
    public void Close() {
        ((StructuredEditorPanel) getKaomiPanel()).releaseResources();
        super.Close();
        Runtime.getRuntime().gc();
    }

    public void addActionMenuItem() {
    }

    @Override
    public boolean processMenuItem(MenuEvent menuEvent) {
        // Returns true for items handled here. The timeline branch returns the timeline view's own
        // result, and unrecognised items take the base class result.
        boolean value = true;
        String itemName = menuEvent.getActionName();
        // Every menu action is reported through ErrorReporter before dispatch.
        ErrorReporter.report(this, "processMenuItem", 0, "vActionName = " + itemName);
        // Matching differs by branch: equals for the option items and a substring test for
        // timeline items.
        if (itemName.equals("options.show_attr")) {
            // Only the item state is read; no view is changed.
            ((JCheckBoxMenuItem) menuEvent.getSource()).getState();
        } else if (itemName.indexOf("timeline.") != -1) {
            // Any action name containing "timeline." goes to the current segment timeline. That
            // timeline must already be set, either by CardPanel.add or by selecting a segment.
            return ((StructuredEditorPanel) getKaomiPanel()).getTimeLineForSegment().getTimeLineView().processMenuItem(menuEvent);
        } else if (itemName.equals("options.show_specified")) {
            // The checkbox state is passed unchanged to the hierarchical panel's setter.
            boolean bHideSpecified = ((JCheckBoxMenuItem) menuEvent.getSource()).getState();
            ((StructuredEditorPanel) getKaomiPanel()).getHierarchicalPanel().setShowSpecified(bHideSpecified);
        } else if (itemName.equals("options.show_default")) {
            boolean bHideDefault = ((JCheckBoxMenuItem) menuEvent.getSource()).getState();
            ((StructuredEditorPanel) getKaomiPanel()).getHierarchicalPanel().setShowDefault(bHideDefault);
        } else {
            value = super.processMenuItem(menuEvent);
        }
        return value;
    }

    @Override
    protected DocumentView createDocumentView() {
        return new AudioStructuredDocument(this);
    }

    @Override
    protected BasicViewPanel createKaomiPanel() {
        return new StructuredEditorPanel(this);
    }

    @Override
    protected void extendMenuBar() {
    }

    @Override
    protected void extendToolBar() {
        // Registers the "av_str_edit" toolbar group. Its "av_str_edit.save" command is handled in
        // StructuredEditorPanel.actionPerformed.
        getKaomiPanel().addToolbarGroup("av_str_edit");
    }

    @Override
    protected void selectNode(Node newNode) {
        TemporalElement element = null;
        BaseNode vNode = getAudioStructuredDocument().findNodeFromReference(newNode);
        if (vNode != null) {
            getAudioStructuredDocument().populateMenu(newNode);
            if (EmanDocument.isAudioSegmentNode(newNode)) {
                StructuredEditorPanel editorPanel = (StructuredEditorPanel) getKaomiPanel();
                // The parent segment's ID is the card name queued in setReferenceDocument.
                // showCard therefore returns that segment's timeline controller, which becomes the
                // current segment timeline.
                editorPanel.timeLineForSegment = (TimeLineController)
                        ((StructuredEditorPanel) getKaomiPanel()).showCard(((TimedSegment) newNode).getParentSegment().getID());
                getAudioStructuredDocument().firstElement = (BaseNode)
                        ((StructuredEditorPanel) getKaomiPanel())
                                .timeLineForSegment.getTimeLineView().getTimeLineDocument().getReference();
                // The selected segment's document-view counterpart is what the timeline selects,
                // not the reference node itself.
                element = (TemporalElement) getAudioStructuredDocument().findNodeFromReference(newNode);
                ((StructuredEditorPanel) getKaomiPanel()).getTimeLineForSegment().getTimeLineView().selectNode(element);
            } else if (newNode.getNodeName().equals("Subject")
                    || newNode.getNodeName().equals("Name")) {
                // Joins only the direct text children. For example, the children "Intro", an
                // element and "duction" give "Introduction"; text nested inside the element is
                // ignored.
                String text = "";
                for (int index = 0; index < newNode.getChildNodes().getLength(); index++) {
                    if (newNode.getChildNodes().item(index).getNodeType() == Node.TEXT_NODE) {
                        text += ((CharacterDataNode) newNode.getChildNodes().item(index)).getData();
                    }
                }
                ((StructuredEditorPanel) getKaomiPanel()).showTextField("JTextField", text);
            } else if (SummarySegments.isSummaryType(
                    newNode.getNodeName())) {
                StructuredEditorPanel editorPanel = (StructuredEditorPanel) getKaomiPanel();
                // The card is chosen by the ID of the nearest summary ancestor, whose timeline
                // then becomes the current summary timeline.
                editorPanel.timeLineForSummary = (TimeLineController)
                        ((StructuredEditorPanel) getKaomiPanel()).
                                showCard(SummarySegments.findSummaryAncestor((MediaElement) newNode).getID());
                getAudioStructuredDocument();
                ((StructuredEditorPanel) getKaomiPanel()).timeLineForSummary.getTimeLineView()
                        .getTimeLineDocument().getReference();
                // Every key clip under the node is selected in the summary timeline, so selecting
                // a summary or a group highlights all of its clips at once.
                TemporalElement[] subElements = collectTemporalElements(newNode);
                for (int i = 0; i < subElements.length; i++)
                    ((StructuredEditorPanel) getKaomiPanel()).getTimeLineForSummary()
                            .getTimeLineView().selectNode(subElements[i]);
            } else if (MetaInfoBlock.isMetaInfoTag(newNode.getNodeName())){
                // Meta info tags switch to the card named "vs_meta_info_view"; any node matching
                // no case shows the "NoKey" card.
                System.out.println("selectNode getNodeName = "+newNode.getNodeName());
                ((StructuredEditorPanel) getKaomiPanel()).showCard("vs_meta_info_view");
            }
            else {
                ((StructuredEditorPanel) getKaomiPanel()).showCard("NoKey");
            }
        }
    }

    /**
     * Collects the key clip nodes under subRoot in depth-first order. Each one is mapped to its
     * document-view counterpart; each entry is whatever findNodeFromReference returns.
     */
    private TemporalElement[] collectTemporalElements(Node subRoot) {
        Vector tempList = new Vector();
        collectKeyClipNodes(subRoot, tempList);
        TemporalElement[] subElements = new TemporalElement[tempList.size()];
        for (int index = 0; index < tempList.size(); index++) {
            subElements[index] =
                    (TemporalElement) getAudioStructuredDocument().findNodeFromReference((Node) tempList.elementAt(index));
        }
        return subElements;
    }

    /**
     * A key clip node is added without descending into it, so clips nested inside another clip are
     * not collected.
     */
    private void collectKeyClipNodes(Node subRoot, Vector keyNodeList) {
        if (KeyClipSegments.isKeyClipType(subRoot.getNodeName()))
            keyNodeList.add(subRoot);
        else if (subRoot.hasChildNodes())
            for (int i = 0; i < subRoot.getChildNodes().getLength(); i++)
                collectKeyClipNodes(subRoot.getChildNodes().item(i), keyNodeList);
    }

    @Override
    protected void unselectNode(Node oldNode) {
        getAudioStructuredDocument().removeMenu(oldNode);
        if (EmanDocument.isAudioSegmentNode(oldNode)) {
            TemporalElement element =
                    (TemporalElement) getAudioStructuredDocument().findNodeFromReference(oldNode);
            ((StructuredEditorPanel) getKaomiPanel()).getTimeLineForSegment().getTimeLineView()
                    .unselectNode(element);
        } else if (SummarySegments.isSummaryType(oldNode.getNodeName())) {
            // Keeps the last selected node of a summary type. When there is none, every clip under
            // oldNode is unselected.
            Node startNode = null;
            for (int index = 0; index < getSelectedNodes().size(); index++)
                if (SummarySegments.isSummaryType(
                        ((Node) getSelectedNodes().get(index)).getNodeName()))
                    startNode = (Node) getSelectedNodes().get(index);
            Node duplicateRoot = startNode;
            Node keyRoot = oldNode;
            AudioStructuredView view = this;
            Vector tempList = new Vector();
            int j;
            if (duplicateRoot != null) {
                // First search: find the sibling of oldNode, or oldNode itself, whose
                // findElementByID finds the kept summary's ID.
                for (j = 0; j < keyRoot.getParentNode().getChildNodes().getLength(); j++) {
                    boolean identical = ((BaseElement) keyRoot.getParentNode().getChildNodes().item(j)).findElementByID(
                            ((BaseElement) duplicateRoot).getID()) != null;
                    if (identical) {
                        // If the match is oldNode itself, the kept summary lies inside it, so that
                        // subtree is excluded. A match on another sibling means the two are
                        // disjoint, so all of oldNode's clips are taken.
                        if (keyRoot.getParentNode().getChildNodes().item(j) == keyRoot)
                            collectKeyClipNodesExcept(keyRoot, tempList, duplicateRoot);
                        else
                            collectKeyClipNodes(keyRoot, tempList);
                        break;
                    }
                }
                // Runs only when the first loop ended without a match (j reached the length) and
                // nothing was collected.
                if (tempList.size() == 0 &&
                        j == keyRoot.getParentNode().getChildNodes().getLength()) {
                    // Second search, in the other direction: find the sibling of the kept summary
                    // whose findElementByID finds oldNode's ID.
                    for (j = 0; j < duplicateRoot.getParentNode().getChildNodes().getLength(); j++) {
                        boolean identical = ((BaseElement) duplicateRoot.getParentNode().getChildNodes().item(j)).findElementByID(
                                ((BaseElement) keyRoot).getID()) != null;
                        if (identical) {
                            // When the matching sibling is the kept summary itself, oldNode lies
                            // inside a still-selected summary. Nothing is collected, so its clips
                            // stay selected.
                            if (duplicateRoot.getParentNode().getChildNodes().item(j) != duplicateRoot)
                                collectKeyClipNodes(keyRoot, tempList);
                            break;
                        }
                    }
                    // If neither search finds a match, all clips under oldNode are collected.
                    if (tempList.size() == 0 &&
                            j == duplicateRoot.getParentNode().getChildNodes().getLength())
                        collectKeyClipNodes(keyRoot, tempList);
                }
            } else
                collectKeyClipNodes(keyRoot, tempList);
            // Maps each collected reference node to its document-view counterpart, in the same way
            // as collectTemporalElements.
            TemporalElement subElements[] = new TemporalElement[tempList.size()];
            for (int index = 0; index < tempList.size(); index++) {
                subElements[index] =
                        (TemporalElement) view.getAudioStructuredDocument().findNodeFromReference((Node) tempList.elementAt(index));
            }
            for (int i = 0; i < subElements.length; i++)
                ((StructuredEditorPanel) getKaomiPanel()).getTimeLineForSummary()
                        .getTimeLineView().unselectNode(subElements[i]);
        }
    }

    private void collectKeyClipNodesExcept(Node subRoot, Vector keyNodeList, Node duplicateNode) {
        // Works like collectKeyClipNodes, but skips any child that is the same object as
        // duplicateNode, along with its whole subtree. subRoot itself is never compared, so a key
        // clip subRoot is always added.
        if (KeyClipSegments.isKeyClipType(subRoot.getNodeName()))
            keyNodeList.add(subRoot);
        else if (subRoot.hasChildNodes())
            for (int i = 0; i < subRoot.getChildNodes().getLength(); i++)
                if (subRoot.getChildNodes().item(i) != duplicateNode)
                    collectKeyClipNodesExcept(subRoot.getChildNodes().item(i), keyNodeList, duplicateNode);
    }
}
