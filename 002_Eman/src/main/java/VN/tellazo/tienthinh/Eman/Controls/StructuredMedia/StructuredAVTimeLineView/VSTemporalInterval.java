/*
 * Leaf temporal interval that mirrors a referenced structured media segment. The static layout
 * writes a node's segment times into its timing attributes as milliseconds relative to the
 * parent's segment, and recurses through VSNode children. refreshTimingPrefs does the reverse
 * step, pushing solved absolute times back to the segment in seconds. Intervals never report being
 * detached.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;

import org.w3c.dom.Document;

public final class VSTemporalInterval extends TemporalInterval implements VSNode 
{
	public VSTemporalInterval(Document pOwner, String pName)
	{
		super(pOwner, pName);
	}
	
	public VSTemporalInterval(Document pOwner, String pName, int pPercent, int pDuration, int pEventBegin)
	{
		super(pOwner, pName, pPercent, pDuration, pEventBegin);
	}

	//{{{ layout()
	public static void layout(VSNode pNode)
	{
		// The offset is the start of the parent's referenced segment, or 0 when there is no parent
		// or its reference is not a StructuredMediaSegment; in that case the written times are
		// absolute.
		BaseElement parent = (BaseElement)pNode.getParentNode(); 
		double parentStartTime = 0.0;
		if (parent != null && 
		    parent.getReference() != null && 
		    parent.getReference() instanceof StructuredMediaSegment)
		{
			parentStartTime = ((StructuredMediaSegment)parent.getReference()).getStartTime();
		}
		// Precondition: pNode references a StructuredMediaSegment. Times are made relative and
		// truncated by the int cast: a parent at 10.0 and a segment from 12.5 to 15.0 give 2500,
		// 5000 and a duration of 2500.
		int startTime = (int)((((StructuredMediaSegment)pNode.getReference()).getStartTime() -
		                        parentStartTime) * 1000);
	    pNode.setAttribute(timingAttributeNames[0], startTime);

		int stopTime = (int)((((StructuredMediaSegment)pNode.getReference()).getEndTime() -
		                       parentStartTime) * 1000);
	    pNode.setAttribute(timingAttributeNames[1], stopTime);

		pNode.setAttribute(timingAttributeNames[2], stopTime - startTime);

		// Children are laid out after this node's attributes are written, and each uses this
		// node's segment start as its offset, so the whole subtree follows the segment times.
		for (int i = 0; i < pNode.getChildNodes().getLength(); i++)
		{
			if (pNode.getChildNodes().item(i) instanceof VSNode)
			{
				layout((VSNode)pNode.getChildNodes().item(i));
			}
		}
	} //}}}


	//{{{ setMedia()
	public final void setMedia(MediaNode pMedia)
	{
		// Stores the media node in the Media attribute that getTimeline reads back.
		setAttribute("Media", pMedia);
	} //}}}

	//{{{ getTimeline()	 
	@Override
	public final MediaNode getTimeline()
	{
		if (getAttributeNode("Media") != null) 
		{
			return (MediaNode)((BaseAttr)getAttributeNode("Media")).getElement();
		}
		return null;    	
	} //}}}
	
	@Override
	public final boolean isReference()
	{
		return true;
	}
	
	/**
	 * Intervals never report being detached and setDetached keeps no state, so hasFlexibleDuration
	 * depends only on the duration origin and on activity.
	 */
	@Override
	public final boolean isDetached()
	{
		return false;	
	}		

	//{{{ refreshTimingPrefs()	
	@Override
	protected final void refreshTimingPrefs()
	{				
		// Pushes solved timing back to the referenced segment, as the other node types do: a begin
		// of 2500 with a duration of 1500 becomes 2.5 and 4.0.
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
	} //}}}

	//{{{ setDetached()	
	public final void setDetached()
	{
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
		if (durationAttr.getOrigin() != 1 &&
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
		return false; 
    }	
}
