package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * This class represent an event corresponding to the select event. The document
 * selected by a select event is indicated when creating the select event.
 * 
 */
public final class SelectEvent extends EmanEvent {

    protected List nodes = new ArrayList(1);
    /**
     * A pool of at most 5 events, kept apart from the EmanEvent pool. poolTop2 is the index of the
     * top entry, and -1 means the pool is empty.
     */
    private static SelectEvent[] pool2 = new SelectEvent[5];

    private static int poolTop2 = -1;

    private SelectEvent(Object source, int id) {
        super(source, id);
        propagateFirst = true;
    }

    /**
     * Resets a pooled event the same way the matching constructor sets up a new one, so reused
     * events carry no earlier nodes.
     */
    private void reinit(Object source, int id) {
        setSource(source);
        setId(id);
        nodes.clear();
        propagateFirst = true;
    }

    private SelectEvent(Object source, int id, Node node) {
        super(source, id);
        propagateFirst = true;
        if (node != null) {
            // A BaseNode also becomes the event's document. Any other DOM node is only added to
            // the list.
            if (node instanceof BaseNode)
                setDocument((BaseNode) node);
            else
                this.nodes.add(node);
        }
    }

    private void reinit(Object source, int id, Node node) {
        setSource(source);
        setId(id);
        nodes.clear();
        propagateFirst = true;

        if (node != null) {
            if (node instanceof BaseNode)
                setDocument((BaseNode) node);
            else
                this.nodes.add(node);
        }
    }

    public static SelectEvent obtainSelect(Object source, Node node) {
        return poolObtain(source, 2007, node);
    }

    public static SelectEvent obtainEmpty(Object source) {
        return poolObtainEmpty(source, 2041);
    }

    public static SelectEvent obtainDeselect(Object source, Node node) {
        return poolObtain(source, 2008, node);
    }

    public static SelectEvent obtainRemove(Object source, Node node) {
        return poolObtain(source, 2009, node);
    }

    /**
     * @param document the document to add to the selected nodes
     */
    public final void setDocument(BaseNode document) {
        // Each call appends to nodes, so calling it twice with the same document adds it twice.
        this.node = document;
        this.nodes.add(document);
    }

    /**
     * @return the first selected node
     * @exception ArrayIndexOutOfBoundsException
     *                if no node is selected
     */
    public final Node getNode() throws ArrayIndexOutOfBoundsException {
        // An empty selection throws instead of returning null.
        if (nodes.size() > 0)
            return (Node) nodes.get(0);
        else
            throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * return the list of all selected nodes
     * 
     * @return the nodes as a List
     */
    public final List getNodes() {
        return nodes;
    }

    /**
     * @return <code>true</code>
     */
    public final boolean isMergeable() {
        return true;
    }

    /**
     * Add all document IDs to this event
     * 
     * @param e
     *            the other event which should be a select event
     * @exception IllegalArgumentException
     *                is the other event is not a select event
     */
    public final void merge(EmanEvent e) throws IllegalArgumentException {

        // Accepts ids 2007 (select) and 2009 (remove), even when this event is a deselect, 2008.
        // Nodes already in the list are skipped, so the node order is kept.
        if (e.getID() == 2007 || e.getID() == 2009) {
            SelectEvent event = (SelectEvent) e;
            List otherNodes = null;

            otherNodes = event.getNodes();
            int l_Size = otherNodes.size();

            for (int i = 0; i < l_Size; i++) {
                if (nodes.contains(otherNodes.get(i)) == false) {
                    nodes.add(otherNodes.get(i));
                }
            }

        }
        else {
            // Also thrown for deselect (2008) and empty (2041) events.
            throw new IllegalArgumentException("Must a select event");
        }
    }

    /*********************************************************************
     * POOLING
     *********************************************************************/

    private static synchronized SelectEvent poolObtainEmpty(Object source, int id) {
        SelectEvent l_Event = null;
        if (poolTop2 >= 0) {
            l_Event = pool2[poolTop2];
            // Clears the slot so the pool array keeps no reference to an event that has been
            // handed out.
            pool2[poolTop2] = null;
            poolTop2--;
            l_Event.reinit(source, id);
        }
        else
            l_Event = new SelectEvent(source, id);

        return l_Event;
    }

    public static synchronized SelectEvent poolObtain(Object source, int id, Node node) {
        SelectEvent l_Event = null;
        if (poolTop2 >= 0) {
            l_Event = pool2[poolTop2];
            pool2[poolTop2] = null;
            poolTop2--;
            l_Event.reinit(source, id, node);
        }
        else {

            l_Event = new SelectEvent(source, id, node);
        }

        return l_Event;
    }

    /**
     * release this event
     */
    protected final void recycle() {
        // Pushes this event while fewer than 5 are pooled. Otherwise its nodes are cleared and it
        // is left for the garbage collector. It holds the pool's lock, as poolObtain does.
        synchronized (SelectEvent.class) {
            if (poolTop2 < 4) {
                pool2[++poolTop2] = this;
            }
            else {
                nodes.clear();
            }
        }
    }
}
