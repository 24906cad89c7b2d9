/*
 * Fixes a graph's own arc and pushes consistency checking through related graphs, setting each
 * graph's state to 3 when its checker stays consistent and to 2 when it does not. propagate
 * chooses the route: a type 4 graph climbs through its parents with propagateBranch, and any other
 * type first checks its subgraph tree bottom-up with propagateLeaf. Graphs the checker lists as
 * pending are then drained through propagateNode, which recurses into their own pending lists.
 * Arcs are marked fixed and queued on the checker before checkConsistency is asked.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;

import java.util.Vector;

public final class BranchPropagator
{
    public BranchPropagator(final CascadeSolver cascadeSolver) {
    }
    
    public final boolean propagate(final GraphContainer aGraph) {
        boolean lOk = true;
        final ConsistencyChecker cc = aGraph.getChecker();
        final Arc2 lArc = aGraph.getOwnArc();
        lArc.fixed = true;
        cc.getArcQueue().addElement(lArc);
        if (aGraph.getType() == 4) {
            lOk = this.propagateBranch(aGraph);
        }
        else {
            lOk = this.propagateLeaf(aGraph);
            final Vector subNodes;
            if ((subNodes = cc.getPendingGraphs()) != null) {
                // Pending graphs are removed from the end, so the remaining indices stay valid,
                // and the loop stops at the first failure. With three pending graphs, indices 2, 1
                // and 0 are visited; if index 1 fails, graph 0 stays in the vector.
                for (int i = subNodes.size() - 1; lOk && i >= 0; lOk = this.propagateNode((GraphContainer) subNodes.remove(i)), --i) {}
            }
        }
        return lOk;
    }
    
    private boolean propagateBranch(final GraphContainer aGraph) {
        final ConsistencyChecker cc = aGraph.getChecker();
        boolean lOk;
        if (lOk = cc.checkConsistency()) {
            aGraph.setState(3);
            final Vector subNodes;
            if ((subNodes = cc.getPendingGraphs()) != null) {
                for (int i = subNodes.size() - 1; lOk && i >= 0; lOk = this.propagateNode((GraphContainer) subNodes.remove(i)), --i) {}
            }
            // The climb continues even if a pending graph failed: the parent's arc with this
            // graph's own arc name is fixed and queued in the parent's checker, then the parent is
            // handled the same way. The parent's result is not returned.
            final GraphContainer lper = aGraph.getParentGraph();
            if (lper != null) {
                final Arc2 lArc = lper.getArc(aGraph.getOwnArc().getName());
                lArc.fixed = true;
                lper.getChecker().getArcQueue().addElement(lArc);
                this.propagateBranch(lper);
            }
        }
        else {
            aGraph.setState(2);
        }
        return lOk;
    }
    
    /**
     * Unlike propagateBranch, this follows only pending graphs, never parents or subgraphs.
     */
    private boolean propagateNode(final GraphContainer aGraph) {
        final ConsistencyChecker cc = aGraph.getChecker();
        final Arc2 lArc = aGraph.getOwnArc();
        lArc.fixed = true;
        cc.getArcQueue().addElement(lArc);
        boolean lOk;
        if (lOk = cc.checkConsistency()) {
            aGraph.setState(3);
            final Vector subNodes;
            if ((subNodes = cc.getPendingGraphs()) != null) {
                for (int i = subNodes.size() - 1; lOk && i >= 0; lOk = this.propagateNode((GraphContainer) subNodes.remove(i)), --i) {}
            }
        }
        else {
            aGraph.setState(2);
        }
        return lOk;
    }
    
    private boolean propagateLeaf(final GraphContainer aGraph) {
        boolean lOk = true;
        final ConsistencyChecker cc = aGraph.getChecker();
        final Vector subNodes = aGraph.getSubGraphs();
        // Subgraphs are done first, in order, skipping null entries, and the first failure stops
        // the rest.
        for (int i = 0; lOk && i < subNodes.size(); ++i) {
            final GraphContainer lSubGeaf = (GraphContainer) subNodes.elementAt(i);
            if (lSubGeaf != null) {
                lOk = this.propagateLeaf(lSubGeaf);
            }
        }
        final Arc2 lArc = aGraph.getOwnArc();
        lArc.fixed = true;
        cc.getArcQueue().addElement(lArc);
        // After a subgraph failure, short-circuiting skips checkConsistency, so this graph gets
        // state 2 even though its arc was still fixed and queued.
        if (lOk = (lOk && cc.checkConsistency())) {
            aGraph.setState(3);
        }
        else {
            aGraph.setState(2);
        }
        return lOk;
    }
}
