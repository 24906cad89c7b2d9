package VN.tellazo.tienthinh.Eman.Utils.Solvers;

/**
 * Define interface for Solver used for changing in  Document
 * 
 */
public interface Solver {
	/**
	 * Every method returns an int status or id; the meaning of the values lives in
	 * implementations, which this interface does not constrain.
	 */
	public int solveByName(String paramName, double value, int depth);
	public int solveByNameWithTolerance(String paramName, double value, int depth, double tol);
	public int solveIndexed(int[] idx, int count, int depth);
	public int solveAt(int depth, int varType, double tol, int depth2);
	public void clearSlot(int idx);
	public int getSlotState(int idx);
	public int getIdByName(String paramName);
	public double getValue3(int array);
	public void setValue2(int item, double value2);
	public void setLimit(int key, double value);
	public void start();
	public void stop();
	public void update();
}
