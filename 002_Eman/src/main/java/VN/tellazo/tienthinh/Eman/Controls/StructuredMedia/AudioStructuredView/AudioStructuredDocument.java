/*
 * Keeps a tree of timed interval nodes in step with the audio segments of a referenced document,
 * so a timeline can show and solve their timing. After synchronizing, it listens on the referenced
 * node for DOM mutation and editing events. Inserted segments get new intervals, removed ones have
 * theirs detached, and start or stop changes on enabled segments become begin or duration
 * preferences in a Cassowary solver. Building walks the referenced tree through a node filter,
 * using the inherited nodeStack: initStack pushes the root element, pushChildElement adds an
 * interval under the stack top and pushes it, and popNode pops it. Select and unselect events fill
 * or reset the editor's attribute tabs.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTemporalInterval;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTemporalGroup;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSNode;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditor;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditorHolder;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.Mpeg7TagTables;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeColumnModel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTableModel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEventListener;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ToolbarGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;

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
 * Interval document that mirrors the audio segments shown by an audio
 * structured view.
 */
public final class AudioStructuredDocument extends EmanDocument
        implements
            EmanEventListener,
            StructuredMediaEditorHolder,
            DocumentView,
            org.w3c.dom.events.EventListener {

    /**
     * First top-level node named audiocontent (any case) or C-Group seen while building; once set
     * it is never replaced.
     */
    protected BaseNode rootSegment = null;

    /**
     * First interval created by addIntervalNode; insertSegmentView dispatches its start and end
     * editing events on it.
     */
    protected BaseNode firstInterval = null;


    /**
     * Built on the first call to createNodeFilter and reused afterwards.
     */
    protected NodeFilter segmentFilter;

    /**
     * Source of the editor panel, the reference node used for listener registration, and the
     * timeline view.
     */
    protected AudioStructuredView view = null;
    /***
     * Set to true when a segment is removed; the next end of editing on an
     * audio segment is then skipped and the flag is cleared.
     */
    private boolean suppressEdit = false;


    // Constructors
    /***
     * Constructor
     * 
     * @param asv
     *            The Audio Structured View under which this AudioStructured
     *            Document is created
     */
    public AudioStructuredDocument(AudioStructuredView asv) {
        // The document element created here is what getRootElement returns; every top-level
        // interval is appended under it.
        super();
        this.view = asv;
        appendChild(new EmanNode(this, "ASElement"));

    }

    /**
     * 
     * 
     * @return the structured media editor of the view's panel
     */
    public final StructuredMediaEditor getEditor() {
        // The view's panel must be a StructuredMediaEditor, otherwise this cast throws
        // ClassCastException.
        return (StructuredMediaEditor) this.view.getKaomiPanel();
    }

    @Override
    public final StructureElement getDocumentModel() /* Must be a StructuredElement */
    {
        // Reports an error and returns null, so callers of getDocumentModel always receive null.
        ErrorDisplay.reportErrorFor(
                this,
                "getStructureElement()",
                8,
                1,
                " ERROR: this methode is not used in VideoStructuredDocument, let use the methode getVStructureElement()",
                false);
        return null;
    }

    protected final EmanNode getRootElement() {
        return (EmanNode) super.getDocumentElement();
    }

    /**
     * Climbs parent links while the parent is still an AudioSegment. For segment C under B under A
     * under the content, the calls go C, B, A and return A.
     */
    private AudioSegment findTopmostSegment(AudioSegment n) {
        if (!(n.getParentNode() instanceof AudioSegment)) {
            return n;
        } else {
            AudioSegment seg = (AudioSegment) n.getParentNode();
            return findTopmostSegment(seg);
        }
    }

    /**
     * 
     * 
     * @return the view of this document
     */
    public final BasicView getView() {
        return this.view;
    }

    /***
     * Applies the timing down from every top-level interval
     * 
     */
    @Override
    public final void runSolverBatch() {
        // Sets the inherited batch flag before propagating timing.
        batchMode = true;
        // Only VSNode children carry timing to propagate.
        for (int i = 0; i < this.getRootElement().getChildNodes().getLength(); i++) {
            // Root children that are not VSNodes are skipped; only VSNodes are cast to
            // TemporalElement and have timing applied down their subtree.
            if (this.getRootElement().getChildNodes().item(i) instanceof VSNode) {
                ((TemporalElement) this.getRootElement().getChildNodes().item(
                        i)).applyTimingDown();
            }
        }
    }

    /**
     * Handles segment selection events.
     * 
     */
    public final void onEvent(EmanEvent e) {
        ErrorDisplay.traceMessage(this,
                "VideoStructuredDocument.actionPerformed",
                2,
                "");
        // 2014 is handled as select and 2015 as unselect, as the printed messages say; every other
        // ID is ignored.
        switch (e.getID()) {
            case 2014 :
                System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_SELECT");
                showDescriptions(((SelectEvent) e).getNode());
                break;
            case 2015 :
                System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_UNSELECT");
                deselectSegment(((SelectEvent) e).getNode());
                break;
            default :
                break;

        }// end switch
    } // end onEvent

    /**
     * 
     * 
     * @param videoSegment
     *            the audio segment the interval is created for
     * @return the interval view synchronized with the segment
     */
    private VSNode createIntervalView(AudioSegment videoSegment) {
        // The interval is always built as a VSTemporalGroup, which applyTimeAttribute relies on
        // when it casts the interval found for a segment.
        VSNode mi = null;
        String tgr = "T-Group";
        mi = (VSNode) new VSTemporalGroup(this);
        if (tgr == "Interval") {
            ((VSTemporalInterval) mi).setMedia(videoSegment);
        }
        // The ID is built from the segment ID, so a segment with ID s3 gives VSIntervalFors3.
        mi.setAttributeNS("http://www.eman.example/dtd/eman", "ID", "VSIntervalFor"
                + videoSegment.getID());
        // Seconds become whole milliseconds, truncated by the int cast. Start 2.0 and stop 3.25
        // give 1250.
        int dur = (int) ((videoSegment.getEndTime() - videoSegment.getStartTime()) * 1000);
        ((TemporalElement) mi).setDuration(dur);

        ((TemporalElement) mi).getBeginAttr().setOrigin((short) 1);
        // Only segments nested in another segment are marked Edit Fix; segments directly under the
        // content are left editable.
        if (videoSegment.getParentNode() instanceof AudioSegment)
            mi.setAttributeNS("http://www.eman.example/dtd/eman", "Edit", "Fix");
        ((TemporalElement) mi).getDurationAttr().setOrigin((short) 1);
        ((TemporalElement) mi).Synchronize(videoSegment);
        return mi;
    }

    /**
     * 
     * 
     * @param mutationEvent
     *            a org.w3c.dom.events.Event
     */
    @Override
    public final void handleEvent(org.w3c.dom.events.Event mutationEvent) {
        // Routes by event type, and ignores types not listed here.
        if (mutationEvent.getType() == "DOMNodeInserted") {
            // For an insertion the related node is the new node's parent and the target is the
            // inserted node, so the parent is passed first.
            Node newNode = ((MutationEventImpl) mutationEvent).getRelatedNode();
            insertSegmentView(newNode, (Node) mutationEvent.getTarget());
        }

        else if (mutationEvent.getType() == "DOMNodeRemoved") {
            Node oldNode = ((MutationEventImpl) mutationEvent).getRelatedNode();
            // The removed node is the target; its interval is detached and the flag makes
            // onSegmentEdited skip the next EndEditing on an audio segment.
            detachSegmentListeners((BaseNode) mutationEvent.getTarget());

            suppressEdit = true;
        } else if (mutationEvent.getType() == "DOMCharacterDataModified") {
            // Text changes have no timing effect.
            return;
        } else if (mutationEvent.getType() == "DOMAttrModified") {
            // Only attributes of enabled audio segments reach the solver.
            if (!((BaseNode) mutationEvent.getTarget()).isAudioSegment()
                    || !(((AudioSegment) mutationEvent.getTarget()).isEnabled())) {
                return;
            }
            BaseAttr newAttrNode = (BaseAttr) ((MutationEventImpl) mutationEvent).getRelatedNode();
            // Only attributes with origin 1 are forwarded; initSegmentTimes writes its times with
            // that origin.
            if (newAttrNode.getOrigin() == 1) {
                applyTimeAttribute((BaseAttr) ((MutationEventImpl) mutationEvent).getRelatedNode(),
                        (BaseNode) mutationEvent.getTarget());
            }
        } else if (mutationEvent.getType() == "EndNodeModify") {
            // Removes the topmost segment's interval and re-points the timeline at this document.
            endNodeModify((Node) mutationEvent.getTarget());
        } else if (mutationEvent.getType() == "StartEditing") {
            // The target is read, but nothing else is done for StartEditing.
            Node movedNode = (Node) mutationEvent.getTarget();
        } else if (mutationEvent.getType() == "EndEditing") {
            // Plays the segment unless a removal just happened, then enables the save button.
            onSegmentEdited((Node) mutationEvent.getTarget());
            updateEditMenu(true);
        }
    }

    protected final void updateEditMenu(boolean enable) {
        // The save button is changed only when the menu with this ID exists; otherwise nothing
        // happens.
        ToolbarGroup edit = getView().getKaomiPanel().findMenu("tb_av_str_edit");
        if (edit != null) {
            if (enable)
                edit.setComponentEnabled("av_str_edit.save", true);
            else
                edit.setComponentEnabled("av_str_edit.save", false);
        }
    }

    /**
     * 
     * 
     * @param rref
     *            a org.w3c.dom.Node
     */
    public final void bindDocument(Node rref) {
        // Links this document to the referenced node, then registers the node's owner document as
        // an event target with the editor controls.
        super.Synchronize((BaseNode) rref);
        (this.getEditor().getControls()).registerEventTarget((EventTarget) rref.getOwnerDocument());
    }

    @Override
    public final void unSynchronize() {
        // Adds no step to the inherited behavior.
        super.unSynchronize();
    }

    /**
     * Edits happen between beginEditVar and endEditVars so the solver treats the new preference as
     * a single edit. Start_Time edits solver index 1, and Stop_Time edits index 0.
     */
    private void applyTimeAttribute(BaseAttr node, BaseNode seg) {
        if (seg.isAudioSegment()) {
            // The interval must exist for the segment and be a VSTemporalGroup, which
            // createIntervalView always builds.
            VSTemporalGroup mi = (VSTemporalGroup) findNodeFromReference(seg);
            // Names are compared by reference, so only interned strings equal to the literal
            // match; any other attribute returns without change.
            if (node.getName() == "Start_Time") {
                ((CassowarySolver) mi.getSolver()).beginEditVar(mi.getSolvers().getSolverIndex(1));
                // Converts the new start, given in seconds, to milliseconds relative to the parent
                // segment's start, because the interval's begin is measured from its parent. For
                // example, a start of 12.5 with a parent starting at 10 gives 2500. A segment
                // placed directly under the content is measured from 0.
                double parentStart = (seg.getParentNode() instanceof AudioSegment)
                        ? ((AudioSegment) seg.getParentNode()).getStartTime()
                        : 0;
                // Truncated to whole milliseconds by the int cast.
                mi.setAttribute("BeginPref", (int) ((Double.parseDouble(node.getValue()) - parentStart) * 1000));
                ((CassowarySolver) mi.getSolver()).endEditVars();
            }
            else if (node.getName() == "Stop_Time") {
                ((CassowarySolver) mi.getSolver()).beginEditVar(mi.getSolvers().getSolverIndex(0));
                // Duration is stop minus the segment's own start, in milliseconds. Start 4.0 and a
                // new stop of 6.5 give 2500.
                mi.setAttribute("DurPref", (int) ((Double.parseDouble(node.getValue()) - ((AudioSegment) seg).getStartTime()) * 1000));
                ((CassowarySolver) mi.getSolver()).endEditVars();
            } else
                return;
        }
    }

    @Override
    protected final NodeFilter createNodeFilter() {
        // The same filter object is returned on every later call.
        if (this.segmentFilter == null)
            this.segmentFilter = new NodeFilter() {

                /**
                 * 
                 * 
                 * @param n
                 *            a org.w3c.dom.Node
                 * @return a short value
                 */
                public final short acceptNode(Node n) {
                    // Nodes named StructureElement or C-Group, and audio content nodes, are
                    // accepted; others are skipped, so a tree walker still visits their children.
                    if (n.getNodeName().equals("StructureElement")
                            || n.getNodeName().equals("C-Group")
                            || n instanceof AudioContentBase)
                        return NodeFilter.FILTER_ACCEPT;
                    else
                        return NodeFilter.FILTER_SKIP;
                }

            };
        return this.segmentFilter;
    }

    @Override
    protected final void resetStack() {
        // Drops the build stack, then applies timing from all top-level intervals.
        nodeStack = null;
        this.runSolverBatch();
    }

    @Override
    protected final void popNode(Node gref) {
        // Pops only for audio segment nodes, matching addIntervalNode, which pushes only for them;
        // this keeps the stack balanced.
        if (isAudioSegmentNode(gref))
            nodeStack.pop();

    }

    /**
     * Ignores nodes that are not audio segments.
     */
    private void onSegmentEdited(Node newSegRef) {
        if (!((BaseNode) newSegRef).isAudioSegment())
            return;
        // The flag is cleared the first time it is seen, so a single removal skips a single
        // playback.
        if (suppressEdit) {
            suppressEdit = false;
            return; // detached anyway
        }
        ((AudioPlayerView) this.getEditor().getControls()).playSegment();
    }

    private static void initSegmentTimes(Node sourceSegRef,
            AudioSegment newSegRef) {
        // A segment that already has a Start_Time keeps both its times.
        if (!newSegRef.getAttribute("Start_Time").equals(
                "")) {
            /* Already set, no need to do it again */
            return;
        }
        String start_time = "0";
        String stop_time = "0";
        AudioSegment nextVSegment;
        AudioSegment prevVSegment;
        String segType = "AudioSegment";
        BaseNode sourceN = (BaseNode) sourceSegRef;
        // A segment inserted with children is left as it is.
        if (newSegRef.hasChildNodes()) {
            return; /* Segments inserted with children keep their times */
        }
        // Start comes from the previous sibling's Stop_Time, else the parent segment's Start_Time,
        // else 0. Siblings must be AudioSegments or the cast throws. Between siblings ending at
        // 5.0 and starting at 8.0, the new segment gets 5.0 to 8.0.
        if ((prevVSegment = (AudioSegment) newSegRef.getPreviousSibling()) != null) {
            start_time = prevVSegment.getAttribute("Stop_Time");
        } else if (sourceN.isAudioSegment()) {
            prevVSegment = (AudioSegment) sourceSegRef;
            start_time = prevVSegment.getAttribute("Start_Time");
        }

        // Stop mirrors the start rule: the next sibling's Start_Time, else the parent segment's
        // Stop_Time, else 0. An only child of a 2.0 to 10.0 parent gets 2.0 to 10.0.
        if ((nextVSegment = (AudioSegment) newSegRef.getNextSibling()) != null) {
            stop_time = nextVSegment.getAttribute("Start_Time");
        } else if (sourceN.isAudioSegment()) {
            nextVSegment = (AudioSegment) sourceSegRef;
            stop_time = nextVSegment.getAttribute("Stop_Time");
        }

        // The segment is deselected while its attributes are written and selected again at the
        // end.
        newSegRef.setSelected(false);

        // Origin 1 is the origin handleEvent forwards to the solver when the segment is enabled.
        newSegRef.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                start_time, (short) 1);
        newSegRef.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                stop_time, (short) 1);
        // Segment type defaults to AudioSegment only when none is set.
        if (newSegRef.getSegmentType().equals(""))
            newSegRef.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", segType,
                    (short) 1);
        newSegRef.setSelected(true);
    }

    /**
     * The source is the parent of the inserted node.
     */
    private void insertSegmentView(Node source, Node movedNode) {
        if (!((BaseNode) movedNode).isAudioSegment()) {
            return; // Only care about audio segments
        }
        // A segment put straight under the content has no interval parent: its interval goes
        // under the root, as when the content is loaded.
        if (!((BaseNode) source).isAudioSegment()) {
            // Built the same way as during a load: a temporary stack rooted at the document
            // element, the segment's interval, then its filtered descendants, then the stack is
            // cleared.
            initSegmentTimes(source, (AudioSegment) movedNode);
            nodeStack = new Stack<Node>();
            nodeStack.push(this.getRootElement());
            addIntervalNode(movedNode);
            walkChildren(createTreeWalker(movedNode, whatToShow, this.createNodeFilter(), false));
            popNode(movedNode);
            nodeStack = null;
            return;
        }
        // The start and end editing events on the first interval bracket the whole change.
        this.dispatchStartEditing(this.firstInterval);
        initSegmentTimes(source, (AudioSegment) movedNode);
        VSNode newSegment = null;
        if (movedNode.hasChildNodes()) {
            // A segment with children gets a full interval subtree; a leaf gets a single interval.
            newSegment = buildSubtree(movedNode);
        } else {
            newSegment = createIntervalView((AudioSegment) movedNode);
        }
        // The parent segment must already have an interval, or this lookup yields nothing to
        // attach to.
        VSNode refParent = (VSNode) findNodeFromReference(source);

        // Appending when the segment is last, and otherwise inserting before the next sibling's
        // interval, keeps interval order the same as segment order.
        if (source.getLastChild() == movedNode) {
            refParent.appendChild(newSegment);
        } else {
            refParent.insertBefore(newSegment, (VSNode) findNodeFromReference(movedNode.getNextSibling()));
        }
        // Lays out the new interval after it is attached to its parent.
        VSTemporalInterval.layout(newSegment);
        this.dispatchEndEditing(this.firstInterval);
    }

    private void removeSegment(Node mn) {
        // Works on the topmost ancestor, so the whole top-level branch is rebuilt, not just the
        // changed segment.
        AudioSegment n = findTopmostSegment((AudioSegment) mn);
        BaseNode ref = findNodeFromReference(n);
        // Unlinks the interval from its segment before taking it out of the tree.
        ref.unSynchronize();
        this.getRootElement().removeChild(ref);
        // Walks again from the topmost segment's parent to rebuild intervals for what remains.
        walkTree(createTreeWalker(n.getParentNode(),
                whatToShow,
                this.createNodeFilter(),
                false));
    }

    private VSNode buildSubtree(Node n) {
        // Temporary holder on the stack. Its reference is the segment's parent, and after the walk
        // its first child is the new interval.
        BaseElement e = new BaseElement(null);
        e.setReference(n.getParentNode());
        nodeStack = new Stack<Node>();
        nodeStack.push(e);
        TreeWalker walker = createTreeWalker(n,
                whatToShow,
                this.createNodeFilter(),
                false);
        // Adds the interval for n under the holder, adds its descendants nested beneath it, then
        // pops it.
        this.pushChildElement(n);
        this.walkChildren(walker);
        this.popNode(n);
        nodeStack = null;
        return (VSNode) e.getFirstChild();
    }

    /**
     * Ignores nodes that are not audio segments.
     */
    private void detachSegmentListeners(BaseNode n) {
        if (!n.isAudioSegment()) {
            return;
        }
        // While the interval is removed, the DOMAttrModified listeners of this document and of the
        // timeline's content document are taken off their reference nodes and added back
        // afterwards, so attribute events fired during the removal reach neither.
        VSNode ref = (VSNode) findNodeFromReference(n);
        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("DOMAttrModified",
                this,
                false);

        ((EventTarget) this.view.getStructuredPanel().timeLine.getTimeLineView().getReferenceNode()).removeEventListener("DOMAttrModified",
                this.view.getStructuredPanel().timeLine.getTimeLineView().getContentDocument(),
                false);
        ref.getParentNode().removeChild(ref);
        ((EventTarget) this.view.getStructuredPanel().timeLine.getTimeLineView().getReferenceNode()).addEventListener("DOMAttrModified",
                this.view.getStructuredPanel().timeLine.getTimeLineView().getContentDocument(),
                false);
        ((EventTarget) this.getView().getReferenceNode()).addEventListener("DOMAttrModified",
                this,
                false);
    }

    /**
     * A temporal node is replaced by its timeline before the name check.
     */
    protected final void showDescriptions(Node n) {
        if (isTemporalNode(n)) {
            n = ((TemporalElement) n).getTimeline();
        }
        // Nodes with names that are not recognized leave the editor unchanged.
        if (isKnownName(n.getNodeName())) {

            String[][] attrNames = null;
            // AudioContent uses the content attribute table and every other node uses the basic
            // segment table; each row group becomes one AttributeTable.
            if (n.getNodeName().equals("AudioContent")) {
                attrNames = Mpeg7TagTables.videoContentAttrs;
            } else {
                attrNames = Mpeg7TagTables.segmentBasicAttrs;
            }
            ArrayList tabs = null;
            if (attrNames != null) {
                tabs = ApplicationManager.defaultSize.obtain();
                for (int i = 0; i < attrNames.length; i++) {
                    AttributeTableModel atm = new AttributeTableModel(n,
                            attrNames[i]);
                    AttributeColumnModel acm = new AttributeColumnModel();
                    tabs.add(new AttributeTable(atm, acm, this));
                }
            }
            // The new tabs replace the editor's tab pane, and the node becomes the current
            // segment, so it must be both AudioContentBase and StructuredMediaMarker.
            this.getEditor().getControls().setTabbedPane(this.getEditor().createTabs(tabs));
            this.getEditor().getControls().setSegment(
                    (StructuredMediaMarker) (AudioContentBase) n);

        }

    }

    @Override
    protected final void initStack(Node topLevelN) {
        // Records the first top-level audio content node only while no root segment has been set.
        if (topLevelN.getNodeName().equalsIgnoreCase("audiocontent")
                && rootSegment == null) {
            rootSegment = (BaseNode) topLevelN;
        }
        // Every walk starts from a new stack holding only the root element, so top-level intervals
        // go under it.
        nodeStack = new Stack<Node>();
        nodeStack.push(this.getRootElement());
    }

    @Override
    protected final void pushChildElement(Node n) {
        // A C-Group node becomes the root segment only when none was recorded before.
        if (n.getNodeName().equals("C-Group") && rootSegment == null) {
            rootSegment = (BaseNode) n;
        }
        // Nodes that are not audio segments add nothing and push nothing.
        addIntervalNode(n);
    }

    private void addIntervalNode(Node n) {
        VSNode mi;

        // The stack top is the interval of the nearest enclosing segment, or the root element.
        BaseNode parent = (BaseNode) nodeStack.peek();

        if (isAudioSegmentNode(n)) {
            mi = createIntervalView((AudioSegment) n);
            // Segments whose parent is not an audio segment are marked detached.
            if (!((BaseNode) n.getParentNode()).isAudioSegment()) {
                mi.setDetached();
            }
            ((TemporalElement) mi).setParentNode(parent);
            VSTemporalInterval.layout(mi);
            parent.appendChild(mi);
            nodeStack.push(mi);
            // Only the first interval ever created is kept.
            if (this.firstInterval == null) {
                this.firstInterval = (TemporalElement) mi;
            }
        }
    }

    @Override
    protected final void onSynchronized(BaseNode cmpo) {
        // Runs the inherited synchronization before registering listeners.
        super.onSynchronized(cmpo);
        // Every event type registered here has a matching removal in unlinkReference. Keep both
        // lists in step.
        cmpo.addEventListener("DOMNodeInserted", this, false);
        cmpo.addEventListener("DOMNodeRemoved", this, false);

        cmpo.addEventListener("DOMCharacterDataModified",
                this,
                false);
        cmpo.addEventListener("DOMAttrModified", this, false);
        cmpo.addEventListener("EndNodeModify", this, false);
        cmpo.addEventListener("EndEditing", this, false);
        cmpo.addEventListener("StartEditing", this, false);
    }

    @Override
    protected final void unlinkReference() {
        // Runs the inherited unlinking, then clears intervals and listeners.
        super.unlinkReference();
        // Removed from the end so that no child is skipped
        for (int i = this.getRootElement().getChildNodes().getLength() - 1; i >= 0; i--) {
            this.getRootElement().removeChild(this.getRootElement().getChildNodes().item(i));
        }
        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("DOMNodeInserted",
                this,
                false);
        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("DOMNodeRemoved",
                this,
                false);

        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("DOMCharacterDataModified",
                this,
                false);
        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("DOMAttrModified",
                this,
                false);
        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("EndNodeModify",
                this,
                false);
        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("EndEditing",
                this,
                false);
        ((EventTarget) this.getView().getReferenceNode()).removeEventListener("StartEditing",
                this,
                false);
    }

    /**
     * Only nodes with recognized names reset the editor controls.
     */
    protected final void deselectSegment(Node newNode) {
        if (isKnownName(newNode.getNodeName())) {
            this.getEditor().getControls().reset();
        }

    }

    /**
     * Removes the topmost segment's interval and rebuilds the branch.
     */
    private void endNodeModify(Node seg) {
        removeSegment(seg);
        // Points the timeline view at this document again after the rebuild.
        view.getStructuredPanel().timeLine.getTimeLineView().setReferenceDocument(this);

    }

}
