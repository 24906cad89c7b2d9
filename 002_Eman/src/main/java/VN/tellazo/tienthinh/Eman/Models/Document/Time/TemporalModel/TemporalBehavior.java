/*
 * Connects one temporal element's begin, end and duration to Cassowary constraint solvers and
 * keeps the two sides in step. An element can be bound in two solvers. The outer one is borrowed
 * from its parent and places it among its siblings. The inner one is its own, and places its
 * children relative to a begin fixed at zero. ensureSolvers finds or creates these, addToSolver
 * registers the three variables and their constraints once per solver, and applyCausalities turns
 * relations between elements into more constraints, or into shared attributes when one end is
 * fictive. setIndexValue and updateIndexValue push edits into the solvers, and syncFromSolvers
 * copies solved values back into the element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.Causality;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Binds the timing of a temporal element to the constraint solvers.
 * Index 0 is the begin, 1 the end and 2 the duration.
 */
public final class TemporalBehavior implements LayoutAttributeNames {
    //-----------------------------------------------------------------------------------------------------------------
    // CONSTRUCTS

    public TemporalBehavior(TemporalElement pElement)
    { element = pElement; }

    //-----------------------------------------------------------------------------------------------------------------
    // METHODS
    public final Solver getSolver() {
        return solver;
    }

    public final Solver getInnerSolver() {
        return innerSolver;
    }

    public final int getSolverIndex(int i) {
        return solverIndices[i];
    }

    public final int getInnerSolverIndex(int i) {
        return innerSolverIndices[i];
    }

    /**
     * Solved values are truncated to int and written only where they differ from the element's
     * current attribute. The inner duration is written first and the outer one last, so if the
     * inner solver gives 500 and the outer gives 480, the element ends with 480.
     */
    public final void syncFromSolvers() {
        if (this.element.isContainer() && ((TemporalElement2) this.element).locked
                && this.element.getDuration() != (int) innerSolver.getValue(innerSolverIndices[2])) {
            this.element.setAttributeOf(2, (int) innerSolver.getValue(innerSolverIndices[2]));
        }

        if (this.element.isActive()) {
            if (this.element.getBegin() != (int) solver.getValue(solverIndices[0])) {
                this.element.setAttributeOf(0, (int) solver.getValue(solverIndices[0]));
            }
            if (this.element.getEnd() != (int) solver.getValue(solverIndices[1])) {
                this.element.setAttributeOf(1, (int) solver.getValue(solverIndices[1]));
            }
            if (this.element.getDuration() != (int) solver.getValue(solverIndices[2])) {
                this.element.setAttributeOf(2, (int) solver.getValue(solverIndices[2]));
            }
        }
    }

    /**
     * Entries must be Causality objects. Those of type 9 are skipped here, and applyCausality
     * handles every other type.
     */
    protected final void applyCausalities(ArrayList pCausalities) {
        for (int counter = 0; counter < pCausalities.size(); counter++) {
            Causality causality = (Causality) pCausalities.get(counter);
            if (causality.getType() != 9) {
                applyCausality(causality);
            }
        }
    }

    /**
     * Limits go to the inner solver only for the duration of a locked container, and to the outer
     * solver only once the element is active. The parent is then asked to re-apply timing to its
     * children, so the parent must be a TemporalElement.
     */
    protected final void setIndexValue(int pIndex, int pValue) {
        if (this.element.isContainer() && ((TemporalElement2) this.element).locked && (pIndex == 2)) {
            this.innerSolver.setLimit(this.innerSolverIndices[pIndex], pValue);
        }
        if (this.element.isActive()) {
            this.solver.setLimit(this.solverIndices[pIndex], pValue);
        }
        if (!this.element.isDetached() && (this.element.getParentNode() != null)) {
            ((TemporalElement) this.element.getParentNode()).applyTimingDown();
        }
    }


