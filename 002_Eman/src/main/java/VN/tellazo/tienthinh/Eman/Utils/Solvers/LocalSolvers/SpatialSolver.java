/*
 * Wraps a native constraint library behind the Solver interface. The static block loads the
 * library when the class is initialised, and each instance keeps the int handle returned by
 * initDeltaBlue, which every public method passes to the matching native call. Constraint types
 * are indices into two parallel tables, names for getIdByName and slot counts for getSlotState,
 * and solveIndexed uses the same indices to decide how many variables to send. start, stop,
 * update, solveAt and solveByNameWithTolerance do nothing beyond returning 0 where a value is
 * expected.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.LocalSolvers;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

public class SpatialSolver implements LocalSolver {
    protected final static String[] CONSTRAINT_NAMES = {
            "STAYC", "EDITC", "EQUALSC", "ADDC", "MEDC", "SUPC", "MULTIPLYC", "SCALEOFFSETC", "SUBC",
    };
    /**
     * Parallel to CONSTRAINT_NAMES: entry i is how many variables type i uses, for example 4 for
     * SCALEOFFSETC at index 7.
     */
    protected final static int[] CONSTRAINT_ARITY = {
            1, 1, 2, 3, 3, 3, 3, 4, 3
    };
    /**
     * Native instance id, set once by the constructor and 0 until then.
     */
    protected int handle = 0;

    static {
        // Throws UnsatisfiedLinkError if the native library cannot be found, so no instance can be
        // built.
        System.loadLibrary("SpatialSolver");
    }

    public SpatialSolver() {
        handle = this.initDeltaBlue();
    }

    native int initDeltaBlue();

    native void setValue(int handle, int aVar, double aValue);

    native int createVariable(int handle, String s, int y);

    native double getValue(int handle, int val);

    native int createPlan(int handle, int aPlanID);

    native int insertConstraint(int handle,
                                int aVar1,
                                int aVar2,
                                int aVar3,
                                int aVar4,
                                int aType,
                                int aStrenght);

    native void assignPlan(int handle, int aPlanID, int aNewValue);

    native void removeConstraint(int handle, int aConst);

    native void removePlan(int handle, int aPlanID);

    // delegate
    public final void setValue(int aVar, double aValue) {
        this.setValue(this.handle, aVar, aValue);
    }

    /**
     * Linear search of CONSTRAINT_NAMES by exact, case-sensitive match: "EQUALSC" gives 2, while
     * an unknown name or null gives -1.
     */
    public final int getIdByName(String pConstraintName) {
        int i;
        for (i = 0; i < CONSTRAINT_NAMES.length;
             i++) {
            if (SpatialSolver.CONSTRAINT_NAMES[i].equals(pConstraintName)) {
                break;
            }
        }
        // i equals the table length only when the loop ran to the end without a match.
        if (i < CONSTRAINT_NAMES.length) {
            return i;
        } else {
            return -1;
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a type outside 0 to 8, including the -1 from a
     * failed getIdByName.
     */
    public final int getSlotState(int pConstraintType) {
        return SpatialSolver.CONSTRAINT_ARITY[pConstraintType];
    }

    public final double getValue(int aVar1) {
        return this.getValue(this.handle, aVar1);
    }
    // NO OPERATION

    public final void start() {
    }

    public final void stop() {
    }

    public final void update() {
    }

    /**
     * Sets a variable through a temporary plan created with aVar as its id, assigned newlimit
     * truncated to int, then removed, so no plan outlives the call.
     */
    public final void setLimit(int aVar, double newlimit) {
        int planID = this.createPlan(aVar);
        this.assignPlanValue(planID, newlimit);
        this.releasePlan(planID);
    }

    public final int solveAt(int varIndex, int constraintType, double value, int strength) {
        return 0;
    }

    public final int solveByNameWithTolerance(String constraint, double value, int strength, double delta) {
        return 0;
    }

    public final int createPlan(int pPlanID) {
        return this.createPlan(this.handle, pPlanID);
    }

    /**
     * The native call gets pValue truncated to int, so 2.9 arrives as 2.
     */
    public final int solveByName(String pNewVar, double pValue, int pStrength) { // pStrength is not used
        return this.createVariable(this.handle, pNewVar, (int) pValue);
    }

    public final void assignPlanValue(int aPlanID, double aNewValue) {
        // The cast truncates toward zero, so -1.5 is assigned as -1.
        this.assignPlan(this.handle, aPlanID, (int) aNewValue);
    }

    /**
     * Sends the first arity entries of pVars to the native call and fills the other slots with 0;
     * a pVars shorter than the type's arity throws ArrayIndexOutOfBoundsException.
     */
    public final int solveIndexed(int[] pVars, int pConstraintType, int pStrength) {
        int c = 0;

        switch (pConstraintType) {

            case 0:
            case 1:
                c = this.insertConstraint(this.handle, pVars[0], 0, 0, 0, pConstraintType, pStrength);
                break;
            case 2:
                c = this.insertConstraint(this.handle, pVars[0], pVars[1], 0, 0, pConstraintType, pStrength);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                c = this.insertConstraint(this.handle, pVars[0], pVars[1], pVars[2], 0, pConstraintType, pStrength);
                break;
            case 7:
                c = this.insertConstraint(this.handle, pVars[0], pVars[1], pVars[2], pVars[3], pConstraintType, pStrength);
                break;
            // SUBC is inserted with constraint type 3
            case 8:
                c = this.insertConstraint(this.handle, pVars[0], pVars[1], pVars[2], 0, 3, pStrength);
                break;
            default:
                // An unknown type only reports an error, so c stays 0 and 0 is returned.
                ErrorDisplay.reportErrorFor(this, "insertConstraint", 7, 1, Integer.toString(pConstraintType), true);
                break;
        }
        return c;
    }

    public final void clearSlot(int pConstraint) {
        // Traces the handle and constraint id before the native removal.
        ErrorDisplay.traceMessage(this, "removeConstraint", 0, " DB = " + Integer.toString(this.handle) + " constraint = " + Integer.toString(pConstraint));
        this.removeConstraint(this.handle, pConstraint);
    }

    public final void releasePlan(int pPlanID) {
        this.removePlan(this.handle, pPlanID);
    }
}
