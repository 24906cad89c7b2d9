package VN.tellazo.tienthinh.Eman.Utils.Solvers.LocalSolvers;

import VN.tellazo.tienthinh.Eman.Tools.Debug.ErrorReporter;

/**
 * SpatialSolver is a local constraint solver that relies, through JNI calls,
 * on the SpatialSolver native library.
 */
public class SpatialSolver implements LocalSolver {
	/**
	 * The position of a name in this array is the type code sent to the native library. Keep its
	 * order in step with neededVarCounts and with the switch in insertConstraint.
	 */
	private static String[] constraintNames = { "STAYC", "EDITC", "EQUALSC",
			"ADDC", "MEDC", "SUPC", "MULTIPLYC", "SCALEOFFSETC", "SUBC" };
	
	/**
	 * Number of variables each constraint type reads, indexed like constraintNames. SCALEOFFSETC
	 * is the only four-variable type.
	 */
	private static int[] neededVarCounts = { 1, 1, 2, 3, 3, 3, 3, 4, 3 };    
	
	/**
	 * Id of the native constraint network. Every native call passes it, and it is set once in the
	 * constructor.
	 */
	private int handle = 0;

	static {
		
		// Runs once, when the class is loaded. If the library cannot be found, the class fails to
		// load before any instance exists.
		System.loadLibrary("SpatialSolver");  // load the native library
	}

	public SpatialSolver() {
		this.handle = this.initDeltaBlue();
	}

	/**
	 * Call constraint solver native library to initalize a constraint network.
	 * 
	 */
	native int initDeltaBlue();

	/**
	 * To create a variable and add it to constraint network.
	 * 
	 * @param handle
	 *            constraint network
	 * @param name
	 *            variable's name
	 * @param value
	 *            initial value
	 */
	native int createVariable(int handle, String name, int value);

	/**
	 * To insert a constraint with up to 4 variables into constraint network.
	 * 
	 * @param type
	 *            constraint's type
	 * @param strength
	 *            constraint's strength
	 */
	native int insertConstraint(int handle, int var1, int var2, int var3,
			int var4, int type, int strength);

	/**
	 * To create a plan from a constraint
	 * 
	 * @param constraint
	 *            constraint the plan is made for
	 * @return the id of new plan
	 */
	native int createPlan(int handle, int constraint);

	/**
	 * take values for constraint. using after creating a plan
	 *  
	 */
	native void assignPlan(int handle, int plan, int val);

	/**
	 * To remove a plan after taking values
	 * 
	 * @param plan
	 *            Index of plan to be removed
	 */
	native void removePlan(int handle, int plan);

	/**
	 * To set value for variable
	 * 
	 * @param val
	 *            value will be setted
	 */
	native void setValue(int handle, int var, double val);

	/**
	 * To get value of variable
	 * 
	 * @param var
	 *            variable
	 * @return value of variable var
	 */
	native double getValue(int handle, int var);

	/**
	 * To remove a constraint.
	 * 
	 * @param constr
	 *            Constraint
	 */
	native void removeConstraint(int handle, int constr);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(int var, double val) {
		this.setValue(handle, var, val);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getValue(int var) {
		return this.getValue(handle, var);

	}

	@Override
	public void Solve(int var, double value) {
		// The plan is created, used and removed within this one call, so no plan id outlives
		// Solve.
		int plan = this.createPlan(this.handle, var);
		// The native side takes an int, so the value is truncated toward zero; for example, 2.9
		// becomes 2.
		this.assignPlan(this.handle, plan, (int) value);
		this.removePlan(this.handle, plan);
	}

	@Override
	public int getConstraintType(String name) {
		// Returns the index of the first matching name, or -1 when no name matches.
		int i;
		for (i = 0; i < constraintNames.length; i++)
			if (constraintNames[i].equals(name))
				break;
		if (i < constraintNames.length)
			return i;
		return -1;
	}

	@Override
	public int getNeedVars(int constraintType) {
		// There is no range check. A type outside 0..8, including the -1 from getConstraintType,
		// throws ArrayIndexOutOfBoundsException.
		return neededVarCounts[constraintType];
	}

	@Override
	public int createVariable(String name, double value, int type, double weight) {

		return 0;
	}

	@Override
	public int createVariable(String name, double value, int type) {

		// The value is truncated to an int before the native call, and the type argument is not
		// passed on.
		return this.createVariable(this.handle, name, (int) value);
	}

	@Override
	public void saveAllValuesForUndo() {

	}

	@Override
	public int insertConstraint(int[] vars, int type, int strength) {
		int code = 0;
		// constraint types are indices into constraintNames
		switch (type) {
		// Unused variable slots are sent as 0. vars must hold at least as many entries as
		// neededVarCounts gives for the type.
		case 0:
		case 1:
			code = this.insertConstraint(this.handle, vars[0], 0, 0, 0, type,
					strength);
			break;

		case 2:
			code = this.insertConstraint(this.handle, vars[0], vars[1], 0, 0,
					type, strength);
			break;

		case 3:
		case 4:
		case 5:
		case 6:
			code = this.insertConstraint(this.handle, vars[0], vars[1],
					vars[2], 0, type, strength);
			break;

		case 7:
			code = this.insertConstraint(this.handle, vars[0], vars[1],
					vars[2], vars[3], type, strength);
			break;
		case 8:
			// SUBC is sent to the native side with type code 3, the ADDC code, over the same three
			// variables.
			code = this.insertConstraint(this.handle, vars[0], vars[1],
					vars[2], 0, 3, strength);
			break;

		default:
			// An unknown type is reported, and 0 is returned as the code.
			ErrorReporter.reportError(this, "insertConstraint", 7, 1,
					Integer.toString(type), true);
			break;
		}
		return code;
	}
	
	@Override
	public int insertConstraint(int var1, int var2, double value, int type){

		return 0;
	}
	
	@Override
	public void undoAllValues() {

	}

	@Override
	public void redoAllValues() {

	}

	@Override
	public void removeConstraint(int var) {
		// The network id and the constraint are logged before the native removal.
		ErrorReporter.report(this, "removeConstraint", 0, " DB = "
				+ Integer.toString(this.handle) + " constraint = "
				+ Integer.toString(var));
		this.removeConstraint(this.handle, var);
	}

}
