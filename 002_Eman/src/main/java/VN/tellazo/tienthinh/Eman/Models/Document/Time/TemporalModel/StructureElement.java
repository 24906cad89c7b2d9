/*
 * Mirrors a tree of structured media segments as a tree of ChildInterval timing elements.
 * attachListeners subscribes this element to insertions and attribute changes under a node. When a
 * segment is inserted under a parent that already links to an interval, addInterval builds a
 * matching interval beneath the parent's one and links the segment to it through a reference
 * attribute. Later attribute edits on a linked segment are copied to its interval through that
 * link, so the link must exist before edits can reach the interval.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

public final class StructureElement extends EmanNode
{
    //-----------------------------------------------------------------------------------------------------------------
    // CONSTRUCTS

    public StructureElement(Document pOwnerDoc, String pName)
    {
        super(pOwnerDoc, pName);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // PROTECTED METHODS

    protected final void attachListeners(BaseNode pNode)
    {
        // Both listeners use the bubbling phase (useCapture false), so mutations on descendants of
        // pNode reach handleEvent as well as those on pNode itself.
        pNode.addEventListener("DOMNodeInserted", this, false);
        pNode.addEventListener("DOMAttrModified", this, false);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // PUBLIC METHODS

    @Override
    public final void handleEvent(Event pEvent)
    {
        if (pEvent.getType() == "DOMNodeInserted")
        {
            ErrorDisplay.traceMessage(this, "handleEvent related", 0, "DOM_NODE_INSERTED ... ");
            // For a DOMNodeInserted event the related node is the parent of the inserted node, and
            // the target is the inserted node itself.
            addInterval(((MutationEventImpl) pEvent).getRelatedNode(), (Node)pEvent.getTarget());
        }
        else if (pEvent.getType() == "DOMNodeRemoved")
        {
            ErrorDisplay.traceMessage(this, "handleEvent related", 0, "DOM_NODE_REMOVED ... ");
        }
        else if (pEvent.getType() == "DOMAttrModified")
        {
            // The target is cast to VideoSegment, so any other element that fires this event under
            // a watched node makes the cast fail.
            BaseAttr attr = (BaseAttr)((MutationEventImpl) pEvent).getRelatedNode();
            ErrorDisplay.traceMessage(this, "handleEvent", 0, "DOM_ATTR_MODIFIED ... Name="+attr.getName()+"  value="+attr.getNodeValue());

            VideoSegment e = (VideoSegment) pEvent.getTarget();
            ElementRefAttr a;
            // Segments that carry no interval link are skipped, since there is no interval to
            // update.
            if ((a = (ElementRefAttr) e.getAttributeNode(ChildInterval.STR_REF_NAME)) != null)
            {
                ChildInterval i = (ChildInterval)a.getElement();
                // Times are seconds turned into whole milliseconds. A segment from 1.5 to 4.0
                // gives a duration of (4.0 - 1.5) * 1000 = 2500. A start edit takes the begin from
                // getX(), so an x of 2.25 becomes 2250.
                if(attr.getName() == "ID")
                    i.setAttribute("ID", attr.getNodeValue());
                else if(attr.getName() == "Stop_Time")
                    i.setDuration((int) ((e.getEndTime() - e.getStartTime()) * 1000.0));
                else if(attr.getName() == "Start_Time")
                    i.setBegin((int) (e.getX() * 1000.0));
            }
        }
    }

    private void addInterval(Node pRelatedNode, Node pTarget)
    {
        ElementRefAttr a;
        // Only a parent that already has its own interval gets a child interval; otherwise nothing
        // is built and the new segment stays unlinked.
        if ((a = (ElementRefAttr)((BaseNode)pRelatedNode).getAttributeNode(ChildInterval.STR_REF_NAME)) != null)
        {
            StructuredMediaSegment seg = (StructuredMediaSegment)pTarget;

            ChildInterval i = new ChildInterval(this.getOwnerDocument(), "Interval");
            i.setOrigin((short) 7);
            i.setAttribute("Media", seg);
            i.setAttribute("ID", "_" + ((EmanNode) seg).getID());
            // This back reference on the segment is what handleEvent later follows to find the
            // interval.
            ElementRefAttr aa = new ElementRefAttr(this.getOwnerDocument(), ChildInterval.STR_REF_NAME, i);
            aa.setOrigin((short) 7);
            seg.setAttributeNode(aa);
            // A new interval starts at begin 0 with duration and end of 100, until later
            // Start_Time and Stop_Time edits overwrite them.
            i.setDuration(100);
            i.setBegin(0);
            i.setEnd(100);

            ChildInterval ia = (ChildInterval) a.getElement();
            ia.appendChild(i);
            seg.hasChildNodes();
        }
    }
}
