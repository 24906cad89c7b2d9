/*
 * Wraps a Cassowary simplex solver behind integer handles: each variable and each constraint is
 * kept in a list, and callers name it by its list index. Variables are created by solveByName or
 * solveByNameWithTolerance, and constraints are added by solveIndexed, solveAt or
 * insertValueConstraint using type codes that index constraintNames. New values reach the solver
 * through Cassowary edit sessions, either self-contained (setValue, setLimit) or opened with
 * beginEditVar/beginEditVars, fed by setEditingValue and closed by endEditVars. start, stop and
 * update keep snapshots of every variable value so the solver can be moved between them. Solver
 * exceptions are caught and reported through ErrorDisplay or the console, never rethrown.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers;

import EDU.Washington.grad.gjb.cassowary.CL;
import EDU.Washington.grad.gjb.cassowary.ClConstraint;
import EDU.Washington.grad.gjb.cassowary.ClLinearEquation;
import EDU.Washington.grad.gjb.cassowary.ClLinearExpression;
import EDU.Washington.grad.gjb.cassowary.ClLinearInequality;
import EDU.Washington.grad.gjb.cassowary.ClSimplexSolver;
import EDU.Washington.grad.gjb.cassowary.ClStrength;
import EDU.Washington.grad.gjb.cassowary.ClVariable;
import EDU.Washington.grad.gjb.cassowary.ExCLConstraintNotFound;
import EDU.Washington.grad.gjb.cassowary.ExCLError;
import EDU.Washington.grad.gjb.cassowary.ExCLInternalError;
import EDU.Washington.grad.gjb.cassowary.ExCLNonlinearExpression;
import EDU.Washington.grad.gjb.cassowary.ExCLRequiredFailure;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

import java.util.ArrayList;
import java.util.Vector;

//-------------------------------------------------------------------------------
public class CassowarySolver extends CL implements Solver {
	/**
	 * Constraint type names; a name's position is the type code that getIdByName returns and that
	 * solveIndexed and solveAt switch on, e.g. "ADDC" is code 3.
	 */
	protected static final String[] constraintNames = {
		"STAYC",
		"EDITC",
		"EQUALSC",
		"ADDC",
		"MEDC",
		"SUPC",
		"MULTIPLYC",
		"SCALEOFFSETC",
		"SUBC",
		"INFC",
		"SUPEC",
	};
	/**
	 * Parallel to constraintNames: how many variable indices the pVars array must hold for each
	 * type code, e.g. SCALEOFFSETC (code 7) reads pVars[0] to pVars[3]. Also chooses how much
	 * logConstraintError prints.
	 */
	protected static final int[] constraintArities = {
		1,
		1,
		2,
		3,
		3,
		3,
		3,
		4,
		3,
		2,
		2
	};

	/**
	 * Equations that pin a new variable to its initial value, filled only by
	 * solveByNameWithTolerance when mode is 0.
	 */
	private ArrayList linearEquations = null;
	/**
	 * Every constraint added by the insert methods; the index returned to callers is a position
	 * here, and clearSlot looks constraints up by it.
	 */
	private ArrayList constraints = null;
	/**
	 * Selects the behaviour of variable creation and value setting: 0 pins new variables with
	 * equations and makes the dependent-value setters return at once, 1 gives variables stays and
	 * lets those setters run.
	 */
	private short mode = 1;
	private ClSimplexSolver simplexSolver = null;
	/**
	 * Every ClVariable, in creation order; the int handles used by all other methods are positions
	 * in this list.
	 */
	private ArrayList variables = null;
	/**
	 * Snapshots of all variable values as double arrays, newest inserted at position 0;
	 * historyIndex counts how many entries at the front have been applied by stop.
	 */
	Vector valueHistory = new Vector();
	int historyIndex = 0;

	// -----------------------------------------------------------------------------
	public CassowarySolver() {
		super();
		simplexSolver = new ClSimplexSolver();
		variables = new ArrayList();
		linearEquations = new ArrayList();
		constraints = new ArrayList();
	}

	// -----------------------------------------------------------------------------
	// Suggests a value for pVar while the variables in pVars are also being edited.
	public final void setValueWithDependents(int pVar, double pValue, int[] pVars) {


		switch (this.mode) {
			case 0:
				return;

			case 1:

				try {

					// Opens an edit session on pVar; addEditVar returns the solver, so beginEdit
					// is chained onto it.
					simplexSolver.addEditVar((ClVariable)variables.get(pVar)).beginEdit();

					// These variables are registered after beginEdit and get no suggested value,
					// so their edit constraints hold them toward the values they had when added
					// while pVar moves.
					for (int tIt = 0; tIt < pVars.length; tIt++) {
						simplexSolver.addEditVar((ClVariable)variables.get(pVars[tIt]));
					}

					simplexSolver.suggestValue((ClVariable)variables.get(pVar), pValue).resolve();

					// Closing the session removes every edit constraint added above, so the next
					// call starts with no edit variables.
					simplexSolver.endEdit();

				} catch (ExCLError tE) {
					ErrorDisplay.traceMessage(this, " setValue(int pVar, double pValue, int[] pVars)", 0, (new StringBuilder())
						.append("**** Cassowary ExCLError error ***** Val Name = ")
						.append(((ClVariable) variables.get(pVar)).name())
						.append(" Val = ")
						.append(((ClVariable) variables.get(pVar)).value())
						.append("  set val = ")
						.append(pValue)
						.toString());
				}
		}
	}

	// -----------------------------------------------------------------------------
	public final void setEditingValue(int pVar, double pValue) {
		// Uses the edit session that beginEditVar or beginEditVars must already have opened on
		// pVar; endEditVars closes it. Each call resolves at once, so it can be repeated during
		// the session.
		try {

			simplexSolver.suggestValue((ClVariable)variables.get(pVar), pValue).resolve();

		} catch (ExCLError e) {
			e.printStackTrace();
			ErrorDisplay.traceMessage(this, "setEditingValue(int pVar, double pValue)", 0, (new StringBuilder())
				.append("**** Cassowary ExCLError error ***** Val Name = ")
				.append(((ClVariable) variables.get(pVar)).name())
				.append(" Val = ")
				.append(((ClVariable) variables.get(pVar)).value())
				.append("  set val = ")
				.append(pValue)
				.toString());
		}
	}

	// -----------------------------------------------------------------------------
	public final void setSubTimeLineValue(int pVar1, double pValue1, int pVar2, int pVar3, int endVar, double endValue) {


		switch (this.mode) {
			case 0:
				return;

			case 1:

				try {

					// With pVar3 equal to -1 nothing is suggested. pValue1 is only compared here,
					// never suggested itself; only endVar receives a value, and it must already be
					// an edit variable.
					if (pVar3 != -1) {

						double tVar3Value = ((ClVariable)variables.get(pVar3)).value();
						double tVar2Value = ((ClVariable)variables.get(pVar2)).value();
						// Example with pVar2 = 10 and pVar3 = 30: pValue1 = 5 fits (30 >= 15), so
						// endValue is suggested as given.
						if (tVar3Value >= tVar2Value + pValue1 && pValue1 >= 0.0D) {

							simplexSolver.suggestValue((ClVariable)variables.get(endVar), endValue);
						} else if (pValue1 < 0.0D) {

							// Negative pValue1: endVar is suggested at its value minus pVar1's,
							// e.g. 50 and 40 give 10.
							simplexSolver.suggestValue((ClVariable)variables.get(endVar), ((ClVariable) variables.get(endVar))
								.value() - ((ClVariable) variables.get(pVar1)).value());
						} else {

							// pValue1 too large to fit, e.g. 25 with pVar2 = 10 and pVar3 = 30:
							// the suggestion is 30 - 10 + endVar - pVar1, so with endVar 50 and
							// pVar1 40 it is 30.
							simplexSolver.suggestValue((ClVariable)variables.get(endVar), tVar3Value - tVar2Value
								+ ((ClVariable) variables.get(endVar)).value() - ((ClVariable) variables.get(pVar1)).value());
						}
					}

				} catch (ExCLError tE) {
					ErrorDisplay.traceMessage(this, "setValueForSubTimeLine(int pVar1, double pValue1, int pVar2, int pVar3)", 0,
						(new StringBuilder())
							.append("**** Cassowary ExCLError error ***** Val Name = ")
							.append(((ClVariable) variables.get(pVar1)).name())
							.append(" Val = ")
							.append(((ClVariable) variables.get(pVar1)).value())
							.append("  set val = ")
							.append(pValue1)
							.toString());
				}
		}
	}

	// -----------------------------------------------------------------------------
	public final void setValue(int pVar, double pValue) {
		// A complete edit session on one variable at the solver's default edit strength; unlike
		// setLimit it adds no explicit strength.
		try {

			simplexSolver.addEditVar((ClVariable)variables.get(pVar)).beginEdit();

			simplexSolver.suggestValue((ClVariable)variables.get(pVar), pValue).resolve();

			simplexSolver.endEdit();

		} catch (ExCLError e) {
			ErrorDisplay.traceMessage(this, "setValue(int aVar, double aValue)", 0, (new StringBuilder())
				.append("******** Cassowary ExCLError error ********* Val Name = ")
				.append(((ClVariable) variables.get(pVar)).name())
				.append(" Val = ")
				.append(((ClVariable) variables.get(pVar)).value())
				.append(" Set val = ")
				.append(pValue)
				.toString());
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------------
	public final int getIdByName(String pName) {

		int tIt = 0;
		// Linear scan of constraintNames; leaves tIt at the first match, or at the array length
		// when there is none.
		for (; tIt < CassowarySolver.constraintNames.length && !CassowarySolver.constraintNames[tIt].equals(pName); tIt++)
			;
		if (tIt < CassowarySolver.constraintNames.length) {
			return tIt;
		} else {
			// Unknown names, null included, map to -1; equals is called on the table entry, so a
			// null pName does not throw here.
			return -1;
		}
	}

	// -----------------------------------------------------------------------------
	public final int getSlotState(int pId) {
		// Returns the arity from constraintArities; a code outside 0..10 throws
		// ArrayIndexOutOfBoundsException.
		return CassowarySolver.constraintArities[pId];
	}

	// -----------------------------------------------------------------------------
	public final double getValue(int pId) {
		// Reads the solver's current value for the variable handle returned by solveByName or
		// solveByNameWithTolerance.
		return ((ClVariable) variables.get(pId)).value();
	}

	// -----------------------------------------------------------------------------
	public final void setLimit(int pId, double pValue) {

		try {

			// Same session as setValue, but the edit constraint is strong, so the suggestion
			// competes with other constraints at that level.
			simplexSolver.addEditVar((ClVariable)variables.get(pId), ClStrength.strong).beginEdit();

			simplexSolver.suggestValue((ClVariable)variables.get(pId), pValue).resolve();

			simplexSolver.endEdit();

		} catch (ExCLRequiredFailure e) {
			e.printStackTrace();
			ErrorDisplay.traceMessage(this, "Solve(int aVar, double aNewValue)", 0, (new StringBuilder())
				.append("Cassowary required failure Val = ")
				.append(pValue)
				.toString());
		} catch (ExCLInternalError e) {
			e.printStackTrace();
			ErrorDisplay.traceMessage(this, "insertConstraint", 0, (new StringBuilder())
				.append("Cassowary constraint not found Val = ")
				.append(pValue)
				.toString());
		} catch (ExCLConstraintNotFound e) {
			e.printStackTrace();
			ErrorDisplay.traceMessage(this, "insertConstraint", 0, (new StringBuilder())
				.append("Cassowary constraint not found Val = ")
				.append(pValue)
				.toString());
		} catch (ExCLError e) {
			e.printStackTrace();
			ErrorDisplay.traceMessage(this, "insertConstraint", 0, (new StringBuilder())
				.append("ExCLError Val = ")
				.append(pValue)
				.toString());
		}
	}

	// -----------------------------------------------------------------------------
	public final void start() {

		// Removes the first historyIndex entries (the ones stop has already applied), from the
		// highest position down. E.g. historyIndex 2 over [A, B, C] removes B then A, leaving [C].
		while (historyIndex > 0) {

			historyIndex--;
			valueHistory.remove(historyIndex);
		}

		// Snapshots every current variable value; variables created later are not in this
		// snapshot, and stop and update only touch the first tOldValues.length variables.
		double tValues[] = new double[variables.size()];
		for (int tIt = 0; tIt < tValues.length; tIt++) {
			tValues[tIt] = ((ClVariable) variables.get(tIt)).value();
		}

		// Inserting at 0 puts the newest snapshot where stop will read it once historyIndex has
		// been reset to 0.
		valueHistory.add(0, tValues);
	}

	// -----------------------------------------------------------------------------
	public final void stop() {

		try {

			// Needs an entry at historyIndex, so start must have been called; otherwise Vector.get
			// throws ArrayIndexOutOfBoundsException, which the catch below does not cover.
			double tOldValues[] = (double[])valueHistory.get(historyIndex);
			int tC = tOldValues.length;
			ClSimplexSolver tSimplexSolver = simplexSolver;

			for (int tIt = 0; tIt < tC; tIt++) {
				// Every snapshotted variable becomes a strong edit variable, so variables that get
				// no suggestion are held where they are while the others move.
				tSimplexSolver.addEditVar((ClVariable)variables.get(tIt), ClStrength.strong);
			}

			tSimplexSolver.beginEdit();
			for (int tIt = 0; tIt < tC; tIt++) {
				double tNewVal = ((ClVariable) variables.get(tIt)).value();
				// Only changed variables get a suggestion, and the snapshot slot is swapped with
				// the value being replaced. E.g. a variable saved as 5 and now 8 is pushed back to
				// 5 and the entry now holds 8, so update can restore 8.
				if (tNewVal != tOldValues[tIt]) {
					tSimplexSolver.suggestValue((ClVariable)variables.get(tIt), tOldValues[tIt]);
					tOldValues[tIt] = tNewVal;
				}
			}

			tSimplexSolver.resolve();
			tSimplexSolver.endEdit();

			// Advancing the index makes the entry just swapped the one update will read next.
			historyIndex++;

		} catch (ExCLError e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------------
	public final void update() {

		try {

			// With nothing applied by stop there is nothing to step back to, so the call does
			// nothing.
			if (historyIndex <= 0) {
				return;
			}
			// Steps back to the entry stop last swapped and applies it with the same swap, so stop
			// and update alternate a variable between its two values, e.g. 8 and 5.
			historyIndex--;
			double tOldValues[] = (double[])valueHistory.get(historyIndex);
			int tC = tOldValues.length;
			ClSimplexSolver tSimplexSolver = simplexSolver;

			for (int tIt = 0; tIt < tC; tIt++) {
				tSimplexSolver.addEditVar((ClVariable)variables.get(tIt), ClStrength.strong);
			}

			tSimplexSolver.beginEdit();
			for (int tIt = 0; tIt < tC; tIt++) {
				double tNewVal = ((ClVariable) variables.get(tIt)).value();
				if (tNewVal != tOldValues[tIt]) {
					tSimplexSolver.suggestValue((ClVariable)variables.get(tIt), tOldValues[tIt]);
					tOldValues[tIt] = tNewVal;
				}
			}

			tSimplexSolver.resolve();
			tSimplexSolver.endEdit();

		} catch (ExCLError e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------------
	public final void beginEditVars(ArrayList pVars) {
		try {

			ClSimplexSolver tSimplexSolver = simplexSolver;

			for (int tIt = 0; tIt < pVars.size(); tIt++) {
				// pVars holds Integer handles into variables, not ClVariable objects; all are made
				// strong edit variables before one beginEdit opens the session.
				tSimplexSolver.addEditVar((ClVariable)variables.get(((Integer)pVars.get(tIt)).intValue()), ClStrength.strong);
			}

			// The session stays open after return; setEditingValue feeds it and endEditVars must
			// close it.
			tSimplexSolver.beginEdit();

		} catch (ExCLError tE) {
			ErrorDisplay.traceMessage(this, "addEditVar(int[] pVars)", 0, (new StringBuilder())
				.append("Cassowary ExCLError error BEGIN EDIT  ")
				.toString());
		}
	}

	// -----------------------------------------------------------------------------
	public final void beginEditVar(int pVar) {

		try {

			simplexSolver.addEditVar((ClVariable)variables.get(pVar), ClStrength.strong).beginEdit();

		} catch (ExCLError tE) {
			ErrorDisplay.traceMessage(this, "beginEdit(int pVar1)", 0, (new StringBuilder())
				.append("Cassowary ExCLError error BEGIN EDIT  ")
				.toString());
		}
	}

	// -----------------------------------------------------------------------------
	public final int solveByName(String pName, double pValue, int pWeight) {

		// Same as solveByNameWithTolerance with 1.0 as the last argument.
		return solveByNameWithTolerance(pName, pValue, pWeight, 1.0);
	}

	// -----------------------------------------------------------------------------
	public final int solveByNameWithTolerance(String pName, double pValue, int pWeight, double pTolerance) {

		// The variable starts at pValue and is added to the list before any solver call, so it
		// keeps its handle even when adding its constraint fails.
		ClVariable tVar = new ClVariable(pName, pValue);
		variables.add(tVar);

		try {

			switch (mode) {
				case 0:
					// Mode 0 pins the variable to pValue with an equation kept in linearEquations,
					// at the strength mapped from pWeight.
					linearEquations.add(new ClLinearEquation(tVar, pValue, toStrength(pWeight)));

					simplexSolver.addConstraint((ClConstraint)linearEquations.get(linearEquations.size() - 1));
					break;

				case 1:
					// Mode 1 gives the variable a stay at its current value instead, passing
					// pTolerance as the stay's weight.
					simplexSolver.addStay(tVar, toStrength(pWeight), pTolerance);
					break;
			}

		} catch (ExCLError tE) {
			ErrorDisplay.traceMessage(this, "createVariable", 0, (new StringBuilder())
				.append("Cassowary required failure Name = ")
				.append(pName)
				.append(" Val = ")
				.append(pValue)
				.toString());
		}

		// The handle is the new variable's position, e.g. 0 for the first variable created.
		return variables.size() - 1;
	}

	// -----------------------------------------------------------------------------
	public final void endEditVars() {

		try {

			// Closes the session opened by beginEditVar or beginEditVars and removes its edit
			// constraints.
			simplexSolver.endEdit();

		} catch (ExCLError tE) {

			ErrorDisplay.traceMessage(this, "endEdit()", 0, (new StringBuilder())
				.append("Cassowary ExCLError error End EDIT  ")
				.toString());
		}
	}

	// -----------------------------------------------------------------------------
	public final int solveIndexed(int pVars[], int pType, int pStrength) {

		// Read before the switch because the catch blocks need it for logConstraintError; an
		// out-of-range pType throws here, before the switch.
		int tArity = CassowarySolver.constraintArities[pType];

		try {
			switch (pType) {
				case 0:
					// STAYC: pVars[0] is tied by equation to the value it has now, at weight 3.
					constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[0]), ((ClVariable) variables.get(pVars[0]))
						.value(), toStrength(pStrength), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 1:

					// EDITC adds no constraint, so the returned index refers to the previously
					// added constraint.
					System.out.println("Je passe par la (insertcontrainte -> editC)");
					break;

				case 2:
					// EQUALSC: pVars[1] = pVars[0].
					constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[1]), (new ClLinearExpression(
						(ClVariable) variables.get(pVars[0]))), toStrength(pStrength), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 3:
					// ADDC: pVars[2] = pVars[0] + pVars[1].
					constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[2]), CL.Plus(new ClLinearExpression(
						(ClVariable) variables.get(pVars[0])), new ClLinearExpression((ClVariable) variables.get(pVars[1]))),
						toStrength(pStrength), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 4:
					try {
						// MEDC: pVars[2] = pVars[1] + pVars[0] / 2; dividing by the constant 2
						// keeps it linear. E.g. pVars[0] = 10 and pVars[1] = 4 give 9.
						constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[2]), CL.Plus(new ClLinearExpression(
							(ClVariable) variables.get(pVars[1])), CL.Divide(new ClLinearExpression((ClVariable) variables
							.get(pVars[0])), new ClLinearExpression(2D))), toStrength(pStrength), 3D));

						simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));

					} catch (ExCLNonlinearExpression e) {
						System.out.println((new StringBuilder())
							.append("Je passe par la (insertcontrainte-> divide erreur)")
							.append(e).toString());
					}
					break;

				case 5:
					// SUPC: an inequality, relation code 2, between pVars[0] and pVars[1] +
					// pVars[2].
					constraints.add(new ClLinearInequality((ClVariable)variables.get(pVars[0]), (byte) 2, CL.Plus(new ClLinearExpression(
						(ClVariable) variables.get(pVars[1])), new ClLinearExpression((ClVariable) variables.get(pVars[2]))),
						toStrength(pStrength), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 6:
					try {
						// CL.Times is linear only when one side is constant, so the factor pVars[1]
						// is taken at its current value, as STAYC takes its variable's.
						constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[2]), CL.Times(new ClLinearExpression(
							(ClVariable) variables.get(pVars[0])), new ClLinearExpression(((ClVariable) variables.get(pVars[1])).value())),
							toStrength(pStrength), 3D));

						simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));

					} catch (ExCLNonlinearExpression e) {
						System.out.println((new StringBuilder())
							.append("Je passe par la (insertcontrainte-> mult erreur)")
							.append(e).toString());
					}
					break;

				case 7:
					try {
						// pVars[3] = pVars[0] * pVars[1] + pVars[2], the scale pVars[1] taken at its
						// current value, as in MULTIPLYC.
						constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[3]), CL.Plus(CL.Times(new ClLinearExpression(
							(ClVariable) variables.get(pVars[0])), new ClLinearExpression(((ClVariable) variables.get(pVars[1])).value())), new ClLinearExpression(
							(ClVariable) variables.get(pVars[2]))), toStrength(pStrength), 3D));

						simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));

					} catch (ExCLNonlinearExpression e) {
						System.out.println((new StringBuilder())
							.append("Je passe par la (insertcontrainte-> scale erreur)")
							.append(e).toString());
					}

					break;

				case 8:
					// SUBC is built in the same form as ADDC: pVars[2] = pVars[0] + pVars[1].
					constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[2]), CL.Plus(new ClLinearExpression(
						(ClVariable) variables.get(pVars[0])), new ClLinearExpression((ClVariable) variables.get(pVars[1]))),
						toStrength(pStrength), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 9:
					// INFC: pVars[0] against pVars[1] with relation code 2.
					constraints.add(new ClLinearInequality((ClVariable)variables.get(pVars[0]), (byte) 2, (new ClLinearExpression(
						(ClVariable) variables.get(pVars[1]))), toStrength(pStrength), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 10:
					// SUPEC uses the same relation code as INFC with the operands swapped:
					// pVars[1] against pVars[0].
					constraints.add(new ClLinearInequality((ClVariable)variables.get(pVars[1]), (byte) 2, (new ClLinearExpression(
						(ClVariable) variables.get(pVars[0]))), toStrength(pStrength), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				default:
					ErrorDisplay.reportErrorFor(this, "insertConstraint(int[] aVars, int aType, int aStrength)", 7, 1, (new StringBuilder())
						.append("Error: ")
						.append(Integer.toString(pType))
						.toString(), true);
					break;
			}

		} catch (ExCLInternalError tE) {

			ErrorDisplay.traceMessage(this, "insertConstraint(int[] aVars, int aType, int aStrength)", 0, (new StringBuilder())
				.append("################### Cassowary Error 1 ###################")
				.toString());

			logConstraintError(tArity, pVars, pType, pStrength, " error1 ");

		} catch (ExCLRequiredFailure tE) {
			ErrorDisplay.traceMessage(this, "insertConstraint(int[] aVars, int aType, int aStrength)", 0, (new StringBuilder())
				.append("################### Cassowary Error 2 ###################")
				.append(tE.description())
				.toString());

			logConstraintError(tArity, pVars, pType, pStrength, " error2 ");
		}

		// Index of the last constraint in the list; when nothing was added it is the previous
		// constraint's index, or -1 for an empty list.
		return constraints.size() - 1;
	}

	// -----------------------------------------------------------------------------
	public final int solveAt(int pVar, int pType, double pValue, int pWeight) {

		try {

			switch (pType) {
				case 0:

					// Single-variable forms compare pVar with the constant pValue; STAYC and
					// EQUALSC both build pVar = pValue.
					constraints.add(new ClLinearEquation((ClVariable)variables.get(pVar), pValue, toStrength(pWeight), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 1:

					System.out.println("Je passe par la (insertcontrainte -> editC)");
					break;

				case 2:

					constraints.add(new ClLinearEquation((ClVariable)variables.get(pVar), pValue, toStrength(pWeight), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				// Types with three or more operands have no constant form here and add nothing.
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					break;

				case 9:

					// INFC against the constant uses relation code 2; SUPEC below uses code 1, the
					// other relation code.
					constraints.add(new ClLinearInequality((ClVariable)variables.get(pVar), (byte) 2, pValue, toStrength(pWeight), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				case 10:

					constraints.add(new ClLinearInequality((ClVariable)variables.get(pVar), (byte) 1, pValue, toStrength(pWeight), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				default:
					ErrorDisplay.reportErrorFor(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 7, 1,
						(new StringBuilder())
							.append("Error: ")
							.append(Integer.toString(pType))
							.toString(), true);
					break;
			}

		} catch (ExCLInternalError tE) {

			ErrorDisplay.traceMessage(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 0, (new StringBuilder())
				.append("################### Cassowary Error 1 ###################")
				.toString());

		} catch (ExCLRequiredFailure tE) {

			ErrorDisplay.traceMessage(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 0, (new StringBuilder())
				.append("################### Cassowary Error 2 ###################")
				.append(tE.description())
				.toString());
		}

		return constraints.size() - 1;
	}

	// -----------------------------------------------------------------------------
	// Only type 3 (ADDC) is supported: pVars[1] = pVars[0] + pValue.
	public final int insertValueConstraint(int pVars[], int pType, double pValue, int pWeight) {

		try {
			switch (pType) {
				case 3:
					// E.g. pVars[0] = 12 and pValue = 5 make pVars[1] = 17.
					constraints.add(new ClLinearEquation((ClVariable)variables.get(pVars[1]), CL.Plus(new ClLinearExpression(
						(ClVariable) variables.get(pVars[0])), pValue), toStrength(pWeight), 3D));

					simplexSolver.addConstraint((ClConstraint)constraints.get(constraints.size() - 1));
					break;

				default:
					ErrorDisplay.reportErrorFor(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 7, 1,
						(new StringBuilder())
							.append("Error: ")
							.append(Integer.toString(pType))
							.toString(), true);
					break;
			}

		} catch (ExCLInternalError tE) {
			ErrorDisplay.traceMessage(this, "insertConstraint(int[] aVars, int aType, double pValue, int aStrength)", 0, (new StringBuilder())
				.append("################### Cassowary Error 1 ###################")
				.toString());
		} catch (ExCLRequiredFailure tE) {
			ErrorDisplay.traceMessage(this, "insertConstraint(int[] aVars, int aType, double pValue, int aStrength)", 0, (new StringBuilder())
				.append("################### Cassowary Error 2 ###################")
				.append(tE.description())
				.toString());
		}

		return constraints.size() - 1;
	}

	// -----------------------------------------------------------------------------
	private static ClStrength toStrength(int pStrength) {

		// Maps the caller's 0..6 weights onto Cassowary strengths: 0 required, 1 to 3 strong, 4
		// medium, 5 and 6 weak; any other value prints a message and becomes medium. A required
		// constraint that cannot be met makes addConstraint throw ExCLRequiredFailure.
		ClStrength tStrength;
		switch (pStrength) {

			case 0:
				tStrength = ClStrength.required;
				break;

			case 1:
			case 2:
				tStrength = ClStrength.strong;
				break;

			case 3:
				tStrength = ClStrength.strong;
				break;
			case 4:
				tStrength = ClStrength.medium;
				break;

			case 5:
			case 6:
				tStrength = ClStrength.weak;
				break;

			default:

				System.out.println("poids de contraintes inconnu");
				tStrength = ClStrength.medium;
				break;
		}

		return tStrength;
	}

	// -----------------------------------------------------------------------------
	public final void clearSlot(int pConstraint) {

		try {

			// Removes the constraint from the solver only; the list entry stays, so later handles
			// keep their positions. Removing the same handle twice throws ExCLConstraintNotFound,
			// which is caught below.
			simplexSolver.removeConstraint((ClConstraint)constraints.get(pConstraint));

		} catch (ExCLError e) {

			ErrorDisplay.traceMessage(this, "setValue(int aVar, double aValue)", 0, (new StringBuilder())
				.append("Cassowary ExCLError error Val Name = ")
				.toString());
		}
	}

	// -----------------------------------------------------------------------------
	private void logConstraintError(int pArity, int pVars[], int pType, int pStrength, String pErrorCode) {

		// Prints up to three operands: SCALEOFFSETC (arity 4) shows only its first three, and each
		// ClVariable is printed via StringBuilder's append(Object).
		if (pArity >= 3) {

			ErrorDisplay.traceMessage(this, (new StringBuilder()).append("insertConstraint").append(pErrorCode).toString(), 0, (new StringBuilder())
				.append(" Type of constraint = ")
				.append(Integer.toString(pType))
				.append(" poids = ")
				.append(Integer.toString(pStrength))
				.append(" Var1= ")
				.append(pVars[0])
				.append(" ")
				.append(variables.get(pVars[0]))
				.append(" Var2= ")
				.append(pVars[1])
				.append(" ")
				.append(variables.get(pVars[1]))
				.append(" var3= ")
				.append(pVars[2])
				.append(" ")
				.append(variables.get(pVars[2]))
				.toString());

		} else if (pArity == 2) {

			ErrorDisplay.traceMessage(this, (new StringBuilder())
				.append("insertConstraint")
				.append(pErrorCode)
				.toString(), 0, (new StringBuilder())
				.append(" Type of constraint = ")
				.append(Integer.toString(pType))
				.append(" poids = ")
				.append(Integer.toString(pStrength))
				.append(" Var1= ")
				.append(pVars[0])
				.append(" ")
				.append(variables.get(pVars[0]))
				.append(" Var2= ")
				.append(pVars[1])
				.append(" ")
				.append(variables.get(pVars[1]))
				.toString());

		} else if (pArity == 1) {

			ErrorDisplay.traceMessage(this, (new StringBuilder())
				.append("insertConstraint")
				.append(pErrorCode)
				.toString(), 0, (new StringBuilder())
				.append(" Type of constraint = ")
				.append(Integer.toString(pType))
				.append(" poids = ")
				.append(Integer.toString(pStrength))
				.append(" Var1= ")
				.append(pVars[0])
				.append(" ")
				.append(variables.get(pVars[0]))
				.toString());

		} else {
			System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
		}
	}

	// -----------------------------------------------------------------------------
	public final void reset() {

		// After this every list field and the solver are null, so methods that touch them would
		// throw NullPointerException; a new instance is needed to solve again.
		linearEquations.clear();
		constraints.clear();
		valueHistory.clear();
		variables.clear();

		linearEquations = null;
		constraints = null;
		valueHistory = null;
		variables = null;
		simplexSolver = null;
	}

	// -----------------------------------------------------------------------------
}
