/*
 * Defines an action element tagged "HttpGetResAction", or with a caller-given tag. Its createEvent
 * returns null, and attribute changes pass straight to ActionBase. The empty, final detachChildren
 * means ActionBase's detach step is never run for it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public class HttpGetRes extends ActionBase {
    public HttpGetRes(Document pOwnerDoc) {
        super(pOwnerDoc, "HttpGetResAction");
    }

    public HttpGetRes(Document pOwnerDoc, String pTagName) {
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
