// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** variable = expression (or variable = constant). */
public class ClLinearEquation extends ClConstraint {
    public ClLinearEquation(ClVariable variable, ClLinearExpression expression, ClStrength strength, double weight) {
        super(expression.plus(new ClLinearExpression(variable), -1.0), false, strength, weight);
    }

    public ClLinearEquation(ClVariable variable, ClLinearExpression expression, ClStrength strength) {
        this(variable, expression, strength, 1.0);
    }

    public ClLinearEquation(ClVariable variable, double value, ClStrength strength, double weight) {
        this(variable, new ClLinearExpression(value), strength, weight);
    }

    public ClLinearEquation(ClVariable variable, double value, ClStrength strength) {
        this(variable, new ClLinearExpression(value), strength, 1.0);
    }
}
