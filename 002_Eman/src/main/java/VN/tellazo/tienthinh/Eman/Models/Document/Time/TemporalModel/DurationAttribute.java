package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;

import org.w3c.dom.Element;

/**
 * Duration attribute whose value is derived from the owner's end and begin instead of being
 * stored.
 */
public final class DurationAttribute extends IndexedIntAttr {
    public DurationAttribute(Element pOwner, String pNS, String pName, int pValue, short pOrigin) {
        super(pOwner, pNS, pName, pValue, pOrigin);
    }

    /**
     * Checks the value of the "Begin" attribute of the element owning the end attribute.
     * If this attribute is set to "indefinite", then the duration has the maximal value
     * of an integer.
     *
     * @return Begin == indefinite ? Integer.MAX_VALUE : end - begin
     */
    @Override
    public final int getIntValue() {
        TemporalElement parentElem = (TemporalElement) getOwnerElement();
        Element endPoint;
        // Integer.MAX_VALUE stands for an unbounded duration when Begin is "indefinite".
        if ((endPoint = parentElem.endAttr.getOwnerElement()) != null &&
                endPoint.getAttribute("Begin").equals("indefinite"))
            return Integer.MAX_VALUE;
        // Example: Begin 1000, End 4000 gives 3000.
        return parentElem.getEnd() - parentElem.getBegin();

    }
}
