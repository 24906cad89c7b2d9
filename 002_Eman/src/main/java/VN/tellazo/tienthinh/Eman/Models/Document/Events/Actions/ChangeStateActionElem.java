/*
 * Points a TemporalEvent at a temporal element named by the ActionAttr attribute. It reuses
 * StartAtElem's event field but replaces the event in initEvent and overrides createEvent and the
 * ActionAttr handling, so StartAtElem's own lookup and StartElement syncing are bypassed. The
 * target is resolved whenever ActionAttr changes, or in createEvent if no model is set yet.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import org.w3c.dom.Document;

public class ChangeStateActionElem extends StartAtElem {

    public ChangeStateActionElem(Document document) {
        super(document, "ChangeStateAction");
    }

    /**
     * Runs from the StartAtElem constructor; the field keeps the base type, so later code casts it
     * back to TemporalEvent.
     */
    @Override
    protected final void initEvent() {
        startEvent = new TemporalEvent(this, null, null);
    }

    @Override
    public EmanEvent createEvent() {
        if ((((TemporalEvent) startEvent).getTemporalModel() == null) && !"".equals(getAttribute("ActionAttr"))) {
            resolveTarget(getAttribute("ActionAttr"));
        }
        return startEvent;
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String oldValue) {
        if (attr.getName().equals("ActionAttr")) {
            resolveTarget(attr.getValue());
        } else {
            super.notifyAttrModified(attr, oldValue);
        }
    }

    /**
     * A .nextSibling() or .previousSibling() suffix names an element by ID in the model's temporal
     * tree and takes its neighbour, e.g. intro.nextSibling() finds intro and uses the element
     * after it; any other source goes through DOM getElementById and must be a TemporalElement or
     * the cast throws.
     */
    protected final void resolveTarget(String source) {
        TemporalElement temporalElement = null;
        if (source.endsWith(".nextSibling()")) {
            String elemID = source.substring(0, source.indexOf(".nextSibling()"));
            TemporalElement referenced = (TemporalElement) getOwnerDocumentImpl().getDocumentModel().getTemporalElement().findElementByID(elemID);
            if (referenced != null) {
                temporalElement = (TemporalElement) referenced.getNextSibling();
            }
        } else if (source.endsWith(".previousSibling()")) {
            String elemID = source.substring(0, source.indexOf(".previousSibling()"));
            TemporalElement referenced = (TemporalElement) getOwnerDocumentImpl().getDocumentModel().getTemporalElement().findElementByID(elemID);
            if (referenced != null) {
                temporalElement = (TemporalElement) referenced.getPreviousSibling();
            }
        } else {
            temporalElement = (TemporalElement) getOwnerDocument().getElementById(source);
        }

        // OnOperator is updated only when a target was found, but the model is set even
        // when it is null.
        if (temporalElement != null) {
            setAttribute("OnOperator", temporalElement.getID());
        }
        ((TemporalEvent) startEvent).setTemporalModel(temporalElement);
    }
}
