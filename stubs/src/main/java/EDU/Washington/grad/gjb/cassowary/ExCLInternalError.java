// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** The solver could not carry out the request (misuse of the edit protocol, simplex failure). */
public class ExCLInternalError extends ExCLError {
    public ExCLInternalError(String description) {
        super(description);
    }
}
