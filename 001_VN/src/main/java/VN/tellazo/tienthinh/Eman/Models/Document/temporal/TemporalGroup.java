/*
 * A temporal container whose isRelative always returns true and which reports itself to a
 * ViewVisitor through beginGroup before its visit and endGroup after it; the second constructor
 * passes begin, duration and end deltas on to TemporalContainer.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

import org.w3c.dom.Document;

public class TemporalGroup extends TemporalContainer {
    public TemporalGroup(Document pDoc, String pName) {
        super(pDoc, pName);
    }

    public TemporalGroup(Document pDoc, String pName, int pDeltaBegin, int pDeltaDuration, int pDeltaEnd) {
      super(pDoc, pName, pDeltaBegin, pDeltaDuration, pDeltaEnd);
    }


    @Override
    public final boolean isRelative() {
        return true;
    }



    @Override
    public void postVisit(Visitor pVisitor) {
        ((ViewVisitor) pVisitor).endGroup(this);
    }

    /**
     * The visitor passed in must be a ViewVisitor; any other Visitor fails on the cast.
     */
    @Override
    public void preVisit(Visitor pVisitor) {
        getAttributeNS("","");
        ((ViewVisitor) pVisitor).beginGroup(this);
    }
}
