// Stand-in for the Cassowary linear constraint solver (EDU.Washington.grad.gjb.cassowary), which no
// package registry serves. Written from the project's callers only; the solving is handed on to
// commons-math3's simplex solver (see ClSimplexSolver).
package EDU.Washington.grad.gjb.cassowary;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

/**
 * Keeps required constraints, preferences (non-required constraints, stays, edit variables) and
 * re-solves after each change, as Cassowary does, writing the result into the variables.
 *
 * A solve is a linear program handed to commons-math3's SimplexSolver. Each variable x is written
 * x = current value + p - q (p, q >= 0); required constraints are hard rows; every non-required
 * constraint and edit gets error columns; a stay on x costs p + q, its distance from the value it
 * had. The errors are minimised strength by strength (strong, then medium, then weak), each level
 * being fixed at its optimum before the next, so any strong error outweighs all weaker ones. Within
 * a level, errors are scaled by the constraint's weight.
 */
public class ClSimplexSolver {
    private final List<ClConstraint> constraints = new ArrayList<ClConstraint>();
    private final List<Preference> stays = new ArrayList<Preference>();
    /** Edit variables in the order they were added; beginEdit marks how many belong to outer sessions. */
    private final List<Preference> edits = new ArrayList<Preference>();
    private final Deque<Integer> editMarks = new ArrayDeque<Integer>();
    /** The current values are the solution of the present system. */
    private boolean solved = true;
    /** ... and every preference holds in it, so that dropping one cannot improve it. */
    private boolean allPreferencesMet = true;

    /** A stay or an edit: variable = target, at a strength and weight. */
    private static final class Preference {
        final ClVariable variable;
        final ClStrength strength;
        final double weight;
        double target;

        Preference(ClVariable variable, ClStrength strength, double weight) {
            this.variable = variable;
            this.strength = strength;
            this.weight = weight;
            this.target = variable.value();
        }
    }

    public ClSimplexSolver() {
        editMarks.push(0);
    }

    // ---- constraints ----------------------------------------------------------------------

    public ClSimplexSolver addConstraint(ClConstraint cn) throws ExCLRequiredFailure, ExCLInternalError {
        add(cn);
        return this;
    }

    public ClSimplexSolver removeConstraint(ClConstraint cn) throws ExCLConstraintNotFound, ExCLInternalError {
        remove(cn);
        return this;
    }

    private void add(ClConstraint cn) throws ExCLRequiredFailure, ExCLInternalError {
        constraints.add(cn);
        // A constraint that already holds leaves the current solution optimal: skip the solve.
        if (solved && cn.holdsNow()) {
            return;
        }
        boolean wasSolved = solved;
        solved = false;
        try {
            solve();
        } catch (ExCLRequiredFailure failure) {
            // Cassowary leaves an unsatisfiable required constraint out; nothing was changed.
            constraints.remove(constraints.size() - 1);
            solved = wasSolved;
            throw failure;
        }
    }

    private void remove(ClConstraint cn) throws ExCLConstraintNotFound, ExCLInternalError {
        for (int i = 0; i < constraints.size(); i++) {
            if (constraints.get(i) == cn) {
                constraints.remove(i);
                // With every preference met, dropping a constraint cannot improve the solution.
                if (!(solved && allPreferencesMet)) {
                    solved = false;
                    solveQuietly();
                }
                return;
            }
        }
        throw new ExCLConstraintNotFound("Constraint not found: " + cn);
    }

    // ---- stays and edit variables ------------------------------------------------------------

    /** Prefers the variable to keep the value it has before each solve. */
    public ClSimplexSolver addStay(ClVariable v, ClStrength strength, double weight) throws ExCLRequiredFailure, ExCLInternalError {
        stays.add(new Preference(v, strength, weight));
        // Holding a variable where it is changes nothing in the current solution.
        return this;
    }

    /** addEditVar at strong strength. */
    public ClSimplexSolver addEditVar(ClVariable v) throws ExCLInternalError {
        return addEditVar(v, ClStrength.strong);
    }

