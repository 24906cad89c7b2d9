/*
 * Holds one causal link between a source and a target node. It carries a type code, start and end
 * instant codes, a multiplicity, the temporal interval it is scoped to, and a list of related
 * integer ids. The short constructor leaves both instants at 0 and the related list empty, and
 * reports a null endpoint without refusing to build. The long constructor seeds the related list
 * with the start and end instants. CausalityGraphBuilder reads these values to decide how the two
 * endpoints become joined time points.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.causality;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.IntervalNodeBase;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.NullAttribute;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.StringAttribute;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.util.Vector;

public final class Causality implements EmanFlags {
    private Vector relatedIds = null;
    private StringAttribute label = null;
    private IntervalNodeBase relation;
    /**
     * Type code read by the graph builder: 0 to 8 choose how the endpoint nodes are joined, and 9
     * makes the builder skip the causality.
     */
    private int causalityType;
    private boolean reversed = false;
    private EmanNode source = null;
    private EmanNode target = null;
    private NullAttribute relationType = null;
    /**
     * Instant codes resolved by the graph builder: 0 picks the start node of the element's arc, 1
     * its end node, and 2 no node at all.
     */
    private int startInstant = 0;
    private int endInstant = 0;

    /**
     * Package-visible so CausalityList can match causalities by scope identity without a getter.
     */
    TemporalInterval elementList = null;
    /**
     * Chooses which delay slot and which "Delay" + n attribute the graph builder binds for this
     * causality.
     */
    private int multiplicity = 0;

    // Creation of a causality
    public Causality(EmanNode pSource, EmanNode pTarget, int pCausalType, boolean reverseSense, int instantType, TemporalInterval pScope) {
        this.source = pSource;
        this.target = pTarget;
        this.causalityType = pCausalType;
        this.reversed = reverseSense;
        this.elementList = pScope;
        this.relatedIds = new Vector(2);
        this.multiplicity = 1;
        // Only reports the problem; the object is still built with the null endpoint.
        if (this.source == null || this.target == null) {
            ErrorDisplay.traceMessage(this, "Causality(6)", 0, "Creation of a causality, one of the doc is null");
        }

    }

    // Creation of a causality
    public Causality(EmanNode pSource, EmanNode pTarget, NullAttribute relationType, IntervalNodeBase relation, StringAttribute label, int pStartInstant, int pEndInstant, int pCausalType, boolean reverseSense, int pMultiplicity, TemporalInterval pScope) {
        this.source = pSource;
        this.target = pTarget;
        this.startInstant = pStartInstant;
        this.endInstant = pEndInstant;
        this.causalityType = pCausalType;
        this.reversed = reverseSense;
        this.elementList = pScope;
        this.multiplicity = pMultiplicity;
        this.relatedIds = new Vector(2);
        // The start instant goes in first, so getRelatedId(0) is the start and getRelatedId(1) the
        // end. For example, instants 1 and 0 give [1, 0].
        this.addRelatedId(this.startInstant);
        this.addRelatedId(this.endInstant);
        this.relationType = relationType;
        this.relation = relation;
        this.label = label;
    }

    public void setSource(EmanNode pVertex) {
        this.source = pVertex;
    }

    public void setTarget(EmanNode pVertex) {
        this.target = pVertex;
    }

    public int getCausalityType() {
        return this.causalityType;
    }

    public EmanNode getSource() {
        return this.source;
    }

    public int getStartInstant() {
        return this.startInstant;
    }

    public int getRelatedCount() {
        return this.relatedIds.size();
    }

    public int getMultiplicity() {
        return this.multiplicity;
    }

    public TemporalInterval getElementList() {
        return this.elementList;
    }

    public EmanNode getTarget() {
        return this.target;
    }

    public int getEndInstant() {
        return this.endInstant;
    }

    public int getRelatedId(int pRidx) {
        // Unboxes the stored Integer. An index outside 0 to getRelatedCount() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return ((Integer)this.relatedIds.elementAt(pRidx));
    }

    public void addRelatedId(int pRelatedId) {
        this.relatedIds.addElement(new Integer(pRelatedId));
    }

    @Override
    public Object clone() {
        // Rebuilds through the long constructor, so the copy's related list holds only the start
        // and end instants and none added later. It shares the same source, target and scope
        // objects. A copy of a short-constructed causality with nothing added therefore holds [0,
        // 0].
        return new Causality(this.source, this.target, this.relationType, this.relation, this.label, this.startInstant, this.endInstant, this.causalityType, this.reversed, this.multiplicity, this.elementList);
    }
}
