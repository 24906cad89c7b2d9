/*
 * Defines an action element whose event never depends on attributes; attribute changes only reach
 * ActionBase. Because initEvent runs in both constructors, the event is ready before createEvent
 * can be called.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

/**
 * Action element with tag "ExitAppAction". It always returns the same EmanEvent (2049), built
 * once in the constructor.
 */
public class ExitApplication extends ActionBase {

    private EmanEvent event;

    public ExitApplication(Document pOwnerDocument) {
        super(pOwnerDocument, "ExitAppAction");
        initEvent();
    }

    public ExitApplication(Document pOwnerDocument, String pTagName) {
        super(pOwnerDocument, pTagName);
        initEvent();
    }

    private void initEvent() {
        event = new EmanEvent(this, 2049);
    }

    @Override
    public EmanEvent createEvent() {
        return event;
    }

    @Override
    public void notifyAttrModified(BaseAttr pAttr, String pOldValue) {
        super.notifyAttrModified(pAttr, pOldValue);
    }

    @Override
    final protected void detachChildren() {
    }

}
