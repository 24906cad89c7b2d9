// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** The required constraints cannot all be satisfied together. */
public class ExCLRequiredFailure extends ExCLError {
    public ExCLRequiredFailure() {
        super("A required constraint cannot be satisfied");
    }
}
