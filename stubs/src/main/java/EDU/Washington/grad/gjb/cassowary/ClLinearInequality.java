// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** variable >= expression (op CL.GEQ) or variable <= expression (op CL.LEQ). */
public class ClLinearInequality extends ClConstraint {
    public ClLinearInequality(ClVariable variable, byte op, ClLinearExpression expression, ClStrength strength, double weight) {
        super(orient(variable, op, expression), true, strength, weight);
    }

    public ClLinearInequality(ClVariable variable, byte op, ClLinearExpression expression, ClStrength strength) {
        this(variable, op, expression, strength, 1.0);
    }

    public ClLinearInequality(ClVariable variable, byte op, double value, ClStrength strength, double weight) {
        this(variable, op, new ClLinearExpression(value), strength, weight);
    }

    public ClLinearInequality(ClVariable variable, byte op, double value, ClStrength strength) {
        this(variable, op, new ClLinearExpression(value), strength, 1.0);
    }

    private static ClLinearExpression orient(ClVariable variable, byte op, ClLinearExpression expression) {
        ClLinearExpression v = new ClLinearExpression(variable);
        if (op == CL.GEQ) {
            return v.plus(expression, -1.0);
        }
        if (op == CL.LEQ) {
            return expression.plus(v, -1.0);
        }
        throw new IllegalArgumentException("relation must be CL.GEQ or CL.LEQ: " + op);
    }
}
