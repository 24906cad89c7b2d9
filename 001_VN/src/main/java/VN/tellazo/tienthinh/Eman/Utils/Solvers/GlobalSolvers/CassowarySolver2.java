/*
 * Adapts a Cassowary ClSimplexSolver to the ConstraintSolver interface, with variables and
 * constraints addressed by integer ids that are indexes into fixed arrays. createVariable gives
 * each new variable two constraints in its row of constraintRows. Slot 1 of that row, an equation
 * fixing the variable to a value, is what setValue and Solve later replace to move the variable.
 * insertConstraint builds linear constraints over existing variable ids from a type number, which
 * getConstraintType resolves from a name, and keeps them in extraConstraints. Variables must
 * therefore be created before any constraint or value change refers to their ids.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers;

import EDU.Washington.grad.gjb.cassowary.CL;
import EDU.Washington.grad.gjb.cassowary.ClLinearEquation;
import EDU.Washington.grad.gjb.cassowary.ClLinearExpression;
import EDU.Washington.grad.gjb.cassowary.ClLinearInequality;
import EDU.Washington.grad.gjb.cassowary.ClSimplexSolver;
import EDU.Washington.grad.gjb.cassowary.ClStrength;
import EDU.Washington.grad.gjb.cassowary.ClVariable;
import EDU.Washington.grad.gjb.cassowary.ExCLConstraintNotFound;
import EDU.Washington.grad.gjb.cassowary.ExCLInternalError;
import EDU.Washington.grad.gjb.cassowary.ExCLNonlinearExpression;
import EDU.Washington.grad.gjb.cassowary.ExCLRequiredFailure;
import EDU.Washington.grad.gjb.cassowary.h;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Common.Errors.ErrorReporter;

import java.util.Random;

public class CassowarySolver2 extends CL implements ConstraintSolver {
    /**
     * Position in this table is the constraint type number: getConstraintType returns it and
     * insertConstraint switches on it, so reordering the names changes every type code callers
     * use.
     */
    private static String[] constraintNames = {
        "STAYC", "EDITC", "EQUALSC", "ADDC", "MEDC", "SUPC", "MULTIPLYC", "SCALEOFFSETC", "SUBC"};
    /**
     * Parallel to constraintNames: entry i is how many variable ids type i reads from intArgs,
     * e.g. SCALEOFFSETC at index 7 needs 4.
     */
    private static int[] constraintVarCounts = {
        1, 1, 2, 3, 3, 3, 3, 4, 3};

    // information about the constraints we've inserted, for removal purposes:
    private h[][] constraintRows = null;
    /**
     * Indexed by the id insertConstraint returns, so slot id holds the constraint built by that
     * call.
     */
    private h[] extraConstraints = null; // constraints that don't have edit variables

    // used to remember the existing strength while it is temporarily changed
    private ClStrength savedStrength = null;

    /**
     * Next free index of extraConstraints and the id insertConstraint returns; only the types that
     * build a constraint advance it.
     */
    private int constraintCount = 0;
    /**
     * Next free index into both variables and constraintRows, so a variable id also selects its
     * row of constraintRows.
     */
    private int variableCount = 0;

    private ClSimplexSolver cassowarySolver = null;
    private ClVariable[] variables = null;

    public CassowarySolver2() {
        long seed = 123456789;
        new Random(seed);
        cassowarySolver = new ClSimplexSolver();
        // Capacities are 100 variables and 100 inserted constraints; constraintRows has 500 rows,
        // but since its index is a variable id only the first variableCount rows are ever filled.
        variables = new ClVariable[100];
        constraintRows = new h[500][2];
        extraConstraints = new h[100];
    }

    /**
     * id is a variable id from createVariable, not a constraint id, because it selects a row of
     * constraintRows. savedStrength is a field shared with Solve and is overwritten by each call.
     */
    @Override
    public void setValue(int id, double val) {
        System.out.println("Je passe par la " + id + "," + val);
        try {
            // temporarily make the value constraint required, then restore its original strength
            savedStrength = constraintRows[id][1].f();
            // The slot-1 equation is passed to b before each reassignment and the new one to a, so
            // the solver and the row go through two replacements in step, the second keeping val
            // with the saved strength.
            cassowarySolver.b(constraintRows[id][1]);
            constraintRows[id][1] = new ClLinearEquation(variables[id], val, ClStrength.a);
            cassowarySolver.a(constraintRows[id][1]);
            cassowarySolver.b(constraintRows[id][1]);
            // Rebuilt with the strength read at entry, so after the call slot 1 fixes the variable
            // at val with its original strength; e.g. a variable created with plan 4 keeps
            // ClStrength.c.
            constraintRows[id][1] = new ClLinearEquation(variables[id], val, savedStrength);
            cassowarySolver.a(constraintRows[id][1]);
        } catch (ExCLInternalError e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary internal error Val = " + val);
        } catch (ExCLRequiredFailure e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary REquired Failure Val = " + val);
        } catch (ExCLConstraintNotFound e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary constraint not found Val = " + val);
        }
    }

    /**
     * Linear search with case-sensitive equals: "ADDC" gives 3, while an unknown or lowercase name
     * gives -1.
     */
    @Override
    public int getConstraintType(String ConstraintName) {
        int i = 0;
        while ((i < constraintNames.length) && !constraintNames[i].equals(ConstraintName)) {
            i = i + 1;
        }
        if (i < constraintNames.length) {
            return (i);
        } else {
            return (-1);
        }
    }
    
    /**
     * No range check: a type outside 0..8, such as the -1 from getConstraintType, throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getNeedVars(int TypeConstraint) {
        System.out.println("Je passe par la getNeedVar");
        return (constraintVarCounts[TypeConstraint]);
    }

    /**
     * VarId must name a created variable; an unfilled slot of variables is null and the call
     * throws NullPointerException.
     */
    @Override
    public double getValue(int VarId) {
        return (variables[VarId].e());
    }

    /**
     * Runs the same two-step replacement of slot 1 as setValue, with the same variable-id argument
     * and the shared savedStrength, then prints the strength it restored.
     */
    @Override
    public void Solve(int id, double val) {
        System.out.println("Je passe par la (solve)" + id + "," + val);
        try {
            savedStrength = constraintRows[id][1].f();
            cassowarySolver.b(constraintRows[id][1]);
            constraintRows[id][1] = new ClLinearEquation(variables[id], val, ClStrength.a);
            cassowarySolver.a(constraintRows[id][1]);
            cassowarySolver.b(constraintRows[id][1]);
            constraintRows[id][1] = new ClLinearEquation(variables[id], val, savedStrength);
            cassowarySolver.a(constraintRows[id][1]);
            System.out.println("Je passe par la (solve)" + id + "," + val + savedStrength);
        } catch (ExCLInternalError e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary internal error Val = " + val);
        } catch (ExCLRequiredFailure e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary required failure Val = " + val);
        } catch (ExCLConstraintNotFound e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary constraint not found Val = " + val);
        }
    }

    @Override
    public void saveAllValuesForUndo() {

    }

    @Override
    public void undoAllValues() {
    }

    @Override
    public void redoAllValues() {

    }

    public int createPlan(int i) {
        return 1;
    }

    public void destroyVariable(int indexVar) {

    }

    public void executePlan(int id, double tab) {

    }

    /**
     * Returns 0 without creating anything; only the three-argument overload below registers a
     * variable.
     */
    @Override
    public int createVariable(String VarName, double VarVal, int weight, double plan) {
        return 0;
    }

    /**
     * Creates variable number variableCount and fills its row: slot 0 an inequality built from the
     * variable, operator byte 1 and constant 1.0 at ClStrength.a, slot 1 an equation fixing it to
     * VarVal at the strength int2Strength maps from plan. The ClVariable always gets the literal
     * name "aName"; VarName appears only in messages.
     */
    @Override
    public int createVariable(String VarName, double VarVal, int plan) {
        ClVariable VarST = new ClVariable("aName");
        this.variables[this.variableCount] = VarST;
        try {
            constraintRows[variableCount][0] = new ClLinearInequality(VarST, (byte) 1, 1.0, ClStrength.a);
            constraintRows[variableCount][1] = new ClLinearEquation(VarST, VarVal, this.int2Strength(plan));
            cassowarySolver.a(constraintRows[variableCount][0]);
            cassowarySolver.a(constraintRows[variableCount][1]);
        } catch (ExCLInternalError e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary internal error Name = " + VarName + " Val = " + VarVal);
        } catch (ExCLRequiredFailure e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary required failure Name = " + VarName + " Val = " + VarVal);
        }
        System.out.println("Create a variable " + VarName + "," + VarVal + "," + variableCount+"poids = "+plan);
        // Post-increment returns the index just filled and reserves the next, also when one of the
        // solver calls threw.
        return this.variableCount++;
    }

    public void removePlan(int num) {

    }

    /**
     * Returns 0 without inserting; the array-based overload below does the work.
     */
    @Override
    public int insertConstraint(int idx, int strength, double weight, int typeCPS) {
        return 0;
    }

    /**
     * intArgs holds variable ids in the order each case reads them, and getNeedVars gives how
     * many. The returned id is the extraConstraints index of the new constraint; EDITC stores
     * nothing and returns the next free index without advancing it.
     */
    @Override
    public int insertConstraint(int intArgs[], int ConstraintType, int Strength) {
        // Taken before the switch so each case can read back the slot its post-increment filled.
        int id = this.constraintCount;
        System.out.println("Je passe par la (insertcontrainte)");

        try {
            switch (ConstraintType) {
                case 0: // STAYC
                    System.out.println("Je passe par la (insertcontrainte -> stay)");
                    // Fixes the variable to the value it has at this moment, e.g. a variable
                    // reading 40 gets the equation var = 40.
                    this.extraConstraints[this.constraintCount++] = new ClLinearEquation(this.variables[intArgs[0]], this.variables[intArgs[0]].e(), this.int2Strength(Strength));
                    cassowarySolver.a(this.extraConstraints[id]);
                    System.out.println("Je passe par la (insertcontrainte -> editC)");
                    break;
                case 1: // EDITC
                    System.out.println("Je passe par la (insertcontrainte -> editC)");
                    break;
                case 2: // EQUALSC
                    System.out.println("Je passe par la (insertcontrainte -> equals)");
                    // intArgs[0] = intArgs[1].
                    this.extraConstraints[this.constraintCount++] = new ClLinearEquation(this.variables[intArgs[0]], new ClLinearExpression(this.variables[intArgs[1]]), this.int2Strength(Strength));
                    cassowarySolver.a(this.extraConstraints[id]);
                    break;
                case 3: // ADDC
                    System.out.println("Je passe par la (insertcontrainte-> add)");
                    // intArgs[2] = intArgs[0] + intArgs[1].
                    this.extraConstraints[this.constraintCount++] = new ClLinearEquation(this.variables[intArgs[2]], CL.Plus(new ClLinearExpression(this.variables[intArgs[0]]), new ClLinearExpression(this.variables[intArgs[1]])), this.int2Strength(Strength));
                    cassowarySolver.a(this.extraConstraints[id]);
                    break;
                case 4: // MEDC
                    System.out.println("Je passe par la (insertcontrainte-> medc)");
                    try {
                        // intArgs[2] = intArgs[1] + intArgs[0] / 2; e.g. values 10 and 3 give 8.
                        // The index is advanced before the right side is built, so if this throws,
                        // the slot at id stays null while constraintCount has still moved on.
                        this.extraConstraints[this.constraintCount++] = new ClLinearEquation(this.variables[intArgs[2]], CL.Plus(new ClLinearExpression(this.variables[intArgs[1]]), CL.Divide(new ClLinearExpression(this.variables[intArgs[0]]), new ClLinearExpression(2.0))), this.int2Strength(Strength));
                        cassowarySolver.a(this.extraConstraints[id]);
                    } catch (ExCLNonlinearExpression e) {
                        System.out.println("Je passe par la (insertcontrainte-> divide erreur)" + e);
                    }
                    break;
                case 5: // SUPC
                    System.out.println("Je passe par la (insertcontrainte-> supc)");
                    // Inequality between intArgs[0] and the sum intArgs[1] + intArgs[2], with
                    // operator byte 2.
                    this.extraConstraints[this.constraintCount++] = new ClLinearInequality(this.variables[intArgs[0]], (byte) 2, CL.Plus(new ClLinearExpression(this.variables[intArgs[1]]), new ClLinearExpression(this.variables[intArgs[2]])), this.int2Strength(Strength));
                    cassowarySolver.a(this.extraConstraints[id]);
                    break;
                case 6: // MULTIPLYC
                    System.out.println("Je passe par la (insertcontrainte-> mult)");
                    // With intArgs[1] reading 4 at insertion, this is intArgs[2] = 4 * intArgs[0],
                    // and later changes to intArgs[1] do not update it.
                    try {
                        // Cassowary accepts Times only when one side is constant, so the factor
                        // intArgs[1] is taken at its current value, as STAYC takes its variable's.
                        this.extraConstraints[this.constraintCount++] = new ClLinearEquation(this.variables[intArgs[2]], CL.Times(new ClLinearExpression(this.variables[intArgs[0]]), new ClLinearExpression(this.variables[intArgs[1]].e())), this.int2Strength(Strength));
                        cassowarySolver.a(this.extraConstraints[id]);
                    } catch (ExCLNonlinearExpression e) {
                        System.out.println("Je passe par la (insertcontrainte-> mult erreur)" + e);
                    }
                    break;
                case 7: // SCALEOFFSETC
                    System.out.println("Je passe par la (insertcontrainte -> scaleoffster");
                    // E.g. scale 2 read at insertion, intArgs[0] = 5 and intArgs[2] = 1 give
                    // intArgs[3] = 11.
                    try {
                        // intArgs[3] = intArgs[0] * intArgs[1] + intArgs[2], the scale intArgs[1]
                        // taken at its current value, as in MULTIPLYC.
                        this.extraConstraints[this.constraintCount++] = new ClLinearEquation(this.variables[intArgs[3]],
                                CL.Plus(CL.Times(new ClLinearExpression(this.variables[intArgs[0]]), new ClLinearExpression(this.variables[intArgs[1]].e())), new ClLinearExpression(this.variables[intArgs[2]])),
                                this.int2Strength(Strength));
                        cassowarySolver.a(this.extraConstraints[id]);
                    } catch (ExCLNonlinearExpression e) {
                        System.out.println("Je passe par la (insertcontrainte-> scale erreur)" + e);
                    }
                    break;
                case 8: // SUBC
                    System.out.println("Je passe par la (insertcontrainte-> Sub)");
                    // Built with the same Plus as ADDC: intArgs[2] = intArgs[0] + intArgs[1].
                    this.extraConstraints[this.constraintCount++] = new ClLinearEquation(this.variables[intArgs[2]], CL.Plus(new ClLinearExpression(this.variables[intArgs[0]]), new ClLinearExpression(this.variables[intArgs[1]])), this.int2Strength(Strength));
                    cassowarySolver.a(this.extraConstraints[id]);
                    break;
                default:
                    // constraintCount is not advanced here, so the returned id is the next free
                    // index.
                    ErrorReporter.report(this, "insertConstraint", 7, 1, Integer.toString(ConstraintType), true);
            }
        } catch (ExCLInternalError | ExCLRequiredFailure e) {
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary ");
        }
        // Reached on every path, including after the error reports above.
        ErrorReporter.report(this, "insertConstraint", 0, " Type of constraint = " + Integer.toString(ConstraintType) + " poids = " + Integer.toString(Strength));
        return id;
    }

    /**
     * Maps 0 to ClStrength.a, 1 to 3 to b, 4 to c, and 5 and 6 to d; any other number prints a
     * message and falls back to c, so plan 9 and plan 4 give the same strength.
     */
    public ClStrength int2Strength(int weight) {
        ClStrength strength;

        switch (weight) {
            case 0:
                strength = ClStrength.a;
                break;
            case 1:
                strength = ClStrength.b;
                break;
            case 2:
                strength = ClStrength.b;
                break;
            case 3:
                strength = ClStrength.b;
                break;
            case 4:
                strength = ClStrength.c;
                break;
            case 5:
                strength = ClStrength.d;
                break;
            case 6:
                strength = ClStrength.d;
                break;
            default:
                System.out.println("poids de contraintes inconnu");
                strength = ClStrength.c;
                break;
        }

        return strength;
    }

    @Override
    public void removeConstraint(int id) {
        System.out.println("Je passe par la (removecontrainte)");
    }

}
