/*
 * Walks the document model and keeps a parallel execution tree in step with it, working through
 * the UimlExecutionBuilder that owns this visitor. In build mode the visit methods create an
 * execution node for each region, group, interval or actor and place it in the builder, while
 * postVisit on container types calls completeNode to close it. In removal mode postVisit unbinds
 * and destroys the execution node synchronized with each visited element. Sibling order is kept by
 * inserting before the execution node of the next model sibling, so that sibling must already be
 * synchronized. Several visits also fill document-wide slots (layout, scheduler, elementManager)
 * the first time.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseViewHandler;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.AppletMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.AudioElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.CircleElement;
import VN.tellazo.tienthinh.Eman.Models.Document.FontFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ImageMediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MovieElement;
import VN.tellazo.tienthinh.Eman.Models.Document.RectangleMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.SubActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.TextMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.VariableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.references.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.Flow;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.MediaRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SubRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualMediaPlayer;

import org.w3c.dom.Node;

public final class ExecTreeVisitor extends ViewVisitor 
{
	// builder mode 0 creates execution nodes, mode 1 removes synchronized ones
	private UimlExecutionBuilder context;
	
	public ExecTreeVisitor(BaseViewHandler owner) 
	{
		super(owner);
		// The owner must be a UimlExecutionBuilder, since the mode, the node stack and the
		// document are all read through it; any other handler fails here with a
		// ClassCastException.
		context = (UimlExecutionBuilder)owner;
	}
	
	@Override
	public final void postVisit(ActorGroup sample)
	{
		// In removal mode nothing is removed for an actor group, unlike the media types below;
		// modes other than 0 and 1 do nothing in every switch of this class.
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
						
			case 1:

				break;
		}
	}
	
	@Override
	public final void postVisit(AudioElement sample)
	{
		// Each media type follows the same pattern: nothing to finish in build mode, and removal
		// of its synchronized actor in removal mode.
		switch (context.getMode())
		{
			case 0:
				break;
						
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}
	
	@Override
	public final void postVisit(ActorElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				break;
						
			case 1:
				removeSyncNode(sample);
				break;
		}
	}
	
	@Override
	public final void postVisit(Flow sample)
	{
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
						
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}
	
	@Override
	public final void postVisit(HtmlElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				break;
				
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}
	
	@Override
	public final void postVisit(AppletMedia sample)
	{
		switch (context.getMode())
		{
			case 0:
				break;
				
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}
	
	@Override
	public final void postVisit(ImageMediaElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				break;
								
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}
	
	@Override
	public final void postVisit(StructureElement sample)
	{
		// Runs in every mode, unlike most postVisits, so the ExecRoot is completed even during
		// removal.
		context.completeNode(sample);
	}

	@Override
	public final void postVisit(RectangleMedia sample)
	{
		switch (context.getMode())
		{
			case 0:
				break;
				
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}

	@Override
	public final void postVisit(ReferenceElement sample) 
	{
		switch (context.getMode())
		{
			case 0:
				break;
				
			case 1:
				// Only KeyAccess references carry key bindings: the Key_Value is removed from the
				// ExecInterval synchronized with the referenced temporal element. An empty value,
				// a missing target or an unsynchronized target leaves everything unchanged.
				if (sample.getNodeName().equals("KeyAccess"))
				{
					String kval;
					if (!(kval = sample.getAttribute("Key_Value")).equals(""))
					{
						TemporalElement src;
						if ((src = sample.getTargetElement()) != null)
						{
							// The synchronized node must be an ExecInterval, otherwise this cast
							// throws a ClassCastException.
							ExecInterval target = (ExecInterval)src.getSynchronizedNode(context.document);
							if (target != null)
								target.removeKeyValue(kval);
						}
					}
				}
				break;
		}
	}

	@Override
	public final void postVisit(CircleElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				break;
				
			case 1:
				removeSyncNode(sample);
				break;
									
		}
	}

	@Override
	public final void postVisit(MediaRegion sample) 
	{
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
								
			case 1:
				removeSyncNode(sample);
				break;
			
		}
	}

	@Override
	public final void postVisit(SGroup sample)
	{
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
								
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}

	@Override
	public final void postVisit(SubInterval sample) 
	{
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
				
			case 1:
				System.out.println(" *** postVisitSubInterval  UNSYNC_VISIT_MODE");
				removeSyncNode(sample);
				break;
				
		}
		// Runs in every mode: while the document is disabled, any interval not named default
		// invalidates the graph of the enclosing sequence and marks the builder dirty and
		// modified.
		if (!context.document.enabled && !sample.getNodeName().equals("default"))
		{
			// The node on top of the builder's stack must be an ExecInterval here, or the cast
			// throws a ClassCastException.
			ExecInterval parent = (ExecInterval)context.nodeStack.peek();
			if ( parent.getSequence().graph != null)
				parent.getSequence().graph.destroyNode();
			// Cleared even when no graph existed, so the sequence never keeps a reference to a
			// destroyed graph.
			parent.getSequence().graph = null;
			
			context.dirty=true;
			context.modified=true;
		}
	}

	@Override
	public final void postVisit(SubRegion sample)
	{
		// Sub-regions are only completed; this method removes nothing in removal mode.
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
									
		}
	}

	@Override
	public final void postVisitTemporal(TemporalElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
				
			case 1:
				removeSyncNode(sample);
				break;
		}
	
		// Same invalidation as for sub-intervals, but the graph belongs directly to the
		// ExecTimeGroup on top of the node stack; any other node type there throws a
		// ClassCastException.
		if (!context.document.enabled && !sample.getNodeName().equals("default"))
		{
			ExecTimeGroup parent = (ExecTimeGroup)context.nodeStack.peek();
			if ( parent.graph != null)
				parent.graph.destroyNode();
			parent.graph = null;
			
			context.dirty=true;
			context.modified=true;
		}
	}
	
	@Override
	public final void postVisitTemporalGroup(TemporalElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
				
			case 1:
				removeSyncNode(sample);
				break;
		}
		if (!context.document.enabled && !sample.getNodeName().equals("default"))
		{
			ExecTimeGroup parent = (ExecTimeGroup)context.nodeStack.peek();
			if ( parent.graph != null)
				parent.graph.destroyNode();
			parent.graph = null;
			
			context.dirty=true;
			context.modified=true;
		}
	}
	
	@Override
	public final void postVisitTemporalInterval(TemporalElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				context.completeNode(sample);
				break;
							
			case 1:
				removeSyncNode(sample);
				break;
		}
		if (!context.document.enabled && !sample.getNodeName().equals("default"))
		{
			ExecTimeGroup parent = (ExecTimeGroup)context.nodeStack.peek();
			if (parent.graph != null)
				parent.graph.destroyNode();
			parent.graph = null;
			
			context.dirty=true;
			context.modified=true;
		}
	}

	@Override
	public final void postVisit(FontFactory sample) 
	{
		switch (context.getMode())
		{
			case 0:
				break;
				
			case 1:
				removeSyncNode(sample);
				break;
		}
	}

	@Override
	public final void postVisit(TextMedia sample) 
	{
		switch (context.getMode())
		{
			case 0:
				break;
							
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}

	@Override
	public final void postVisit(VariableElement sample) 
	{
		switch (context.getMode())
		{
			case 0:
				break;
							
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}

	@Override
	public final void postVisit(MovieElement sample) 
	{
		switch (context.getMode())
		{
			case 0:
				break;
								
			case 1:
				removeSyncNode(sample);
				break;
				
		}
	}

	@Override
	public final void visitElementGroup() 
	{
		// Runs in every mode; the first element group created becomes the document's element
		// manager, and later ones are only appended.
		ExecGroup node = new ExecGroup(context.document);
		if (context.document.elementManager == null)
			context.document.elementManager = node;
		context.appendNode(node);
	}

	@Override
	public final void visit(AudioElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				// Only editable media get an execution actor. For non-editable media, removal
				// still looks up an actor and does nothing when none exists.
				if (sample.isEditable())
					appendChildNode(sample);
				break;
					
		}
	}
	
	@Override
	public final void visit(ActorElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				// Actor elements and sub-actors always get an actor, without the editable check.
				appendChildNode(sample);
				break;
		}
	}

	@Override
	public final void visit(SubActorElement sample) 
	{
		if (context.getMode() == 0)
			appendChildNode(sample);
	}

	@Override
	public final void visit(Flow sample)
	{
		switch (context.getMode())
		{
			case 0:
				ExecutionGroup node = new ExecutionGroup(context.document);
				if (sample.getAttribute("Navigable").equals("true"))
					node.getDocumentHandler2();
				
				//set this node be the layout of enclosing document
				if (context.document.layout == null)
					context.document.layout = node;

				Node root;
				ExecutionSpatialElement ref;
				// The last child is appended. Otherwise the new group goes before the execution
				// node already synchronized with the next model sibling; for example, a flow
				// inserted between existing siblings B and C lands before C's execution node.
				if ((root = sample.getParentNode()).getLastChild() == sample)
					context.appendNode(node);
				else
				{
					ref=(ExecutionSpatialElement)((BaseNode)sample.getNextSibling()).getSynchronizedNode(context.document);
					context.insertNodeBefore(node,ref);
				}
				break;
	
		}
	}
	
	@Override
	public final void visit(HtmlElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
				
		}
	}
	
	@Override
	public final void visit(AppletMedia sample)
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
					
		}
	}

	@Override
	public final void visit(ImageMediaElement sample) 
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
		}
	}

	@Override
	public final void updateActor() 
	{
		if (!context.nodeStack.isEmpty())
		{
			// Only an ExecActor on top of the node stack is considered; the instanceof test also
			// rejects null.
			Object obj = context.nodeStack.peek();
			if (obj != null && obj instanceof ExecActor)
			{
				MediaPlayer player = ((ExecActor)obj).getPlayer();
				// A player reporting itself visible is cast to VisualMediaPlayer to refresh its
				// cursor.
				if (player != null && player.isVisiblePlayer())
					((VisualMediaPlayer)player).updateCursor();
			}
		}	
	}

	@Override
	public final void exitActor() 
	{
		// Pops only an ExecActor, so the stack is left unchanged when another node is on top.
		if (!context.nodeStack.isEmpty() && context.nodeStack.peek() instanceof ExecActor)
			context.nodeStack.pop();
	}

	@Override
	public final void visit(StructureElement sample)
	{
		// Runs in every mode: an ExecRoot is appended and the document's root node is taken from
		// the structure element's extension group.
		context.appendNode(new ExecRoot(context.document));
		context.document.rootNode = sample.getExtensionGroup();
	}

	@Override
	public final void visit(RectangleMedia sample) 
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
					
		}
	}

	@Override
	public final void visit(CircleElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
		}
	}

	@Override
	public final void visit(MediaRegion sample)
	{
		switch (context.getMode())
		{
			case 0:
				ExecutionSpatialElement node = new ExecutionSpatialElement(context.document);
				Node region;
				ExecutionSpatialElement ref;
				if ((region = sample.getParentNode()).getLastChild() == sample)
					context.appendNode(node);
				else
				{
					ref = (ExecutionSpatialElement)((BaseNode)sample.getNextSibling()).getSynchronizedNode(context.document);
					context.insertNodeBefore(node,ref);
				}
				break;
							
		}
	}

	@Override
	public final void visit(SGroup sample)
	{
		switch (context.getMode())
		{
			case 0:
				ExecutionGroup node;
				// A non-empty Touche_Codes attribute makes the group a KeyShortcut built from
				// those codes; the Navigable attribute is only checked for plain groups.
				if (!sample.getAttribute("Touche_Codes").equals(""))
					node = new KeyShortcut(context.document, sample.getAttribute("Touche_Codes"));
				else
				{
					node = new ExecutionGroup(context.document);
					if (sample.getAttribute("Navigable").equals("true"))
						node.getDocumentHandler2();
				}
				//set this node be the layout of enclosing document
				if (context.document.layout == null)
				{
					// The first group seen becomes the layout and is appended without looking at
					// its siblings.
					context.document.layout = node;
					context.appendNode(node);
				} else
				{
					// Later groups are positioned among their siblings by the same rule as flows.
					Node region;
					if ((region = sample.getParentNode()).getLastChild() == sample)
						context.appendNode(node);
					else
					{
						ExecutionSpatialElement ref = (ExecutionSpatialElement)((BaseNode)sample.getNextSibling())
							.getSynchronizedNode(context.document);
						context.insertNodeBefore(node,ref);
					}
				}
				break;
							
		}
	}

	@Override
	public final void visitSubInterval() 
	{
		switch (context.getMode())
		{
			case 0:
				// Build mode only; sub-interval and spatial nodes are appended at the end without
				// any sibling ordering.
				context.appendNode(new SubIntervalElement(context.document));
				break;
							
		}
	}

	@Override
	public final void visitSpatialElement() 
	{
		switch (context.getMode())
		{
			case 0:
				context.appendNode(new ExecutionSpatialElement(context.document));
				break;
							
		}
	}

	@Override
	public final void visitTimeGroup(TemporalElement sample) 
	{
		switch (context.getMode())
		{
			case 0:
				ExecTimeGroup node = new ExecTimeGroup(context.document);
				// The first time group created becomes the scheduler and its clock is handed to
				// the execution view; later groups do not replace it here.
				if (context.document.scheduler == null)
				{
					context.document.scheduler = node;
					context.document.getExecutionView().setClock(node.getClock());
				}
				Node parent;
				ExecInterval ref;
				if ((parent = sample.getParentNode()).getLastChild() == sample)
					context.appendNode(node);
				else
				{
					ref = (ExecInterval)((BaseNode)sample.getNextSibling()).getSynchronizedNode(context.document);
					context.insertNodeBefore(node, ref);
				}
				break;
			
		}
	}

	@Override
	public final void visitRootTimeGroup()
	{
		switch (context.getMode())
		{
			case 0:
				// Same scheduler rule as visitTimeGroup, but the node is always appended because
				// no model element is passed to position it.
				ExecTimeGroup node = new ExecTimeGroup(context.document);
				if (context.document.scheduler == null)
				{
					context.document.scheduler = node;
					context.document.getExecutionView().setClock(node.getClock());
				}
				context.appendNode(node);
				break;
		}
	}

	@Override
	public final void visitInterval(TemporalElement sample) 
	{
		switch (context.getMode())
		{
			case 0:
				ExecInterval node = new ExecInterval(context.document);
				Node parent;
				ExecInterval ref; 
				// Same ordering rule as for flows; the next sibling's execution node must be an
				// ExecInterval.
				if ((parent = sample.getParentNode()).getLastChild() == sample)
					context.appendNode(node);
				else
				{
					ref = (ExecInterval)((BaseNode)sample.getNextSibling()).getSynchronizedNode(context.document);
					context.insertNodeBefore(node,ref);
				}
				break;
			
		}
	}

	@Override
	public final void visit(FontFactory sample)
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
					
		}
	}

	@Override
	public final void visit(TextMedia sample) 
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
									
		}
	}

	@Override
	public final void visit(VariableElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
									
		}
	}

	@Override
	public final void visit(MovieElement sample)
	{
		switch (context.getMode())
		{
			case 0:
				if (sample.isEditable())
					appendChildNode(sample);
				break;
									
		}
	}
	
	private void appendChildNode(Node src)
	{
		// The actor is attached under the node on top of the builder's stack before bindNode links
		// it to the model node; the stack itself is not pushed here.
		ExecActor actor = new ExecActor(context.document);
		((Node)context.nodeStack.peek()).appendChild(actor);
		actor.bindNode(src);
	}

	private void removeSyncNode(Node source)
	{
		// The execution node is found through the model node's synchronized-node link first,
		// falling back to the document's findNodeFromReference lookup.
		AttributeHandler target=(AttributeHandler)((BaseNode)source).getSynchronizedNode(context.document);
		if (target == null)
			target = (AttributeHandler)context.document.findNodeFromReference(source);
		
		if (target != null)
		{	
			// unSynchronize runs before the node leaves the tree. The node must be a child of the
			// node on top of the stack, because DOM removeChild throws a NOT_FOUND_ERR
			// DOMException otherwise, and destroyNode is called only once the node is detached.
			target.unSynchronize();
			
			//detach and kill the child
			((Node)context.nodeStack.peek()).removeChild((Node)target);
			((BaseNode)target).destroyNode();
		}
	}


}
