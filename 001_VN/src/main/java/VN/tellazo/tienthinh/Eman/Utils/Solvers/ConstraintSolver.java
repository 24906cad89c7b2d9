/*
 * Declares the solver contract that SolverManager.createSolver instantiates by reflection:
 * variables and constraints are referred to by int handles, values are read and written by
 * variable handle, and saved values can be undone and redone.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers;

public interface ConstraintSolver
{
    public int createVariable(String pID, double pValue, int pType);

    public int createVariable(String pID, double pValue, int pType, double pErrorMargin);

    public int insertConstraint(int pVariables[], int pNumVars, int pConstraintFunction);

    public int insertConstraint(int pVar, int pConstraintType, double pWeight, int pConstraintFunction);

    public void removeConstraint(int pConstraintID);

    public int getNeedVars(int pConstraintID);

    public int getConstraintType(String sType);

    public double getValue(int pVarID);

    public void setValue(int pVarID, double newVal);

    public void Solve(int pVarID, double newVal);

    public void saveAllValuesForUndo();

    public void undoAllValues();

    public void redoAllValues();
}