    /**
     * The variable's edit constraint holds it at its current value until suggestValue
     * moves the target. A variable that is already an edit variable keeps its one edit constraint.
     */
    public ClSimplexSolver addEditVar(ClVariable v, ClStrength strength) throws ExCLInternalError {
        if (strength.isRequired()) {
            throw new ExCLInternalError("Edit variables cannot be required: " + v);
        }
        if (editOf(v) == null) {
            edits.add(new Preference(v, strength, 1.0));
        }
        return this;
    }

    /** Opens an edit session over the edit variables added since the last one. */
    public ClSimplexSolver beginEdit() throws ExCLInternalError {
        if (edits.isEmpty()) {
            throw new ExCLInternalError("beginEdit without edit variables");
        }
        editMarks.push(edits.size());
        return this;
    }

    /** The new target of an edit variable; takes effect on resolve. */
    public ClSimplexSolver suggestValue(ClVariable v, double value) throws ExCLError {
        Preference edit = editOf(v);
        if (edit == null) {
            throw new ExCLError("suggestValue for variable " + v + ", but var is not an edit variable");
        }
        if (edit.target != value) {
            edit.target = value;
            solved = false;
        }
        return this;
    }

    /** Solves with the suggested values. */
    public void resolve() throws ExCLInternalError {
        if (!solved) {
            solveQuietly();
        }
    }

    /** Resolves, then drops the edit variables of the innermost session and re-solves. */
    public ClSimplexSolver endEdit() throws ExCLInternalError {
        if (editMarks.size() <= 1) {
            throw new ExCLInternalError("endEdit without beginEdit");
        }
        resolve();
        editMarks.pop();
        int keep = editMarks.peek();
        if (edits.size() > keep) {
            edits.subList(keep, edits.size()).clear();
            if (!allPreferencesMet) {
                solved = false;
                solveQuietly();
            }
        }
        return this;
    }

    private Preference editOf(ClVariable v) {
        for (Preference edit : edits) {
            if (edit.variable == v) {
                return edit;
            }
        }
        return null;
    }

    // ---- solving -----------------------------------------------------------------------------

    /** Solve where the system was feasible before (only preferences changed). */
    private void solveQuietly() throws ExCLInternalError {
        try {
            solve();
        } catch (ExCLRequiredFailure failure) {
            throw new ExCLInternalError("required constraints cannot be satisfied: " + failure.getMessage());
        }
    }

