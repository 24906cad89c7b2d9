package VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;

import java.util.Vector;

/**
 * Propagator for STP graphs
 *
 */
public final class StpPropagator {
    public StpPropagator(StpSolver pSolver) {
    }

    // Propagation for a tree
    private boolean propagateRoot(Graph pGraph) {
        StpSolver2 lSolver = pGraph.getSolver();
        AbstractArc lRootArc = pGraph.getRootArc();
        lRootArc.selected = true;
        lSolver.getPending().push(lRootArc);

        Vector lGraphs;
        boolean lOk;
        // Level 4 sends the graph down the failure path instead of normal propagation.
        if (pGraph.getLevel() == 4)
            lOk = propagateFailure(pGraph);
        else {
            lOk = propagate(pGraph);

            // backtrack results included in this tree
            if ((lGraphs = lSolver.getResultGraphs()) != null) {
                // Result graphs are taken from the end of the list and removed as they are used,
                // so each one is backtracked once.
                int i = lGraphs.size() - 1;

                while (lOk && i >= 0) {
                    Graph lResultGraph = (Graph) lGraphs.remove(i);
                    lOk = propagateBacktrack(lResultGraph);
                    i--;
                }
            }
        }
        return lOk;
    }

    // public final for root propagation
    public final boolean solve(Graph pGraph) {
        return this.propagateRoot(pGraph);
    }

    // propagate failure
    private boolean propagateFailure(Graph pGraph) {
        boolean lOk;
        StpSolver2 lSolver = pGraph.getSolver();
        lOk = lSolver.checkConsistency();

        // if consistent, it may be propagated
        if (lOk) {
            pGraph.setLevel(3);
            // backtrack results included in this tree

            Vector lGraphs;
            if ((lGraphs = lSolver.getResultGraphs()) != null) {
                int i = lGraphs.size() - 1;

                while (lOk && i >= 0) {
                    Graph lResultGraph = (Graph) lGraphs.remove(i);
                    lOk = propagateBacktrack(lResultGraph);
                    i--;
                }
            }

            // propagate to parent
            Graph lParent = pGraph.getParentGraph();
            if (lParent != null) {
                AbstractArc lRootArc = lParent.findArcByName(pGraph.getRootArc().getName());
                lRootArc.selected = true;
                lParent.getSolver().getPending().push(lRootArc);
                // Walks up the parent chain; the parent's result is combined into lOk.
                lOk = propagateFailure(lParent) && lOk;
            }
        } else
            pGraph.setLevel(2);
        return lOk;
    }

    // propagate success for a tree and fix the root and its sub-tree
    private boolean propagate(Graph pGraph) {
        StpSolver2 lSolver = pGraph.getSolver();

        // propagate to sub-graphs
        Vector lSubGraphs = pGraph.getTemporalValues();
        boolean lOk = true;

        if (lSubGraphs != null) {

            int lCount = lSubGraphs.size();

            for (int i = 0; lOk && i < lCount; i++) {
                Graph lSubGraph = (Graph) lSubGraphs.elementAt(i);
                if (lSubGraph != null)
                    lOk = propagate(lSubGraph);
            }
        }
        AbstractArc lRootArc = pGraph.getRootArc();
        lRootArc.selected = true;
        lSolver.getPending().push(lRootArc);
        // Short-circuit: once a child has failed, the root check is skipped.
        lOk = lOk && lSolver.checkConsistency();

        if (lOk)
            pGraph.setLevel(3);
        else
            pGraph.setLevel(2);
        return lOk;
    }

    // Backtrack some trees after modifying the root of this tree
    private boolean propagateBacktrack(Graph pGraph) {
        StpSolver2 lSolver = pGraph.getSolver();

        AbstractArc lRootArc = pGraph.getRootArc();
        lRootArc.selected = true;
        lSolver.getPending().push(lRootArc);
        boolean lOk = lSolver.checkConsistency();

        // if consistent, it may be propagated
        if (lOk) {
            pGraph.setLevel(3);
            // backtrack results included in this tree

            Vector lGraphs;
            if ((lGraphs = lSolver.getResultGraphs()) != null) {
                int i = lGraphs.size() - 1;

                while (lOk && i >= 0) {
                    Graph lResultGraph = (Graph) lGraphs.remove(i);
                    lOk = propagateBacktrack(lResultGraph);
                    i--;
                }
            }
        } else
            pGraph.setLevel(2);

        return lOk;
    }
}
