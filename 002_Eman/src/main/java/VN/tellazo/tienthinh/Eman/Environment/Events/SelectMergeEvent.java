package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

/**
 * This class represent an event corresponding to the select merge event.
 * 
 */
public final class SelectMergeEvent extends EmanEvent {
    /**
     * public constructor
     * 
     * @param source
     *            the source of the event
     */
    public SelectMergeEvent(Object source) {
        // The same id, 2013, is used with or without a document.
        super(source, 2013);
        propagateFirst = true;
    }

    /**
     * public constructor
     * 
     * @param source
     *            the source of the event
     * @param node
     *            the selected document
     */
    public SelectMergeEvent(Object source, BaseNode node) {
        super(source, 2013);
        propagateFirst = true;
        // Uses the base setDocument, which only sets the node field.
        this.setDocument(node);
    }

    /**
     * SelectMerge event are not mergeable
     * 
     * @return <code>false</code>
     */
    public final boolean isMergeable() {
        // Never merged, so merge below is never reached from enqueue.
        return false;
    }

    /**
     * Only prints a message.
     * 
     * @param e
     *            the other event
     */
    public final void merge(EmanEvent e) throws IllegalArgumentException {
        // Does not change this event or throw.
        System.out.println("SelectEvent : merge ");
    }

    /**
     * Do nothing special.
     */
    protected final void recycle() {
    }
}
