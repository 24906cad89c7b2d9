package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

/**
 * This class represent a temporal event. Besides the navigation target, it
 * carries a second temporal model.
 */

public final class TemporalEvent extends TemporalNavigationEvent {

    /**
     * A second temporal element, kept apart from the navigation target held in model.
     */
    TemporalElement temporalModel = null;

    public TemporalEvent(Object source, TemporalElement model, TemporalElement temporalModel) {
        // Passes id 2039 through to the superclass, so this event is told apart from a plain
        // navigation event, which uses 2042.
        super(source, 2039, model);
        this.temporalModel = temporalModel;
    }

    public final TemporalElement getTemporalModel() {
        return temporalModel;
    }

    public final void setTemporalModel(TemporalElement temporalModel) {
        this.temporalModel = temporalModel;
    }

    /**
     * Empty, so a TemporalEvent is never put into the EmanEvent pool on release.
     */
    protected final void recycle() {
    }
}
