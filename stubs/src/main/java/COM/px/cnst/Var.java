// Stand-in for the jSolver finite-domain constraint library (COM.px.cnst), which no package registry
// serves. Written from the project's caller (jSolver_kaomi) only; the solving is handed on to
// choco-solver (org.chocosolver.solver.Model), see JSolver.
package COM.px.cnst;

import org.chocosolver.solver.variables.IntVar;

/**
 * An integer variable of the global JSolver model: either declared by JSolver.var or the result of
 * sum / div / prod of others (then tied to its operands by a defining constraint).
 */
public class Var {
    final IntVar choco;
    private final String name;
    /** Value seen at the last post or solve: the variable's value when bound, else its lower bound. */
    int value;

    Var(IntVar choco, String name) {
        this.choco = choco;
        this.name = name;
        this.value = choco.getLB();
    }

    public int getValue() {
        return value;
    }

    public Var sum(Var other) {
        IntVar r = JSolver.derived(choco.getLB() + (long) other.choco.getLB(), choco.getUB() + (long) other.choco.getUB());
        JSolver.define(JSolver.model.arithm(choco, "+", other.choco, "=", r));
        return new Var(r, "(" + name + "+" + other.name + ")");
    }

    /** Integer division by a positive constant (truncating). */
    public Var div(int divisor) {
        IntVar r = JSolver.derived(Math.min(choco.getLB() / divisor, choco.getUB() / divisor),
                Math.max(choco.getLB() / divisor, choco.getUB() / divisor));
        JSolver.define(JSolver.model.div(choco, JSolver.model.intVar(divisor), r));
        return new Var(r, "(" + name + "/" + divisor + ")");
    }

    public Var prod(Var other) {
        long a = choco.getLB(), b = choco.getUB(), c = other.choco.getLB(), d = other.choco.getUB();
        long lo = Math.min(Math.min(a * c, a * d), Math.min(b * c, b * d));
        long hi = Math.max(Math.max(a * c, a * d), Math.max(b * c, b * d));
        IntVar r = JSolver.derived(lo, hi);
        JSolver.define(JSolver.model.times(choco, other.choco, r));
        return new Var(r, "(" + name + "*" + other.name + ")");
    }

    public Constraint eq(int k) {
        return new Constraint(JSolver.model.arithm(choco, "=", k), name + "=" + k);
    }

    public Constraint eq(Var other) {
        return new Constraint(JSolver.model.arithm(choco, "=", other.choco), name + "=" + other.name);
    }

    public Constraint ge(int k) {
        return new Constraint(JSolver.model.arithm(choco, ">=", k), name + ">=" + k);
    }

    public Constraint ge(Var other) {
        return new Constraint(JSolver.model.arithm(choco, ">=", other.choco), name + ">=" + other.name);
    }

    public String toString() {
        return name + "=" + value + " [" + choco.getLB() + ".." + choco.getUB() + "]";
    }
}