    protected final void updateIndexValue(int pIndex, int pValue) {
        // Nothing is sent to the outer solver when the value already equals the solved one, which
        // avoids re-solving for unchanged input.
        if (this.element.isActive() && (pValue != (int) solver.getValue(solverIndices[pIndex]))) {
            // In a sequence parent, changing one value moves its neighbours. Their variables are
            // handed to the solver as dependents so it can adjust them together with this one.
            if (!this.element.isDetached() && (((TemporalElement)this.element.getParentNode()).isSeqType()))
            {
                // non-fictive following siblings, and the non-fictive ones of the active run of preceding siblings
                ArrayList left = ApplicationManager.defaultSize.obtain();
                Node m = element;
                while ((m = m.getNextSibling()) != null)
                {
                    if ((m instanceof TemporalElement) && (!((TemporalElement)m).isFictive()))
                        left.add(m);
                }

                ArrayList right = ApplicationManager.defaultSize.obtain();
                m = element;
                // The backward walk stops at the first sibling that is not an active
                // TemporalElement, so only the contiguous run just before this element counts.
                while ((m = m.getPreviousSibling()) != null)
                {
                    if ((m instanceof TemporalElement) && ((TemporalElement)m).isActive())
                    {
                        if (!((TemporalElement)m).isFictive())
                            right.add(m);
                    }
                    else
                        break;
                }

                int size;
                // Following siblings add one index each (duration) and preceding ones add two
                // (duration, begin). For two following and one preceding sibling, size is 2 + 2*1
                // = 4 and indexes is [dur(next1), dur(next2), dur(prev), begin(prev)].
                if ((size = left.size() + 2 * right.size()) > 0)
                {
                    int[] indexes = new int[size];
                    int counter = 0;
                    for (int i = 0; i < left.size(); i++)
                    {
                        indexes[counter] = ((TemporalElement)left.get(i)).getSolvers().getSolverIndex(2);
                        counter++;
                    }
                    for (int i = 0; i < right.size(); i++)
                    {
                        indexes[counter] = ((TemporalElement)right.get(i)).getSolvers().getSolverIndex(2);
                        counter++;
                        indexes[counter] = ((TemporalElement)right.get(i)).getSolvers().getSolverIndex(0);
                        counter++;
                    }
                    solver.setValueWithDependents(solverIndices[pIndex], pValue, indexes);
                }
                else
                    solver.setValue(solverIndices[pIndex], pValue);
                // The lists come from the ApplicationManager.defaultSize pool and go back to it here on
                // both branches, so they must not be kept after this point.
                ApplicationManager.defaultSize.release(left);
                ApplicationManager.defaultSize.release(right);
            }
            else
            {
                if (pIndex == 2)
                    this.element.isContainer();
                this.solver.setValue(this.solverIndices[pIndex], pValue);
            }
        }
        // The inner duration of a locked container is updated even when the element is not active
        // in the outer solver.
        if (this.element.isContainer() && ((TemporalElement2) this.element).locked && (pIndex == 2))
            if (pValue != (int) this.innerSolver.getValue(innerSolverIndices[pIndex]))
                this.innerSolver.setValue(this.innerSolverIndices[pIndex], pValue);
    }


    //-----------------------------------------------------------------------------------------------------------------
    // PROTECTED METHODS
    protected final void addToSolver(boolean inside)
    {
        // Registers begin, end and duration variables in the outer solver, or in the inner one
        // when inside is true. Only references are bound, and each solver is bound at most once,
        // guarded by active or locked.
        if (this.element.isReference())
        {
            Solver targetSolver;
            boolean targetFlag;
            // Binding inside is allowed only for containers; for any other element an error is
            // reported and nothing is registered.
            if (inside)
            {
                if (!this.element.isContainer())
                {
                    ErrorDisplay.reportErrorFor(this, "addToSolver(boolean pBindInfLevel)", 6, 3,
                            "pBindInfLevel=true does not allow", true);
                    return;
                }
                targetFlag = ((TemporalElement2) this.element).locked;
                if (innerSolver == null)
                    ensureSolvers();
                targetSolver = this.innerSolver;
            }
            else
            {
                targetFlag = this.element.active;
                if (solver == null)
                    ensureSolvers();
                targetSolver = this.solver;
            }
            Solver solver = targetSolver;
            // targetFlag is active for the outer solver and locked for the inner one. Because both
            // are set once binding finishes, a repeated call for the same solver does nothing.
            if (!targetFlag)
            {
                int[] solverIndices = new int[3];
                int[] solverIndicesAux = new int[3];
                MediaNode media = this.element.getTimeline();
                // The duration's strength argument is 0 when the duration attribute has origin 17,
                // 5 when it has origin 7, and 4 otherwise. Its tolerance is 15.0 for containers
                // and non-fictive elements and 2.0 for fictive leaves. Special elements, and
                // durations of origin 17, get strength 0 with tolerance 0.0.
                if ((this.element.durationAttr.getOrigin() != 17) && (!this.element.isSpecial()))
                    if (media != null)
                    {
                        solverIndices[2] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[2], this.element.getDuration(), (this.element.durationAttr.getOrigin() == 17) ? 0 : (this.element.durationAttr.getOrigin() == 7 ? 5 : 4), (this.element.isContainer() || !this.element.isFictive()) ? 15.0 : 2.0);
                    }
                    else
                        solverIndices[2] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[2], this.element.getDuration(), (this.element.durationAttr.getOrigin() == 17) ? 0 : (this.element.durationAttr.getOrigin() == 7 ? 5 : 4), (this.element.isContainer() || !this.element.isFictive()) ? 15.0 : 2.0);
                else
                    solverIndices[2] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[2], this.element.getDuration(), 0, 0.0);

