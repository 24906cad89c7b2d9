package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;

/**
 * ViewEvent is rised when a view is opened or closed.
 * 
 */

public final class ViewEvent extends EmanEvent {
    // the view bound to this event
    protected BasicView openedOrClosedView = null;

    /**
     * Constructor, create a view event
     * 
     * @param source
     *            the source of the event
     * @param openedOrClosedView
     *            the view
     * @param open
     *            <code>true</code> for an open event, <code>false</code> for a close event
     */
    public ViewEvent(Object source, BasicView openedOrClosedView, boolean open) {
        // An open event gets id 2002 and a close event gets id 2001.
        super(source, open ? 2002 : 2001);
        this.openedOrClosedView = openedOrClosedView;
        propagateFirst = true;
    }

    /**
     * GEt the view to which this applied
     * 
     * @return a view
     */
    public final BasicView getView() {
        return this.openedOrClosedView;
    }

    /**
     * This clean up code when the event is no longer used.
     */
    protected final void recycle() {
    }
}
