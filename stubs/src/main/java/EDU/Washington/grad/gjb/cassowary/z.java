// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/**
 * The short name under which 001's CassowarySolver catches "constraint not found"; the solver throws
 * its not-found errors as this class, so both names catch them.
 */
public class z extends ExCLConstraintNotFound {
    public z(String description) {
        super(description);
    }
}
