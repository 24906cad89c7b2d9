// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/**
 * A linear constraint, kept as "expression == 0" or "expression >= 0", with its strength and a
 * weight that scales its error among the constraints of the same strength.
 */
public abstract class ClConstraint {
    final ClLinearExpression expression;
    final boolean inequality;
    private final ClStrength strength;
    final double weight;

    ClConstraint(ClLinearExpression expression, boolean inequality, ClStrength strength, double weight) {
        this.expression = expression;
        this.inequality = inequality;
        this.strength = strength;
        this.weight = weight;
    }

    public ClStrength strength() {
        return strength;
    }

    /** True when the variables' current values satisfy it (within rounding). */
    boolean holdsNow() {
        double v = expression.valueNow();
        double tolerance = 1e-9 * Math.max(1.0, expression.magnitudeNow());
        return inequality ? v >= -tolerance : Math.abs(v) <= tolerance;
    }

    public String toString() {
        return strength + ": " + expression + (inequality ? " >= 0" : " = 0");
    }
}
