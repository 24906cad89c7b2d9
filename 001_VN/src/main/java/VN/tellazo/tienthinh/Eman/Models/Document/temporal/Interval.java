/*
 * Builds and maintains a tree of Interval elements that mirrors a tree of SegmentElements, one
 * Interval per segment. buildIntervals walks a segment's children depth-first, creates an Interval
 * for each, and links both ways: the Interval's "Media" attribute holds the segment, and the
 * segment gets a TStrRef attribute pointing back to the Interval. Begin, end and duration are
 * stored as whole milliseconds taken from the segment's times. Most TemporalElement hooks do
 * nothing here, so intervals take no part in relayout or time shifts. getTemporalParent and
 * getRootTimeElement climb through nested Intervals to the owning element's
 * "Structured_Time_Element" reference.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.SegmentElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Interval extends TemporalElement{

    /**
     * Name of the attribute set on a segment to point back to its Interval; IntervalSyncListener
     * reads it through this field, so both classes must agree on it.
     */
    protected static String structureRefName = "TStrRef";

    public Interval(Document pDoc,String lName) {
        super(pDoc,lName);

        // Defaults are begin 0, end 10000 and duration 10000; buildIntervals overwrites all three
        // from the segment's times.
        begin = new IndexedIntAttr(pDoc,attributeNames[0],0);
        end = new IndexedIntAttr(pDoc,attributeNames[1],10000);
        duration = new IndexedIntAttr(this,"http://www.eman.example/dtd/eman", attributeNames[2],10000, (short) 7);

           // The generated ID is the element name, "_" and the global instance count, so
           // "Interval" gives e.g. "Interval_42"; buildIntervals replaces it with "_" plus the
           // segment's ID.
           setAttributeNode(new TextAttr(this.getOwnerDocument(),"ID",lName+"_"+BaseNode.getNbOfCreatedInstance()));
            setAttributeNode(duration);
        setAttributeNode(begin);
        setAttributeNode(end);
    }

    @Override
    public final boolean isSpecial() {
        return false;
    }


    @Override
    public final boolean isLinked() {
        return true;
    }

    @Override
    public final boolean isReverse() {
        return false;
    }

    @Override
    public final void relayout() {
        return;
    }

    @Override
    protected final void handleAttr(Attr pAttr) {
        return;
    }

    @Override
    protected final void onTimeShift(int deltaStart, int deltaEnd){
        return;
    }

    @Override
    protected final void onDurationChanged(int delta,int state){
        return;
    }

    @Override
    public final void syncAttributes() {
        return;
    }

    @Override
    public final MediaElement getSourceElem() {
     // Returns the element named by the "Media" attribute only if it is a MediaElement; a missing
     // attribute or any other element type gives null.
     if   ((((BaseAttr)getAttributeNode("Media")) != null) &&  ((BaseAttr) getAttributeNode("Media")).getElement() instanceof MediaElement)
        return ((MediaElement)((BaseAttr) getAttributeNode("Media")).getElement());
        else
         return null;
    }

 
    @Override
    public  final TemporalElement cloneFor(MediaElement pSource) {
        return null;
    }

    @Override
    public final TemporalContainer getTemporalParent() {
        Node tmp = getParentNode();
        // Nested Intervals delegate upward recursively, so only the outermost Interval resolves
        // the container through its ResolvableElement parent's "Structured_Time_Element"
        // reference.
        if (tmp instanceof Interval)
            return ((Interval)tmp).getTemporalParent();
        else
        if ( tmp instanceof ResolvableElement)
            return  ((TemporalElement)((ElementRefAttr)((Element)tmp).getAttributeNode("Structured_Time_Element")).getElement()).getTemporalParent();
        else
            return null;
    }

    public final TemporalElement getRootTimeElement() {

        TemporalElement tmp = this;
        // Skips past every Interval ancestor; the first non-Interval ancestor is cast to
        // ResolvableElement and must carry "Structured_Time_Element".
        while ((tmp.getParentNode() instanceof Interval))
            tmp = (TemporalElement)tmp.getParentNode();
        return (TemporalElement)((ElementRefAttr)((ResolvableElement) tmp.getParentNode()).getAttributeNode("Structured_Time_Element")).getElement();
    }

    /**
     * For a child with origin time 2.0, end time 5.5, start offset 1.25 and scale 1.0, the new
     * Interval gets end 3500, begin 1250 and duration 1000; the int casts drop fractions of a
     * millisecond.
     */
    public final void buildIntervals(SegmentElement el) {
        if (el.getChildNodes() == null)
            return;
        // The count is read once; the loop adds attributes to the children but never adds or
        // removes child nodes of el, so the count stays valid.
        int size = el.getChildNodes().getLength();
        for (int i=0; i < size;i++)
        {
        SegmentElement child = (SegmentElement) el.getChildNodes().item(i);
        Interval inter = new Interval(getOwnerDocument(), "Interval");
        inter.setOrigin((short) 7);

        inter.setAttribute("Media",child);
        inter.setAttribute("ID","_"+((ResolvableElement)child).getID());

             ElementRefAttr ref = new ElementRefAttr(getOwnerDocument(),structureRefName,inter);

            ref.setOrigin((short) 7);
        ( child).setAttributeNode(ref);
            inter.setEnd((int)((child.getEndTime() - child.getOriginTime())*1000));
            inter.setBegin( (int)(child.getStartOffset() *1000));
            inter.setDuration((int)(child.getScale()*1000));
        appendChild((Node) inter);

      // Recursing after appending makes the Interval tree follow the segment tree level by level.
      if (child.hasChildNodes())
          inter.buildIntervals(child);

    }
    }

}
