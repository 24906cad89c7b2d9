/*
 * StartAtElem variant named EndElemAction whose navigation event is built with code 2044; the
 * constructor's extra initEvent call replaces the instance the base constructor made.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;

import org.w3c.dom.Document;

public class EndElemElem extends StartAtElem {

    public EndElemElem(Document document) {
        super(document, "EndElemAction");
        initEvent();
    }

    @Override
    protected final void initEvent() {
        startEvent = new TemporalNavigationEvent(this, 2044, null);
    }
}
