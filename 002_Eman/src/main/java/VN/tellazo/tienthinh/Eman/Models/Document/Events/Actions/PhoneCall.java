/*
 * Action node named PhoneCallAction by default, or by the name passed to the two-argument
 * constructor; createEvent returns null and attribute changes go only to the inherited handler.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;

public class PhoneCall extends ActionElement {

    public PhoneCall(Document document) {
        this(document, "PhoneCallAction");
    }

    public PhoneCall(Document document, String name) {
        super(document, name);
    }

    @Override
    public EmanEvent createEvent() {
        return null;
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String oldValue) {
        super.notifyAttrModified(attr, oldValue);
    }
}
