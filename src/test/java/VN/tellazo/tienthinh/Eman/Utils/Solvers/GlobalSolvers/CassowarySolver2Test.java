/*
 * Checks CassowarySolver2 through the Solver interface. Variables are made with solveByName(name,
 * value, strength code), and constraints are added with solveIndexed over variable ids and a type
 * id from getIdByName. Values are read or pushed with getValue, setValue and setLimit. Each test
 * builds its own solver, so no state carries between tests.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

/** A small temporal constraint system (begin + duration = end) solved through the Cassowary adapter. */
public class CassowarySolver2Test {

    @Test
    public void endFollowsBeginPlusDurationWhenBeginMoves() {
        Solver solver = new CassowarySolver2();
        // The id returned here is what solveIndexed, getValue and setLimit take; the last argument
        // is the strength code given in each trailing note.
        int begin = solver.solveByName("begin", 2, 1);     // strong
        int duration = solver.solveByName("dur", 5, 0);    // required
        int end = solver.solveByName("end", 1, 5);         // weak: the relation decides it
        solver.solveIndexed(new int[] {begin, duration, end}, solver.getIdByName("ADDC"), 0);
        // begin 2 plus duration 5 gives end 7.
        assertEquals(7.0, solver.getValue(end), 1e-6);

        // Moving begin to 4 gives end 4 + 5 = 9, while the required duration stays at 5.
        solver.setLimit(begin, 4);
        assertEquals(4.0, solver.getValue(begin), 1e-6);
        assertEquals(9.0, solver.getValue(end), 1e-6);
        assertEquals(5.0, solver.getValue(duration), 1e-6);
    }

    @Test
    public void equalityTiesTwoBeginsAndTheStrongerValueWins() {
        Solver solver = new CassowarySolver2();
        int a = solver.solveByName("a", 3, 1);   // strong
        int b = solver.solveByName("b", 8, 5);   // weak
        solver.solveIndexed(new int[] {a, b}, solver.getIdByName("EQUALSC"), 0);
        // Equality pulls the weak b from 8 to the strong a's 3, and b then follows a to 6.
        assertEquals(3.0, solver.getValue(b), 1e-6);
        solver.setValue(a, 6);
        assertEquals(6.0, solver.getValue(b), 1e-6);
    }

    @Test
    public void aStayKeepsTheVariableAtItsValue() {
        Solver solver = new CassowarySolver2();
        int a = solver.solveByName("a", 3, 5);   // weak
        // The last argument of solveIndexed gives the constraint's own strength, here 1 for the
        // stay.
        solver.solveIndexed(new int[] {a}, solver.getIdByName("STAYC"), 1);   // strong stay
        assertEquals(3.0, solver.getValue(a), 1e-6);
    }

    @Test
    public void aValueRefusedByARequiredBoundLeavesTheVariableMovable() {
        Solver solver = new CassowarySolver2();
        int begin = solver.solveByName("begin", 3, 1);   // strong
        int end = solver.solveByName("end", 4, 0);       // required
        int gap = solver.solveByName("gap", 1, 0);       // required
        solver.solveIndexed(new int[] {begin, end, gap}, solver.getIdByName("SUPC"), 0);   // begin <= end + gap
        // 6 would exceed end + gap = 4 + 1 = 5, so begin keeps 3; the later value 2 fits and is
        // taken.
        solver.setValue(begin, 6);   // past the bound: refused
        assertEquals(3.0, solver.getValue(begin), 1e-6);
        solver.setValue(begin, 2);
        assertEquals(2.0, solver.getValue(begin), 1e-6);
    }

    @Test
    public void productAndScaleOffsetTakeTheScaleAtItsValue() {
        Solver solver = new CassowarySolver2();
        int x = solver.solveByName("x", 3, 1);               // strong
        int scale = solver.solveByName("scale", 2, 0);       // required
        int offset = solver.solveByName("offset", 4, 0);     // required
        int product = solver.solveByName("product", 1, 5);   // weak: the relation decides it
        int scaled = solver.solveByName("scaled", 1, 5);     // weak
        solver.solveIndexed(new int[] {x, scale, product}, solver.getIdByName("MULTIPLYC"), 0);
        solver.solveIndexed(new int[] {x, scale, offset, scaled}, solver.getIdByName("SCALEOFFSETC"), 0);
        // product is 3 * 2 = 6, so scale is taken at its current value, 2.
        assertEquals(6.0, solver.getValue(product), 1e-6);
        assertEquals(10.0, solver.getValue(scaled), 1e-6);   // 3 * 2 + 4
    }

    @Test
    public void constraintNamesMapToTypeIdsAndArities() {
        Solver solver = new CassowarySolver2();
        // getIdByName gives -1 for an unknown name, and getSlotState gives how many variables a
        // type takes: four for scale-offset and two for equality.
        assertEquals(3, solver.getIdByName("ADDC"));
        assertEquals(-1, solver.getIdByName("NOSUCHC"));
        assertEquals(4, solver.getSlotState(solver.getIdByName("SCALEOFFSETC")));
        assertEquals(2, solver.getSlotState(solver.getIdByName("EQUALSC")));
    }
}
