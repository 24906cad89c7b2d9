// Stand-in for the jSolver finite-domain constraint library (COM.px.cnst), which no package registry
// serves. Written from the project's caller (jSolver_kaomi) only; the solving is handed on to
// choco-solver (org.chocosolver.solver.Model), see JSolver.
package COM.px.cnst;

/** A constraint built by Var.eq / Var.ge; it acts only once given to JSolver.post. */
public class Constraint {
    final org.chocosolver.solver.constraints.Constraint choco;
    private final String text;

    Constraint(org.chocosolver.solver.constraints.Constraint choco, String text) {
        this.choco = choco;
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