    /**
     * Every solve builds and runs a whole linear program from scratch, unlike Cassowary, which
     * keeps one tableau and updates it incrementally.
     */
    private void solve() throws ExCLRequiredFailure, ExCLInternalError {
        // Columns: p and q of each variable, then the error columns of the soft rows.
        Map<ClVariable, Integer> column = new LinkedHashMap<ClVariable, Integer>();
        List<ClConstraint> hard = new ArrayList<ClConstraint>();
        List<ClConstraint> soft = new ArrayList<ClConstraint>();
        for (ClConstraint cn : constraints) {
            (cn.strength().isRequired() ? hard : soft).add(cn);
            for (ClVariable v : cn.expression.terms.keySet()) {
                column.putIfAbsent(v, 2 * column.size());
            }
        }
        List<ClConstraint> editRows = new ArrayList<ClConstraint>();
        for (Preference edit : edits) {
            editRows.add(new ClLinearEquation(edit.variable, edit.target, edit.strength, edit.weight));
        }
        soft.addAll(editRows);
        for (Preference p : edits) {
            column.putIfAbsent(p.variable, 2 * column.size());
        }
        for (Preference p : stays) {
            column.putIfAbsent(p.variable, 2 * column.size());
        }
        if (column.isEmpty()) {
            solved = true;
            allPreferencesMet = true;
            return;
        }
        int n = 2 * column.size();
        int[] errorColumn = new int[soft.size()];
        for (int i = 0; i < soft.size(); i++) {
            errorColumn[i] = n;
            n += soft.get(i).inequality ? 1 : 2;
        }

        List<LinearConstraint> rows = new ArrayList<LinearConstraint>();
        for (ClConstraint cn : hard) {
            rows.add(row(cn, column, n, -1));
        }
        for (int i = 0; i < soft.size(); i++) {
            rows.add(row(soft.get(i), column, n, errorColumn[i]));
        }
        for (Preference stay : stays) {
            if (stay.strength.isRequired()) {
                // A required stay keeps its variable where it is: p - q = 0.
                double[] a = new double[n];
                a[column.get(stay.variable)] = 1.0;
                a[column.get(stay.variable) + 1] = -1.0;
                rows.add(new LinearConstraint(a, Relationship.EQ, 0.0));
            }
        }

        double[] x = null;
        for (int level = 1; level <= 3; level++) {
            double[] objective = new double[n];
            boolean any = false;
            for (int i = 0; i < soft.size(); i++) {
                ClConstraint cn = soft.get(i);
                if (cn.strength().level == level) {
                    any = true;
                    objective[errorColumn[i]] = cn.weight;
                    if (!cn.inequality) {
                        objective[errorColumn[i] + 1] = cn.weight;
                    }
                }
            }
            for (Preference stay : stays) {
                if (stay.strength.level == level) {
                    any = true;
                    int p = column.get(stay.variable);
                    objective[p] += stay.weight;
                    objective[p + 1] += stay.weight;
                }
            }
            if (!any) {
                continue;
            }
            // A solution from a stronger level that already meets every preference of this level
            // is optimal for it too: no simplex run is needed.
            if (x == null || dot(objective, x) > 1e-12) {
                x = optimize(objective, rows);
            }
            double best = dot(objective, x);
            rows.add(new LinearConstraint(objective, Relationship.LEQ, best));
        }
        if (x == null) {
            x = optimize(new double[n], rows);
        }
        for (Map.Entry<ClVariable, Integer> e : column.entrySet()) {
            int j = e.getValue();
            e.getKey().setValue(e.getKey().value() + x[j] - x[j + 1]);
        }
        solved = true;
        // Stays now hold the new values; the rest are met when they hold at them.
        allPreferencesMet = true;
        for (ClConstraint cn : soft) {
            allPreferencesMet &= cn.holdsNow();
        }
    }

    private static double dot(double[] a, double[] b) {
        double sum = 0.0;
        for (int j = 0; j < a.length; j++) {
            sum += a[j] * b[j];
        }
        return sum;
    }

    /**
     * The row of a constraint over the p/q columns: sum a_i (p_i - q_i) + error terms (rel) -(c +
     * sum a_i value_i). errorColumn < 0 for a hard row.
     */
    private static LinearConstraint row(ClConstraint cn, Map<ClVariable, Integer> column, int n, int errorColumn) {
        double[] a = new double[n];
        double rhs = -cn.expression.constant;
        for (Map.Entry<ClVariable, Double> t : cn.expression.terms.entrySet()) {
            int j = column.get(t.getKey());
            a[j] += t.getValue();
            a[j + 1] -= t.getValue();
            rhs -= t.getValue() * t.getKey().value();
        }
        if (errorColumn >= 0) {
            a[errorColumn] = 1.0;
            if (!cn.inequality) {
                a[errorColumn + 1] = -1.0;
            }
        }
        return new LinearConstraint(a, cn.inequality ? Relationship.GEQ : Relationship.EQ, rhs);
    }

    private static double[] optimize(double[] objective, List<LinearConstraint> rows) throws ExCLRequiredFailure, ExCLInternalError {
        try {
            return new SimplexSolver().optimize(new MaxIter(1000000), new LinearObjectiveFunction(objective, 0.0),
                    new LinearConstraintSet(rows), GoalType.MINIMIZE, new NonNegativeConstraint(true)).getPoint();
        } catch (NoFeasibleSolutionException e) {
            throw new ExCLRequiredFailure();
        } catch (MathIllegalStateException e) {
            throw new ExCLInternalError("simplex failure: " + e.getMessage());
        }
    }
}
