/*
 * Exposes temporal graph solving through the Solver interface. The variable and constraint methods
 * of Solver only report an error and return 0 or nothing, and start, stop and update do nothing;
 * the work is done by solve, which formats the whole graph with StpFormatter, and
 * solveIncremental, which propagates with StpPropagator. Both first call resetGraph and end with
 * propagateAll, which removes recorded arcs; solve calls extractSolution every time,
 * solveIncremental only on failure. resetGraph, extractSolution and propagateAll walk sub-graphs
 * the same way, through arcs in state 1230 whose document is a TemporalElement2 holding a temporal
 * graph.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

import java.util.Vector;

/**
 * Solver for STP graphs
 *
 */
public final class StpSolver implements Solver {
    /**
     * Created once in the constructor and reused by every solveIncremental call.
     */
    StpPropagator propagator = null;
    /**
     * Created once in the constructor and reused by every solve call.
     */
    StpFormatter formatter = null;

    public StpSolver() {
        propagator = new StpPropagator(this);
        formatter = new StpFormatter(this);
    }

    // No operation for STP
    public final void update() {
    }

    public final void start() {
    }

    public final void stop() {
    }

    /**
     * Only reports an error; no value is set.
     */
    public final void setLimit(int aVar, double aNewValue) {
        ErrorDisplay.reportErrorFor(this, "Solve(int aVar, double aNewValue)", 6, 2, "", false);
    }

    public final int solveAt(int varIndex, int constraintType, double value, int strength) {
        return 0;
    }

    public final int solveByNameWithTolerance(String constraint, double value, int strength, double delta) {
        return 0;
    }

    // MAIN FUNCTION
    public final boolean solve(Graph pGraph) {
        // Solver arrays of every reachable graph are re-initialised before the formatter pushes
        // any arc.
        this.resetGraph(pGraph);
        boolean lOk = formatter.solve(pGraph);
        if (lOk)
            ;
        // Runs whether or not formatting succeeded; the formatter's result is still what solve
        // returns.
        this.extractSolution(pGraph);
        this.propagateAll(pGraph);

        return lOk;
    }

    // Release arc states of the graph and its temporal sub-graphs
    private void extractSolution(Graph pGraph) {

        StpSolver2 lSolver = pGraph.getSolver();

        // This graph's arc states are released before its sub-graphs are visited.
        lSolver.releaseArcStates();

        Vector lArcs = pGraph.getArcs();
        int lCount = lArcs.size();
        AbstractArc lArc;
        Graph lSubGraph = null;

        for (int i = 0; i < lCount; i++) {
            lArc = (AbstractArc) lArcs.elementAt(i);

            // Only arcs in state 1230 lead to sub-graphs; a null sub-graph is skipped.
            if (lArc.state == 1230) {
                // Search sub temporal Graph
                lSubGraph = ((TemporalElement2) lArc.document).getTemporalGraph();
                if (lSubGraph != null) {
                    this.extractSolution(lSubGraph);
                }
            }
        }
    }

    /**
     * Recorded arcs are removed through propagateAll; on failure arc states are released first and
     * the arcs still queued are dropped, so a mended graph is checked afresh.
     */
    public final boolean solveIncremental(Graph pGraph) {
        resetGraph(pGraph);

        boolean lOk = propagator.solve(pGraph);
        if (!lOk) {
            this.extractSolution(pGraph);
            // Each popped arc gets selected set back to false; isEmpty ends the loop, since pop
            // would return null rather than throw.
            while (!pGraph.getSolver().getPending().isEmpty())
                ((AbstractArc) pGraph.getSolver().getPending().pop()).selected = false;
        }
        // Runs on success and failure alike.
        propagateAll(pGraph);

        return lOk;
    }

    // Reset some variables for graph elements
    private void resetGraph(Graph pGraph) {
        // Called before the arc loop, so a parent's arrays are initialised before those of its
        // sub-graphs.
        pGraph.getSolver().initArrays();
        // Search in arcs
        Vector lArcs = pGraph.getArcs();
        int lCount = lArcs.size();
        AbstractArc lArc;
        Graph lSubGraph = null;

        for (int i = 0; i < lCount; i++) {
            lArc = (AbstractArc) lArcs.elementAt(i);

            if (lArc.state == 1230) {
                // Search sub temporal Graph
                lSubGraph = ((TemporalElement2) lArc.document).getTemporalGraph();

                // A 1230 arc without a sub-graph is only logged by name to standard output.
                if (lSubGraph != null) {
                    this.resetGraph(lSubGraph);
                } else
                    System.out.println("Graph Null:  " + lArc.getName());
            }
        }
    }

    /**
     * Only reports an error and returns 0; no constraint is inserted.
     */
    public final int solveIndexed(int[] pVars, int pConstraintType, int pStrength) {
        ErrorDisplay.reportErrorFor(this, "insertConstraint(int[] aVars, int aType,int aStrenght)", 6, 2, "", false);
        return 0;
    }

    // Remove recorded arcs of the graph and its temporal sub-graphs
    private void propagateAll(Graph pGraph) {
        StpSolver2 lSolver = pGraph.getSolver();

        // Removal happens for this graph before recursing, so parents are handled before their
        // sub-graphs.
        lSolver.removeRecordedArcs(pGraph);
        Vector lArcs = pGraph.getArcs();
        int lCount = lArcs.size();
        AbstractArc lArc;
        Graph lSubGraph = null;

        for (int i = 0; i < lCount; i++) {
            lArc = (AbstractArc) lArcs.elementAt(i);

            if (lArc.state == 1230) {
                // Search Temporal Sub Graph
                lSubGraph = ((TemporalElement2) lArc.document).getTemporalGraph();
                if (lSubGraph != null) {
                    propagateAll(lSubGraph);
                }
            }
        }
    }

    /**
     * Every lookup reports an error and yields 0.
     */
    public final int getIdByName(String pConstraintName) {
        ErrorDisplay.reportErrorFor(this, "getConstraintType( String pConstraintName )", 6, 2, "", false);
        return 0;
    }

    public final void setValue(int aVar, double aValue) {
        ErrorDisplay.reportErrorFor(this, "setValue(int aVar, double aValue)", 6, 2, "", false);
    }

    public final double getValue(int aVar) {
        ErrorDisplay.reportErrorFor(this, "getValue(int aVar)", 6, 2, "", false);
        return 0;
    }

    public final int getSlotState(int pConstraintType) {
        ErrorDisplay.reportErrorFor(this, "getNeedVars( int pConstraintType )", 6, 2, "", false);
        return 0;
    }

    public final int solveByName(String pConstraintName, double aValue, int aStrenght) {
        ErrorDisplay.reportErrorFor(this, "createVariable(String aName, double aValue,int aStrenght)", 6, 2, "", false);
        return 0;
    }

    public final void clearSlot(int aConst) {
        ErrorDisplay.reportErrorFor(this, "removeConstraint(int aConst)", 6, 2, "", false);
    }
}
