package VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

/** The finite-domain adapter (JSolver through the COM.px.cnst stand-in): values are kept in thousands and read back in the caller's units. */
public class JSolverKaomiTest {

    @Test
    public void beginPlusDurationGivesTheEnd() {
        Solver solver = new jSolver_kaomi();
        int begin = solver.solveByName("begin", 2000, 0);
        int duration = solver.solveByName("dur", 5000, 0);
        int end = solver.solveByName("end", 7000, 0);
        solver.solveIndexed(new int[] {begin, duration, end}, solver.getIdByName("ADDC"), 0);
        solver.setLimit(end, 0);   // re-solves over all variables
        assertEquals(2000.0, solver.getValue(begin), 0.0);
        assertEquals(7000.0, solver.getValue(end), 0.0);
    }

    @Test
    public void valuesBeyondTheDomainAreCapped() {
        Solver solver = new jSolver_kaomi();
        int big = solver.solveByName("big", 2500000, 0);
        solver.setLimit(big, 0);
        assertEquals(999000.0, solver.getValue(big), 0.0);
        assertEquals(2, solver.getSlotState(solver.getIdByName("INFC")));
    }
}
