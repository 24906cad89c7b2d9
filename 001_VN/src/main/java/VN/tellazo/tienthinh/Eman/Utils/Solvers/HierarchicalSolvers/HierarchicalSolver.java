package VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.SolverManager;

/**
 * Base of the hierarchical solvers: keeps a solver name and creates the
 * matching constraint solver.
 */
public class HierarchicalSolver {
    private String name;
    private SolverManager solver;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSolver(SolverManager solver) {
        this.solver = solver;
    }
    
    /**
     * Builds a new solver from the stored name on every call. The SolverManager passed to
     * setSolver is not consulted here.
     */
    public final ConstraintSolver findSolver() {
        return SolverManager.createSolver(name);
    }

}
