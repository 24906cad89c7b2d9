/*
 * Builds an ExecutionDocument from a source tree and keeps its playback in step with later
 * changes. loadDocument seeds nodeStack with a fresh document and runs the base load, during which
 * appendNode, insertNodeBefore and completeNode grow the document by pushing and popping that
 * stack. Afterwards, processNode and the attribute hooks map each changed node to its synchronized
 * counterpart in the document and adjust playback, actors or constraints.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.Execution.uiml.ExecutionHistory;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseViewHandler;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.spatial.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.Interval;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.IntervalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.TimeGraph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Transition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * The document builder for the UIML execution engine
 * 
 */
public final class UimlExecutionBuilder extends BaseViewHandler {
	public ExecutionDocument document;
	/**
	 * The top entry is the parent for appendNode and insertNodeBefore; completeNode pops entries
	 * as AttributeHandlers.
	 */
	public Stack nodeStack;
	
	/**
	 * Tells processNode's reset branch to recompute the schedule first; it is cleared on load and
	 * after each reset.
	 */
	protected boolean dirty;

	@Override
	public final void handleEvent(Event evt) {
		// Events targeting an Interval or VideoSegment never reach the base handler. For all other
		// events, the document's enabled flag is false only while the base handler runs.
		if(evt.getTarget() instanceof Interval || evt.getTarget() instanceof VideoSegment) {
			return;
		}
		((ExecutionDocument) documentView).enabled = false;
		super.handleEvent(evt);
		((ExecutionDocument) documentView).enabled = true;
	}

	public final void completeNode(Node node) {
		AttributeHandler handler;

		handler = (AttributeHandler) nodeStack.pop();
		handler.attachNode(node);
	}

	/** The default constructor */
	public UimlExecutionBuilder() { }

	@Override
	public final DocumentView loadDocument(BaseView pView, Node root) {
		if(nodeStack == null)
			nodeStack = new Stack();
		dirty = false;
		nodeStack.clear();
		document = new ExecutionDocument(pView);
		document.setSourceNode(root);
		document.enabled = true;
		// The document is the first parent. When appendNode and completeNode calls are balanced,
		// it is back on top for the pop below, and elementManager.startAll runs only after the
		// whole tree is built.
		nodeStack.push(document);
		super.loadDocument(pView, root);
		nodeStack.pop();
		document.elementManager.startAll();
		documentView = document;
		return documentView;
	}

	@Override
	public final void unload() {
		// Once the scheduler and element manager are dropped, processNode must not run until the
		// next loadDocument.
		super.unload();
		document.layout = null;
		document.scheduler = null;
		document.elementManager = null;
		document.removeChild(document.getDocumentElement());
		document.unSynchronize();
	}

	@Override
	protected final void syncNode(BaseNode em) {
		BaseNode node;

		// Without a counterpart the stack stays as it is; otherwise the counterpart becomes its
		// only entry and the parent of the next appended node.
		node = em.getSynchronizedNode(this.document);
		if(node != null) {
			nodeStack.clear();
			nodeStack.push(node);
		}
	}

	/**
	 * Example: from [document], appendNode(a) gives [document, a] with a under document;
	 * appendNode(b) puts b under a, and completeNode then pops b.
	 */
	public final void appendNode(Node node) {
		((Node)nodeStack.peek()).appendChild(node);
		nodeStack.push(node);
	}

	protected final void insertNodeBefore(Node node, Node refChild) {
		((Node)nodeStack.peek()).insertBefore(node, refChild);
		nodeStack.push(node);
	}

	@Override
	protected final void processNode(Node node) {
		// A pending reset ignores the node. If dirty, the schedule is recomputed and the document
		// is stopped and jumped to the recomputed current time; then all actors stop.
		if(resetRequested) {
			if(dirty) {
				document.scheduler.recompute();
				long angle = document.scheduler.getCurrentTime();
				document.stop();
				document.jumpTo((int) angle);
				dirty = false;
			}
			ExecGroup elementManager;
			elementManager = document.elementManager;
			elementManager.stopAll();
			dirty = false;
			resetRequested = false;
			return;
		}
		if(node == null || !(node instanceof TemporalElement))
			return;
		TemporalElement te;
		int pos;

		te = (TemporalElement) node;
		// Example: a begin of 1500 stops the document and collects its ancestors, then plays from
		// 1500 if getState() is 2, or else only jumps there.
		pos = te.getAbsoluteBegin();
		document.stop();

		document.collectTemporalAncestors(te);

		if(document.getState() == 2)
			document.playFrom(pos);
		else
			document.jumpTo(pos);
	}

	@Override
	protected final void registerDtds() {
		// Both arrays fit exactly the two registrations below, in slots 0 and 1.
		visitors = new Visitor[2];
		namespaces = new String[2];
		registerDtd("http://www.eman.example/dtd/eman", new ExecTreeVisitor(this               ), 0);
		registerDtd("http://uiml.org/dtds/UIML2_0d.dtd"  , new ExecutionHistory(this    ), 1);
	}

