/*
 * Keeps Interval elements in step with DOM mutation events on segments. When a segment is inserted
 * under a segment that already has an Interval (found through the TStrRef attribute), it creates a
 * linked Interval for the new segment with placeholder times and appends it to the parent's
 * Interval; the inserted segment's own children get no Intervals here. Removals are only logged.
 * When a segment's "ID", "Start_Time" or "Stop_Time" attribute changes, the matching Interval
 * field is recomputed with the same millisecond formulas buildIntervals uses.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.SegmentElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.support.logging.ErrorReporter;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

public final class IntervalSyncListener extends ResolvableElement {

    public IntervalSyncListener(Document doc, String pName) {
        super(doc,pName);
    }

    @Override
    public final void handleEvent(Event e) {

        if (e.getType().equals("DOMNodeInserted")) {
            // create an interval for the inserted content
            ErrorReporter.log( this, "handleEvent related",
                    0, "DOM_NODE_INSERTED ... "
                    );
            // For a DOMNodeInserted mutation event the related node is the parent that received
            // the node, and the target is the inserted node itself.
            Node parent = ((MutationEventImpl)e).getRelatedNode();
            Node target = (Node) e.getTarget();
            ElementRefAttr ref = (ElementRefAttr) ((BaseNode)parent).getAttributeNode(Interval.structureRefName);

            // Only insertions under a segment that already has an Interval are mirrored; others
            // are ignored.
            if (ref != null )
            {
                SegmentElement child = (SegmentElement) target;
                Interval inter = new Interval(getOwnerDocument(), "Interval");
                inter.setOrigin((short) 7);
                inter.setAttribute("Media",child);
                inter.setAttribute("ID","_"+((ResolvableElement)child).getID());

                ElementRefAttr newRef = new ElementRefAttr(getOwnerDocument(),Interval.structureRefName,inter);
                newRef.setOrigin((short) 7);
                ( child).setAttributeNode(newRef);

                // Fixed placeholder times of 0 to 100 ms are used here, not the segment's own
                // times.
                inter.setEnd(100);
                inter.setBegin(0);
                inter.setDuration(100);
                ((Interval)ref.getElement()).appendChild((Node) inter );
                child.hasChildNodes();
            }
        }
        else
        if (e.getType().equals("DOMNodeRemoved"))  {
            ErrorReporter.log( this, "handleEvent related",
                    0, "DOM_NODE_REMOVED ... "
                    );
            }
        else
        if (e.getType().equals("DOMAttrModified"))  {
            // For DOMAttrModified the related node is the changed Attr, and the event target is
            // the element that owns it.
            BaseAttr src = (BaseAttr) ((MutationEventImpl)e).getRelatedNode();
            ErrorReporter.log( this, "handleEvent",
                    0, "DOM_ATTR_MODIFIED ... Name="+src.getName()+ "  value=" +src.getNodeValue());
            StructuredAVTimeLineView.SegmentNode content;
            Interval inter;
            ElementRefAttr elemRef = (ElementRefAttr) ((ResolvableElement) (content = (StructuredAVTimeLineView.SegmentNode) e.getTarget())).getAttributeNode(Interval.structureRefName);
            if (elemRef != null )
            {
                inter = (Interval)elemRef.getElement();
                // Only these three attribute names are mirrored; any other change to the segment
                // leaves the Interval as it was.
                if (src.getName().equals("ID"))
                    inter.setAttribute("ID", src.getNodeValue());
                else
                if (src.getName().equals("Stop_Time"))
                    inter.setEnd((int)((content.getEndTime() - content.getOriginTime())*1000));
                else
                    if (src.getName().equals("Start_Time"))
                        inter.setBegin((int)(((SegmentElement) content).getStartOffset() *1000));
            }
        }
    }
}
