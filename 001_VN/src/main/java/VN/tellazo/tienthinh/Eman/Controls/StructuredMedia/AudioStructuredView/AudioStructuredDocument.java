/*
 * Builds and maintains a tree of timeline elements that mirrors the audio segments of a referenced
 * document. During the first walk, initStack seeds a node stack with the document element.
 * pushChildElement then creates and pushes one timeline element per segment node, popNode pops it,
 * and resetStack clears the stack and relayouts the top-level elements. Once synchronized,
 * onSynchronized registers this object for mutation and editing events, and handleEvent inserts,
 * removes or rebuilds timeline elements or passes changed times to the constraint solver. Select
 * and unselect events fill or clear the attribute editor and the player host through the view's
 * controls host.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.GroupElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.ReferencedElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.TransitionElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeColumnModel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeTableModel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.ControlsProvider;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.EditorControlsHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MpegSchemaConstants;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.segments.GroupNode;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.segments.SegmentContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.segments.TimedSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.base.logging.ErrorReporter;
import VN.tellazo.tienthinh.Eman.base.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.base.events.EventSource;
import VN.tellazo.tienthinh.Eman.base.gui.toolbar.ExecutionControl;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Timeline document that mirrors the segment structure of an audio document.
 **/
public final class AudioStructuredDocument extends EmanDocument implements ControlsProvider, DocumentView, EventSource, EventListener {
    //~ Instance fields

    private BaseNode audioContent = null;
    /**
     * Set once, to the first timeline element that pushChildElement creates. The insert branch of
     * handleEvent uses it as the target for its start-editing and end-editing dispatches.
     */
    protected BaseNode firstElement = null;
    /**
     * Created lazily by createNodeFilter, and the same instance is reused for every later walk.
     */
    private ElementNodeFilter nodeFilter;
    private AudioStructuredView view = null;
    /**
     * Set by every DOMNodeRemoved event. The next EndEditing on an audio segment clears it instead
     * of refreshing the player, so that one refresh is skipped.
     */
    private boolean skipEndEdit = false;

    //~ Constructors

    public AudioStructuredDocument(AudioStructuredView panel) {
        view = panel;
        // The document element is a ResolvableElement named "ASElement". The rest of the class
        // casts getDocumentElement() to that type, so it has to exist before any walk or event.
        appendChild(new ResolvableElement(this, "ASElement"));
    }

    //~ Methods

    private TimedSegment resolveTopSegment(TimedSegment st) {
        // Climbs while the parent is a SegmentContainer and returns the first segment whose parent
        // is not one. For example, with C inside B inside A, where A's parent is no container, it
        // returns A. Each container parent is cast to TimedSegment.
        if ((st.getParentNode() instanceof SegmentContainer) == false) {
            return st;
        }
        return resolveTopSegment((TimedSegment) st.getParentNode());
    }

    protected final BaseNode getAudioContent() {
        return audioContent;
    }

    /**
     * @return the controls host of the view's panel
     */
    @Override
    public final EditorControlsHost getControls() {
        // The cast assumes that the view's panel implements EditorControlsHost.
        return (EditorControlsHost) view.getKaomiPanel();
    }

    @Override
    public final StructureElement getDocumentModel() {
        // Reports through ErrorReporter and returns null, so callers get no model from this
        // document.
        ErrorReporter.report(this, "getStructureElement()", 8, 1,
                      " ERROR: this methode is not used in VideoStructuredDocument, let use the methode getVStructureElement()", false);
        return null;
    }

    public final BaseView getView() {
        return view;
    }

    @Override
    public final void runSolverBatch() {
        // Sets the inherited batch flag, then relayouts each direct child of the document element
        // that is a ReferencedElement. Other children are skipped, and the flag is not reset here.
        batchMode = true;
        for (int i = 0; i < ((ResolvableElement) getDocumentElement()).getChildNodes().getLength(); i++) {
            if (((ResolvableElement) getDocumentElement()).getChildNodes().item(i) instanceof ReferencedElement) {
                ((TemporalElement) ((ResolvableElement) getDocumentElement()).getChildNodes().item(i)).relayoutChildren();
            }
        }
    }

