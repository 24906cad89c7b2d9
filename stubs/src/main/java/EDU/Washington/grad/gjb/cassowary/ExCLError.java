// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** Base of the solver's checked exceptions. */
public class ExCLError extends Exception {
    public ExCLError(String description) {
        super(description);
    }

    /** The text that says what went wrong. */
    public String description() {
        return getMessage();
    }
}
