package VN.tellazo.tienthinh.Eman.Environment.Events;

import org.w3c.dom.Node;

/**
 *  Use for a node event, bound to a DOM node.
 */

public final class NodeEvent extends EmanEvent {

    /** a node bound to the event (may be null) */
    protected Node boundNode = null;

    /**
     * construc a node event
     *
     * @param source the source of the event
     * @param id the event identifier
     * @param node the node from which to build the event
     * 
     */
    private NodeEvent(Object source, int id, Node node) {
        super(source, id);
        this.boundNode = node;
        // Set so that a queued dispatch reaches the parent dispatchers before this dispatcher's
        // own processor.
        propagateFirst = true;
    }

    /**
     * Every node event gets id 2070. The node may be null.
     */
    public static final NodeEvent create(Object source, Node node) {
        return new NodeEvent(source, 2070, node);
    }

    /**
     * return the node to which the event is bound (maybe null)
     * 
     * @return the node
     */
    public final Node getNode() {
        return this.boundNode;
    }

    /**
     * 
     * @return <code>false</code>, node events are not merged
     */
    public final boolean isMergeable() {
        // Never merged, so enqueue always queues each node event on its own.
        return false;
    }

    /**
     * Do nothing special
     */
    protected final void recycle() {
    }
}
