/*
 * Maintains a timeline tree, under a VSElement root, that mirrors the segments and summaries of a
 * video-description DOM and keeps it in step with edits. The inherited tree walk drives initStack,
 * pushChildElement and popNode. These create a timeline node for each video segment, Summary,
 * hierarchical or sequential summary and key clip, and push and pop it on the shared nodeStack so
 * that each new node lands under the node of its DOM parent. DOM mutation events reaching
 * handleEvent then insert, remove or re-time those nodes, passing begin and duration changes to
 * the Cassowary solvers as edit preferences. Select and unselect events fill or reset the editor's
 * attribute tables.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTemporalInterval;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTemporalGroup;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSNode;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTemporalElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditor;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditorHolder;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.Mpeg7TagTables;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeColumnModel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTableModel;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineDocument;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEventListener;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.SourceLocator;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryBlockUtil;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummarySegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryNodeHelper;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

//======================================================================================

public final class VideoStructuredDocument extends EmanDocument implements EmanEventListener, StructuredMediaEditorHolder, DocumentView, EventListener, DOMErrorHandler
{
    /**
     * View that owns this document; it supplies the editor panel, the structured panel with its
     * primary timeline, and the reference node whose listeners unlinkReference removes.
     */
    protected VideoStructuredView view = null;
    /**
     * Content node recorded by initStack or pushChildElement; it is written at most once, since
     * both check for null first.
     */
    protected BaseNode videoContentNode = null;
    /**
     * First timeline node built for a video segment. onNodeInserted passes it to
     * dispatchStartEditing and dispatchEndEditing around every nested insertion.
     */
    protected BaseNode firstTemporalNode = null;
    /**
     * First RootOfSummaryTimeLine node made for a Summary element; later Summary elements get
     * their own nodes but do not replace this one.
     */
    protected BaseNode summaryRootNode = null;
    
    //__________________________________________________________________________________
    //----------------------------------------------------------------------------------

    public VideoStructuredDocument(VideoStructuredView v)
    {
        super();
        view = v;
        // The VSElement node becomes the document element, so getRootElement returns it and every
        // top-level timeline node hangs under it.
        appendChild(new EmanNode(this, "VSElement"));
    }

    /**
     * Case-insensitive linear search of Mpeg7TagTables.elementNames that returns the first
     * matching index, or -1 when no name matches. selectNode relies on this index to pick an
     * attribute table set, so its switch cases must follow the order of elementNames. A null tag
     * throws NullPointerException.
     */
    public static int indexOfTag(String tag)
    {
        for (int i = 0; i < Mpeg7TagTables.elementNames.length; i++)
        {
            if (Mpeg7TagTables.elementNames[i].toLowerCase().equals(tag.toLowerCase()))
                return i;
        }
        return -1;
    }

    //__________________________________________________________________________________
    //.. Interface Functionality ..//----------------------------------------------------

    public static boolean isTimelineNode(Node pn)
    {
        // Timeline nodes are the VSNode instances this document creates, as opposed to the DOM
        // nodes they mirror.
        return pn instanceof VSNode;
    }
    
    final public StructuredMediaEditor getEditor()
    {
        // The view's panel must be a StructuredMediaEditor, or this cast throws
        // ClassCastException.
        return (StructuredMediaEditor) view.getKaomiPanel();
    }

    @Override
    final public StructureElement getDocumentModel()
    {
        // Callers always receive null here after the error is reported; this document has no
        // StructureElement model.
        ErrorDisplay.reportErrorFor(this, "getStructureElement()", 8, 1, " ERROR: this methode is not used in VideoStructuredDocument, let use the methode getVStructureElement()", false);
        return null;
    }
    
    final protected EmanNode getRootElement()
    {
        // Returns the VSElement node appended by the constructor, the parent of all top-level
        // timeline nodes.
        return (EmanNode) getDocumentElement();
    }
    
    private VideoSegment findRootSegment(VideoSegment pVideoSegment)
    {
        // Climbs recursively while the parent is still a VideoSegment and returns the highest
        // segment in that chain. For a shot inside a scene inside a sequence whose parent is not a
        // segment, the sequence is returned.
        Node n = pVideoSegment.getParentNode();
        if (!(n instanceof VideoSegment)) return pVideoSegment;
        else
        {
            return findRootSegment((VideoSegment) n);
        }
    }
    
    final public BasicView getView()
    {
        return view;
    }
    
    @Override
    final public void runSolverBatch()
    {
        // Only raises the inherited batchMode flag; no solving happens in this method. resetStack
        // calls it after each walk.
        batchMode = true;
    }
    
    //__________________________________________________________________________________
    //----------------------------------------------------------------------------------

    final public void onEvent(EmanEvent e)
     {
        ErrorDisplay.traceMessage(this, "VideoStructuredDocument.actionPerformed", 2, "");
        // Only two event IDs are handled, the select one and the unselect one named in the trace
        // messages. Both assume a SelectEvent and cast to it; any other ID is ignored.
        switch (e.getID())
        {
            case 2014:

                System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_SELECT");
                selectNode( ((SelectEvent) e).getNode());
                break;

            case 2015:
                System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_UNSELECT");
                deselectNode(((SelectEvent) e).getNode());
                break;

        }
    }

    //__________________________________________________________________________________
    //----------------------------------------------------------------------------------
    
    final private VSNode createTimelineNode(VideoSegment pVideoSegment)
    {
        VSNode theTimelineNode;
        // Durations are in milliseconds and truncated, not rounded: a segment from 2.0 to 5.5 s
        // gives 3500.
        int wDur = (int)((pVideoSegment.getEndTime() - pVideoSegment.getStartTime())*1000);
        // The begin value comes from getX() rather than getStartTime(). It is likewise scaled to
        // whole milliseconds.
        int wStart = (int)((pVideoSegment.getX())*1000);
        
        // The segment type picks the node class. VideoComplete, Sequence and Scene become temporal
        // elements, and Shot becomes a group. Any other value, including an empty one, becomes an
        // interval that carries the segment as its media.
        String wSegType = pVideoSegment.getAttribute("SegmentType");
        
        if(wSegType.equals("VideoComplete") || wSegType.equals("Sequence") || wSegType.equals("Scene"))
        {
            theTimelineNode = (VSNode)new VSTemporalElement(this, wStart, wDur, wStart+wDur);
            if(wSegType.equals("VideoComplete"))
            {
                ((EmanNode)theTimelineNode).setAttributeNS("http://www.eman.example/dtd/eman", "Edit","Fix");
            }
        }
        else
        {
            if(wSegType.equals("Shot"))
            {
                theTimelineNode = (VSNode)new VSTemporalGroup(this, wStart, wDur, wStart+wDur);
            }
            else
            {
                theTimelineNode = (VSNode)new VSTemporalInterval(this,"Interval", wStart, wDur, wStart+wDur);
                ((VSTemporalInterval)theTimelineNode).setMedia(pVideoSegment);
            }
        }
       
        
        ((TemporalElement)theTimelineNode).getBeginAttr().setOrigin((short) 1);
        
        // The segment with index 0 is detached and keeps its duration origin unchanged. Every
        // other segment gets a duration origin of 1, as its begin did just above.
        if(pVideoSegment.getIndex() == 0) theTimelineNode.setDetached();
        else ((TemporalElement)theTimelineNode).getDurationAttr().setOrigin((short) 1);

        ((EmanNode)theTimelineNode).setAttributeNS("http://www.eman.example/dtd/eman", "ID", "VSIntervalFor"+((pVideoSegment).getID()), (short) 1);

        // The label shows the segment ID; onAttributeChanged keeps it current when that ID
        // changes.
        theTimelineNode.setAttribute("label", ((pVideoSegment).getID()));

      
        ((TemporalElement)theTimelineNode).Synchronize(pVideoSegment);

        // Synchronize has tied the node to the segment; findNodeFromReference later uses that tie
        // to map the segment back to this node.
        return theTimelineNode;

    }

    final private VSNode createSummaryNode(SummarySegment pSummary)
    {
        // Summary groups are detached and given a duration and end taken from the summary's media
        // duration. No begin is set here.
        VSTemporalGroup theTimeLineNode = new VSTemporalGroup(this);
        theTimeLineNode.setDetached();
        
        ((EmanNode)theTimeLineNode).setAttributeNS("http://www.eman.example/dtd/eman", "ID", "T-GroupFor"+((EmanNode)pSummary).getID(), (short) 1);
        
        // Seconds to whole milliseconds, truncated: a media duration of 12.25 s gives 12340 only
        // for 12.34 s, and 12250 here.
        int theSummaryDuration = (int)(pSummary.getSourceLocator().getMediaTime().getMediaDuration().getDurationValue()*1000);
        
        ((TemporalElement)theTimeLineNode).setDuration(theSummaryDuration);
        ((TemporalElement)theTimeLineNode).setEnd(theSummaryDuration);
        
        ((TemporalElement)theTimeLineNode).getDurationAttr().setOrigin((short) 1);
        
        ((TemporalElement)theTimeLineNode).Synchronize((BaseNode)pSummary);
        
        return theTimeLineNode;
        
    }
    
    final private VSNode createMediaLocatorNode(SourceLocator pLocator)
    {
        VSTemporalInterval theTimeLineNode = new VSTemporalInterval(this,"Interval");
        ((EmanNode)theTimeLineNode).setAttributeNS("http://www.eman.example/dtd/eman", "ID", "VSIntervalFor"+((EmanNode)pLocator).getID(), (short) 1);
        // A key clip's interval spans its own media time. A time point of 4.5 s with a duration of
        // 1.25 s gives begin 4500, duration 1250 and end 5750.
        int theSummaryDuration = (int)(pLocator.getMediaTime().getMediaDuration().getDurationValue()*1000);
        
        ((TemporalElement)theTimeLineNode).setDuration(theSummaryDuration);
        ((TemporalElement)theTimeLineNode).getDurationAttr().setOrigin((short) 1);
        
        int theStart = (int)(pLocator.getMediaTime().getMediaTimePoint().getTimePoint()*1000);
        ((TemporalElement)theTimeLineNode).setBegin(theStart);
        ((TemporalElement)theTimeLineNode).getBeginAttr().setOrigin((short) 1);
        
        ((TemporalElement)theTimeLineNode).setEnd(theStart+theSummaryDuration);
        
        ((TemporalElement)theTimeLineNode).Synchronize((BaseNode)pLocator);
        
        // The interval is returned unattached; appendTimelineNode adds it under the current stack
        // top.
        return theTimeLineNode;
    }
    
    @Override
    final public void handleEvent(Event evt)
    {
        // The mutation event type is dispatched here. For insertions the related node is the new
        // node's parent, and the target is the inserted node itself.
        if (evt.getType() == "DOMNodeInserted")
        {
            onNodeInserted(((MutationEventImpl)evt).getRelatedNode(),(Node)evt.getTarget());
        }
        else if (evt.getType() == "DOMNodeRemoved")
        {
            ((MutationEventImpl)evt).getRelatedNode();
            // Removals are handled by the target alone; the related node is fetched but its value
            // is not used.
            removeTimelineNode((BaseNode)evt.getTarget());
        }
        else if (evt.getType() == "DOMCharacterDataModified")
        {
        }
        else if (evt.getType() == "DOMAttrModified")
        {
            
            // Attribute changes are forwarded only for segments currently marked selected.
            // fillMissingTimes clears that mark while it writes times, so its writes are not
            // turned into solver edits.
            if((evt.getTarget() instanceof VideoSegment)&&(((VideoSegment)evt.getTarget()).isSegmentSelected()))
            {
                BaseAttr changedAttr = (BaseAttr)((MutationEventImpl)evt).getRelatedNode();
                // Only attributes whose origin is 1 become timeline edits; changes with other
                // origins leave the timeline as it is.
                if (changedAttr.getOrigin() == 1)
                    onAttributeChanged(changedAttr,(BaseNode)evt.getTarget());
            }
        }
        else if (evt.getType() == "EndNodeModify")
            onEndNodeModify((Node)evt.getTarget());
        else if (evt.getType() == "StartEditing")
        {
            evt.getTarget();
        }
        else if (evt.getType() == "EndEditing")
            onEndEditing((Node)evt.getTarget());
    }
    
    final public void bindDocument(Node paNode)
    {
        // Binds this document to the given node, and then registers that node's owner document
        // with the editor controls as an event source.
        super.Synchronize((BaseNode)paNode);
        getEditor().getControls().registerEventTarget((org.w3c.dom.events.EventTarget)paNode.getOwnerDocument());
    }
    
    @Override
    public final void unSynchronize()
    {
        // Adds nothing to the inherited unsynchronize; listener removal happens in
        // unlinkReference.
        super.unSynchronize();
    }
    
    private void onAttributeChanged(BaseAttr n, BaseNode pNode)
    {
        if (pNode instanceof VideoSegment)
        {
            ErrorDisplay.traceMessage(this, "attributeModify", 0, "getName = " + n.getName() + " pNode = " + ((EmanNode)pNode).getID() + " Value = " + n.getValue());
            // The timeline node for the changed segment; every branch below edits this node.
            TemporalElement theTimeLineNode = (TemporalElement)findNodeFromReference(pNode);
            if (n.getName() == "Start_Time")
            {
                // The new begin preference is relative to the parent segment, in milliseconds: a
                // Start_Time of 12.5 under a parent starting at 10.0 gives 2500. A top-level
                // segment, whose parent is not a segment, counts from 0.
                double parentStart = (pNode.getParentNode() instanceof VideoSegment) ? ((VideoSegment)pNode.getParentNode()).getStartTime() : 0;
                int wVal = (int)((Double.parseDouble(n.getValue()) - parentStart)*1000);
                // As for Stop_Time, nodes without a global solver are edited in the local solver.
                if (theTimeLineNode.getSolver() != null)
                {
                    ((CassowarySolver)theTimeLineNode.getSolver()).beginEditVar(theTimeLineNode.getSolvers().getSolverIndex(1));
                    // The begin preference is set between beginEditVar and endEditVars, so the
                    // solver treats it as an edit of the begin variable (solver index 1) rather
                    // than a fixed value.
                    theTimeLineNode.setAttribute("BeginPref", wVal);
                    ((CassowarySolver)theTimeLineNode.getSolver()).endEditVars();
                }
                else
                {
                    ((CassowarySolver)theTimeLineNode.getAltSolver()).beginEditVar(theTimeLineNode.getSolvers().getInnerSolverIndex(1));
                    theTimeLineNode.setAttribute("BeginPref", wVal);
                    ((CassowarySolver)theTimeLineNode.getAltSolver()).endEditVars();
                }
          
                
            }
            else if (n.getName() == "Stop_Time")
            {
                // The new duration preference is the stop time minus the segment's own start, in
                // milliseconds: Stop_Time 8.0 with a start of 5.5 gives 2500. It is edited through
                // solver index 0, the duration variable, in the global solver when one exists and
                // otherwise in the alternative solver.
                if (theTimeLineNode.getSolver() != null)
                {
                    ((CassowarySolver)theTimeLineNode.getSolver()).beginEditVar(theTimeLineNode.getSolvers().getSolverIndex(0));
                    int wVal = (int)((Double.parseDouble(n.getValue()) - ((VideoSegment)pNode).getStartTime())*1000);
                    theTimeLineNode.setAttribute("DurPref", wVal);

                    ((CassowarySolver)theTimeLineNode.getSolver()).endEditVars();

                }
                else
                {
                    ((CassowarySolver)theTimeLineNode.getAltSolver()).beginEditVar(theTimeLineNode.getSolvers().getInnerSolverIndex(0));
                    int wVal = (int)((Double.parseDouble(n.getValue()) - ((VideoSegment)pNode).getStartTime())*1000);
                    theTimeLineNode.setAttribute("DurPref", wVal);

                    ((CassowarySolver)theTimeLineNode.getAltSolver()).endEditVars();
                    
                }
            }
            else if (n.getName() == "ID")
            {
                // An ID change only relabels the timeline node; the VSIntervalFor ID set at
                // creation stays as it was.
                theTimeLineNode.setAttribute("label", n.getValue());
            }
        }
    }

    //__________________________________________________________________________________
    //.. Protected Functionality ..//----------------------------------------------------

    protected NodeFilter nodeFilter;

    @Override
    final protected NodeFilter createNodeFilter()
    {
        // The filter is built once and cached. It accepts StructureElement, C-Group and any
        // VideoContentNode. Other nodes are skipped, which under DOM traversal still lets the
        // walker descend into their children.
        if (nodeFilter == null)
        {
            nodeFilter = new NodeFilter()
            {
                public final short acceptNode(Node pNode)
                {
                    if (pNode.getNodeName().equals("StructureElement") || pNode.getNodeName().equals("C-Group") || (pNode instanceof VideoContentNode))
                        return NodeFilter.FILTER_ACCEPT;
                    else
                        return NodeFilter.FILTER_SKIP;
                }
            };
        }
        return nodeFilter;
    }

    @Override
    final protected void resetStack()
    {
        // Drops the stack after a walk, so any later push must first create a new stack, as
        // initStack and the insertion paths do.
        nodeStack = null;
        runSolverBatch();
    }
    
    @Override
    final protected void popNode(Node pNode)
    {
        // Pops must mirror the pushes made by appendTimelineNode exactly, or later nodes would be
        // appended under the wrong parent. Video segment nodes, Summary, hierarchical or
        // sequential summaries and key clips each pushed one node; any other summary name pushed
        // nothing, so nothing is popped.
        if (EmanDocument.isVideoSegmentNode(pNode))
        {
            VSNode theTimeLineNode = (VSNode) nodeStack.pop();
            
            if (((VideoSegment)pNode).getAttribute("SegmentType").equals("VideoComplete"))
            {
                
            }
            // Once a sequence or transition element has received all its children, checkTransition
            // runs on it. A childless one is left alone.
            if ((theTimeLineNode.getNodeName().equals("videoseq")||theTimeLineNode.getNodeName().equals("videotrans"))&&(pNode.hasChildNodes()))
                ((VSTemporalElement)theTimeLineNode).checkTransition();
        }
        else if (SummaryNodeHelper.isSummaryName(pNode.getNodeName()))
            {
               if(pNode.getNodeName().equals("Summary"))
                 nodeStack.pop();
               else if(pNode.getNodeName().equals("HierarchicalSummary")||pNode.getNodeName().equals("SequentialSummary"))
                   nodeStack.pop();
               else if( SummaryBlockUtil.isKeyClipName(pNode.getNodeName()))
               {
                   nodeStack.pop();
               }
               
            }
    }
    
    
    //__________________________________________________________________________________
    //.. Private Functionality ..//------------------------------------------------------
    
    private void onEndEditing(Node pNode)
    {
        if (pNode instanceof VideoSegment)
        {
            // After a segment edit ends, the primary timeline's content document redraws from its
            // root.
            view.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().getContentDocument().refreshRoot();
        }
    }
    
    // Gives a new childless segment start/stop times taken from its siblings or its parent
    final static private void fillMissingTimes(Node n, VideoSegment p)
    {
        // Only segments with no Start_Time get defaults, and only when they have no children.
        // Times default to "0" when no neighbour or parent provides them.
        if ((p.getAttribute("Start_Time").equals("")))
        {
            String wstartA = "0", wstopA = "0";
            String wSegType = "";
            Node   tempNode;
            if (!p.hasChildNodes())
            {
                // Under a VideoDescription, Sequence or Scene parent, the start is the previous
                // sibling's stop. If that sibling is a Transition, its start is used instead, so
                // the new segment overlaps it. With no previous sibling, the parent segment's
                // start is used.
                if ((n.getNodeName().equals("VideoDescription"))||(n.getNodeName().equals("Sequence"))||(n.getNodeName().equals("Scene")))
                {
                    tempNode = p.getPreviousSibling();
                    if (tempNode != null)
                    {
                        wstartA = (tempNode.getNodeName().equals("Transition")) ? ((VideoSegment)tempNode).getAttribute("Start_Time") : ((VideoSegment)tempNode).getAttribute("Stop_Time");
                        wSegType = ((VideoSegment)tempNode).getAttribute("SegmentType");
                    }
                    else if (n instanceof VideoSegment)
                        wstartA = ((VideoSegment)n).getAttribute("Start_Time");
                        
                    // The stop mirrors this from the next sibling. That sibling's SegmentType also
                    // overrides the one taken from the previous sibling.
                    tempNode = p.getNextSibling();
                    if (tempNode != null)
                    {
                        wstopA = (tempNode.getNodeName().equals("Transition")) ? ((VideoSegment)tempNode).getAttribute("Stop_Time") : ((VideoSegment)tempNode).getAttribute("Start_Time");
                        wSegType = ((VideoSegment)tempNode).getAttribute("SegmentType");
                    }
                    else if (n instanceof VideoSegment)
                        wstopA = ((VideoSegment)n).getAttribute("Stop_Time");
                }
                else if (n.getNodeName().equals("Shot"))
                {
                    wstartA = ((VideoSegment)n).getAttribute("Start_Time");
                    wstopA = ((VideoSegment)n).getAttribute("Stop_Time");
                }
                double wstopanc=Double.parseDouble(wstopA);
                double wstartanc=Double.parseDouble(wstartA);
                
                p.setSelected(false);
                // An empty or reversed span is widened to one second. Start 7 with stop 5 gives
                // start "4.0". Start 0 with stop 0 gives stop "1.0".
                if ((wstartanc>=wstopanc))
                {
                    if (wstopanc>=1.0)
                        wstartA = String.valueOf(wstopanc-1.0);
                    else
                        wstopA = String.valueOf(wstartanc+1.0);
                }
                
                p.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", wstartA, (short) 1);
                p.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", wstopA, (short) 1);
                
                // A SegmentType already present is kept. Otherwise the neighbour's type is copied,
                // which is empty when there was no sibling.
                if ((p.getSegmentType()).equals(""))
                {

                    p.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", wSegType, (short) 1);
                    
                }
          
                p.setSelected(true);
            }
        }
    }
    
    final private void onNodeInserted(Node pParent,Node pNode)
    {
        if (pNode instanceof VideoSegment)
        {
            ErrorDisplay.traceMessage(this, "insertChild", 0, " ... ");
            // A segment put straight under the content has no timeline parent: its node goes
            // under the root, as when the content is loaded.
            if (!(pParent instanceof VideoSegment))
            {
                // Top-level case: a fresh stack rooted at the VSElement node is built, the segment
                // and its subtree are walked into it, and then the stack is cleared again.
                fillMissingTimes(pParent, (VideoSegment) pNode);
                nodeStack = new Stack();
                nodeStack.push(getRootElement());
                appendTimelineNode(pNode);
                walkChildren(createTreeWalker(pNode, whatToShow, createNodeFilter(),false));
                popNode(pNode);
                nodeStack = null;
                return;
            }
            //destroy the RootOfSummaryTimeLine reference
            dispatchStartEditing(this.firstTemporalNode);
            
            // Nested case: the new segment's timeline node is built, placed beside the nodes of
            // its DOM siblings, and then laid out.
            VideoSegment n  = (VideoSegment) pNode;
            fillMissingTimes(pParent, n);

            VSNode  theNewTimeLineNode;
            
            // A segment that already has children gets a whole subtree from buildTimelineSubtree;
            // a leaf gets a single node.
            theNewTimeLineNode = (pNode.hasChildNodes())? buildTimelineSubtree(pNode):createTimelineNode((VideoSegment)pNode);
            VSNode  theReferenceParent = (VSNode)findNodeFromReference(pParent);
            
            // When the segment was appended at the end, the node is appended too. A transition
            // parent is first prepared with the previous sibling's node and afterwards told of the
            // new child. Timing is then pushed down from the parent.
            if (pParent.getLastChild() == pNode)
            {
                if(theReferenceParent.getNodeName().equals("videotrans"))
                {
                    VSNode  previousSibling = (VSNode)findNodeFromReference(pNode.getPreviousSibling());
                    ((VSTemporalElement)theReferenceParent).preAppendChild(previousSibling);
                }
                theReferenceParent.appendChild(theNewTimeLineNode);
                if(theReferenceParent.getNodeName().equals("videotrans"))
                {
                    ((VSTemporalElement)theReferenceParent).postAppendChild(theNewTimeLineNode);
                }
                ((TemporalElement2)theReferenceParent).applyTimingDown();
            }
            else
                theReferenceParent.insertBefore(theNewTimeLineNode, (VSNode)findNodeFromReference(pNode.getNextSibling()));
            
            // In the other case the node goes before the next DOM sibling's node; timing is not
            // applied down from the parent in that branch.
            VSTemporalInterval.layout(theNewTimeLineNode);

            //re- install summary temporal-reference
            dispatchEndEditing(this.firstTemporalNode);
            
        }
    }
    
    private void removeNode(Node pNode)
    {
        // Removal works on the whole top-level segment containing the node, not on the node alone.
        VideoSegment delVideoSegment  = (VideoSegment) pNode;
        delVideoSegment = findRootSegment(delVideoSegment);
        
        BaseNode theCorrelativeTGroupNode = findNodeFromReference(delVideoSegment);
        
        // That segment's timeline node must be a direct child of the VSElement root, or
        // removeChild throws a DOM NOT_FOUND_ERR.
        theCorrelativeTGroupNode.unSynchronize();
        getRootElement().removeChild(theCorrelativeTGroupNode);
        
        // The subtree under the top-level segment's parent is walked again with the same filter.
        walkChildren(createTreeWalker(delVideoSegment.getParentNode(), whatToShow, createNodeFilter(),false));
       
    }

    final private VSNode buildTimelineSubtree(Node pColumn)
    {
        // A temporary parent referencing the segment's DOM parent stands in for the real timeline
        // parent during the walk.
        BaseElement root = new BaseElement(null);
        root.setReference(pColumn.getParentNode());

        // This replaces the shared nodeStack and clears it at the end, so it must not run while
        // another walk is using that stack.
        nodeStack = new Stack();
        nodeStack.push(root);

        TreeWalker tw = createTreeWalker(pColumn, whatToShow, createNodeFilter(),false);

        pushChildElement(pColumn);
        walkChildren(tw);
        popNode(pColumn);
        
        nodeStack = null;
        // The segment's own timeline node is the temporary parent's only child. The caller appends
        // or inserts it elsewhere, which moves it out of the temporary parent.
        return (VSNode) root.getFirstChild();
    }
    
    final private void removeTimelineNode(BaseNode pNode)
    {
        if (pNode instanceof VideoSegment)
        {
            // Both DOMAttrModified listeners are taken off around the removal: this document on
            // the view's reference node and the timeline content document on the timeline view's
            // reference node. They are put back afterwards, so attribute mutations fired during
            // the removal reach neither.
            VSNode theRemovedTimeLineNode = (VSNode)findNodeFromReference(pNode);
            ((org.w3c.dom.events.EventTarget)(((BasicView)view).getReferenceNode())).removeEventListener("DOMAttrModified", this, false);
            ((org.w3c.dom.events.EventTarget)(view.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().getReferenceNode())).removeEventListener("DOMAttrModified",view.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().getContentDocument(),false);
            
            theRemovedTimeLineNode.getParentNode().removeChild(theRemovedTimeLineNode);
            
            ((org.w3c.dom.events.EventTarget)(view.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().getReferenceNode())).addEventListener("DOMAttrModified",view.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().getContentDocument(),false);
            ((org.w3c.dom.events.EventTarget)(((BasicView)view).getReferenceNode())).addEventListener("DOMAttrModified", this, false);
        }

    }
    
    protected final void selectNode(Node n)
    {
        // A timeline node is first mapped back to the DOM node it mirrors, so selection behaves
        // the same from either view.
        if (EmanDocument.isTemporalNode(n))
            n = ((TemporalElement)n).getReference();
        if (n instanceof VideoContentNode)
        {
            ErrorDisplay.traceMessage(this, "selectNode", 2, " 2 in IF Name=" + n.getNodeName());
            
            String pAttrArrays[][]=null;
            
            // The tag's position in elementNames chooses one table set per content element type.
            // An unknown tag is reported, and an index above 15 matches no case; either way the
            // table list stays null.
            switch (indexOfTag(n.getNodeName()))
            {
                case -1:
                    ErrorDisplay.reportErrorFor(this,"selectVideoDesElement(BaseNodepNode)", 8, 1, " : Havn't type " + n.getNodeName(), false);
                    break;
                case 0:
                    pAttrArrays = Mpeg7TagTables.videoContentAttrs;
                    break;
                case 1:
                    pAttrArrays = Mpeg7TagTables.metaInfoAttrs;
                    break;
                case 2:
                    pAttrArrays = Mpeg7TagTables.mediaInfoAttrs;
                    break;
                case 3:
                    pAttrArrays = Mpeg7TagTables.videoSummaryAttrs;
                    break;
                case 4:
                    pAttrArrays = Mpeg7TagTables.structureDescAttrs;
                    break;
                case 5:
                    pAttrArrays = Mpeg7TagTables.semanticDescAttrs;
                    break;
                case 6:
                    pAttrArrays = Mpeg7TagTables.thesaurusDescAttrs;
                    break;
                case 7:
                    pAttrArrays = Mpeg7TagTables.sequenceAttrs;
                    break;
                case 8:
                    pAttrArrays = Mpeg7TagTables.sceneAttrs;
                    break;
                case 9:
                    pAttrArrays = Mpeg7TagTables.shotAttrs;
                    break;
                case 10:
                    pAttrArrays = Mpeg7TagTables.eventAttrs;
                    break;
                case 11:
                    pAttrArrays = Mpeg7TagTables.transitionAttrs;
                    break;
                case 12:
                    pAttrArrays = Mpeg7TagTables.classAttrs;
                    break;
                case 13:
                    pAttrArrays = Mpeg7TagTables.occurrenceAttrs;
                    break;
                case 14:
                    pAttrArrays = Mpeg7TagTables.segmentAttrs;
                    break;
                 case 15:
                        pAttrArrays = Mpeg7TagTables.movingRegionAttrs;
                        break;
                    

            }
            
            ArrayList tables=null;
            if (pAttrArrays != null)
            {
                // One AttributeTable is built for each row array of the chosen set, each with its
                // own column model and this document as handler.
                tables = ApplicationManager.defaultSize.obtain();
                for (int i = 0; i < pAttrArrays.length; i++)
                {
                    AttributeTableModel tempModel = new AttributeTableModel(n,pAttrArrays[i]);
                    AttributeColumnModel tempColumnModel = new AttributeColumnModel();
                    tables.add(new AttributeTable(tempModel,tempColumnModel,this));
                }
            }
            
            // Tabs are created even when the table list is null. The editor then receives the node
            // as the current segment and marker.
            getEditor().getControls().setTabbedPane(getEditor().createTabs(tables));
            
            getEditor().getControls().setSegment((StructuredMediaMarker)(VideoContentNode)n);
            
            getEditor().getEditorControls().applySegment((VideoContentNode)n);
            
        }
    }

    
    final private void appendTimelineNode(Node pColumn)
    {
        // The stack top is the timeline node of the nearest walked ancestor; the new node is
        // appended under it.
        BaseNode theParentTimeLineNode =  (BaseNode)nodeStack.peek();
        if (EmanDocument.isVideoSegmentNode(pColumn))
        {
            VSNode theNewTimeLineNode = createTimelineNode((VideoSegment) pColumn);
            
            theParentTimeLineNode.appendChild(theNewTimeLineNode);
            if (theNewTimeLineNode instanceof TemporalElement2)
            {
                ((TemporalElement2)theNewTimeLineNode).onAdded();
            }
            // Pushing here is what makes the segment's children land under its node; popNode
            // removes it once the subtree is done.
            nodeStack.push(theNewTimeLineNode);
            
            //init of firstTemporalNode...
            if(firstTemporalNode == null)
            {
                // Only the first segment node ever created is recorded; later walks do not replace
                // it.
                firstTemporalNode = (TemporalElement)theNewTimeLineNode;
            }
        }
        else if (SummaryNodeHelper.isSummaryName(pColumn.getNodeName()))
        {
           if (pColumn.getNodeName().equals("Summary"))
           {
               // A Summary gets a plain marker node rather than a temporal one; it groups the
               // summary timelines beneath it.
               EmanNode theNode = new EmanNode(this, "RootOfSummaryTimeLine");
               theNode.Synchronize((BaseNode)pColumn);
               
               theParentTimeLineNode.appendChild(theNode);
               nodeStack.push(theNode);
               
               if( summaryRootNode == null)
               {
                   this.summaryRootNode = theNode;
               }
           }
           else if (pColumn.getNodeName().equals("HierarchicalSummary")||pColumn.getNodeName().equals("SequentialSummary"))
           {
               // Hierarchical and sequential summaries become detached groups sized to their media
               // duration.
               VSNode theNewTimeLineNode = createSummaryNode((SummarySegment)pColumn);
               theParentTimeLineNode.appendChild(theNewTimeLineNode);
               nodeStack.push(theNewTimeLineNode);
           }
           else if(SummaryBlockUtil.isKeyClipName(pColumn.getNodeName()))
           {
               // Key clips become intervals placed at their own media time.
               VSNode theNewTimeLineNode = createMediaLocatorNode((SourceLocator)pColumn);
               theParentTimeLineNode.appendChild(theNewTimeLineNode);
               nodeStack.push(theNewTimeLineNode);

           }
       }
    }
    
    @Override
    final protected void initStack(Node startNode)
    {
        // videoContentNode is set once, from the first "videocontent" start node or from the first
        // "C-Group" passed to pushChildElement.
        if( startNode.getNodeName().equalsIgnoreCase("videocontent") && this.videoContentNode == null)
        {
            videoContentNode = ((BaseNode)startNode);
        }
        
        // Every walk starts from a fresh stack whose bottom is the VSElement root, so top-level
        // segments become its children.
        nodeStack = new Stack();
        nodeStack.push((getRootElement()));
    }
    
    @Override
    final protected void pushChildElement(Node pColumn)
    {
        if(pColumn.getNodeName().equals("C-Group") && this.videoContentNode == null)
        {
            videoContentNode = (BaseNode)pColumn;
        }
        // Nodes that are not segments or summaries, such as a C-Group, add nothing to the timeline
        // and push nothing.
        appendTimelineNode(pColumn);
    }
    
    @Override
    final protected void onSynchronized(BaseNode pNode)
    {
        super.onSynchronized(pNode);
        // Registers this document for all seven event types that handleEvent understands, none of
        // them as capturing listeners; unlinkReference removes the same seven from the view's
        // reference node.
        pNode.addEventListener("DOMNodeInserted", this, false);
        pNode.addEventListener("DOMNodeRemoved", this, false);
        pNode.addEventListener("DOMCharacterDataModified", this, false);
        pNode.addEventListener("DOMAttrModified", this, false);
        pNode.addEventListener("EndNodeModify", this, false);
        pNode.addEventListener("EndEditing", this, false);
        pNode.addEventListener("StartEditing", this, false);
    }

    @Override
    final protected void unlinkReference()
    {
        super.unlinkReference();
        // Children are removed from last to first, so the live child list does not shift under the
        // index.
        for (int i = getRootElement().getChildNodes().getLength() - 1; i >= 0; i--)
        {
            (getRootElement()).removeChild(getRootElement().getChildNodes().item(i));
        }
        ((org.w3c.dom.events.EventTarget)(getView().getReferenceNode())).removeEventListener("DOMNodeInserted", this, false);
        ((org.w3c.dom.events.EventTarget)(getView().getReferenceNode())).removeEventListener("DOMNodeRemoved", this, false);
        ((org.w3c.dom.events.EventTarget)(getView().getReferenceNode())).removeEventListener("DOMCharacterDataModified", this, false);
        ((org.w3c.dom.events.EventTarget)(getView().getReferenceNode())).removeEventListener("DOMAttrModified", this, false);
        ((org.w3c.dom.events.EventTarget)(getView().getReferenceNode())).removeEventListener("EndNodeModify", this, false);
        ((org.w3c.dom.events.EventTarget)(getView().getReferenceNode())).removeEventListener("EndEditing", this, false);
        ((org.w3c.dom.events.EventTarget)(getView().getReferenceNode())).removeEventListener("StartEditing", this, false);
    }

    protected final void deselectNode(Node n)
    {
        if (n instanceof VideoContentNode)
        {
            // Deselecting a content node clears the editor controls; other nodes are ignored.
            getEditor().getControls().reset();
        }
    }

    private void onEndNodeModify(Node pNode)
    {
        // The containing top-level segment is removed and walked again. The primary timeline view
        // is then pointed back at this document.
        removeNode(pNode);
        view.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().setReferenceDocument(this);
    }
    
    
    public final boolean handleError(DOMError error)
    {
        short severity = error.getSeverity();
        // Severity 1 is printed as an error and 0 as a warning; any other severity prints nothing.
        if (severity == 1)
        {
            System.out.println("[xs-error]: "+error.getMessage());
        }
        if (severity == 0)
        {
            System.out.println("[xs-warning]: "+error.getMessage());
        }
        // Returning true asks the DOM processor to continue after every reported problem.
        return true;
    }
    

    public final TimeLineDocument getTimeLineDocument()
    {
        // The content document of the primary timeline, the same document refreshed after a
        // segment edit ends.
        return view.getStructuredPanel().getPrimaryTimeLine().getTimeLineView().getContentDocument();
    }
}
