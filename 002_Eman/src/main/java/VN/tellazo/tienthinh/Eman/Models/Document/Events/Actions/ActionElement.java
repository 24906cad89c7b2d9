/*
 * Abstract base for action nodes in the document model; each concrete action supplies, through
 * createEvent, the event object it produces.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;

public abstract class ActionElement extends EmanNode {

    public ActionElement(Document document, String name) {
        super(document, name);
    }

    public abstract EmanEvent createEvent();
}