    /**
     * Shows or hides the attribute editor for the selected node.
     */
    @Override
    public final void onPleiadeEvent(ActionEvent2 event) {
        ErrorReporter.trace(this, "VideoStructuredDocument.actionPerformed", 2, "");
        // ID 2014 builds the attribute tables for the target, 2015 detaches them, and any other ID
        // is ignored.
        switch (event.getID()) {
        case 2014 :
            System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_SELECT");
            populateMenu((Node) event.getTargetNode());
            break;
        case 2015 :
            System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_UNSELECT");
            removeMenu(event.getTargetNode());
            break;
        }
    }

    /**
     * Creates the timeline element that represents the given segment.
     */
    private ReferencedElement createTimelineElement(TimedSegment b) {
        String segmentType = "T-Group";
        ReferencedElement intervalNode = null;
        // The element built here is always a GroupElement, which the DOMAttrModified branch relies
        // on when it casts.
        intervalNode = new GroupElement(this);
        if (segmentType == "Interval") {
            ((TransitionElement) intervalNode).setAttribute("Media", b);
        }
        // The ID prefixes the segment's ID, so a segment with ID "s1" yields "VSIntervalFors1".
        intervalNode.setAttributeNS("http://www.eman.example/dtd/eman", "ID", ("VSIntervalFor" + b.getID()));
        // The duration is in milliseconds, truncated to int: start 1.5 and stop 4.25 give 1000 ×
        // 2.75 = 2750.
        int duration = (int) (1000 * (b.getStopTime() - b.getStartTime()));
        ((TemporalElement) intervalNode).setEnd(duration);
        ((TemporalElement) intervalNode).getDurationConstraint().setOrigin((short) 1);
        // Only segments nested inside a SegmentContainer are marked Edit=Fix; top-level segments
        // keep no Edit attribute.
        if (b.getParentNode() instanceof SegmentContainer) {
            intervalNode.setAttributeNS("http://www.eman.example/dtd/eman", "Edit", "Fix");
        }
        ((TemporalElement) intervalNode).getBeginConstraint().setOrigin((short) 1);
        ((TemporalElement) intervalNode).Synchronize(b);
        // The element is synchronized to the segment but not attached; callers insert it into the
        // timeline tree themselves.
        return intervalNode;
    }

