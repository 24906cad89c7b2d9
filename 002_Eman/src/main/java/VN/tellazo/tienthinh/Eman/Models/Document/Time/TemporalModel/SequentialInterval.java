/*
 * Models an interval that lays its temporal children end to end. When a child's begin is set,
 * setBeginAttr may first fill in the child's duration from a neighbour or from this sequence. It
 * then places the child at the previous sibling's end point, and shiftAfterPrevious moves the next
 * sibling to follow it. The visitor hooks hand the element to a DocumentVisitorAdapter.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class SequentialInterval extends TemporalElement2 {
    public SequentialInterval(Document doc, String name) {
        super(doc, name);
    }


    @Override
    public final boolean isSeqType() {
        return true;
    }

    /**
     * Returns true if the element is detached from the main document body
     * (so that its node parent is a structure element)
     *
     * @return The detached value
     */
    @Override
    public final boolean isDetached() {
        // With no parent, only an element holding more than three child nodes counts as detached:
        // four children give true, three give false.
        Node parent = getParentNode();

        if (parent instanceof StructureElement) {
            return true;
        } else if (parent == null) {
            //the element is likely to be detached from the body
            if (getChildNodes().getLength() > 3) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Places the child right after its previous sibling, deriving its duration
     * from its neighbours when it is media locked, then shifts the next sibling.
     */
    @Override
    protected final void setBeginAttr(TemporalElement temp) {
        TemporalElement previous = (TemporalElement) temp.getPreviousSibling();
        TemporalElement next = (TemporalElement) temp.getNextSibling();

        // The duration is filled in only when its origin is 7, the document is in batch mode and
        // the child's editing attribute is not 18. A non-fictive previous sibling wins over the
        // next one. With neither, the child gets a tenth of this sequence's duration, so 5000
        // becomes 500, unless that duration is Integer.MAX_VALUE.
        if (temp.durationAttr.getOrigin() == 7
                && ((EmanDocument) getOwnerDocument()).batchMode
                && temp.getIntAttribute("editing") != 18) {
            if (previous != null && !previous.isFictive()) {
                temp.getDurationAttr().setIntValue( previous.getDuration());
            } else if (next != null && !next.isFictive()) {
                temp.getDurationAttr().setIntValue( next.getDuration());
            } else if (!temp.isFictive() && getDuration() != Integer.MAX_VALUE) {
                temp.getDurationAttr().setIntValue( getDuration() / 10 );

            }
        }


        // Example: a previous begin of 1000 and duration of 2000 put timingAttributeNames[0] at
        // 3000, and a child duration of 500 makes timingAttributeNames[1] 3500. When editing is 18
        // the child keeps its begin, and the previous sibling's end is moved to it instead.
        if (previous != null) {
            if (temp.getIntAttribute("editing") != 18) {
                if (!previous.isFictif()) {
                    temp.setAttributeNode(new IndexedIntAttr(temp.getOwnerDocument(),
                            timingAttributeNames[0],
                            previous.getBegin() + previous.getDuration()));
                }
                temp.setAttributeNode(new IndexedIntAttr(temp.getOwnerDocument(),
                        timingAttributeNames[1],
                        temp.getBegin() + temp.getDuration()));

            } else {
                previous.getEndAttr().setIntValue(temp.getBegin());
            }
        }

        if (next != null) {
            shiftAfterPrevious(next);
        }

    }

    /**
     * Only the immediate sibling is moved. A previous begin of 0 and duration of 1000, with a
     * sibling duration of 400, give end 1400 and begin 1000.
     */
    private static void shiftAfterPrevious(TemporalElement temp) {
        TemporalElement previous = (TemporalElement) temp.getPreviousSibling();
        if (previous != null) {
            int pend = previous.getBegin() + previous.getDuration();
            temp.setEnd(pend + temp.getDuration());
            temp.setBegin(pend);
        }
    }

    /**
     * Both hooks cast the visitor, so a visitor that is not a DocumentVisitorAdapter raises
     * ClassCastException.
     */
    @Override
    public final void postVisit(Visitor visitor) {
        ((DocumentVisitorAdapter)visitor).visitAttributeHolder(this);
    }

    @Override
    public final void preVisit(Visitor visitor) {
        ((DocumentVisitorAdapter)visitor).onTemporalNodeDone(this);
    }
}
