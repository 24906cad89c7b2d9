// Stand-in for the jSolver finite-domain constraint library (COM.px.cnst), which no package registry
// serves. Written from the project's caller (jSolver_kaomi) only; the solving is handed on to
// choco-solver (org.chocosolver.solver.Model), see JSolver.
package COM.px.cnst;

/** What JSolver.generate builds for JSolver.solve: label these variables, in this order. */
public class Goal {
    final Var[] variables;

    Goal(Var[] variables) {
        this.variables = variables;
    }
}
