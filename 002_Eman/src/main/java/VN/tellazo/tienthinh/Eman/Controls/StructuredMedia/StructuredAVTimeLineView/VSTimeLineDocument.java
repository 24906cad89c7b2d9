/*
 * Timeline document for the structured video view. It filters the DOM down to timeline nodes and
 * stops listening to attribute changes on the reference node between StartEditing and EndEditing
 * events. On EndEditing it refreshes the selection. It also keeps items of transition tracks from
 * being forwarded on update.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredDocument;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineDocument;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineNode;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;

public final class VSTimeLineDocument extends TimeLineDocument
{	
	public VSTimeLineDocument(BasicView pTimeLineView)
	{         
		super(pTimeLineView);
	}

	@Override
	public final void handleEvent(Event pEvent)
	{		
		// StartEditing removes this document as a DOMAttrModified listener from the view's
		// reference node, so attribute changes made during the edit reach no handling here.
		// EndEditing adds the listener back and refreshes the selection once. Both events are
		// logged and neither reaches the base handler.
		if (pEvent.getType() == "StartEditing")
		{
			ErrorDisplay.traceMessage(((MutationEventImpl)pEvent).getRelatedNode (), 
			                          "handleEvent VSTimeLineDocument",
			                          0,
			                          "pEvent = " + pEvent.getType ());
			((EventTarget)this.getView().getReferenceNode()).removeEventListener("DOMAttrModified",
			                                                                     this,
			                                                                     false);
			return;
			
		}
		else if (pEvent.getType () == "EndEditing")
		{
			ErrorDisplay.traceMessage(((MutationEventImpl)pEvent).getRelatedNode (),
			                          "handleEvent VSTimeLineDocument",
			                          0,
			                          "pEvent = " + pEvent.getType ());
			((EventTarget)getView().getReferenceNode()).addEventListener("DOMAttrModified",
			                                                             this,
			                                                             false);
			refreshSelection();
			return;			
		}	
		// Any other event type goes to the base timeline handling.
		super.handleEvent(pEvent);
	}

	@Override
	public final void registerListeners(Node pRoot)
	{
		super.registerListeners(pRoot);		
	}

	@Override
	protected final NodeFilter createFilter()
	{
		return new NodeFilter()
		{
        	// FILTER_SKIP drops only the node itself, so a TreeWalker still descends into the
        	// children of a skipped node.
        	public final short acceptNode(Node pNode)
        	{
				if (VideoStructuredDocument.isTimelineNode(pNode))
					return NodeFilter.FILTER_ACCEPT;
				else
					return NodeFilter.FILTER_SKIP;
        	}												
        };
	}

	@Override
	public final void unregisterListeners()
	{
		super.unregisterListeners();	
	}
    
    /**
     * An item without a temporal reference is not forwarded either; the name of the reference's
     * parent is what marks a transition track.
     */
    @Override
    public final void onItemUpdated(TimeLineNode pItem)
    {
        // Items of transition tracks are not forwarded
        if (pItem.getTemporalRef() != null && 
                !pItem.getTemporalRef().getParentNode().getNodeName().equals("videotrans"))
            super.onItemUpdated(pItem);
    } 
}
