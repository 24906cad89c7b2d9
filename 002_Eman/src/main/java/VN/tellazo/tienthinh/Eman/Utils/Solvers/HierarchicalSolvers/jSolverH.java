/*
 * An empty HierarchicalSolver subclass; setSolverName then start creates its solver.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers;

public class jSolverH extends HierarchicalSolver {
}
