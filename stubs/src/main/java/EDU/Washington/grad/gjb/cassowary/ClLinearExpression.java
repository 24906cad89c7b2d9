// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

import java.util.LinkedHashMap;
import java.util.Map;

/** A linear expression: constant + sum of coefficient * variable. */
public class ClLinearExpression {
    final Map<ClVariable, Double> terms = new LinkedHashMap<ClVariable, Double>();
    double constant;

    public ClLinearExpression(ClVariable variable) {
        terms.put(variable, 1.0);
    }

    public ClLinearExpression(double constant) {
        this.constant = constant;
    }

    private ClLinearExpression() {
    }

    boolean isConstant() {
        return terms.isEmpty();
    }

    /** this + factor * other, as a new expression. */
    ClLinearExpression plus(ClLinearExpression other, double factor) {
        ClLinearExpression r = times(1.0);
        r.constant += factor * other.constant;
        for (Map.Entry<ClVariable, Double> t : other.terms.entrySet()) {
            double coefficient = r.terms.getOrDefault(t.getKey(), 0.0) + factor * t.getValue();
            if (coefficient == 0.0) {
                r.terms.remove(t.getKey());
            } else {
                r.terms.put(t.getKey(), coefficient);
            }
        }
        return r;
    }

    ClLinearExpression times(double factor) {
        ClLinearExpression r = new ClLinearExpression();
        r.constant = constant * factor;
        if (factor != 0.0) {
            for (Map.Entry<ClVariable, Double> t : terms.entrySet()) {
                r.terms.put(t.getKey(), t.getValue() * factor);
            }
        }
        return r;
    }

    /** Value of the expression at the variables' current values. */
    double valueNow() {
        double v = constant;
        for (Map.Entry<ClVariable, Double> t : terms.entrySet()) {
            v += t.getValue() * t.getKey().value();
        }
        return v;
    }

    /** Sum of the absolute values of the terms at the current values (the scale of rounding errors). */
    double magnitudeNow() {
        double m = Math.abs(constant);
        for (Map.Entry<ClVariable, Double> t : terms.entrySet()) {
            m += Math.abs(t.getValue() * t.getKey().value());
        }
        return m;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder().append(constant);
        for (Map.Entry<ClVariable, Double> t : terms.entrySet()) {
            sb.append(" + ").append(t.getValue()).append('*').append(t.getKey());
        }
        return sb.toString();
    }
}
