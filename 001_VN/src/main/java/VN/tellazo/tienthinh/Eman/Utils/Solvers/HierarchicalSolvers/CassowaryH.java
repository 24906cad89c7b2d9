/*
 * Adds no members; it inherits the name setter and name-based solver creation from
 * HierarchicalSolver.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers;

public class CassowaryH extends HierarchicalSolver {

}
