// Stand-in for the jSolver finite-domain constraint library (COM.px.cnst), which no package registry
// serves. Written from the project's caller (jSolver_kaomi) only; the solving is handed on to
// choco-solver (org.chocosolver.solver.Model), see JSolver.
package COM.px.cnst;

/** A posted constraint, or the search, fails: the constraints have no common solution. */
public class FailException extends Exception {
    public FailException(String message) {
        super(message);
    }
}
