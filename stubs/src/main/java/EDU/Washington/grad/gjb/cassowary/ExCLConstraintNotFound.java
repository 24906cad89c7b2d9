// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** A constraint to remove is not in the solver. */
public class ExCLConstraintNotFound extends ExCLError {
    public ExCLConstraintNotFound(String description) {
        super(description);
    }
}