    /**
     * Keeps the timeline in step with changes of the referenced document.
     */
    @Override
    public final void handleEvent(Event e) {
        // For DOMNodeInserted, the related node is the new parent and the target is the inserted
        // node.
        if (e.getType().equals("DOMNodeInserted")) {
            Node t = ((MutationEventImpl) e).getRelatedNode();
            Node el = (Node) e.getTarget();
            Node oldNode = t;
            AudioStructuredDocument ds = this;
            Node newNode = el;
            // Only audio segments are mirrored. The cast expects every inserted node to be a
            // BaseNode.
            if (((BaseNode) newNode).isAudioSegment() == true) {
                // Create the timeline element
                ds.dispatchStartEditing(ds.firstElement);
                Node node = newNode;
                TimedSegment s = (TimedSegment) node;
                Node n = oldNode;
                // A childless segment inserted without a Start_Time gets times from its
                // neighbours. Its start is the previous sibling's Stop_Time, or the parent
                // segment's Start_Time, or else "0". Its stop is the next sibling's Start_Time, or
                // the parent segment's Stop_Time, or else "0". Inserted between siblings ending at
                // 3.0 and starting at 5.0, it becomes 3.0–5.0.
                if (s.getAttribute("Start_Time").equals("") == true) {
                    String pTime = "0";
                    String nTime = "0";
                    String type = "AudioSegment";
                    BaseNode bnode = (BaseNode) n;
                    if (s.hasChildNodes() == false) {
                        TimedSegment preSibling = (TimedSegment) s.getPreviousSibling();
                        if (preSibling != null) {
                            pTime = preSibling.getAttribute("Stop_Time");
                        } else {
                            if (bnode.isAudioSegment()) {
                                pTime = ((TimedSegment) n).getAttribute("Start_Time");
                            }
                        }
                        TimedSegment nextSibling = (TimedSegment) s.getNextSibling();
                        if (nextSibling != null) {
                            nTime = nextSibling.getAttribute("Start_Time");
                        } else {
                            if (bnode.isAudioSegment()) {
                                nTime = ((TimedSegment) n).getAttribute("Stop_Time");
                            }
                        }
                        // Auto update stays off while the three attributes are written and is
                        // restored afterwards. Each write passes origin 1.
                        s.setAutoUpdate(false);
                        s.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", pTime, (short) 1);
                        s.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", nTime, (short) 1);
                        // SegmentType defaults to "AudioSegment" only when it is empty.
                        if (s.getAttribute("SegmentType").equals("") == true) {
                            s.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", type, (short) 1);
                        }
                        s.setAutoUpdate(true);
                    }
                }
                ReferencedElement timeline;
                // A segment with children is mirrored by the same walk as the first
                // synchronization. A temporary BaseElement that references the DOM parent serves
                // as the stack root, and the built subtree becomes its first child.
                if (el.hasChildNodes()) {
                    Node n2 = el;
                    AudioStructuredDocument dt = ds;
                    Node node2 = n2;
                    BaseElement de = new BaseElement(null);
                    de.setReference(node2.getParentNode());
                    dt.nodeStack = new Stack();
                    dt.nodeStack.push(de);
                    // whatToShow is the inherited traversal mask, and the shared node filter
                    // decides which nodes the walk visits.
                    TreeWalker tw = dt.createTreeWalker(node2, whatToShow, dt.createNodeFilter(), false);
                    dt.pushChildElement(node2);
                    dt.walkChildren(tw);
                    dt.popNode(node2);
                    // The stack is dropped after the walk so later pushes cannot attach under the
                    // temporary root.
                    dt.nodeStack = null;
                    timeline = (ReferencedElement) de.getFirstChild();
                } else {
                    timeline = ds.createTimelineElement((TimedSegment) el);
                }
                // Insert the timeline element into the target tree
                ReferencedElement tn = (ReferencedElement) ds.findNodeFromReference(oldNode);
                if (oldNode.getLastChild() == el) {
                    tn.appendChild(timeline);
                } else {
                    tn.insertBefore(timeline, (ReferencedElement) ds.findNodeFromReference(el.getNextSibling()));
                }
                // Times are updated only after the element is attached to its timeline parent.
                TransitionElement.updateTimeAttributes(timeline);
                ds.dispatchEndEditing(ds.firstElement);
            }
        } else if (e.getType().equals("DOMNodeRemoved")) {
            Node t = ((MutationEventImpl) e).getRelatedNode();
            BaseNode el = (BaseNode) e.getTarget();
            Node oldNode = t;
            AudioStructuredDocument ds = this;
            Node newNode = el;
            if (((BaseNode) newNode).isAudioSegment() == true) {
                // The timeline element is looked up from the removed segment while it can still be
                // found.
                ReferencedElement tn = (ReferencedElement) ds.findNodeFromReference(newNode);
                ((EventTarget) ds.view.getReferenceNode()).removeEventListener("DOMAttrModified", ds, false);
                ((EventTarget) ((AudioStructuredPanel) ds.view.getKaomiPanel()).getEditorPane().getDocumentView().getReferenceNode()).removeEventListener("DOMAttrModified", ((AudioStructuredPanel) ds.view.getKaomiPanel()).getEditorPane().getDocumentView().getContentDocument(), false);
                // Both DOMAttrModified listeners, this one and the editor pane's content document,
                // are detached around the removal and reattached afterwards. Neither receives
                // attribute events from the reference node while the element is taken out.
                tn.getParentNode().removeChild(tn);
                ((EventTarget) ((AudioStructuredPanel) ds.view.getKaomiPanel()).getEditorPane().getDocumentView().getReferenceNode()).addEventListener("DOMAttrModified", ((AudioStructuredPanel) ds.view.getKaomiPanel()).getEditorPane().getDocumentView().getContentDocument(), false);
                ((EventTarget) ds.view.getReferenceNode()).addEventListener("DOMAttrModified", ds, false);
            }
            // Set for every removal, whether or not the removed node was an audio segment.
            skipEndEdit = true;
        } else if (e.getType().equals("DOMCharacterDataModified")) {
            // character data changes need no timeline update
        } else if (e.getType().equals("DOMAttrModified")) {
            // Attribute changes are acted on only for audio segments whose reference action flag
            // is true and whose changed attribute has origin 1.
            if (!((BaseNode) e.getTarget()).isAudioSegment()) {
                return;
            }
            if ((((TimedSegment) e.getTarget()).isReferenceAction() == false)) {
                return; // Not Reference action
            }
            if (((BaseAttr) ((MutationEventImpl) e).getRelatedNode()).getOrigin() == 1) {
                BaseAttr attr = (BaseAttr) ((MutationEventImpl) e).getRelatedNode();
                BaseNode audioSegment = (BaseNode) e.getTarget();
                BaseAttr a = attr;
                AudioStructuredDocument dt = this;
                BaseNode segment = audioSegment;
                if (segment.isAudioSegment() == true) {
                    // Each change is applied inside a beginEdit/endEdit pair on the Cassowary
                    // solver. Edit variable 1 takes the begin and edit variable 0 takes the
                    // duration.
                    GroupElement ce = (GroupElement) dt.findNodeFromReference(segment);
                    if (a.getName().equals("Start_Time")) {
                        ((CassowarySolver) ce.getLayout().getSolver()).beginEdit(ce.getEditVariables().variableAt(1));
                        // BeginPref is the offset from the parent segment's start, in
                        // milliseconds: parent start 2.0 and a new Start_Time of "3.5" give 1500.
                        ce.setAttribute("BeginPref", (int) ((Double.parseDouble(a.getValue()) - ((TimedSegment) segment.getParentNode()).getStartTime()) * 1000.0));
                        ((CassowarySolver) ce.getLayout().getSolver()).endEdit();
                    } else {
                        if (a.getName().equals("Stop_Time")) {
                            ((CassowarySolver) ce.getLayout().getSolver()).beginEdit(ce.getEditVariables().variableAt(0));
                            // DurPref is measured from the segment's own current start: start 3.5
                            // and a new Stop_Time of "6.0" give 2500.
                            ce.setAttribute("DurPref", (int) ((Double.parseDouble(a.getValue()) - ((TimedSegment) segment).getStartTime()) * 1000.0));
                            ((CassowarySolver) ce.getLayout().getSolver()).endEdit();
                        }
                    }
                }
            }
        } else if (e.getType().equals("EndNodeModify")) {
            Node el = (Node) e.getTarget();
            AudioStructuredDocument dt = this;
            Node docNode = el;
            // Rebuild the timeline of the top-level segment
            AudioStructuredDocument ds = dt;
            // A modify-end rebuilds the whole timeline of the outermost segment. Its old element
            // is unsynchronized and removed, and the tree is walked again from that segment, the
            // new element taking the old one's place. The editor view is then re-pointed at this
            // document.
            TimedSegment seg = ds.resolveTopSegment((TimedSegment) docNode);
            BaseNode gNode = ds.findNodeFromReference(seg);
            // Unsynchronizing before removal detaches the old element from its segment before the
            // new one is synchronized during the walk.
            gNode.unSynchronize();
            // The old next sibling is saved before removal. insertBefore with a null reference
            // appends, so a last element stays last.
            Node nextTimeline = gNode.getNextSibling();
            ((ResolvableElement) ds.getDocumentElement()).removeChild(gNode);
            BaseElement de = new BaseElement(null);
            de.setReference(seg.getParentNode());
            ds.nodeStack = new Stack();
            ds.nodeStack.push(de);
            TreeWalker tw = ds.createTreeWalker(seg, whatToShow, ds.createNodeFilter(), false);
            ds.pushChildElement(seg);
            ds.walkChildren(tw);
            ds.popNode(seg);
            ds.nodeStack = null;
            // The rebuilt element is the first child of the temporary root, as in the insert
            // branch.
            ReferencedElement rebuilt = (ReferencedElement) de.getFirstChild();
            ((ResolvableElement) ds.getDocumentElement()).insertBefore(rebuilt, nextTimeline);
            TransitionElement.updateTimeAttributes(rebuilt);
            ((AudioStructuredPanel) view.getKaomiPanel()).getEditorPane().getDocumentView().setReferenceDocument(ds);
        } else
            if (e.getType().equals("StartEditing")) {
                // StartEditing causes no change here.
                e.getTarget();
            } else
                if (e.getType().equals("EndEditing")) {
                    // For an audio segment, EndEditing refreshes the player unless a removal set
                    // skipEndEdit. The save button is enabled for every EndEditing, whatever its
                    // target.
                    Node docNode = (Node) e.getTarget();
                    AudioStructuredDocument ds = this;
                    if (((BaseNode) docNode).isAudioSegment()) {
                        if (ds.skipEndEdit == true) {
                            ds.skipEndEdit = false;
                        } else {
                            // Update the player display
                            ((AudioStructuredPlayer) ds.getControls().getPlayerHost()).refresh();
                        }
                    }
                    //Update the Save button (enable)
                    updateSaveButton(true);
                }
    }

