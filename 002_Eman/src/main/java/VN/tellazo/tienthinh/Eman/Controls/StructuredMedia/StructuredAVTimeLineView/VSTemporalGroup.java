/*
 * Temporal group ("T-Group") that mirrors a referenced segment, with the same timeline lookup,
 * timing write-back and detach flag as the track element. Its removeNode clears every relation,
 * solver slot, causality and support interval tied to a removed temporal child and drops that
 * child's graph arcs, but does not rejoin neighbours. The duration is explicit when its origin
 * code is 1, and flexible only while the group is active, not detached and not explicit.
 * clearLinkState first ends editing on a referenced audio segment.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalGroup;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public final class VSTemporalGroup extends TemporalGroup implements VSNode
{
    /**
     * Set once by setDetached and read by hasFlexibleDuration; no method here clears it.
     */
    private boolean detached = false;
    /** Constructor. */
	public VSTemporalGroup(Document owner) 
    {
		// Both constructors name the node "T-Group"; the second also passes the percent, duration
		// and event-begin timing to the base group.
		super(owner, "T-Group");
	} //}}}
	
 	public VSTemporalGroup(Document owner, int percent, int duration, int eventBegin) 
	{
		super(owner, "T-Group", percent, duration, eventBegin);
	} //}}}

	//{{{ getTimeline() 
	@Override
	public final MediaNode getTimeline() {
		if (getAttributeNode("Media") != null) {
			return (MediaNode)((BaseAttr)getAttributeNode("Media")).getElement();
		}
		return null;
	} //}}}
	
	
	@Override
    public final boolean isReference()
	{
		return true;
	}
	
	@Override
	public final boolean isDetached()
	{
	    return detached;
	}		
	
	@Override
	protected final void refreshTimingPrefs()
	{				
		// Same write-back as the track element: the solved absolute begin and end, in
		// milliseconds, reach the referenced segment in seconds. Selection is cleared during the
		// update and set again after it.
		solvers.syncFromSolvers();
		
		double startTime = this.getAbsoluteBegin()/1000.0;
		SegmentReference videoSeg = (SegmentReference)getReference();
		videoSeg.setSelected(false);
		if (startTime != videoSeg.getStartTime())
		{
			videoSeg.setStartTime(startTime);
		}
			
		double stopTime = (this.getAbsoluteBegin() + this.getDuration())/1000.0;
		if (stopTime != videoSeg.getEndTime())
		{
			videoSeg.setStopTime(stopTime);
		}
		videoSeg.setSelected(true);		
	}

	public final void setDetached()
	{
	    detached = true;
	}	
	//{{{ removeNode() 
	@Override
	protected final Node removeNode(Node pNode)
	{
		MutationEventImpl we = new MutationEventImpl();
		
		// Listeners on the removed node are notified with a bubbling DOMNodeRemoved event before
		// the child list changes, as in the track element.
		we.initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, MutationEvent.REMOVAL);
		((EventTarget)pNode).dispatchEvent(we);
		
		childList.remove(pNode);
		if (pNode instanceof TemporalElement)
		{			
			// Suppression des relations
			Vector relations = this.relations.findRelations((EmanNode)pNode, "all", "");

			for (int j = 0; j < relations.size(); j++)
			{
				IntervalRelation r = (IntervalRelation)relations.elementAt(j);
				removeChild(r);

				if (  r.getNodeName().equals("meets") || 
					  r.getNodeName().equals("seq") || 
					  r.getNodeName().equals("equals") || 
					  r.getNodeName().equals("starts") || 
					  r.getNodeName().equals("finishes"))
					updateGraphEdges(r, (TemporalElement)pNode);
            
				getRelationList().removeRelation(r);
				
				// Remove layout constraints
				ArrayList list = r.getPositions();
				for (int i = 0; i < list.size(); i++)
				{
					getAltSolver().clearSlot(((Integer)list.get(i)).intValue());
				}
				getCausalities().removeByRelation(r);
				
				// Suppression des noeuds de support
				for (int i = 1; i < 4 ; i++)
				{
					if (r.getSubInterval(i) != null)
					{
						removeChild(r.getSubInterval(i));					
					}
				}
			}			
			
			getTemporalGraph().removeArcByDocument((EmanNode)pNode);
		}
		return pNode;
	} //}}}	
	
	//{{{ clearLinkState()		
	@Override
	public final void clearLinkState(TemporalElement pOtherNode)
	{
		// A referenced audio segment is told that editing has ended before the base class clears
		// the link state; any other reference goes straight to the base call.
		if (((BaseNode)getReference()).isAudioSegment())
		{
			((EmanNode)getReference()).endEditingNotify();
		}
		super.clearLinkState(pOtherNode);	
	} //}}}
	
	//{{{ hasExplicitDuration() 
	@Override
	protected final boolean hasExplicitDuration()
	{
		if (durationAttr.getOrigin() == 1)
		{
			return true;
		}
		return false;
	} //}}}
	
	//{{{ hasFlexibleDuration()
	@Override
	protected final boolean hasFlexibleDuration()
	{
		// An active, attached group whose duration origin is not 1 is flexible; detaching it or
		// giving it an origin-1 duration makes it fixed.
		if (!isDetached() && 
		    durationAttr.getOrigin() != 1 &&
		    this.isActive())
		{
			return true;
		}
		return false;
	} //}}}
	
	//{{{ lacksAttribute()
	@Override
	public final boolean lacksAttribute(String pName)
	{
		// No attribute name is ever reported as missing.
		return false; 
    }
    
	//}}}  
}
