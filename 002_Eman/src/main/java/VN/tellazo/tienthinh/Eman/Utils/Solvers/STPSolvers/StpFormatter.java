/*
 * Assigns a concrete duration to arcs of a temporal graph and of its sub-graphs, checking
 * consistency after each choice. solve recurses through solveRecursive, which runs checkFormat on
 * a graph and then on each sub-graph, marking the graph level 3 on success or 2 on failure.
 * checkFormat checks the root arc, tries arcs leaving the start node and entering the end node,
 * then fixes arcs in passes by state. Each choice goes through chooseAndSetDuration, and the arc
 * is then marked selected and pushed on the graph's StpSolver2 pending stack before
 * checkConsistency, the state all methods share.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;

import java.util.ArrayList;
import java.util.Vector;

public final class StpFormatter {
    public StpFormatter(StpSolver pSolver) {

    }

    public final boolean solve(Graph pGraph) {
        return solveRecursive(pGraph);
    }

    private boolean checkFormat(Graph pGraph) {
        StpSolver2 lSolver = pGraph.getSolver();
        AbstractArc lRootArc = pGraph.getRootArc();
        lSolver.getPending().push(lRootArc);
        // The root's result only feeds the trace, because lOk is overwritten by the first
        // checkArcs below.
        boolean lOk = lSolver.checkConsistency();
        if (!lOk)
            ErrorDisplay.traceMessage(this, "FormatBase", 0, "Cas Incoherent anormal, error 1");

        // check Fictitious arcs; the result is not used
        formatFictitiousArcs(pGraph);
        // check arcs by state, stopping at the first failure
        if (lOk = checkArcs(pGraph, 1231)) {
            // Runs only if the 1231 pass succeeded; the final pass over all arcs runs only if this
            // 1234 pass does too.
            if (lOk = checkArcs(pGraph, 1234))
                lOk = checkArcs(pGraph, 1236);
        }

        return lOk;
    }

    /**
     * Looks for a start-node arc with a zero duration, gives it one, then looks for a
     * zero-duration end-node arc to pair with it; returns true at the first pair that stays
     * consistent.
     */
    private boolean formatFictitiousArcs(Graph pGraph) {
        Duration2 lDuration = null;
        StpSolver2 lSolver = pGraph.getSolver();

        BaseNode lBegin = pGraph.getStartNode();
        BaseNode lEnd = pGraph.getEndNode();
        ArrayList lList = lBegin.getOutgoing();
        ArrayList lEdgeList;
        int lCount = lList.size();

        AbstractArc lArc, lArc2;
        boolean lOk = false;

        // Index 0 of the outgoing list is not examined here.
        for (int i = 1; i < lCount && !lOk; i++) {
            lArc = (AbstractArc) lList.get(i);

            if ((lDuration = lArc.duration).getSeconds() == 0) {
                //assign the first duration
                this.chooseAndSetDuration(pGraph, lArc, false);

                lArc.selected = true;
                lSolver.getPending().push(lArc);
                lOk = lSolver.checkConsistency();
                if (!lOk)
                    ErrorDisplay.traceMessage(this, "formatFictitious", 0, "Cas Incoherent anormal, error 2");
                // Reset so the inner loop runs; success now depends only on finding a consistent
                // end-node arc.
                lOk = false;


                lEdgeList = lEnd.getIncoming();
                int lEdgeCount = lEdgeList.size();

                for (int j = 1; j < lEdgeCount && !lOk; j++) {
                    lArc2 = (AbstractArc) lEdgeList.get(j);

                    if ((lDuration = lArc2.duration).getSeconds() == 0) {
                        //assign the first duration
                        this.chooseAndSetDuration(pGraph, lArc2, false);

                        lArc2.selected = true;
                        lSolver.getPending().push(lArc2);
                        lOk = lSolver.checkConsistency();
                        if (!lOk)
                            ErrorDisplay.traceMessage(this, "formatFictitious", 0, "Cas Incoherent anormal, error 3");
                    }
                }
                // No consistent end arc was found for this start arc, so the solver's arc states
                // are released before the next start arc is tried.
                if (!lOk)
                    lSolver.releaseArcStates();
            }
        }
        return lOk;
    }

    /**
     * Fixes every arc whose state equals pState, or every arc when pState is 1236, stopping at the
     * first inconsistency; returns true when none occurred, including when no arc matches.
     */
    private boolean checkArcs(Graph pGraph, int pState) {
        boolean lOk = true;
        StpSolver2 lSolver = pGraph.getSolver();
        Vector lArcs;
        AbstractArc lArc;
        boolean lAll = false;

        // state 1236 takes every arc
        if (pState == 1236)
            lAll = true;

        lArcs = pGraph.getArcs();
        int lCount = lArcs.size();

        for (int i = 0; i < lCount && lOk; i++) {
            lArc = (AbstractArc) lArcs.elementAt(i);
            // Compute the object
            if (lArc.state == pState || lAll) {
                // Only in the 1234 pass does an arc whose duration value is 0 get the maximum,
                // Integer.MAX_VALUE; any other arc keeps its finite duration, or 0 if unbounded or
                // zero.
                this.chooseAndSetDuration(pGraph, lArc, pState == 1234
                        && lArc.getDurationValue() == 0);
                lArc.selected = true;
                lSolver.getPending().push(lArc);
                lOk = lSolver.checkConsistency();
            }
        }
        return lOk;
    }

    /**
     * Depth-first: a graph is formatted before its sub-graphs, and the first failing sub-graph
     * stops the loop, leaving the remaining sub-graphs unvisited and their levels unset.
     */
    private boolean solveRecursive(Graph pGraph) {
        boolean lOk = checkFormat(pGraph);

        // propagate to sub-graphs
        Vector lSubGraphs = pGraph.getTemporalValues();

        if (lSubGraphs != null) {

            int lCount = lSubGraphs.size();

            for (int i = 0; lOk && i < lCount; i++) {
                Graph lSubGraph = (Graph) lSubGraphs.elementAt(i);
                if (lSubGraph != null)
                    lOk = solveRecursive(lSubGraph);
            }
        }

        if (lOk)
            pGraph.setLevel(3);
        else
            pGraph.setLevel(2);
        return lOk;
    }

    /**
     * Picks the duration, stores it as the arc's duration value and reduces the arcs sharing its
     * endpoints; e.g. a 45-second arc gets 45, an unbounded one gets 0.
     */
    private void chooseAndSetDuration(Graph pGraph,
                                      AbstractArc pArc, boolean pMax ) {
        StpSolver2 lSolver = pGraph.getSolver();
        Duration2 lDuration = pArc.duration;
        // An arc asked for its maximum is given +oo, so the other arcs settle it; otherwise a
        // finite duration is kept and an unbounded or zero arc is given 0.
        Duration2 lTmpDuration = pMax ? new Duration2(Integer.MAX_VALUE)
                : lDuration.getSeconds() == 0 || StpSolver2.isUnbounded(lDuration.getSeconds())
                ? Duration2.zeroDuration() : new Duration2(lDuration.getSeconds());

        lSolver.registerArc(pArc);

        // Place Temporal END duration
        pArc.setDurationValue(lTmpDuration.getSeconds());

        BaseNode lBegin = pArc.begin;
        BaseNode lEnd = pArc.end;
        Vector lList = null;
        try {
            // On GraphException only a trace is written and lList stays null.
            lList = pGraph.getArcsBetween(lBegin, lEnd);
        } catch (GraphException e) {
            ErrorDisplay.traceMessage(this, "chooseAndSetDuration", 0, "bad arc access");
        }

        // Arcs between the same two nodes are reduced together; a failure only writes a trace and
        // the method carries on.
        boolean lOk = lSolver.reduceArcList(lList);
        if (!lOk)
            ErrorDisplay.traceMessage(this, "chooseAndSetDuration", 0, "Cas Incoherent anormal, error 4");

        // Reverse arcs for sub Graph
        if (pArc.state == 1232) {
            // The chosen duration is copied onto the parent graph's arc found by the same name, so
            // both levels hold one value.
            Graph lFatherGraph = pGraph.getParentGraph();
            if (lFatherGraph != null) {
                //search arc
                AbstractArc lFatherArc = lFatherGraph.findArcByName(pArc.getName());
                lSolver.registerArc(pArc);

                // Place Temporal START duration
                lFatherArc.setDurationValue(lTmpDuration.getSeconds());
            }
        }

        // Place duration for composition
        if (pArc.state == 1230) {
            // The arc's document must be a TemporalElement2; another type throws
            // ClassCastException.
            Graph lSubGraph = ((TemporalElement2) pArc.document).getTemporalGraph();
            if (lSubGraph != null) {
                // Set new duration
                lSubGraph.addAttribute(lTmpDuration);
            }
        }
    }
}
