package VN.tellazo.tienthinh.Eman.Environment.Events;

import org.w3c.dom.Node;

/**
 * No public way to build one. The private constructor leaves parentNode and name null.
 */
public final class NamedNodeEvent extends EmanEvent {

    /** a node bound to the event (may be null) */
    protected Node parentNode = null;
    protected String name = null;

    /*
     * construc a node event
     */
    private NamedNodeEvent(Object source, int id) {
        super(source, id);
    }

    /**
     * return the name bound to the event.
     * 
     * @return the name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * return the node on which the event is bound.
     * 
     * @return the node
     */
    public final Node getNode() {
        return this.parentNode;
    }

    /**
     * Empty, so these events are not pooled.
     */
    protected final void recycle() {
    }
}
