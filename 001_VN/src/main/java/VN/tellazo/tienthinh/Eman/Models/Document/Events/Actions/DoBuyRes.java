/*
 * Defines an action element tagged "BuyResAction", or with a caller-given tag. It produces no
 * event and passes attribute changes to ActionBase unchanged. Its empty, final detachChildren
 * means ActionBase's detach step is never run for it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public class DoBuyRes extends ActionBase {
    public DoBuyRes(Document pOwnerDoc) {
        super(pOwnerDoc, "BuyResAction");
    }

    public DoBuyRes(Document pOwnerDoc, String pTagName) {
        super(pOwnerDoc, pTagName);
    }

    @Override
    public EmanEvent createEvent() {
        return null;
    }

    @Override
    public void notifyAttrModified(BaseAttr pAttr, String pOldValue) {
        super.notifyAttrModified(pAttr, pOldValue);
    }

    @Override
    final protected void detachChildren() {
    }
}
