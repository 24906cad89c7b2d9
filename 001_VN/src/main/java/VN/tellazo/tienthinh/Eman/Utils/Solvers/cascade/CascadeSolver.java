/*
 * Implements the solver interface only for whole graphs: the per-variable and per-constraint
 * methods either report through ErrorReporter or return 0 silently, and the undo and redo methods
 * are empty. propagateGraph and solveGraph share one frame: prepareGraph initializes the checker
 * of the graph and of every nested container graph reached through kind 1230 arcs, the work goes
 * to BranchPropagator or PhaseRunner, and the same recursive walk then commits by removing added
 * arcs or resets arc states. Both helpers are built once in the constructor; their constructors
 * keep no reference to this solver.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.container.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.support.errors.ErrorReporter;

import java.util.Vector;

public final class CascadeSolver implements ConstraintSolver
{
    private BranchPropagator forwardPropagator = null;
    private PhaseRunner phaseRunner = null;

    public CascadeSolver() {
        this.forwardPropagator = new BranchPropagator(this);
        this.phaseRunner = new PhaseRunner(this);
    }
    
    @Override
    public final int createVariable(final String aName, final double aValue, final int aStrenght, final double aWeight) {
        return 0;
    }
    
    @Override
    public final int createVariable(final String aName, final double aValue, final int aStrenght) {
        ErrorReporter.report(this, "createVariable(String aName, double aValue,int aStrenght)", 6, 2, "", false);
        return 0;
    }
    
    @Override
    public final void setValue(final int aVar, final double aValue) {
        ErrorReporter.report(this, "setValue(int aVar, double aValue)", 6, 2, "", false);
    }
    
    @Override
    public final void removeConstraint(final int aConst) {
        ErrorReporter.report(this, "removeConstraint(int aConst)", 6, 2, "", false);
    }
    
    @Override
    public final int insertConstraint(final int aVar1, final int aVar2, final double aValue, final int aType) {
        return 0;
    }
    
    @Override
    public final int insertConstraint(final int[] aVars, final int aType, final int aStrenght) {
        ErrorReporter.report(this, "insertConstraint(int[] aVars, int aType,int aStrenght)", 6, 2, "", false);
        return 0;
    }
    
    @Override
    public final int getConstraintType(final String aConst) {
        ErrorReporter.report(this, "getConstraintType( String pConstraintName )", 6, 2, "", false);
        return 0;
    }
    
    @Override
    public final int getNeedVars(final int pConstraintType) {
        ErrorReporter.report(this, "getNeedVars( int pConstraintType )", 6, 2, "", false);
        return 0;
    }
    
    @Override
    public final double getValue(final int aVar) {
        ErrorReporter.report(this, "getValue(int aVar)", 6, 2, "", false);
        return 0.0;
    }
    
    @Override
    public final void saveAllValuesForUndo() {
    }
    
    @Override
    public final void undoAllValues() {
    }
    
    @Override
    public final void redoAllValues() {
    }
    
    @Override
    public final void Solve(final int aVar, final double aNewValue) {
        ErrorReporter.report(this, "Solve(int aVar, double aNewValue)", 6, 2, "", false);
    }
    
    /**
     * Success commits and failure resets, each through every nested graph; the propagation result
     * is returned unchanged.
     */
    public final boolean propagateGraph(final GraphContainer aGraph2Prop) {
        this.prepareGraph(aGraph2Prop);
        final boolean ok = this.forwardPropagator.propagate(aGraph2Prop);
        final boolean lOk = ok;
        if (ok) {
            this.commitGraph(aGraph2Prop);
        }
        else {
            this.resetGraph(aGraph2Prop);
        }
        return lOk;
    }
    
    /**
     * Whatever runPhases returns, arc states are cleared and then added arcs removed, reset before
     * commit, so only the returned flag tells success from failure.
     */
    public final boolean solveGraph(final GraphContainer aGraph2Solve) {
        this.prepareGraph(aGraph2Solve);
        final boolean ok = this.phaseRunner.runPhases(aGraph2Solve);
        this.resetGraph(aGraph2Solve);
        this.commitGraph(aGraph2Solve);
        return ok;
    }
    
    // Also descends into the graphs of nested containers (arc kind 1230).
    private void prepareGraph(final GraphContainer aGraph) {
        // Each checker is initialized before its arcs are scanned, so nested graphs are
        // initialized after their parent.
        aGraph.getChecker().initialize();
        final Vector arcs = aGraph.getArcs();
        for (int i = 0; i < arcs.size(); ++i) {
            final Arc2 lArc = (Arc2) arcs.elementAt(i);
            if (lArc.getKind() == 1230) {
                // The document of a kind 1230 arc must be a TemporalContainer, or this cast throws
                // ClassCastException; a null nested graph is printed to standard output and
                // skipped.
                final GraphContainer sub = ((TemporalContainer)lArc.getDocument()).getGraphNode();
                if (sub != null) {
                    this.prepareGraph(sub);
                }
                else {
                    System.out.println("Graph Null:  " + lArc.getName());
                }
            }
        }
    }
    
    private void commitGraph(final GraphContainer aGraph) {
        // removeAddedArcs is given the graph itself, and nested graphs are committed after it;
        // here a null nested graph is skipped without a message.
        aGraph.getChecker().removeAddedArcs(aGraph);
        final Vector arcs = aGraph.getArcs();
        for (int i = 0; i < arcs.size(); ++i) {
            final Arc2 lArc = (Arc2) arcs.elementAt(i);
            if (lArc.getKind() == 1230) {
                final GraphContainer sub = ((TemporalContainer)lArc.getDocument()).getGraphNode();
                if (sub != null) {
                    this.commitGraph(sub);
                }
            }
        }
    }
    
    private void resetGraph(final GraphContainer aGraph) {
        // Arc states are cleared parent first, then in each nested graph, with the same traversal
        // as commitGraph.
        aGraph.getChecker().clearArcStates();
        final Vector arcs = aGraph.getArcs();
        for (int i = 0; i < arcs.size(); ++i) {
            final Arc2 lArc = (Arc2) arcs.elementAt(i);
            if (lArc.getKind() == 1230) {
                final GraphContainer sub = ((TemporalContainer)lArc.getDocument()).getGraphNode();
                if (sub != null) {
                    this.resetGraph(sub);
                }
            }
        }
    }
}
