/*
 * Mirrors a referenced segment as an interval element, in both directions. updateTimeAttributes
 * copies the segment's times into the element's millisecond attributes, and syncAttributes writes
 * the element's solved timing back to the segment in seconds. The element always reports itself as
 * a reference, is never indefinite, and finish() has no effect.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.SegmentElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.IntervalElement;

import org.w3c.dom.Document;

/**
 * Interval element whose timing follows its referenced segment.
 */
public final class TransitionElement extends IntervalElement implements ReferencedElement {

    public TransitionElement(Document owner, String pNodeName) {
        super(owner, pNodeName);
    }

    public TransitionElement(Document owner, String pNodeName, int pBegin, int pDuration, int pEnd) {
        super(owner, pNodeName, pBegin, pDuration, pEnd);
    }

    /**
     * Times are stored relative to the parent's segment. With the parent segment starting at 10.0
     * s and this segment spanning 12.5 to 14.0 s, begin is 2500, end is 4000 and the third
     * attribute is 1500. The int cast drops fractions of a millisecond.
     */
    public static void updateTimeAttributes(ReferencedElement pElement) {
        double offset = 0.0;
        BaseElement parEl = (BaseElement) pElement.getParentNode();
        // Without a segment-backed parent, offset stays 0 and the times are absolute.
        if (parEl != null && parEl.getReference() != null && parEl.getReference() instanceof SegmentElement) {
            offset = ((SegmentElement) parEl.getReference()).getBeginTime();
        }
        // The element's own reference must be a SegmentElement, or the cast throws.
        int absBegin = (int) (1000.0 * (((SegmentElement) pElement.getReference()).getBeginTime() - offset));
        pElement.setAttribute(timeAttributeNames[0], absBegin);

        int absEnd = (int) (1000.0 * (((SegmentElement) pElement.getReference()).getEndTime() - offset));
        pElement.setAttribute(timeAttributeNames[1], absEnd);

        pElement.setAttribute(timeAttributeNames[2], absEnd - absBegin);

        int it;
        // Children are updated after this element. Each is measured from this element's segment,
        // since this element is their parent.
        for (it = 0; it < pElement.getChildNodes().getLength(); it++) {
            if (pElement.getChildNodes().item(it) instanceof ReferencedElement) {
                updateTimeAttributes((ReferencedElement) pElement.getChildNodes().item(it));
            }
        }
    }


    @Override
    public final MediaElement getSourceElem() {
        return getAttributeNode("Media") != null ? (MediaElement)((BaseAttr)getAttributeNode("Media")).getElement() : null;
    }

    @Override
    public final boolean isReference() {
        return true;
    }

    @Override
    public final boolean isAttributeMissing(String pAttrName) {
        return false;
    }

    @Override
    public final boolean isIndefinite() {
        return false;
    }

    @Override
    public final void syncAttributes() {
        StructuredTimeLineDocument.prepareSync();
        // Begin 2500 ms and duration 1500 ms are written as 2.5 and 4.0 seconds, each only when it
        // differs, with notification off during both writes.
        double absBegin = (double) getAbsoluteBegin() / 1000.0;

        TimedReference ref = (TimedReference) getReference();
        // Check if begin changed.
        ref.setNotifying(false);

        if(absBegin != ref.getBeginTime()){
            ref.setBeginTime(absBegin);
        }

        double absStop = (double) (getAbsoluteBegin() + getDuration()) / 1000.0;
        // Check if stop changed.
        if(absStop != ref.getEndTime()){
            ref.setEndTime(absStop);
        }
        ref.setNotifying(true);
    }

    @Override
    public final void finish() {

    }

    @Override
    protected final boolean hasExplicitDuration() {
        return duration.getOrigin() == 1;
    }

    @Override
    protected final boolean needsSolving() {
        // Solving is wanted when the duration origin is not 1 and the element is resolved.
        return duration.getOrigin() != 1 && isResolved() ? true : false;
    }
}