    /**
     * Enables or disables the save button of the structure edit toolbar.
     */
    protected final void updateSaveButton(boolean state) {
        AudioStructuredDocument ds = this;
        // When the view has no such toolbar, the lookup yields null and the button state is left
        // as it is.
        ExecutionControl save = view.getKaomiPanel().getToolBar("tb_av_str_edit");
        if (save != null) {
            if (state == true) {
                save.setEnabled("av_str_edit.save", true);
            } else {
                save.setEnabled("av_str_edit.save", false);
            }
        }
    }

    /**
     * @param node Node
     */
    @Override
    public final void synchronizeNode(Node node) {
        // The player host is attached to the node's owner document as a whole, not only to the
        // node.
        super.Synchronize((BaseNode) node);
        // Attach the Document to the player
        getControls().getPlayerHost().attachEventTarget((EventTarget) node.getOwnerDocument());
    }

    @Override
    public final void unSynchronize() {
        super.unSynchronize();
    }

    @Override
    protected final NodeFilter createNodeFilter() {
        // Every walk uses the same filter instance.
        if (nodeFilter == null) {
            nodeFilter = new ElementNodeFilter(this);
        }
        return nodeFilter;
    }

    @Override
    protected final void resetStack() {
        // The stack is cleared first, then every top-level element is solved and laid out before
        // rendering.
        nodeStack = null;
        /* solve and place all elements before rendering */
        runSolverBatch();
    }

