/*
 * Temporal element for a video track that mirrors one referenced segment of the structured video
 * document. Once the solvers have settled, refreshTimingPrefs writes this element's absolute begin
 * and end back to the referenced segment in seconds. removeNode removes every relation, solver
 * slot, causality and support interval tied to the removed child. For a selected video segment it
 * then joins the segment's neighbours with a seq, finishes or starts relation, so the track stays
 * constrained. collectConstraints gathers the solver indices of this element's children for the
 * constraint pass and marks both nodes.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaSegment;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 * Each instance reads and writes a SegmentReference obtained through getReference. Its node name
 * decides which branch removeNode takes when it rejoins the neighbours ("videoseq" or
 * "videotrans").
 */
public final class VSTemporalElement extends TemporalElement2 implements VSNode  
{
	/**
	 * Set once by setDetached and reported by isDetached; no method here clears it.
	 */
	private boolean detached = false;
	
	//{{{ Constructors
	public VSTemporalElement(Document owner, int start, int duration, int
    eventBegin)
	{
		// The tag name passed up is "videotrans", which is the name removeNode tests for its
		// transition-track branch.
		super(owner, "videotrans", start, duration, eventBegin);
	} //}}}

	//{{{ Getters: getTimeline(), isSeqType(), isReference(), isDetached()
	@Override
    public final MediaNode getTimeline() 
	{
		// The Media attribute holds a link to the media node. Without that attribute the element
		// has no timeline and null is returned.
		if (getAttributeNode("Media") != null) 
		{
			return (MediaNode)((BaseAttr)getAttributeNode("Media")).getElement();
		}
		return null;    	
    } //}}}

	@Override
	public final boolean isSeqType()
	{
	    // Reported as a sequence type whatever the node name is.
	    return true;
	}
	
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
	//{{{ checkTransition() 
	public final void checkTransition()
	{
		if (getNodeName().equals("videoseq") || getNodeName().equals("videotrans"))
		{
			if (getReference().hasChildNodes())
			{
				Node lastChild = getReference().getLastChild();
				if (lastChild.getNodeName().equals("Transition"))
				{	
			
				}
			}			
		}		
	} //}}}
	
	//{{{ postAppendChild() 
	public final void postAppendChild(VSNode pLastVSTE)
	{
		System.out.println(" VSTemporalElement postTreatementAppendChild(VSTemporalElement pLastVSTE) Children = " + pLastVSTE.getNodeName());	
		
		if (getNodeName().equals("videotrans"))			
		{
			if (
				pLastVSTE.getReference ().getNodeName().equals("Transition")
			)
			{														
			
			}	
		}					
	} //}}}
	
	//{{{ preAppendChild() 
	public final void preAppendChild(VSNode pFirstVSTE)
	{
		System.out.println(" VSTemporalElement preTreatementAppendChild Nombre Children = " + this.getChildNodes().getLength());
		if (getNodeName().equals("videotrans") && this.getChildNodes().getLength() >= 2)
		{
			if (pFirstVSTE.getReference ().getNodeName().equals("Transition"))
			{
					
			}	
		}		
	}//}}}
	
