/*
 * Action node whose event is a ValueEvent carrying the ActionAttr string: the value is copied in
 * whenever that attribute changes, and createEvent fills it from the attribute if it is still
 * null.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;

public class CommandActionElem extends ActionElement {

    protected ValueEvent commandEvent;

    public CommandActionElem(Document document) {
        this(document, "CommandAction");
    }

    public CommandActionElem(Document document, String name) {
        super(document, name);
        // The event is built once per node with code 2040 and a null value; createEvent returns
        // this same instance each time.
        commandEvent = new ValueEvent(this, 2040, null);
    }

    @Override
    public EmanEvent createEvent() {
        Object value = commandEvent.getValue();
        if (value == null) {
            applyAction(getAttribute("ActionAttr"));
        }

        return commandEvent;
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String oldValue) {
        super.notifyAttrModified(attr, oldValue);

        if (attr.getName().equals("ActionAttr")) {
            applyAction(attr.getValue());
        }
    }

    protected final void applyAction(String actionAttr) {
        commandEvent.setValue(actionAttr);
    }

    @Override
    protected final void detachChildren() {
        // After this the event field is null, so createEvent must not be called on a detached
        // node.
        super.detachChildren();
        commandEvent = null;
    }
}
