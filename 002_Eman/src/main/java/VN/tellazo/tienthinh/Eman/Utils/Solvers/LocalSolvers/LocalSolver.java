/*
 * Groups local solvers under Solver without declaring any methods of its own.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.LocalSolvers;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

public interface LocalSolver extends Solver {
}