    @Override
    protected final void popNode(Node t) {
        // pushChildElement pushes only for segment nodes, so only segment nodes pop here, which
        // keeps the stack balanced.
        if (isSegmentNode(t)) {
            nodeStack.pop();
        } else {
            return;
        }
    }

    protected final void populateMenu(Node temporalNode) {
        String kw[][] = null;
        // A selected timeline element is replaced by its source element, so the tables edit the
        // referenced document's node.
        if (isAbstractElementNode(temporalNode)) {
            temporalNode = (Node) ((TemporalElement) temporalNode).getSourceElem();
        }
        Node contentNode = temporalNode;
        // Nodes with unknown names get no tables and no media.
        if (isKnownName(temporalNode.getNodeName())) {
            ArrayList al = null;
            // AudioContent nodes use the content keyword groups, and every other known node uses
            // the short segment groups.
            if (temporalNode.getNodeName().equals("AudioContent")) {
                kw = MpegSchemaConstants.videoContentAttrs;
            } else {
                kw = MpegSchemaConstants.shortSegmentAttrs;
            }
            if (kw != null) {
                // One AttributeTable is built for each keyword group, all bound to the same
                // content node.
                al = ApplicationManager.defaultSize.newList();
                for (String[] q : kw) {
                    AttributeTableModel tableModel = new AttributeTableModel((Node) contentNode, q);
                    AttributeColumnModel aColumnModel = new AttributeColumnModel();
                    al.add(new AttributeTable(tableModel, aColumnModel, this));
                }
            }
            // Show the Properties panel attribute editor with the associated keywords
            getControls().getPlayerHost().attachTabbedPane(getControls().showProperties(al));
            // The cast needs the content node to be both a GroupNode and a MediaElement.
            getControls().getPlayerHost().attachMedia((MediaElement) (GroupNode) contentNode);
        }
    }