	//{{{ refreshTimingPrefs() 
	@Override
	protected final void refreshTimingPrefs()
	{				
		// Pulls the solver state in before the begin and duration are read below.
		solvers.syncFromSolvers();
		
		// Absolute begin is in milliseconds and the segment takes seconds: a begin of 2500 with a
		// duration of 1500 gives a start of 2.5 and a stop of 4.0.
		double startTime = this.getAbsoluteBegin()/1000.0;
		SegmentReference videoSeg = (SegmentReference)getReference();
		// Selection is cleared around the updates and set again afterward, so the segment always
		// ends selected. Each setter runs only when its value actually differs.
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

	public final void setDetached()
	{
	    detached = true;
	}	
	//{{{ removeNode() 
	@Override
	protected final Node removeNode(Node pNode)
	{
		// Listeners on the removed node receive a bubbling, non-cancelable DOMNodeRemoved event,
		// with this element as the related node, before the node leaves the child list.
		MutationEventImpl we = new MutationEventImpl();
		
		we.initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, MutationEvent.REMOVAL);
		((EventTarget)pNode).dispatchEvent(we);
		
		childList.remove(pNode);
		if (pNode instanceof TemporalElement)
		{			
			// Suppression des relations
			Vector relations = this.relations.findRelations((EmanNode)pNode, "all", "");

			// Each relation returned by findRelations with "all" is taken down in this order: its
			// node is removed, graph edges are updated for the five ordering kinds, it leaves the
			// relation list, its alternative-solver slots and causalities are cleared, and support
			// sub-intervals 1 to 3 are removed.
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
				if (list != null)
				{
					for (int i = 0; i < list.size(); i++)
					{
						getAltSolver().clearSlot(((Integer)list.get(i)).intValue());
					}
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

			// Neighbours are rejoined only for a VideoSegment reference that is currently
			// selected; refreshTimingPrefs leaves segments selected after each sync.
			if (((BaseNode)pNode).getReference() instanceof VideoSegment)
			{
				VideoSegment videoSeg = (VideoSegment)((BaseNode)pNode).getReference();
				
				if (videoSeg.isSegmentSelected())
				{
					// The removed segment's siblings in the referenced document are mapped back to
					// their temporal nodes. If both are found they get a new seq relation, so A,
					// B, C losing B gives A seq C. If only the previous one exists, it gets a
					// finishes relation with this container, so the sequence still ends with it.
					if (this.getNodeName().equals("videoseq"))
					{
						Node prevVideoSeg = ((BaseNode)pNode).getReference().getPreviousSibling();
						Node nextVideoSeg = ((BaseNode)pNode).getReference().getNextSibling();
						TemporalElement prevVSNode = (TemporalElement)findNodeFromReference(prevVideoSeg);
						TemporalElement nextVSNode = (TemporalElement)findNodeFromReference (nextVideoSeg);

						if (prevVSNode != null && nextVSNode != null)
						{
							// Remplacer (prevVSNode seq nextVSNode) par la relation seq correspondante						
							IntervalRelation newRel2 = new IntervalRelation(this.getOwnerDocument(),
							"seq");
							newRel2.setFirst(prevVSNode);
							newRel2.setSecond(nextVSNode);
							insertRelation (newRel2);
						}
						else if (prevVSNode != null && nextVSNode == null)
						{
							IntervalRelation newRel = new IntervalRelation(this.getOwnerDocument(),
							"finishes");
							newRel.setFirst(prevVSNode);
							newRel.setSecond(this);
							insertRelation(newRel);
						}
					}			
					else if (this.getNodeName().equals("videotrans"))
					{
						VideoSegment prevVideoSeg = (VideoSegment)((BaseNode)pNode).getReference().getPreviousSibling();
						VideoSegment nextVideoSeg = (VideoSegment)((BaseNode)pNode).getReference().getNextSibling();
						VSNode prevVSNode = (VSNode)findNodeFromReference (prevVideoSeg);
						VSNode nextVSNode =(VSNode) findNodeFromReference (nextVideoSeg);

						// A plain segment followed by a transition is made to finish with it and
						// takes the transition's Stop_Time. A transition followed by a plain
						// segment is made to start with it, and the segment takes the transition's
						// Start_Time. The changed node is laid out again so its timing attributes
						// follow. If both or neither are transitions, nothing is added.
						if (prevVSNode != null && nextVSNode != null)
						{						
							if 	(	
									!prevVideoSeg.getSegmentType().equals("Transition") 
								&&  nextVideoSeg.getSegmentType().equals("Transition")
								)
							{
								IntervalRelation newRel = new IntervalRelation(this.getOwnerDocument(),
								"finishes");                    
								newRel.setFirst((EmanNode)prevVSNode);
								newRel.setSecond((EmanNode)nextVSNode);

								insertRelation(newRel);		
								prevVideoSeg.setAttributeNS("http://www.eman.example/dtd/eman",
								                            "Stop_Time",
								                            nextVideoSeg.getStopTimeText(),
								                            (short)1);					

								VSTemporalInterval.layout(prevVSNode); 
							}
							else if 
								(
									prevVideoSeg.getSegmentType().equals("Transition")
								&& !nextVideoSeg.getSegmentType().equals("Transition")
								)
							{
								IntervalRelation newRel = new IntervalRelation(this.getOwnerDocument(),
								"starts");
								newRel.setFirst((EmanNode)prevVSNode);
								newRel.setSecond((EmanNode)nextVSNode);

								insertRelation(newRel);		
								nextVideoSeg.setAttributeNS("http://www.eman.example/dtd/eman",
								                            "Start_Time",
								                            prevVideoSeg.getStartTimeText(),
								                            (short)1);	

								VSTemporalInterval.layout(nextVSNode);
							}
						}
					}						    
				}				
			}
			
			// The removed node's arcs are dropped from the temporal graph only after the relations
			// that produced them are gone; the removed node itself is returned.
			getTemporalGraph().removeArcByDocument((EmanNode)pNode);
		}
		return pNode;
	} //}}}	
	
	//{{{ hasExplicitDuration() 
	@Override
	protected final boolean hasExplicitDuration()
	{
		// Explicit only when the duration attribute's origin code is 1.
		if (durationAttr.getOrigin() == 1)
		{
			return true;
		}
		return false;
	} //}}}
	
	//{{{ collectConstraints() 
	@Override
	public final void collectConstraints(
	                                    ArrayList constraints, 
	                                    TemporalElement pOtherNode)
	{						
		// The branches differ by the segment index of pOtherNode's reference. When it is 4, each
		// non-fictive temporal child other than pOtherNode adds its solver index on axis 0, or on
		// axis 1 when the owning document's mode is 2. Otherwise, children whose own segment index
		// is 4 are skipped and index 2 is used.
		if (4 == 
			((StructuredMediaSegment)pOtherNode.getReference()).getIndex())
		{

			int axis = 0;
			if (((VideoStructuredDocument)getOwnerDocument()).
			    getMode() == 2)
			{
				axis = 1;
			}			

			if (hasChildNodes())
			{	
				NodeList lNodeList = getChildNodes();								
				for (int i = 0, lLen = lNodeList.getLength (); i < lLen; i++)
				{
					if (lNodeList.item(i) instanceof TemporalElement)
					{
						if (lNodeList.item(i) != pOtherNode)
						{
							TemporalElement lElement = (TemporalElement)lNodeList.item(i);
							if (!lElement.isFictive())
		                    {
			                    constraints.add(new Integer(lElement.getSolvers().
		                        getSolverIndex(axis)));
		                    }
		                }
					}
				}
			}
										
			if (pOtherNode != null)
			{
				// An explicit duration on this element adds its own inner solver index 2 as one
				// more constraint.
				if (hasExplicitDuration())
				{
			 		constraints.add(new Integer(getSolvers().getInnerSolverIndex(2)));
				}		
			}
				
			// This element is marked queued and pOtherNode linked, in both branches.
			queued = true;
			pOtherNode.linked = true;					
		}
		else
		{
			if (hasChildNodes())
			{
				NodeList lNodeList = getChildNodes ();								
				for (int i = 0, lLen = lNodeList.getLength (); i < lLen; i++)
				{
					if (lNodeList.item(i) instanceof TemporalElement)
					{
						if ((lNodeList.item(i) == pOtherNode))
						{
							continue;
						}
					
						TemporalElement lElement = (TemporalElement)lNodeList.item(i);
						// Precondition: each temporal child references a VideoSegment, or the cast
						// throws a ClassCastException.
						VideoSegment lSeg = (VideoSegment)lElement.getReference();	
						if (!lElement.isFictive() && lSeg.getIndex() != 4)
						{
							constraints.add(new Integer(lElement.getSolvers().getSolverIndex(2)));
						}							
					}
				}
			}
					
			if (pOtherNode != null)
			{
				if (hasExplicitDuration())
				{
					constraints.add(new Integer(getSolvers().getInnerSolverIndex(2)));
				}
			}	
					
			queued = true;
			pOtherNode.linked = true;					
		}	
	}//}}}
	
	//{{{ lacksAttribute()
	@Override
	public final boolean lacksAttribute(String pName)
	{
		// No attribute name is ever reported as missing.
		return false; 
	}	
	//}}}
}
