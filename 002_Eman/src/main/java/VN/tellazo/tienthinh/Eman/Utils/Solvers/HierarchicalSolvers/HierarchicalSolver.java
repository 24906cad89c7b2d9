package VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.SolverFactory;

/**
 * Holds a solver name and builds the matching Solver on demand through SolverFactory.
 */
public class HierarchicalSolver {
    String solverName;
    SolverFactory factory;

    public final void setSolverName(String solverName) {
        this.solverName = solverName;
    }

    public final void setSolver(SolverFactory factory) {
        this.factory = factory;
    }

    /**
     * Creates a new Solver from solverName on every call, and the factory field is not consulted
     * here, so setSolverName must come first.
     */
    public final Solver start() {
        return SolverFactory.createSolver(solverName);
    }
}