    @Override
    protected final void initStack(Node rootNode) {
        // Find the <AudioContent /> in this XML document
        if (rootNode.getNodeName().equalsIgnoreCase("audiocontent") && audioContent == null) {
            audioContent = (BaseNode) rootNode;
        }
        // The document element is the stack root, so top-level timeline elements become its
        // children.
        nodeStack = new Stack();
        nodeStack.push((ResolvableElement) getDocumentElement());
    }

    @Override
    protected final void pushChildElement(Node aNode) {
        // A "C-Group" node can also fill audioContent, but only while it is still null.
        if (aNode.getNodeName().equals("C-Group") && audioContent == null) {
            audioContent = (BaseNode) aNode;
        }
        // The stack top is the timeline element of the nearest enclosing segment, or the document
        // element at top level.
        BaseNode parent = (BaseNode) nodeStack.peek();
        if (isSegmentNode(aNode) == true) {
            ReferencedElement timeline;
            timeline = createTimelineElement((TimedSegment) aNode);
            // finish() is called only on elements whose DOM parent is not an audio segment, that
            // is, on top-level segments.
            if (!((BaseNode) aNode.getParentNode()).isAudioSegment()) {
                timeline.finish();
            }
            ((TemporalElement) timeline).setParentNode(parent);
            // Times are updated before the element is appended, unlike the insert branch of
            // handleEvent, which updates them after attaching.
            TransitionElement.updateTimeAttributes(timeline);
            parent.appendChild(timeline);
            // The element is pushed so that nested segments visited next attach under it until
            // popNode removes it.
            nodeStack.push(timeline);
            // init the firstElement when pushChildElement
            if (firstElement == null) {
                // Only the first element created since construction is kept; later walks leave it
                // unchanged.
                firstElement = (TemporalElement) timeline;
            }
        }
    }

    @Override
    protected final void onSynchronized(BaseNode n) {
        // The seven listeners are added to each synchronized node. unlinkReference removes them
        // from the view's reference node.
        super.onSynchronized(n);
        // register the "Document Event" listener
        n.addEventListener("DOMNodeInserted", this, false);
        n.addEventListener("DOMNodeRemoved", this, false);
        n.addEventListener("DOMCharacterDataModified", this, false);
        n.addEventListener("DOMAttrModified", this, false);
        n.addEventListener("EndNodeModify", this, false);
        n.addEventListener("EndEditing", this, false);
        n.addEventListener("StartEditing", this, false);
    }

    /**
     * Removes the timeline content and the listeners on the referenced document.
     */
    @Override
    protected final void unlinkReference() {
        super.unlinkReference();
        // Children are removed from last to first because the live NodeList shrinks with each
        // removal, so descending indexes stay valid.
        for (int i = ((ResolvableElement) getDocumentElement()).getChildNodes().getLength() - 1; i >= 0; i--) {
            ((ResolvableElement) getDocumentElement()).removeChild(((ResolvableElement) getDocumentElement()).getChildNodes().item(i));
        }
        ((EventTarget) view.getReferenceNode()).removeEventListener("DOMNodeInserted", this, false);
        ((EventTarget) view.getReferenceNode()).removeEventListener("DOMNodeRemoved", this, false);
        ((EventTarget) view.getReferenceNode()).removeEventListener("DOMCharacterDataModified", this, false);
        ((EventTarget) view.getReferenceNode()).removeEventListener("DOMAttrModified", this, false);
        ((EventTarget) view.getReferenceNode()).removeEventListener("EndNodeModify", this, false);
        ((EventTarget) view.getReferenceNode()).removeEventListener("EndEditing", this, false);
        ((EventTarget) view.getReferenceNode()).removeEventListener("StartEditing", this, false);
    }

    protected final void removeMenu(Node temporalNode) {
        // Unlike populateMenu, this checks the given node's own name without mapping a timeline
        // element to its source.
        if (isKnownName(temporalNode.getNodeName())) {
            getControls().getPlayerHost().detach();
        }
    }
    //~ Inner Classes

}//~ End Class
