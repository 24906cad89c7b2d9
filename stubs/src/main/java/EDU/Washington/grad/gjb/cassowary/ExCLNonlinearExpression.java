// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** A product or quotient of two non-constant expressions, which a linear solver cannot hold. */
public class ExCLNonlinearExpression extends ExCLError {
    public ExCLNonlinearExpression() {
        super("The resulting expression would be nonlinear");
    }
}
