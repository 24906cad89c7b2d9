/*
 * Resolves the ActionAttr attribute into a temporal element plus a step direction and stores both
 * in a TemporalNavigationEvent. This runs when ActionAttr changes, or in createEvent while the
 * event has no sibling; the StartElement attribute is then set to the ID of the event's sibling.
 * Subclasses change the event type by overriding initEvent, which both constructors call.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import org.w3c.dom.Document;

public class StartAtElem extends ActionElement {

    protected TemporalNavigationEvent startEvent;

    public StartAtElem(Document document) {
        super(document, "StartAtAction");
        initEvent();
    }

    public StartAtElem(Document document, String name) {
        super(document, name);
        initEvent();
    }

    /**
     * Mirrors the event's current sibling into StartElement, using the empty string when there is
     * none, and writes only when the value differs.
     */
    private void updateStartElement() {
        String newStartElem = "";
        EmanNode eNode = startEvent.getSibling();
        if (eNode != null) {
            newStartElem = eNode.getID();
        }

        if (!newStartElem.equals(getAttribute("StartElement"))) {
            setAttribute("StartElement", newStartElem);
        }
    }

    protected void initEvent() {
        startEvent = new TemporalNavigationEvent(this, null);
    }

    @Override
    public EmanEvent createEvent() {
        TemporalElement temporalElement = startEvent.getSibling();
        if ((temporalElement == null) && !"".equals(getAttribute("ActionAttr"))) {
            resolveTarget(getAttribute("ActionAttr"));
        }

        updateStartElement();

        return startEvent;
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String oldValue) {
        // ActionAttr is consumed here and not passed to the inherited handler; every other
        // attribute is.
        if (attr.getName().equals("ActionAttr")) {
            resolveTarget(attr.getValue());

            updateStartElement();
        } else {
            super.notifyAttrModified(attr, oldValue);
        }
    }

    /**
     * Direction is 1 for a .nextSibling() suffix, -1 for .previousSibling() and 0 otherwise; the
     * element stored is the one named by ID, not its neighbour, so intro.previousSibling() stores
     * intro with -1. Lookup uses the model's temporal tree in all three cases, and being private
     * this method is not replaced by a subclass method of the same name.
     */
    private void resolveTarget(String source) {
        TemporalElement temporalElement = null;
        int direction = 0;
        if (source.endsWith(".nextSibling()")) {
            direction = 1;
            String elemID = source.substring(0, source.indexOf(".nextSibling()"));
            temporalElement = (TemporalElement) getOwnerDocumentImpl().getDocumentModel().getTemporalElement().findElementByID(elemID);
        } else if (source.endsWith(".previousSibling()")) {
            direction = -1;
            String elemID = source.substring(0, source.indexOf(".previousSibling()"));
            temporalElement = (TemporalElement) getOwnerDocumentImpl().getDocumentModel().getTemporalElement().findElementByID(elemID);
        } else {
            temporalElement = (TemporalElement) getOwnerDocumentImpl().getDocumentModel().getTemporalElement().findElementByID(source);
        }

        startEvent.setModelAndDirection(temporalElement, direction);
    }

    @Override
    protected final void detachChildren() {
        super.detachChildren();
        startEvent.release();
    }
}
