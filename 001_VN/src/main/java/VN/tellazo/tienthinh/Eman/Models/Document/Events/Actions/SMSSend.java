/*
 * Defines an action element tagged "SMSSendAction", or with a caller-given tag. It produces no
 * event from createEvent and forwards attribute changes to ActionBase unchanged. The empty, final
 * detachChildren keeps ActionBase's detach step from running.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.engine.events.ActionEvent2;

import org.w3c.dom.Document;

public class SMSSend extends ActionBase {
    public SMSSend(Document pOwnerDoc) {
        super(pOwnerDoc, "SMSSendAction");
    }

    public SMSSend(Document pOwnerDoc, String pTagName) {
        super(pOwnerDoc, pTagName);
    }

    @Override
    public ActionEvent2 createEvent() {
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
