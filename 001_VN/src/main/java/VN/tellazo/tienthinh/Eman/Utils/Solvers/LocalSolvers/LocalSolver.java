package VN.tellazo.tienthinh.Eman.Utils.Solvers.LocalSolvers;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;

/**
 * LocalSolver marks the constraint solvers of the local solver family.
 */
public interface LocalSolver extends ConstraintSolver {

}
