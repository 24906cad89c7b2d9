package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;

/**
 * StateEvent is rised when a document's state is changed.
 */

public final class StateEvent extends EmanEvent {
    // the document state bound to this event
    protected DocumentModel changedState = null;

    /**
     * Constructor, create a stateevent
     * 
     * @param source
     *            the source of the event
     * @param changedState
     *            the state of the document
     */
    public StateEvent(Object source, DocumentModel changedState) {
        super(source, 2005);
        this.changedState = changedState;
        // Parent dispatchers see a state change before the local processor does.
        propagateFirst = true;
    }

    /**
     * Called to query this event for the document state
     * 
     * @return the document state for this event
     */
    public final DocumentModel getState() {
        return this.changedState;
    }

    /**
     * This clean up code when the event is no longer used.
     */
    protected final void recycle() {
    }

}
