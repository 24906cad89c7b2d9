/*
 * Defines an action element tagged "HyperlinkAction", or with a caller-given tag. createEvent
 * returns null and attribute changes pass to ActionBase. detachChildren is not overridden, so
 * ActionBase's version applies.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public class Hyperlink extends ActionBase {

    public Hyperlink(Document pOwnerDoc) {
        super(pOwnerDoc, "HyperlinkAction");
    }

    public Hyperlink(Document pOwnerDoc, String pTagName) {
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
}
