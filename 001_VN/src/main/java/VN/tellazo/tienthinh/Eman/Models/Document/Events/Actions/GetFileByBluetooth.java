/*
 * Defines an action element tagged "GetFileByBluetoothAction", or with a caller-given tag. It
 * produces no event and forwards every attribute change to ActionBase unchanged. The empty, final
 * detachChildren stops ActionBase's detach logic from running.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public class GetFileByBluetooth extends ActionBase {
    public GetFileByBluetooth(Document pOwnerDoc) {
        super(pOwnerDoc, "GetFileByBluetoothAction");
    }

    public GetFileByBluetooth(Document pOwnerDoc, String pTagName) {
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
