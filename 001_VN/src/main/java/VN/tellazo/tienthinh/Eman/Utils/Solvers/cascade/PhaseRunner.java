/*
 * Solves a graph in fixed phases, setting arc durations one at a time and rechecking consistency
 * after each. runPhases checks the graph's own arc, tries zero-duration arcs leaving the source
 * and entering the target, runs formatFlow for arc kinds 1231, 1234 and 1236 in that order, and
 * then recurses into subgraphs; the graph ends in state 3 on success and 2 on failure.
 * chooseAndSetDuration registers each arc with the checker, passes the arcs that share its
 * endpoints to reduceArcList, and by kind copies the duration to a parent arc or a nested
 * container graph. Inconsistencies in the early steps are only logged.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.container.TemporalContainer;
import VN.tellazo.tienthinh.Eman.support.errors.ErrorReporter;

import java.util.ArrayList;
import java.util.Vector;

public final class PhaseRunner
{
    public PhaseRunner(final CascadeSolver cascadeSolver) {
    }
    
    public final boolean runPhases(final GraphContainer aGraph) {
        final ConsistencyChecker cc = aGraph.getChecker();
        Arc2 lArc = aGraph.getOwnArc();
        // The own arc is queued without being marked fixed, unlike in BranchPropagator; a failed
        // check is only logged, because lOk is overwritten by the flow phases below.
        cc.getArcQueue().addElement(lArc);
        boolean lOk;
        if (!(lOk = cc.checkConsistency())) {
            ErrorReporter.logError(this, "FormatBase", 0, "Cas Incoherent anormal, error 1");
        }
        final GraphContainer g = aGraph;
        Duration2 lDuration = null;
        GraphNode lSource = g.getSource();
        GraphNode lTarget = g.getTarget();
        final ArrayList sourceOutArcs = lSource.getOutArcs();
        final int lNkSrc = sourceOutArcs.size();
        boolean lAboutIt = false;
        ArrayList targetInNodes = null;
        // Zero-duration arcs leaving the source, each followed by the zero-duration arcs entering the target.
        for (int j = 1; j < lNkSrc && !lAboutIt; ++j) {
            // Both the source and target lists are read from index 1, so index 0 is never
            // examined; with out arcs [a0, a1, a2], only a1 and a2 can be chosen.
            lArc = (Arc2) sourceOutArcs.get(j);
            lDuration = lArc.getDuration();
            if (lDuration.getValue() == 0.0) {
                this.chooseAndSetDuration(g, lArc, false);
                lArc.fixed = true;
                cc.getArcQueue().addElement(lArc);
                if (!(lOk = cc.checkConsistency())) {
                    ErrorReporter.logError(this, "formatFictitious", 0, "Cas Incoherent anormal, error 2");
                }
                // lAboutIt turns true at the first target arc whose check stays consistent, which
                // ends both the inner and outer loops.
                lAboutIt = false;
                targetInNodes = lTarget.getInArcs();
                final int lNkTgt = targetInNodes.size();
                for (int k = 1; k < lNkTgt && !lAboutIt; ++k) {
                    lArc = (Arc2) targetInNodes.get(k);
                    lDuration = lArc.getDuration();
                    if (lDuration.getValue() == 0.0) {
                        this.chooseAndSetDuration(g, lArc, false);
                        lArc.fixed = true;
                        cc.getArcQueue().addElement(lArc);
                        if (!(lAboutIt = cc.checkConsistency())) {
                            ErrorReporter.logError(this, "formatFictitious", 0, "Cas Incoherent anormal, error 3");
                        }
                    }
                }
                // When no target arc kept the checker consistent, its arc states are cleared
                // before the next source arc is tried.
                if (!lAboutIt) {
                    cc.clearArcStates();
                }
            }
        }
        // Each flow runs only if the previous one succeeded, and this result, not the earlier
        // checks, decides the outcome.
        if ((lOk = this.formatFlow(g, 1231)) && (lOk = this.formatFlow(g, 1234))) {
            lOk = this.formatFlow(g, 1236);
        }
        Vector subNodes = aGraph.getSubGraphs();
        // Subgraphs are solved in order, skipping nulls and stopping at the first failure.
        for (int i = 0; i < subNodes.size() && lOk; ++i) {
            final GraphContainer lper = (GraphContainer) subNodes.elementAt(i);
            if (lper != null) {
                lOk = this.runPhases(lper);
            }
        }
        if (lOk) {
            aGraph.setState(3);
        }
        else {
            aGraph.setState(2);
        }
        return lOk;
    }
    
    // Kind 1236 takes every arc of the graph, whatever its kind.
    private boolean formatFlow(final GraphContainer aGraph, final int aFlowType) {
        boolean ok = true;
        boolean lConvert = false;
        Vector lOutputArcs = null;
        final ConsistencyChecker cc = aGraph.getChecker();
        if (aFlowType == 1236) {
            lConvert = true;
        }
        lOutputArcs = aGraph.getArcs();
        // The arc count is read once and arcs are visited in vector order, stopping after the
        // first inconsistent check. With arcs of kinds 1231, 1234 and 1230, flow 1231 fixes the
        // first, flow 1234 the second, and flow 1236 visits all three again.
        for (int k = lOutputArcs.size(), j = 0; j < k && ok; ++j) {
            Arc2 lfArc;
            if ((lfArc = (Arc2) lOutputArcs.elementAt(j)).getKind() == aFlowType || lConvert) {
                // The flag is true only in the 1234 flow, for arcs whose protection is 0.
                this.chooseAndSetDuration(aGraph, lfArc, aFlowType == 1234 && lfArc.getProtection() == 0);
                lfArc.fixed = true;
                cc.getArcQueue().addElement(lfArc);
                ok = cc.checkConsistency();
            }
        }
        return ok;
    }
    
    private void chooseAndSetDuration(final GraphContainer aGraph, final Arc2 aChosenArc, final boolean aProtectMe) {
        final ConsistencyChecker cc = aGraph.getChecker();
        final Duration2 lChosenDuration = aChosenArc.getDuration();
        lChosenDuration.getValue();
        cc.registerArc(aChosenArc);
        // After registration, the arc's duration value is set from the current value of its own
        // Duration2.
        aChosenArc.setDurationValue(lChosenDuration.getValue());
        final GraphNode lStart = aChosenArc.getStartNode();
        final GraphNode lEnd = aChosenArc.getEndNode();
        Vector lRedundantArcs = null;
        try {
            // If getArcsBetween throws, the error is logged and lRedundantArcs is still null when
            // passed to reduceArcList.
            lRedundantArcs = aGraph.getArcsBetween(lStart, lEnd);
        }
        catch (GraphException lGE) {
            ErrorReporter.logError(this, "chooseAndSetDuration", 0, "bad arc access");
        }
        if (!cc.reduceArcList(lRedundantArcs)) {
            ErrorReporter.logError(this, "chooseAndSetDuration", 0, "Cas Incoherent anormal, error 4");
        }
        // For kind 1232, the parent's arc with the same name gets the value, while the chosen arc,
        // not the parent's, is registered again.
        if (aChosenArc.getKind() == 1232) {
            final GraphContainer lper = aGraph.getParentGraph();
            if (lper != null) {
                Arc2 lrArc = lper.getArc(aChosenArc.getName());
                cc.registerArc(aChosenArc);
                lrArc.setDurationValue(lChosenDuration.getValue());
            }
        }
        // For kind 1230, the nested container's graph receives the Duration2 object itself, not
        // just its value.
        if (aChosenArc.getKind() == 1230) {
            GraphContainer lCG = ((TemporalContainer) aChosenArc.getDocument()).getGraphNode();
            if (lCG != null) {
                lCG.setDuration(lChosenDuration);
            }
        }
    }
}
