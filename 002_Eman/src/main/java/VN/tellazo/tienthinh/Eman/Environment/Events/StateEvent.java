package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;

/**
 * StateEvent is rised when a document's state is changed.
 */

public final class StateEvent extends EmanEvent {
    // the document state bound to this event
    protected DocumentModel state2 = null;

    /**
     * Constructor, create a stateevent
     * 
     * @param source
     *            the source of the event
     * @param state2
     *            the state of the document
     */
    public StateEvent(Object source, DocumentModel state2) {
        super(source, 2005);
        this.state2 = state2;
        // Parent dispatchers see a state change before the local processor does.
        propagateFirst = true;
    }

    /**
     * Called to query this event for the document state
     * 
     * @return the document state for this event
     */
    public final DocumentModel getState() {
        return this.state2;
    }

    /**
     * This clean up code when the event is no longer used.
     */
    protected final void recycle() {
    }

}
