// Stand-in for the jSolver finite-domain constraint library (COM.px.cnst), which no package registry
// serves. Written from the project's caller (jSolver_kaomi) only; the solving is handed on to
// choco-solver (org.chocosolver.solver.Model), see JSolver.
package COM.px.cnst;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.exception.ContradictionException;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.variables.IntVar;

/**
 * The global constraint store, as jSolver's static API has it, kept in one choco Model.
 * post adds a constraint and propagates: when propagation fails the constraint is taken back and
 * FailException is thrown; otherwise every variable reads the narrowed domain (its value when
 * bound). solve searches a first solution over the generated goal's variables (smallest values
 * first) and leaves it in the variables. The root domains themselves are never narrowed, so every
 * post and search starts from the posted constraints alone.
 */
public final class JSolver {
    static final Model model = new Model("JSolver");
    private static final List<Var> declared = new ArrayList<Var>();

    private JSolver() {
    }

    public static Var var(int min, int max, String name) {
        Var v = new Var(model.intVar(name, min, max), name);
        declared.add(v);
        return v;
    }

    public static synchronized void post(Constraint c) throws FailException {
        model.post(c.choco);
        if (!propagate()) {
            model.unpost(c.choco);
            throw new FailException("Posting " + c + " fails");
        }
    }

    /** Labels the given variables (nulls skipped), in order, smallest values first. */
    public static Goal generate(Var[] variables) {
        List<Var> present = new ArrayList<Var>();
        for (Var v : variables) {
            if (v != null) {
                present.add(v);
            }
        }
        return new Goal(present.toArray(new Var[0]));
    }

    public static synchronized boolean solve(Goal goal) throws FailException {
        Solver solver = model.getSolver();
        IntVar[] vars = new IntVar[goal.variables.length];
        for (int i = 0; i < vars.length; i++) {
            vars[i] = goal.variables[i].choco;
        }
        // The goal's variables first, then the rest (derived ones, others) so that every
        // solution found is complete.
        solver.setSearch(Search.inputOrderLBSearch(vars), Search.inputOrderLBSearch(model.retrieveIntVars(true)));
        try {
            if (!solver.solve()) {
                throw new FailException("No solution");
            }
            readValues();
            return true;
        } finally {
            solver.hardReset();
        }
    }

    /** A fresh variable for a derived expression, within choco's bounds. */
    static IntVar derived(long lo, long hi) {
        return model.intVar((int) Math.max(lo, IntVar.MIN_INT_BOUND), (int) Math.min(hi, IntVar.MAX_INT_BOUND));
    }

    /** The defining constraint of a derived variable; it cannot fail (its domain covers its operands). */
    static void define(org.chocosolver.solver.constraints.Constraint c) {
        model.post(c);
    }

    /** Propagates in a pushed world, reads the domains, and restores the root. */
    private static boolean propagate() {
        Solver solver = model.getSolver();
        solver.getEnvironment().worldPush();
        try {
            solver.propagate();
            readValues();
            return true;
        } catch (ContradictionException e) {
            solver.getEngine().flush();
            return false;
        } finally {
            solver.getEnvironment().worldPop();
            solver.hardReset();
        }
    }

    private static void readValues() {
        for (Var v : declared) {
            v.value = v.choco.isInstantiated() ? v.choco.getValue() : v.choco.getLB();
        }
    }
}
