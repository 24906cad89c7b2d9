/*
 * Action node registered under the name AppendChild; its createEvent hands back null instead of an
 * event, and attribute changes first go through the inherited handler.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;

public class AppendChildElem extends ActionElement {

    public AppendChildElem(Document document) {
        super(document, "AppendChild");
    }

    /**
     * Callers of createEvent get null from this node and must cope with it.
     */
    @Override
    public EmanEvent createEvent() {
        return null;
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String oldValue) {
        super.notifyAttrModified(attr, oldValue);

        if (attr.getName().equals("ToNode")) {
            attr.getValue();
        } else if (attr.getName().equals("Document")) {
            attr.getValue();
        }
    }
}