	@Override
	protected final void handleMediaAttribute(Node node, Attr attr) {
		// Only a non-spatial node's MediaObject attribute counts. SubInterval is tested first, so
		// a node that is both takes that branch.
		if(!(node instanceof SpatialElement)) {
			if(node instanceof SubInterval) {
				if(attr.getNodeName().equals("MediaObject")) {
					SubInterval ti;
					List lsNodes;
					ExecInterval i;
					ExecActor oNXPlayer;

					ti = (SubInterval) node;
					// The media element is the last child; a node with no children makes get(-1)
					// throw.
					lsNodes = ti.getChildrenList();
					i = (ExecInterval) ti.getSynchronizedNode(document);
					oNXPlayer =
						document.findMediaPlayerNode(
								(MediaElement2) lsNodes.get(lsNodes.size() - 1));
					// Nothing changes if no player matches or the node has no synchronized
					// interval.
					if(oNXPlayer == null || i == null)
						return;
					// A sub-interval creates its actor list lazily, as the IntervalElement
					// branch below does.
					if(i.actors == null)
						i.actors = new ArrayList(1);
					i.actors.add(oNXPlayer);
					oNXPlayer.setListener(i);
					oNXPlayer.createPlayer();
					// A sub-interval's actor is also marked mapped and its clock updated with 1
					// before the current state is dispatched.
					oNXPlayer.notifyMapped();
					i.clock.update(1);
					i.dispatchAction(i.getState(), oNXPlayer);
				}
			} else if(node instanceof IntervalElement) {
				if(attr.getNodeName().equals("MediaObject")) {
					IntervalElement te;
					List lsNodes;
					ExecInterval i;
					ExecActor oNXPlayer;

					te = (IntervalElement) node;
					lsNodes = te.getChildrenList();
					i = (ExecInterval) te.getSynchronizedNode(document);
					oNXPlayer =
						document.findMediaPlayerNode(
								(MediaElement2) lsNodes.get(lsNodes.size() - 1));
					if(oNXPlayer == null || i == null)
						return;
					if(i.actors == null)
						i.actors = new ArrayList(1);
					i.actors.add(oNXPlayer);
					oNXPlayer.setListener(i);
					oNXPlayer.createPlayer();
					i.dispatchAction(i.getState(), oNXPlayer);
				}
			}
		}
	}

	@Override
	protected final void handlePrefAttribute(Node node, Attr attr) {
		BaseNode elem;

		if(!(node instanceof SpatialElement)) {
			if(node instanceof TemporalElement) {
				// A BeginPref change makes each fictional element leaving the same start node
				// re-handle its end constraint, if it has a counterpart.
				if(attr.getNodeName().equals("BeginPref")) {
					TemporalElement te;
					TimeGraph parent;
					TemporalElement graphElem;
					Transition arc;
					List nodes;
					Iterator iterator;

					te = (TemporalElement) node;
					if(te.getTemporalParent() != null) {
						parent = (TimeGraph)
								te.getTemporalParent().getGraphNode();
						if(parent != null) {
							arc = parent.findArcByElement(te);
							if(arc != null) {
								nodes = arc.getStartNode().getOutArcs();
								if(nodes != null) {
									for(iterator = nodes.iterator();
											iterator.hasNext();) {
										graphElem = (TemporalElement)
												((Transition) iterator.next()).
												getDocument();
										if(graphElem == null)
											continue;
										if(graphElem.isFictional()) {
											elem = graphElem.getSynchronizedNode(
													document);
											if(elem != null)
												((AttributeHandler) elem).
														handleAttr(
															graphElem.getEndConstraint());
										}
									}
								}
							}
						}
					}
				} else if(attr.getNodeName().equals("EndPref")) {
					// EndPref mirrors this with elements entering the end node and their begin
					// constraints.
					TemporalElement te;
					TimeGraph parent;
					TemporalElement graphElem;
					Transition arc;
					List nodes;
					Iterator iterator;

					te = (TemporalElement) node;
					if(te.getTemporalParent() != null) {
						parent = (TimeGraph)
								te.getTemporalParent().getGraphNode();
						if(parent != null) {
							arc = parent.findArcByElement(te);
							if(arc != null) {
								nodes = arc.getEndNode().getInArcs();
								if(nodes != null) {
									for(iterator = nodes.iterator();
											iterator.hasNext();) {
										graphElem = (TemporalElement)
												((Transition) iterator.next()).
												getDocument();
										if(graphElem == null)
											continue;
										if(graphElem.isFictional()) {
											elem = graphElem.getSynchronizedNode(
													document);
											if(elem != null)
												((AttributeHandler) elem).
														handleAttr(
															graphElem.getBeginConstraint());
										}
									}
								}
							}
						}
					}
				}
				// The attribute itself then goes to the counterpart; the return keeps the shared
				// tail below from handling it twice.
				elem = ((BaseNode) node).getSynchronizedNode(document);
				if(elem != null)
					((AttributeHandler) elem).handleAttr(attr);
				return;
			}
		}
		elem = ((BaseNode) node).getSynchronizedNode(document);
		if(elem != null)
			((AttributeHandler) elem).handleAttr(attr);
	}
}
