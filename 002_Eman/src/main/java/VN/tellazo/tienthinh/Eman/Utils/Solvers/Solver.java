/*
 * Declares the operations every solver implementation must provide; the factory instantiates
 * implementations by reflection and casts them to this type, and the methods address variables
 * either by name or by integer index.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers;

/**
 * Define interface for Solver used for changing in  Document
 * 
 */
public interface Solver {
	public int solveByName(String name, double value, int strength);
	public int solveByNameWithTolerance(String name, double value, int strength, double tol);
	public int solveIndexed(int[] vars, int constraintType, int strength);
	public int solveAt(int varIndex, int constraintType, double value, int strength);
	public void clearSlot(int idx);
	public int getSlotState(int idx);
	public int getIdByName(String name);
	public double getValue(int varIndex);
	public void setValue(int varIndex, double value);
	public void setLimit(int varIndex, double value);
	public void start();
	public void stop();
	public void update();
}
