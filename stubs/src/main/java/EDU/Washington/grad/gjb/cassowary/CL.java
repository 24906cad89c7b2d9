// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** Relation codes and the expression arithmetic that the callers use. */
public class CL {
    /** variable >= expression */
    public static final byte GEQ = 1;
    /** variable <= expression */
    public static final byte LEQ = 2;

    public static ClLinearExpression Plus(ClLinearExpression e1, ClLinearExpression e2) {
        return e1.plus(e2, 1.0);
    }

    public static ClLinearExpression Plus(ClLinearExpression e1, double constant) {
        return e1.plus(new ClLinearExpression(constant), 1.0);
    }

    /** Linear only when one side is a constant. */
    public static ClLinearExpression Times(ClLinearExpression e1, ClLinearExpression e2) throws ExCLNonlinearExpression {
        if (e1.isConstant()) {
            return e2.times(e1.constant);
        }
        if (e2.isConstant()) {
            return e1.times(e2.constant);
        }
        throw new ExCLNonlinearExpression();
    }

    /** Linear only when the divisor is a non-zero constant. */
    public static ClLinearExpression Divide(ClLinearExpression e1, ClLinearExpression e2) throws ExCLNonlinearExpression {
        if (!e2.isConstant() || e2.constant == 0.0) {
            throw new ExCLNonlinearExpression();
        }
        return e1.times(1.0 / e2.constant);
    }
}
