/*
 * Records one causal link from a source EmanNode to a target EmanNode, tagged with an int type, a
 * mode, an active flag and an owning Relation, and optionally a temporal event, range and cause.
 * The six-argument constructor leaves the index list empty and both start and end at 0, while the
 * eleven-argument one seeds the list with start then end. addIndex appends more positions and
 * getIndex reads them back in order. clone rebuilds through the eleven-argument constructor,
 * sharing the node, temporal and relation references.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalAttribute;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalAttributeBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalAttributeValue;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.Relation;

import java.util.Vector;

public final class Causality implements ServerModeSettings {

    /**
     * Holds boxed Integer positions in insertion order; entries are only ever appended.
     */
    protected Vector indices = null;

    TemporalAttribute cause = null;
    int type;
    TemporalAttributeBase range;
    boolean active = false;
    EmanNode source = null;
    EmanNode target = null;
    TemporalAttributeValue event = null;
    int startIndex = 0;
    int endIndex = 0;
    Relation relation = null;
    private int mode = 0;

    public Causality(EmanNode src, EmanNode target, int type, boolean active, int mode, Relation relation) {
        super();
        this.source = src;
        this.target = target;
        this.type = type;
        this.active = active;
        this.relation = relation;
        indices = new Vector(2);
        this.mode = mode;
        // The check runs after the fields are set and only reports through ErrorDisplay, so the
        // object is still built with the null node.
        if (source == null || target == null) {
            ErrorDisplay.traceMessage(this, "Causality(6)", 0, "Creation of a causality, one of the doc is null");
        }
    }

    public Causality(EmanNode src,
                     EmanNode target, TemporalAttributeValue event, TemporalAttributeBase _range,
                     TemporalAttribute _cause, int startIndex, int endIndex, int type, boolean active,
                     int mode, Relation relation) {
        super();

        this.source = src;
        this.target = target;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.type = type;
        this.active = active;
        this.relation = relation;
        this.mode = mode;

        indices = new Vector(2);
        // Start goes in before end, so for objects from this constructor getIndex(0) is startIndex
        // and getIndex(1) is endIndex.
        addIndex(this.startIndex);
        addIndex(this.endIndex);

        this.event = event;
        this.range = _range;
        this.cause = _cause;
    }

    public final void setSource(EmanNode src) {
        this.source = src;
    }

    public final void setTarget(EmanNode tgt) {
        this.target = tgt;
    }

    public final int getType() {
        return this.type;
    }

    public final EmanNode getSource() {
        return this.source;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final int indexCount() {
        return this.indices.size();
    }

    public final int getMode() {
        return mode;
    }

    public final Relation getRelation() {
        return this.relation;
    }

    public final EmanNode getTarget() {
        return this.target;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    /**
     * An i at or past indexCount makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
     */
    public final int getIndex(int i) {
        return ((Integer) indices.elementAt(i)).intValue();
    }

    public final void addIndex(int item) {
        this.indices.addElement(new Integer(item));
    }

    @Override
    public final Object clone() {
        Causality c;

        // The copy's index list holds only startIndex and endIndex, so its indexCount is 2
        // whatever the original held.
        c = new Causality(this.source, this.target, event, this.range,
                this.cause, this.startIndex, this.endIndex,
                this.type, active, getMode(), this.relation);

        return c;
    }
}
