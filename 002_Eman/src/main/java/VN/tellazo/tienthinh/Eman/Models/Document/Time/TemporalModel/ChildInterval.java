/*
 * Models a nested interval that mirrors one segment of a structured media timeline.
 * TemporalInterval.buildStructure and addChildrenFromMedia create one per segment, copy its times
 * in milliseconds, link segment and interval both ways, and recurse into sub-segments. The solver,
 * timing and binding hooks do nothing or return null, so these intervals keep the values set by
 * the builders. Navigation climbs nested ChildInterval parents up to the structure element, whose
 * Structured_Time_Element attribute points at the owning interval.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ChildInterval extends TemporalElement {
    /**
     * Name of the attribute put on each media segment that refers back to its ChildInterval.
     */
    protected static String STR_REF_NAME = "TStrRef";

    /**
     * Defaults are begin 0, end 10000 and duration 10000. The ID joins the node name and the
     * global instance count, and addChildrenFromMedia later replaces it with one derived from the
     * segment ID.
     */
    public ChildInterval(Document pDoc, String pNodeName) {
        super(pDoc, pNodeName);


        beginAttr = new IndexedIntAttr(pDoc, timingAttributeNames[0], 0);
        endAttr = new IndexedIntAttr(pDoc, timingAttributeNames[1], 10000);
        durationAttr = new IndexedIntAttr(this, "http://www.eman.example/dtd/eman", timingAttributeNames[2], 10000, (short) 7);

        setAttributeNode(new TextAttr(getOwnerDocument(), "ID", pNodeName + "_" + BaseNode.getNbOfCreatedInstance()));
        setAttributeNode(durationAttr);
        setAttributeNode(beginAttr);
        setAttributeNode(endAttr);
    }


    @Override
    public final boolean isForward() {
        return false;
    }

    @Override
    public final boolean isSpecial() {
        return true;
    }

    @Override
    public final TemporalElement bindTimeline(MediaNode pTimeline) {
        return null;
    }

    @Override
    protected final void onAttributeAdded(Attr pAttr) {

    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    protected final void updateSolverValue(int pAttr, int pValue) {
    }

    @Override
    protected final void setSolverValue(int pAttr, int pValue) {
    }

    @Override
    public final void applyTiming() {
    }

    @Override
    public final void refreshTimingPrefs() {
    }


    @Override
    public final MediaNode getTimeline() {
        MediaNode timeline = null;
        if ((getAttributeNode("Media") != null && ((BaseAttr) getAttributeNode("Media")).getElement() instanceof MediaNode)) {
            timeline = (MediaNode) ((BaseAttr) getAttributeNode("Media")).getElement();

        }
        return timeline;
    }

    @Override
    public final TemporalElement2 getTemporalParent() {
        Node parent = getParentNode();
        if (parent instanceof ChildInterval) {
            return ((ChildInterval) parent).getTemporalParent();
        } else if (parent instanceof EmanNode) {
            return ((TemporalElement) ((ElementRefAttr) ((Element) parent).getAttributeNode("Structured_Time_Element")).getElement()).getTemporalParent();
        } else
            return null;
    }

    /**
     * After skipping nested ChildIntervals, the parent must be an EmanNode carrying
     * Structured_Time_Element, or the cast or the missing attribute throws.
     */
    public final TemporalElement getRootInterval() {
        TemporalElement node = this;
        while (node.getParentNode() instanceof ChildInterval) {
            node = (TemporalElement) node.getParentNode();
        }
        ElementRefAttr attribute = (ElementRefAttr) ((EmanNode) node.getParentNode()).getAttributeNode("Structured_Time_Element");
        return (TemporalElement) attribute.getElement();
    }

    public final void addChildrenFromMedia(StructuredMediaSegment pTemporal) {
        // creates child intervals from the structured media segments of pTemporal
        if (pTemporal.getChildNodes() != null) {
            int count = pTemporal.getChildNodes().getLength();
            for (int i = 0; i < count; i++) {
                // Every child of a segment must be a StructuredMediaSegment, or this cast throws.
                StructuredMediaSegment segment = (StructuredMediaSegment) pTemporal.getChildNodes().item(i);
                ChildInterval interval = new ChildInterval(getOwnerDocument(), "Interval");
                interval.setOrigin((short) 7);
                interval.setAttribute("Media", segment);
                interval.setAttribute("ID", "_" + ((EmanNode) segment).getID());
                ElementRefAttr attribute = new ElementRefAttr(getOwnerDocument(), ChildInterval.STR_REF_NAME, interval);
                attribute.setOrigin((short) 7);
                segment.setAttributeNode(attribute);// link the segment back to its interval
                // Segment times are in seconds and stored as truncated milliseconds: start 1.5 and
                // end 4.0 give a duration of 2500.
                interval.setDuration((int) ((segment.getEndTime() - segment.getStartTime()) * 1000.0));
                interval.setBegin((int) (segment.getX() * 1000.0));
                interval.setEnd((int) (segment.getY() * 1000.0));
                appendChild(interval);
                if (segment.hasChildNodes()) interval.addChildrenFromMedia(segment);
            }
        }

    }

}
