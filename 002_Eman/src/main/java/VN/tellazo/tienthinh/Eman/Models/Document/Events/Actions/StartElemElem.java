package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;

import org.w3c.dom.Document;

/**
 * Start action variant whose event is built with code 2043.
 */
public class StartElemElem extends StartAtElem {
    public StartElemElem(Document document) {
        super(document, "StartElemAction");
        // As in EndElemElem, this replaces the event already made during superclass construction.
        initEvent();
    }

    @Override
    protected final void initEvent() {
        startEvent = new TemporalNavigationEvent(this, 2043, null);
    }
}
