/*
 * Action node named SMSSendAction by default; createEvent returns null and attribute changes go to
 * the inherited handler.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;

public class SMSSend extends ActionElement {

    public SMSSend(Document document) {
        this(document, "SMSSendAction");
    }

    public SMSSend(Document document, String name) {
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

    /**
     * Left empty without calling super, so detaching this node skips the base class's child
     * handling.
     */
    @Override
    protected final void detachChildren() {
    }
}
