package VN.tellazo.tienthinh.Eman.Models.Document.interval.relation;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Attr;

/**
 * Thuoc tinh cua quan he; khong tra ve nut thuoc tinh nao.
 */
public final class RelationAttributeMap extends BaseAttr {

    /**
     * Kiem tra khai bao cac thuoc tinh cua quan he
     *
     * @param pName Ten thuoc tinh can khai bao
     * @return null
     */
    @Override
    public final Attr getAttributeNode(String pName) {
        // Every branch returns null, so no attribute node is ever given for any name.
        if (pName.equals("Event"))
            return null;
        else
            if (pName.equals("Condition"))
                return null;
            else
                if (pName.equals("Action"))
                    return null;

        return null;
    }

    /**
     * Tra ve chinh doi tuong nay.
     *
     * @return doi tuong nay
     */
    @Override
    public final BaseNode Extend() {
        // Extend gives back this same instance instead of a copy.
        return this;
    }


}
