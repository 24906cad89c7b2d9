/*
 * Mirrors an edited Eman document into an ExecutionController by reacting to tree events, and
 * keeps playback consistent while editing. start creates the controller, pushes it on nodeStack
 * and lets the inherited traversal run the two visitors registered in init; appendNode and
 * insertNodeBefore push each new execution node, and processNode pops and synchronizes it.
 * onNodeInsertedHook points the stack at the inserted node's counterpart, and onEndEditing then
 * resets or seeks playback. Attribute changes and added media objects are forwarded to the
 * synchronized execution nodes.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.ChildInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph2;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.TreeEventListener;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionUIML.ExecutionStackView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

public final class ExecutionViewer extends TreeEventListener {
	
	/**
	 * Reset to false by start and onEndEditing; while it is true, ending an insertion stops the
	 * document and seeks back to the engine's current time.
	 */
	protected boolean pendingRestore;
	/**
	 * Holds the execution nodes still being built; the top is the parent for appendNode and
	 * insertNodeBefore.
	 */
	public Stack nodeStack;
	public ExecutionController executionDocument;
	
	@Override
	public final void handleEvent(final Event event) {
		// Child intervals and video segments are ignored; other events run with the controller's
		// initialized flag false and then set it back to true. The cast needs result to hold an
		// ExecutionController, which start assigns.
		if(event.getTarget() instanceof ChildInterval) {
			/*
			 * child intervals are not processed individually
			 */
		} else if(event.getTarget() instanceof VideoSegment) {
			/*
			 * video segments are not processed individually
			 */
		} else	{
			((ExecutionController) result).initialized = false;
			super.handleEvent(event);
			((ExecutionController) result).initialized = true;
		}
	}
	
	public final void processNode(Node node) {
		AttributeHandler toProcess;
		// Every push must be matched by this pop; on an empty stack java.util.Stack throws
		// EmptyStackException.
		toProcess = (AttributeHandler) nodeStack.pop();
		toProcess.synchronize(node);
	}
	
	@Override
	public final DocumentView start(BasicView view, Node Root) {
		// The stack is created on first use and cleared so that nodes left from an earlier run are
		// not reused as parents.
		if(nodeStack == null) nodeStack = new Stack(); 
		pendingRestore = false;
		nodeStack.clear();
		
		// create a new execution document node
		executionDocument = new ExecutionController(view);
		executionDocument.bindDocument(Root);
		executionDocument.initialized = true;
		// Pushed as the root parent so the first appended nodes attach to the controller; the pop
		// after the traversal removes it again.
		nodeStack.push(executionDocument);
		
		super.start(view, Root);
		nodeStack.pop();
		
		// reconnect the sub mapping
		executionDocument.commandNode.resumeChildren();
		
		result = executionDocument;						
		return executionDocument;
	}

	@Override
	public final void stop() {
		// References are dropped and the document element removed before unSynchronize runs on the
		// controller.
		super.stop();
		
		executionDocument.layoutNode = null;
		executionDocument.engine = null;
		executionDocument.commandNode = null;
		executionDocument.removeChild(executionDocument.getDocumentElement());
		executionDocument.unSynchronize();
	}
	
	@Override
	protected final void onNodeInsertedHook(BaseNode node) {
		// If the inserted node has no execution counterpart the stack is left as it is; otherwise
		// it holds only that counterpart, so later appends go under it.
		BaseNode temp = node.getSynchronizedNode(executionDocument);
		if(temp == null)
			return;
		nodeStack.clear();
		nodeStack.push(temp);
	}
	
	public final void appendNode(Node node) {
		((Node) nodeStack.peek()).appendChild(node);
		nodeStack.push(node);
	}
	
	protected final void insertNodeBefore(Node node, Node refNode) {
		((Node) nodeStack.peek()).insertBefore(node, refNode);
		nodeStack.push(node);
	}
	
	@Override
	protected final void onEndEditing(Node node) {
		/*
		 * if insertion of node
		 * reset the modified section
		 */
		if(inserting) {
			// Insertion path: the engine is restored by stopping and re-seeking, and the insertion
			// cascade is then reset.
			if(pendingRestore) {
				/*
				 * 1. Restore by resetting
				 * 2. seek to the time directly
				 */
				executionDocument.engine.ensureReady();
				// The engine's time is read after ensureReady and before stop, so playback can be
				// seeked back to it once the modified section is reset.
				long currentTime = executionDocument.engine.getCurrentTime();
				executionDocument.stop();
				// The long time is narrowed to int for seekToTime.
				executionDocument.seekToTime((int)currentTime);
				pendingRestore = false;
			}
			
			// reset the insertion cascade
			executionDocument.commandNode.resetChildren();
						
			pendingRestore = false;
			inserting = false;
		} else {
			// Modify or delete path: only temporal elements are handled; playback stops and
			// returns to the element's absolute begin.
			if(node == null)
				return;
			if(!(node instanceof TemporalElement)) 
				return;
			/*
			 * on modify/delete stop and move back
			 * to the begin of the modified node
			 */
			TemporalElement temp = (TemporalElement) node;
			int curr = temp.getAbsoluteBegin();
			// stop at the anchor state
			executionDocument.stop();
			// now re-seek the pointer to the anchor
			executionDocument.collectAncestors(temp);
			// Code 2 is the state that ExecTimeContainer's startAll and resumeAll set, and
			// KeyShortcuts treats it as playing; in that state the timeline is seeked, otherwise
			// seekToTime is used.
			if(executionDocument.getCurrentState() == 2) {
				executionDocument.seekTimeline(curr);
			} else {
				executionDocument.seekToTime(curr);
			}
		}
	}
	
	@Override
	protected final void init() {
		// Both arrays hold exactly two entries, matching slots 0 and 1 below, the Eman visitor and
		// the UIML stack view; another namespace needs larger arrays.
		visitors = new Visitor[2];
		namespaceUris = new String[2];
		registerVisitor("http://www.eman.example/dtd/eman", new ExecutionVisitor(this), 0);
		registerVisitor("http://uiml.org/dtds/UIML2_0d.dtd", new ExecutionStackView(this), 1);										
	}
	
	@Override
	protected final void onObjectListAdded(Node node, Attr attr) {
		/*
		 * if the node is a segment node
		 * add the media object to the segment node visual representation
		 */
		if(node instanceof SpatialElement ) return;
		// The last temporal child is taken as the newly added media, e.g. with three children
		// index 2 is used; an empty list would make get throw.
		if(node instanceof SubInterval) {
			if(attr.getNodeName().equals("MediaObject")) {
				SubInterval temp = (SubInterval) node;
				List extents = temp.getTemporalChildren();
				ExecInterval targetParent = (ExecInterval) temp.getSynchronizedNode(executionDocument);
				ExecActor inserted = executionDocument.getActorNode((MediaElement) extents.get(extents.size() - 1));
				
				/*
				 * nothing to do without execution counterparts
				 */
				if(inserted == null || targetParent == null) return;
				
				if(targetParent.players == null) targetParent.players = new ArrayList(1); 
				targetParent.players.add(inserted);
				inserted.engine = targetParent;
				inserted.createPlayer();
				// Unlike the TemporalInterval branch, the new player is unmapped and the parent's
				// clock is incremented by one.
				inserted.unmapPlayer();
				
				targetParent.clock.increment(1);
				// Brings the inserted actor to the parent's current state.
				targetParent.transitionMedia(targetParent.getState(), inserted);
			}
		} else if (node instanceof TemporalInterval ) {
			if(attr.getNodeName().equals("MediaObject")) {
				TemporalInterval temp = (TemporalInterval) node;
				List extents = temp.getTemporalChildren();
				ExecInterval targetParent = (ExecInterval) temp.getSynchronizedNode(executionDocument);
				ExecActor inserted = executionDocument.getActorNode((MediaElement) extents.get(extents.size() - 1));
				
				/*
				 * nothing to do without execution counterparts
				 */
				if(inserted == null || targetParent == null) return;
				// As in the SubInterval branch, the players list may still be missing.
				if(targetParent.players == null) targetParent.players = new ArrayList(1); 
				targetParent.players.add(inserted);
				inserted.engine = targetParent;
				inserted.createPlayer();
				
				targetParent.transitionMedia(targetParent.getState(), inserted);
			}
		}
	}
	
	@Override
	protected final void onAttributeModified(Node node, Attr attr) {

		BaseNode temp;
		TemporalElement tempEle;
		
		if(node instanceof SpatialElement) {
			temp = (BaseNode) node;
		} else if(node instanceof TemporalElement) {
			tempEle = (TemporalElement) node;
			// A changed BeginPref re-applies the end attribute of every fictive interval arriving
			// at this interval's begin vertex, so their ends follow the new begin.
			if(attr.getNodeName().equals("BeginPref")) {

				/*
				 * re-apply the end attribute of the fictive intervals
				 * on the incoming arcs of this interval's begin
				 */
				if(tempEle.getTemporalParent() != null) {
					BaseGraph2 graph = (BaseGraph2) tempEle.getTemporalParent().getTemporalGraph();
					if(graph != null) {
						AbstractArc toUpdate = graph.findArcByDocument(tempEle);
						if(toUpdate != null) {
							List incomings = toUpdate.begin.getIncoming();
							if(incomings != null) {
								Iterator docuItr = incomings.iterator();
								while(docuItr.hasNext()) {
									AbstractArc next;
									AttributeHandler processor;
									TemporalElement associated;
									next = (AbstractArc) docuItr.next();
									// Each arc's document is cast to TemporalElement; arcs without
									// a document are skipped.
									associated = (TemporalElement) next.document;
									if(associated != null)  {
										if(associated.isFictive()) {
											// let it auto synchronize
											processor = (AttributeHandler) associated.getSynchronizedNode(executionDocument);
											if(processor != null) {
												processor.applyAttribute(associated.getEndAttr());
											}
										}
									}
								}
							}
						}
					}
				}
			} else if(attr.getNodeName().equals("EndPref")) {
				if(tempEle.getTemporalParent() != null) {
					BaseGraph2 graph = (BaseGraph2) tempEle.getTemporalParent().getTemporalGraph();
					if(graph != null) {
						AbstractArc toUpdate = graph.findArcByDocument(tempEle);
						if(toUpdate != null) {
							List outgoings = toUpdate.end.getOutgoing();
							if(outgoings != null) {
								Iterator docuItr = outgoings.iterator();
								while(docuItr.hasNext()) {
									AbstractArc next;
									AttributeHandler processor;
									TemporalElement associated;
									next = (AbstractArc) docuItr.next();
									associated = (TemporalElement) next.document;
									if(associated != null) {
										if(associated.isFictive()) {
											// let it auto synchronize
											processor = (AttributeHandler) associated.getSynchronizedNode(executionDocument);
											if(processor != null) {
												processor.applyAttribute(associated.getBeginAttr());
											}
										}
									}
								}
							}
						}
					}
				}
			}
			temp = (BaseNode) node;
		} else {
			temp = (BaseNode) node;
		}
						
		// Whatever the node type, the attribute itself is then forwarded to the execution
		// counterpart, and it is dropped when no counterpart exists.
		temp = temp.getSynchronizedNode(executionDocument);
		if(temp == null) return;
		
		AttributeHandler processor = (AttributeHandler) temp;
		processor.applyAttribute(attr);
	}
}
