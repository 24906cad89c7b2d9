package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

public class TemporalNavigationEvent extends EmanEvent {

    // the target of the navigation
    protected TemporalElement model;

    /** indicate if the reference target is the next the previous in time */
    private int direction;

    /**
     * The default constructor uses id 2042. TemporalEvent passes its own id through the other
     * constructor.
     */
    public TemporalNavigationEvent(Object source, TemporalElement model) {
        super(source, 2042);
        this.model = model;
    }

    public TemporalNavigationEvent(Object source, int eventType, TemporalElement model) {
        super(source, eventType);
        this.model = model;
        getSource();
    }

    // return the previous (-1) or next (1) sibling of the model depending on
    // the direction, or the model itself
    public final TemporalElement getSibling() {
        // When model is null, cases -1 and 1 fall through to default and return the null model.
        switch (direction) {
            case -1:
                if (model != null)
                    return (TemporalElement) model.getPreviousDefSibling();
            case 1:
                if (model != null)
                    return (TemporalElement) model.getNextDefSibling();
            default:
                return model;
        }
    }

    public final void setModelAndDirection(TemporalElement model, int direction) {
        this.direction = direction;
        this.model = model;
    }

    /* return the time offset applied to the target for navigating */
    public final int getTimeOffset() {
        // The source must be an EmanNode, otherwise this throws ClassCastException.
        EmanNode n = ((EmanNode) getSource());
        int timeoffset = n.getIntValue("timeoffset");
        // Integer.MAX_VALUE is treated as "no offset" and gives 0.
        if (timeoffset == Integer.MAX_VALUE) {
            return 0;
        }
        else {
            return timeoffset;
        }
    }

    /**
     * This clean up code when the event is no longer used.
     */
    protected void recycle() {
    }

    /**
     * release this event
     */
    public final void release() {
        // Overrides EmanEvent.release, so the base cleanup and recycle() are never called for
        // navigation events.
        this.model = null;
    }
}
