/*
 * Declares no members, so all of its behaviour comes unchanged from HierarchicalSolver.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers;

public class CassowaryH extends HierarchicalSolver {
}
