/*
 * Tests the constraint solver that temporal intervals are bound to. Each variable is created with
 * a stay at a given strength, and the strength number is lower for stronger stays. An indexed
 * constraint looked up by name then ties several variables together, and later edits are
 * propagated through that constraint. When an edit moves a variable, weaker stays yield to it. The
 * start, stop and update calls take a snapshot of the values, restore it, and then reapply the
 * edit.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The solver the temporal model binds its intervals to (TemporalBehavior): variables kept by stays,
 * relations as constraints, edits through edit variables, and the undo/redo snapshots.
 */
public class CassowarySolverTest {

    /**
     * Models an interval as begin + duration = end, with medium stays on begin and duration and a
     * weak stay on end, so moving the begin must carry the end along.
     */
    @Test
    public void movingTheBeginMovesTheEndOfTheInterval() {
        CassowarySolver solver = new CassowarySolver();
        int begin = solver.solveByNameWithTolerance("I_BeginPref", 2000, 4, 20.0);   // medium stays, as
        // TemporalBehavior binds a specified begin and duration
        int duration = solver.solveByNameWithTolerance("I_DurPref", 5000, 4, 15.0);
        int end = solver.solveByNameWithTolerance("I_EndPref", 0, 5, 1.0);          // weak stay
        // ADDC over {begin, duration, end} makes the weak end yield: 2000 + 5000 gives 7000.
        solver.solveIndexed(new int[] {begin, duration, end}, solver.getIdByName("ADDC"), 0);
        assertEquals(7000.0, solver.getValue(end), 1e-6);

        // The duration's medium stay outranks the end's weak stay, so the end moves and the
        // duration does not: 4000 + 5000 = 9000.
        solver.setLimit(begin, 4000);
        assertEquals(4000.0, solver.getValue(begin), 1e-6);
        assertEquals(9000.0, solver.getValue(end), 1e-6);
        assertEquals(5000.0, solver.getValue(duration), 1e-6);
    }

    @Test
    public void anEqualityPullsTheOtherBeginAlong() {
        CassowarySolver solver = new CassowarySolver();
        int a = solver.solveByNameWithTolerance("A_BeginPref", 1000, 4, 1.0);
        int b = solver.solveByNameWithTolerance("B_BeginPref", 3000, 5, 1.0);
        // Both stays have tolerance 1.0, but b's stay is weak (5) against a's medium (4), so the
        // equality settles on a's value.
        solver.solveIndexed(new int[] {a, b}, solver.getIdByName("EQUALSC"), 0);
        assertEquals(1000.0, solver.getValue(b), 1e-6);
        // After a moves to 2500, the equality keeps b equal to it.
        solver.setValue(a, 2500);
        assertEquals(2500.0, solver.getValue(b), 1e-6);
    }

    @Test
    public void productAndScaleOffsetTakeTheScaleAtItsValue() {
        CassowarySolver solver = new CassowarySolver();
        int x = solver.solveByName("x", 3, 1);               // strong
        int scale = solver.solveByName("scale", 2, 0);       // required
        int offset = solver.solveByName("offset", 4, 0);     // required
        int product = solver.solveByName("product", 1, 5);   // weak: the relation decides it
        int scaled = solver.solveByName("scaled", 1, 5);     // weak
        // MULTIPLYC over {x, scale, product} gives 3 * 2 = 6. The strong and required stays hold x
        // and scale, and only the weak product moves.
        solver.solveIndexed(new int[] {x, scale, product}, solver.getIdByName("MULTIPLYC"), 0);
        // SCALEOFFSETC over {x, scale, offset, scaled} gives x * scale + offset.
        solver.solveIndexed(new int[] {x, scale, offset, scaled}, solver.getIdByName("SCALEOFFSETC"), 0);
        assertEquals(6.0, solver.getValue(product), 1e-6);
        assertEquals(10.0, solver.getValue(scaled), 1e-6);   // 3 * 2 + 4
    }

    @Test
    public void stopRestoresTheSnapshotAndUpdateRedoesIt() {
        CassowarySolver solver = new CassowarySolver();
        int begin = solver.solveByNameWithTolerance("I_BeginPref", 2000, 4, 1.0);
        // The snapshot is taken before the edit, so stop can return begin to 2000 and update can
        // reapply 6000.
        solver.start();
        solver.setLimit(begin, 6000);
        solver.stop();
        assertEquals(2000.0, solver.getValue(begin), 1e-6);
        solver.update();
        assertEquals(6000.0, solver.getValue(begin), 1e-6);
    }
}
