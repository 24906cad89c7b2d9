/*
 * Empty subclass; findSolver, inherited, builds a solver from whatever name setName stored.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers;

public class DeltablueH extends HierarchicalSolver
{
	
	
}
