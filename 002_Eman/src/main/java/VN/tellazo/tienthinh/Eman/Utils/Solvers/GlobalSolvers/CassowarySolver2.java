/*
 * Adapts the Cassowary simplex solver to the Solver interface, keeping every model value as a
 * ClVariable addressed by an integer index. solveByName creates a variable and returns its index.
 * solveIndexed then links variables named by those indices with a linear constraint whose type id
 * comes from getIdByName and whose arity getSlotState gives. setValue and setLimit move a
 * variable's pinning equation, and getValue reads back what the solver computed. All of these
 * share one ClSimplexSolver, so variables must be created before any constraint refers to them,
 * and strengthOf maps the callers' integer strengths to Cassowary strengths.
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
import EDU.Washington.grad.gjb.cassowary.ExCLInternalError;
import EDU.Washington.grad.gjb.cassowary.ExCLNonlinearExpression;
import EDU.Washington.grad.gjb.cassowary.ExCLRequiredFailure;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

public class CassowarySolver2 extends CL  implements Solver {
    /**
     * A name's position in this table is the type id that getIdByName returns and solveIndexed
     * switches on, so the order must match the cases there and the entries of constraintArities.
     */
    protected  final static String constraintNames[] = {
        "STAYC", "EDITC",
        "EQUALSC",
        "ADDC","MEDC", "SUPC",
        "MULTIPLYC", "SCALEOFFSETC","SUBC"
    };
    /**
     * How many entries of env solveIndexed reads for each type id, in the same order as
     * constraintNames; for example id 7 reads env[0] to env[3].
     */
    protected final static int constraintArities[] = { //nombre de variables de chaque contrainte, par exemple medc en admet 3
    /*  STAYC */        1,
    /*  EDITC  */       1,
    /*  EQUALSC  */     2,
    /*  ADDC */         3,
    /*  MEDC */        3,
    /*  SUPC */         3,
    /*  MULTIPLYC */    3,
    /*  SCALEOFFSETC */ 4,
    /*SUBC  */          3
    };
    /**
     * One row per variable index: column 0 holds the required bound made by solveByName, column 1
     * the equation pinning the variable to a value, which setValue and setLimit replace.
     */
    private ClConstraint constraints[][] = null ;
    /**
     * Constraints added by solveIndexed, indexed by the slot number it returns; it holds 100
     * entries.
     */
    private ClConstraint editConstraints[] = null;
    /**
     * Holds the old pin's strength between removing that pin and posting its replacement in
     * setValue and setLimit.
     */
    private ClStrength strength = null;
    private int constraintCount = 0; //next free slot in editConstraints
    /**
     * Next free variable index, which is also the number of variables created so far.
     */
    private int variableCount = 0;
    private ClSimplexSolver solver = null;
    /**
     * Holds 100 variables, so valid indices run from 0 to 99.
     */
    private ClVariable variables[] = null;
    public CassowarySolver2() {

        solver = new ClSimplexSolver();
        variables = new ClVariable[100];
        constraints = new ClConstraint [500][2];
        editConstraints = new ClConstraint [100];

    }

    /**
     * Drops the old pin, adds a required equation to value and removes it again, then re-pins at
     * the old strength. Posting at required strength first makes the solver refuse a value it
     * cannot meet exactly by raising ExCLRequiredFailure, and restorePin then puts back the old
     * pin that was already removed.
     */
    public void setValue(int index, double value) {
        System.out.println("Je passe par la "+index+","+value);
        // posts the value as required once, then restores the original strength
        ClConstraint old = constraints[index][1];
        try {
            strength = constraints[index][1].strength();
            solver.removeConstraint(constraints[index][1]);
            constraints[index][1] = new ClLinearEquation(variables[index], value,ClStrength.required);
            solver.addConstraint(constraints[index][1]);
            solver.removeConstraint(constraints[index][1]);
            constraints[index][1] = new ClLinearEquation(variables[index], value,strength);
            solver.addConstraint(constraints[index][1]);

        } catch (ExCLInternalError e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary internal error Val = "+value);
        } catch (ExCLRequiredFailure e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary REquired Failure Val = "+value);
            restorePin(index, old);
        } catch (ExCLConstraintNotFound e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary constraint not found Val = "+value);
        }
    }
    /**
     * Case-sensitive linear search of constraintNames: "ADDC" gives 3, and a name not in the table
     * gives -1.
     */
    public int getIdByName(String name) {
        int identifier = 0;
        while (identifier < constraintNames.length && !constraintNames[identifier].equals(name)) identifier++;
        if (identifier < constraintNames.length) return identifier; else return -1;
    }
    /**
     * Returns the arity of a type id, e.g. 3 for MEDC (id 4); index must be between 0 and 8, so -1
     * from getIdByName cannot be passed on.
     */
    public int getSlotState(int index) {
        System.out.println("Je passe par la getNeedVar");
        return constraintArities[index];
    }
    /**
     * Reads the value the solver last computed for a variable; index must come from solveByName.
     */
    public double getValue(int index) {
        return variables[index].value();
    }
    /**
     * Same steps as setValue: drop the pin, test the value at required strength, then re-pin at
     * the old strength, restoring the old pin if the required test is refused.
     */
    public void setLimit(int index, double value) {
        System.out.println("Je passe par la (solve)"+index+","+value);
        ClConstraint old = constraints[index][1];
        try {
            strength = constraints[index][1].strength();
            solver.removeConstraint(constraints[index][1]);
            constraints[index][1] = new ClLinearEquation(variables[index], value,ClStrength.required);
            solver.addConstraint(constraints[index][1]);
            solver.removeConstraint(constraints[index][1]);
            constraints[index][1] = new ClLinearEquation(variables[index], value,strength);
            solver.addConstraint(constraints[index][1]);
            System.out.println("Je passe par la (solve)"+index+","+value+this.strength);

        } catch (ExCLInternalError e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary internal error Val = "+value);
        } catch (ExCLRequiredFailure e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary required failure Val = "+value);
            restorePin(index, old);
        } catch (ExCLConstraintNotFound e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary constraint not found Val = "+value);
        }
    }
    // puts back the pin that a refused required value replaced
    private void restorePin(int index, ClConstraint old) {
        // If re-adding the old pin is refused too, the slot keeps the refused required equation
        // set by the caller.
        try {
            solver.addConstraint(old);
            constraints[index][1] = old;
        } catch (ExCLInternalError e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary internal error");
        } catch (ExCLRequiredFailure e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary required failure");
        }
    }
    public void start() {}
    public void stop() {}
    public void update() {}
    public int solveByNameWithTolerance(String name, double value, int strength, double epsilon) {
        return 0;
    }
    /**
     * Creates a variable, bounds it by a required inequality against 1.0 and pins it to value at
     * the strength strengthOf maps, storing both in row variableCount of constraints. The index is
     * returned and the counter advanced even when the solver raises an error, so each call uses
     * one index; name only appears in the log message.
     */
    public int solveByName(String name, double value, int strength) {

        ClVariable v= new ClVariable("aName");
        variables[variableCount]=v;
        try {
            constraints[variableCount][0] = new ClLinearInequality(v, (byte) 1, 1.0, ClStrength.required);
            constraints[variableCount][1] = new ClLinearEquation(v, value, strengthOf(strength));
            solver.addConstraint(constraints[variableCount][0]);
            solver.addConstraint(constraints[variableCount][1]);
        } catch (ExCLInternalError e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary internal error Name = "+name+" Val = "+value+"");
        } catch (ExCLRequiredFailure e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary required failure Name = "+name+" Val = "+value);
        }
        System.out.println("Create a variable "+name+","+value+","+variableCount+"poids = "+strength);

        return variableCount++;
    }
    public int solveAt(int index, int vary, double value, int strength) {
        return 0;
    }
    /**
     * Adds one constraint of type con over the variables whose indices are in env and returns the
     * slot it was stored in. For example con 3 with env {a, b, c} adds variables[c] = variables[a]
     * + variables[b]. Solver errors are logged, and the slot is still returned and stays used.
     */
    public int solveIndexed(int[] env, int con, int strength) {
        // slotIndex is the slot this call fills. For EDITC and unknown types nothing is stored, so
        // the returned slot is the same one the next call will use.
        int slotIndex=constraintCount;
        System.out.println("Je passe par la (insertcontrainte)");
        try {
            switch (con) {
                case 0: // STAYC
                    System.out.println("Je passe par la (insertcontrainte -> stay)");
                    // Pins the variable at its current solved value, at the caller's strength.
                    editConstraints[constraintCount++] = new ClLinearEquation(variables[env[0]], variables[env[0]].value(),
                            strengthOf(strength));
                    // slotIndex is used rather than constraintCount because the post-increment has
                    // already moved constraintCount past the slot just filled.
                    solver.addConstraint(editConstraints[slotIndex]);
                    // falls through
                case 1: // EDITC
                    System.out.println("Je passe par la (insertcontrainte -> editC)");
                    break;
                case 2: // EQUALSC
                    System.out.println("Je passe par la (insertcontrainte -> equals)");
                    editConstraints[constraintCount++] = new ClLinearEquation(variables[env[0]],
                            new ClLinearExpression(variables[env[1]]), strengthOf(strength));
                    solver.addConstraint(editConstraints[slotIndex]);
                    break;
                case 3: // ADDC
                    System.out.println("Je passe par la (insertcontrainte-> add)");
                    editConstraints[constraintCount++] = new ClLinearEquation(variables[env[2]],
                            CL.Plus(new ClLinearExpression(variables[env[0]]),
                                    new ClLinearExpression(variables[env[1]])), strengthOf(strength));
                    solver.addConstraint(editConstraints[slotIndex]);
                    break;
                case 4: // MEDC
                    System.out.println("Je passe par la (insertcontrainte-> medc)");
                    try {
                        // Builds variables[env[2]] = variables[env[1]] + variables[env[0]] / 2;
                        // dividing by the constant 2 keeps the expression linear.
                        editConstraints[constraintCount++] = new ClLinearEquation(variables[env[2]],
                                CL.Plus(new ClLinearExpression(variables[env[1]]),
                                        CL.Divide(new ClLinearExpression(variables[env[0]]), new
                                                ClLinearExpression(2))), strengthOf(strength));
                        solver.addConstraint(editConstraints[slotIndex]);
                    } catch (ExCLNonlinearExpression e) {
                        System.out.println("Je passe par la (insertcontrainte-> divide erreur)"+e);
                    }
                    break;
                case 5: // SUPC
                    System.out.println("Je passe par la (insertcontrainte-> supc)");
                    // Inequality relating variables[env[0]] to the sum variables[env[1]] +
                    // variables[env[2]].
                    editConstraints[constraintCount++] = new ClLinearInequality(variables[env[0]], (byte) 2,
                            CL.Plus(new ClLinearExpression(variables[env[1]]),
                                    new ClLinearExpression(variables[env[2]])),strengthOf(strength));
                    solver.addConstraint(editConstraints[slotIndex]);
                    break;
                case 6: // MULTIPLYC
                    System.out.println("Je passe par la (insertcontrainte-> mult)");

                    try {
                        // Cassowary accepts Times only when one side is constant, so the factor
                        // env[1] is taken at its current value, as STAYC takes its variable's.
                        editConstraints[constraintCount++] = new ClLinearEquation(variables[env[2]],
                                CL.Times(new ClLinearExpression(variables[env[0]]),
                                        new ClLinearExpression(variables[env[1]].value())), strengthOf(strength));
                        solver.addConstraint(editConstraints[slotIndex]);
                    } catch (ExCLNonlinearExpression e) {
                        System.out.println("Je passe par la (insertcontrainte-> mult erreur)"+e);
                    }
                    break;
                case 7: // SCALEOFFSETC
                    System.out.println("Je passe par la (insertcontrainte -> scaleoffster");
                    try {
                        // env[3] = env[0] * env[1] + env[2], the scale env[1] taken at its current
                        // value, as in MULTIPLYC.
                        editConstraints[constraintCount++] = new ClLinearEquation(variables[env[3]],
                                CL.Plus(CL.Times(new ClLinearExpression(variables[env[0]]),
                                                new ClLinearExpression(variables[env[1]].value())),
                                        new ClLinearExpression(variables[env[2]])),
                                strengthOf(strength));
                        solver.addConstraint(editConstraints[slotIndex]);
                    } catch (ExCLNonlinearExpression e) {
                        System.out.println("Je passe par la (insertcontrainte-> scale erreur)"+e);
                    }
                    break;
                case 8: // SUBC
                    System.out.println("Je passe par la (insertcontrainte-> Sub)");
                    editConstraints[constraintCount++] = new ClLinearEquation(variables[env[2]],
                            CL.Plus(new ClLinearExpression(variables[env[0]]),
                                    new ClLinearExpression(variables[env[1]])), strengthOf(strength));
                    solver.addConstraint(editConstraints[slotIndex]);
                    break;
                default:
                    // Unknown type ids are reported and add nothing, leaving constraintCount
                    // unchanged.
                    ErrorDisplay.reportErrorFor(this,"insertConstraint",7,1,Integer.toString(con),true);
                    break;
            }
        }
        catch (ExCLInternalError e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary ");
        } catch (ExCLRequiredFailure e) {
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"Cassowary ");
        }
        // Logged for every call, whether or not the solver accepted the constraint.
        ErrorDisplay.traceMessage(this,"insertConstraint",0," Type of constraint = "+Integer.toString(con)+" poids = "+Integer.toString(strength));

        return slotIndex;
    }
    /**
     * Maps the caller's integer strength to a Cassowary strength: 0 is required, 1 to 3 strong, 4
     * medium, 5 and 6 weak. Any other value, say 9, prints a notice and falls back to medium.
     */
    public static ClStrength strengthOf(int ge_strength) {
        ClStrength result = null;
        switch (ge_strength) {
            case 0:
                result = ClStrength.required;
                break;
            case 1:
            case 2:
                result = ClStrength.strong;
                break;
            case 3:
                result = ClStrength.strong;
                break;
            case 4:
                result = ClStrength.medium;
                break;
            case 5:
            case 6:
                result = ClStrength.weak;
                break;
            default:
                System.out.println("poids de contraintes inconnu");
                result = ClStrength.medium;

        }
        return result;
    }
    public void clearSlot(int slot) {
        System.out.println("Je passe par la (removecontrainte)");
    }
}