                if (!this.element.isSpecial())
                {
                    this.element.isFictive();
                    solver.solveAt(solverIndices[2], 10, 0.0, 0);
                }

                if (inside)
                {
                    // Inside its own solver the element starts at 0, so its end equals its
                    // duration. That is why the end slot reuses the duration's variable below.
                    solverIndices[0] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[0], 0.0, 0, 10.0);
                    solver.solveAt(solverIndices[0], 10, 0.0, 0);

                    // A detached non-leaf element also shares its duration attribute as its end
                    // attribute, which matches the shared variable.
                    if ((this.element.isDetached()) && (!this.element.isLeaf()))
                        this.element.setEndAttr(this.element.getDurationAttr());
                    solverIndices[1] = solverIndices[2];
                }
                else
                {
                    if (this.element.isSpecial())
                    {
                        // Special elements get begin and end with strength 0 and tolerance 0.0,
                        // and none of the constraints that follow.
                        solverIndices[0] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[0], this.element.getBegin(), 0, 0.0);
                        solverIndices[1] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[1], this.element.getEnd(), 0, 0.0);
                    }
                    else
                    {
                        solverIndices[0] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[0], this.element.getBegin(), this.element.beginAttr.getOrigin() == 7 ? 5 : 4, (this.element.isContainer() || !this.element.isFictive()) ? 20.0 : 2.0);
                        solver.solveAt(solverIndices[0], 10, 0.0, 0);

                        solverIndices[1] = solver.solveByNameWithTolerance(this.element.getID() + "_" + timingAttributeNames[1], this.element.getEnd(), 5, (this.element.isContainer() || !this.element.isFictive()) ? 10.0 : 1.0);
                        solver.solveAt(solverIndices[1], 10, 0.0, 0);

                        // the end must not pass the end of the enclosing interval
                        solverIndicesAux[0] = solverIndices[1];
                        // The enclosing end is the inner end of the temporal parent when this
                        // solver is that parent's alt solver; otherwise it is the inner end of the
                        // DOM parent, which must be a TemporalElement.
                        solverIndicesAux[1] = (((this.element.getTemporalParent() != null) && (solver == this.element.getTemporalParent().getAltSolver())) ? this.element.getTemporalParent().getSolvers() : ((TemporalElement)this.element.getParentNode()).getSolvers()).getInnerSolverIndex(1);
                        solver.solveIndexed(solverIndicesAux, 9, 0);
                    }
                }

                if (!this.element.isSpecial())
                {
                    // The aux array is reused here in the order duration, begin, end, overwriting
                    // the pair used for the enclosing-end constraint just above.
                    solverIndicesAux[1] = solverIndices[0];
                    solverIndicesAux[0] = solverIndices[2];
                    solverIndicesAux[2] = solverIndices[1];

                    solver.solveIndexed(solverIndicesAux, 3, 0);
                }

                // Indices are stored and the flag is set only after every constraint is added, so
                // a failure part way leaves the element unbound and a later call can retry.
                if (inside)
                {
                    this.element.solvers.innerSolverIndices = solverIndices;
                    if (this.element.isContainer())
                        ((TemporalElement2) this.element).locked = true;
                }
                else
                {
                    this.solverIndices = solverIndices;
                    this.element.active = true;
                    ((TemporalElement) this.element.getParentNode()).resolveConstraints();
                }
            }
        }
    }

    protected final void ensureSolvers()
    {
        HierarchicalSolver h;
        // An inner solver is made for containers and for leaves that have children. It is taken
        // from the document's hierarchical solver of kind 4, which is loaded on first use, and
        // start() must yield a CassowarySolver.
        if ((innerSolver == null) && (this.element.isContainer() || ((this.element.isLeaf()) && this.element.hasChildNodes())))
        {
            if ((h = ((EmanDocument) element.getOwnerDocument()).getSolver().getSolver((short) 4)) == null)
                h = ((EmanDocument) element.getOwnerDocument()).getSolver().loadSolver((short) 4);
            innerSolver = (CassowarySolver) h.start();
            this.element.setSolverFlag(true);
        }

        if ((solver == null) && !this.element.isDetached() && (this.element.getParentNode() != null) && (this.element.getParentNode() instanceof TemporalElement))
        {
            // The outer solver is borrowed, not owned. A leaf parent lends its own alt solver;
            // otherwise the temporal parent does, and if it has none yet it is reset so that one
            // is created. Siblings therefore share one outer solver.
            TemporalElement t = ((TemporalElement)this.element.getParentNode()).isLeaf() ? (TemporalElement)this.element.getParentNode() : this.element.getTemporalParent();
            solver = (CassowarySolver)t.getAltSolver();
            if (solver == null)
            {
                t.resetSolver();
                solver = (CassowarySolver)t.getAltSolver();
            }
        }
    }


    private void applyCausality(Causality pCausality) {
        IntervalRelation relation = (IntervalRelation) pCausality.getRelation();
        if (this.element.isReference())
        {
            if (innerSolver == null)
                ensureSolvers();

            TemporalElement source = (TemporalElement) pCausality.getSource();
            TemporalElement target = (TemporalElement) pCausality.getTarget();

            // When either end is fictive, no solver constraint is added; applyCausalityBetween
            // instead lets the fictive element share the other's timing attributes, with the
            // fictive one passed first.
            if (source.isFictive())
            {
                applyCausalityBetween(source, target, pCausality);
                return;
            }
            if (target.isFictive())
            {
                applyCausalityBetween(target, source, pCausality);
                return;
            }

            // Four slots leave room for solveBefore to place a delay variable at slot 2. key has
            // two slots, so indexCount must be at most 2.
            int[] solverIndices = new int[4];
            int[] key = new int[2];

            int counter = pCausality.indexCount();
            TemporalElement[] es = new TemporalElement[]{source, target};
            for (int c = 0; c < counter; c++)
            {
                key[c] = INDEX_ORDER[pCausality.getIndex(c)];
                // An end that is this element is read from the inner indices, since the relation
                // is solved in this element's inner solver; any other end is read from its outer
                // indices.
                solverIndices[c] = (es[c] != this.element) ? es[c].solvers.solverIndices[key[c]] : this.innerSolverIndices[key[c]];
            }

            int type = pCausality.getType();
            relation.getNodeName().equals("inside_by");
            switch (type)
            {
            // Types 0, 3 and 6 become one indexed constraint of kind 2, and the resulting position
            // is stored on the relation.
            case 0:
            case 3:
            case 6:
                relation.setPosition(innerSolver.solveIndexed(solverIndices, 2, 0));
                return;
            case 1:
            {
                // The mode picks which sub-interval of the relation spans the gap. It begins at
                // the source's begin or end and ends at the target's. When the source is this
                // element its inner begin is 0, so the begin is set to 0 rather than shared.
                int index = pCausality.getMode();
                switch (key[0])
                {
                case 0:
                    if (es[0] == this.element)
                        relation.getSubInterval(index).getBeginAttr().setIntValue(0);
                    else
                        relation.getSubInterval(index).setBeginAttr(es[0].getBeginAttr());
                    break;
                case 1:
                    relation.getSubInterval(index).setBeginAttr(es[0].getEndAttr());
                    break;
                case 2:
                    // always throws NumberFormatException
                    Double.parseDouble("ERROR");
                    break;
                }

                switch (key[1])
                {
                case 0:
                    relation.getSubInterval(index).setEndAttr(es[1].getBeginAttr());
                    break;
                case 1:
                    relation.getSubInterval(index).setEndAttr(es[1].getEndAttr());
                    break;
                case 2:
                    Double.parseDouble("ERROR");
                    break;
                }
                relation.setPosition(solveBefore(relation, index, solverIndices, false));
                return;
            }
            case 2:
            {
                // Type 2 is the mirror of type 1: the sub-interval ends at the source instant and
                // begins at the target instant. When the source is this element, its end is its
                // duration attribute, since inner end equals inner duration.
                int index = pCausality.getMode();
                switch (key[0])
                {
                case 0:
                    relation.getSubInterval(index).setEndAttr(es[0].getBeginAttr());
                    break;
                case 1:
                    if (es[0] == this.element)
                        relation.getSubInterval(index).setEndAttr(es[0].getDurationAttr());
                    else
                        relation.getSubInterval(index).setEndAttr(es[0].getEndAttr());
                    break;
                case 2:
                    Double.parseDouble("ERROR");
                    break;
                }

                switch (key[1])
                {
                case 0:
                    relation.getSubInterval(index).setBeginAttr(es[1].getBeginAttr());
                    break;
                case 1:
                    relation.getSubInterval(index).setBeginAttr(es[1].getEndAttr());
                    break;
                case 2:
                    Double.parseDouble("ERROR");
                    break;
                }

                relation.setPosition(solveBefore(relation, index, solverIndices, true));
                return;
            }
            case 9:
                return;
            default:
                ErrorDisplay.traceMessage(this, "buildSolverFromCausality", 0, "Causality unknown: " + type);
                break;
            }
        }
    }


    /**
     * The first instant is before the second (INFC), or after it when swapped (SUPEC); the
     * relation's delay of this causality (its "Delay" attribute, held as the DurPref of its
     * sub-interval) keeps that gap between them: first <= second - delay, or second <= first -
     * delay when swapped (SUPC, with a fixed variable of minus the delay).
     */
    private int solveBefore(IntervalRelation relation, int index, int[] solverIndices, boolean swapped) {
        // A new array is built for the swap, so the caller's array keeps its order.
        if (swapped)
            solverIndices = new int[]{solverIndices[1], solverIndices[0], 0, 0};
        String delay = relation.getAttribute("Delay" + index);
        // A missing or indefinite delay yields a plain ordering constraint of kind 9 with no gap
        // variable.
        if (delay.equals("") || delay.equals("indefinite"))
            return innerSolver.solveIndexed(solverIndices, 9, 0);
        // The gap must be an integer string, or parseInt throws NumberFormatException. For
        // relation ID r, index 0 and DurPref 500, a fixed variable r_delay0 = -500 fills slot 2
        // before the kind-5 constraint is added.
        int gap = Integer.parseInt(relation.getSubInterval(index).getAttribute("DurPref"));
        solverIndices[2] = innerSolver.solveByNameWithTolerance(relation.getID() + "_delay" + index, -gap, 0, 0.0);
        return innerSolver.solveIndexed(solverIndices, 5, 0);
    }

    private void applyCausalityBetween(TemporalElement pElement1, TemporalElement pElement2, Causality pCausality)
    {
        IntervalRelation relation = (IntervalRelation) pCausality.getRelation();
        TemporalElement source = (TemporalElement) pCausality.getSource();
        TemporalElement target = (TemporalElement) pCausality.getTarget();

        int[] key = new int[2];

        // key is reordered so that key[0] always describes pElement1, the fictive element, and
        // key[1] the other one.
        if (pElement1 == source) {
            key[0] = INDEX_ORDER[pCausality.getIndex(0)];
            key[1] = INDEX_ORDER[pCausality.getIndex(1)];
        }
        else
        {
            key[0] = INDEX_ORDER[pCausality.getIndex(1)];
            key[1] = INDEX_ORDER[pCausality.getIndex(0)];
        }

        int type = pCausality.getType();
        switch (type)
        {
        case 0:
        case 3:
        case 6:
            // For types 0, 3 and 6 the fictive element takes over the other's begin or end
            // attribute object, so it follows those values without any solver variable. A
            // non-fictive end that is this element maps to 0 for its begin and to its duration
            // attribute for its end, as in its inner solver.
            switch (key[0])
            {
            case 0:
                switch (key[1])
                {
                case 0:
                    if (pElement2 == this.element)
                        pElement1.getBeginAttr().setIntValue(0);
                    else
                        pElement1.setBeginAttr(pElement2.getBeginAttr());
                    break;
                case 1:
                    pElement1.setBeginAttr(pElement2.getEndAttr());
                    break;
                case 2:
                    // always throws NumberFormatException
                    Double.parseDouble("ERROR");
                    break;
                }
                break;
            case 1:
                switch (key[1])
                {
                case 0:
                    pElement1.setEndAttr(pElement2.getBeginAttr());
                    break;
                case 1:
                    if (pElement2 == this.element)
                        pElement1.setEndAttr(this.element.getDurationAttr());
                    else
                        pElement1.setEndAttr(pElement2.getEndAttr());
                    break;
                case 2:
                    Double.parseDouble("ERROR");
                    break;
                }
                break;
            case 2:
                Double.parseDouble("ERROR");
                break;
            }
            return;
        case 1:
        {
            int index = pCausality.getMode();
            // The selector undoes the reordering made above, so this switch always reads the
            // source's key and the next one reads the target's.
            switch (pElement1 == source ? key[0] : key[1])
            {
            case 0:
                if (source == this.element)
                    relation.getSubInterval(index).getBeginAttr().setIntValue(0);
                else
                    relation.getSubInterval(index).setBeginAttr(source.getBeginAttr());
                break;
            case 1:
                relation.getSubInterval(index).setBeginAttr(source.getEndAttr());
                break;
            case 2:
                Double.parseDouble("ERROR");
                break;
            }

            switch (pElement1 == source ? key[1] : key[0])
            {
            case 0:
                relation.getSubInterval(index).setEndAttr(target.getBeginAttr());
                break;
            case 1:
                relation.getSubInterval(index).setEndAttr(target.getEndAttr());
                break;
            case 2:
                Double.parseDouble("ERROR");
                break;
            }
            // Unlike applyCausality, this path only shares attributes with the sub-interval; it
            // adds no solver constraint and sets no position on the relation.
            return;
        }
        case 2:
        {
            int index = pCausality.getMode();

            switch (pElement1 == source ? key[0] : key[1])
            {
            case 0:
                relation.getSubInterval(index).setEndAttr(source.getBeginAttr());
                break;
            case 1:
                if (source == this.element)
                    relation.getSubInterval(index).setEndAttr(source.getDurationAttr());
                else
                    relation.getSubInterval(index).setEndAttr(source.getEndAttr());
                break;
            case 2:
                Double.parseDouble("ERROR");
                break;
            }

            switch (pElement1 == source ? key[1] : key[0])
            {
            case 0:
                relation.getSubInterval(index).setBeginAttr(target.getBeginAttr());
                break;
            case 1:
                relation.getSubInterval(index).setBeginAttr(target.getEndAttr());
                break;
            case 2:
                Double.parseDouble("ERROR");
                break;
            }
            return;
        }
        case 9:
            return;
        default:
            ErrorDisplay.traceMessage(this, "buildSolverFromCausality", 0, "Causality unknown: " + type);
            break;
        }
    }

    /**
     * Drops the solver links and the element. The object is unusable afterwards.
     */
    protected final void reset()
    {
        // Only the inner solver is reset, because the outer one is shared with siblings through
        // the parent.
        if (innerSolver != null)
            innerSolver.reset();
        solver = null;
        solverIndices = innerSolverIndices = null;
        element = null;
    }


    //-----------------------------------------------------------------------------------------------------------------
    // ATTRIBUTES
    protected CassowarySolver solver = null;
    /**
     * Owned solver for this element's children; inner index 0 is a begin fixed at 0, and inner
     * index 1 shares the duration's variable.
     */
    protected CassowarySolver innerSolver = null;
    /**
     * Outer indices, filled once by addToSolver(false) and read by siblings and by relations of
     * other elements.
     */
    protected int[] solverIndices = null;
    protected int[] innerSolverIndices = null;
    protected TemporalElement element = null;
    /**
     * Identity map from a causality's index to the begin, end or duration slot.
     */
    static final int[] INDEX_ORDER = {0, 1, 2};
}
