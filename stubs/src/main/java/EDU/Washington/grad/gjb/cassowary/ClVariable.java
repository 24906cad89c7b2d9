// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

/** A solver variable. It keeps its value between solves; the solver writes the solution into it. */
public class ClVariable {
    private final String name;
    private double value;

    public ClVariable(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public ClVariable(String name) {
        this(name, 0.0);
    }

    public double value() {
        return value;
    }

    public String name() {
        return name;
    }

    void setValue(double value) {
        this.value = value;
    }

    public String toString() {
        return "[" + name + ":" + value + "]";
    }
}
