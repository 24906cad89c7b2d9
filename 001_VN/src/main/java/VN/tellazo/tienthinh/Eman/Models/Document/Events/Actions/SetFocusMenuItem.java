/*
 * Defines the "SetFocusMenuItemAction" element. It produces no event, and its doAction always
 * returns false without changing anything. Attribute changes go to ActionBase, and the empty final
 * detachChildren skips ActionBase's detach step.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public class SetFocusMenuItem extends ActionBase {

    public SetFocusMenuItem(Document pOwnerDoc) {
        super(pOwnerDoc, "SetFocusMenuItemAction");
    }

    @Override
    public EmanEvent createEvent() {
        return null;
    }

    public boolean doAction() {
        boolean action = false;

        return action;
    }

    @Override
    public void notifyAttrModified(BaseAttr pAttr, String pOldValue) {
        super.notifyAttrModified(pAttr, pOldValue);
    }

    @Override
    final protected void detachChildren() {
    }

    /**
     * Always true here, since every instance of this class is a SetFocusMenuItem.
     */
    @Override
    public boolean isSetFocusMenuItemAction() {
        return this instanceof SetFocusMenuItem;
    }

}
