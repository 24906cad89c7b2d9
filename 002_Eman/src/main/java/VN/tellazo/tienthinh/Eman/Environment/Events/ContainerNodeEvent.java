package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import java.awt.Container;

import org.w3c.dom.Node;

/**
 * Always uses id 2000. The index defaults to -1 when none is given.
 */
public final class ContainerNodeEvent extends EmanEvent {
    /** the index bound to the event */
    protected int index = -1;
    /** a node bound to the event (may be null) */
    protected Node viewedNode = null;
    protected Container container = null;
    protected MainWindow window = null;

    /** construc a node event */
    public ContainerNodeEvent(Object source, int index, Node node, MainWindow window, Container container) {
        super(source, 2000);
        this.window = window;
        this.container = container;
        this.index = index;
        this.viewedNode = node;
        propagateFirst = true;
    }

    /**
     * return the container
     * 
     * @return the container
     */
    public final Container getContainer() {
        return container;
    }

    /**
     * return the node on which the event is bound.
     * 
     * @return the node
     */
    public final Node getNode() {
        return viewedNode;
    }

    /**
     * return the index bound to the event.
     * 
     * @return the index
     */
    public final int getIndex() {
        return index;
    }

    /**
     * return the window on which the event is fired.
     * 
     * @return the window
     */
    public final MainWindow getWindow() {
        return window;
    }

    /**
     * Empty, so these events are not pooled.
     */
    protected final void recycle() {
    }
}
