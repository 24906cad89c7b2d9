/*
 * Adapts the JSolver library to the same Solver interface by integer index. solveByName creates an
 * integer variable over 0 to 1000 fixed to the caller's value divided by 1000, and solveIndexed
 * posts relations between variables named by index. setLimit runs a search over all variables, and
 * getValue multiplies the result back by 1000, so 250000 is stored as 250 and read back as 250000.
 * Constraints are posted at once, so variables must exist before any constraint names them.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers;

import COM.px.cnst.Constraint;
import COM.px.cnst.FailException;
import COM.px.cnst.JSolver;
import COM.px.cnst.Var;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

public class jSolver_kaomi implements Solver {
    /**
     * Position in this table is the type id returned by getIdByName and switched on in
     * solveIndexed; INFC and SUPEC are ids 9 and 10.
     */
    protected  final static String constraintNames[] = {
        "STAYC", "EDITC",
        "EQUALSC",
        "ADDC","MEDC", "SUPC",
        "MULTIPLYC", "SCALEOFFSETC","SUBC",
        "INFC","SUPEC"
    };
    /**
     * Number of env entries solveIndexed reads per type id, in constraintNames order;
     * logConstraintError uses it to choose how many variables to log.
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
    /*SUBC  */          3,
    /*INFC  */          2,
    /*SUPEC */          2
    };
    /**
     * One row per variable index: column 0 holds the v >= 0 bound, column 1 the equation fixing v
     * to its scaled value.
     */
    private Constraint constraints[][] = null;
    private Constraint constraintList[] = null;
    private int constraintCount = 0; //next free slot in constraintList
    private int variableCount = 0;
    private Var variables[]= null;
    public jSolver_kaomi() {
        variables = new Var[10000];
        constraints = new Constraint [50000][2];
        constraintList= new Constraint [10000];
    }

    public void setValue(int index, double value) {
    }
    public int getIdByName(String name) {
        int identifier = 0;
        while (identifier < constraintNames.length && !constraintNames[identifier].equals(name)) identifier++;
        if (identifier < constraintNames.length) return identifier; else return -1;
    }
    public int getSlotState(int index) {
        return constraintArities[index];
    }
    public double getValue(int index) {
        // Scales the solved integer back up by 1000, undoing the division in solveByName.
        return variables[index].getValue()*1000;
    }
    /**
     * Runs JSolver.solve over JSolver.generate of the whole variables array; exceptions are
     * printed and go no further.
     */
    public void setLimit(int index, double value) {
        try{
            JSolver.solve(JSolver.generate(variables));
        }
        catch (Exception e) {
            System.out.println("Je passe par la (solve) Erreur: "+e);

        }
    }
    public void start() {}
    public void stop() {}
    public void update() {}
    public int solveByNameWithTolerance(String name, double value, int strength, double epsilon) {
        return 0;
    }
    /**
     * Posts v >= 0 and v = value / 1000, truncated to int, so 1500 becomes 1. Values above
     * 1,000,000 are first clamped to 999000, so 2,000,000 becomes 999. On a failed post the
     * variables are printed, and the index is still returned and used up.
     */
    public int solveByName(String name, double value, int strength) {
        Var v=JSolver.var(0,1000,name);
        variables[variableCount]=v;
        if(value>1000*1000) {
            value=999000;
        }
        constraints[variableCount][0]=v.ge(0);
        constraints[variableCount][1] = v.eq((int)(value/1000));
        try {
            JSolver.post(constraints[variableCount][0]);
            JSolver.post(constraints[variableCount][1]);
        }
        catch (FailException fe) {
            System.out.println("Create a variable failed: "+name+","+value+","+variableCount+ "poids = "+strength);
            printVariables();
        }
        return variableCount++;
    }

    public int solveAt(int index, int varY, double value, int strength) {
        return 0;
    }
    public int solveIndexed(int[] env, int con, int strength) {
        int slotIndex=constraintCount;
        // Read before dispatch so that logConstraintError knows how many env entries to show.
        int arity = constraintArities[con];
        try {
            switch (con) {
                // Stay and edit types post nothing and return the current slot, which the next
                // call fills.
                case 0: // STAYC
                case 1: // EDITC
                    break;
                case 2: // EQUALSC
                    constraintList[constraintCount++]=variables[env[0]].eq(variables[env[1]]);
                    JSolver.post(constraintList[slotIndex]);
                    break;

                case 3: // ADDC
                    constraintList[constraintCount++]=variables[env[2]].eq(variables[env[0]].sum(variables[env[1]]));
                    JSolver.post(constraintList[slotIndex]);

                    break;
                case 4: // MEDC
                    constraintList[constraintCount++]=variables[env[2]].eq(variables[env[1]].sum(variables[env[0]].div(2)));
                    JSolver.post(constraintList[slotIndex]);
                    break;
                case 5: // SUPC
                    constraintList[constraintCount++]=variables[env[0]].ge(variables[env[1]].sum(variables[env[2]]));
                    JSolver.post(constraintList[slotIndex]);
                    break;

                case 6: // MULTIPLYC
                    constraintList[constraintCount++]=variables[env[2]].eq(variables[env[0]].prod(variables[env[1]]));
                    JSolver.post(constraintList[slotIndex]);
                    break;

                case 7: // SCALEOFFSETC
                    // This case catches its own FailException, so its failures are printed without
                    // reaching logConstraintError.
                    try {
                        constraintList[constraintCount++]=variables[env[3]].eq(variables[env[0]].prod(variables[env[1]]).sum(variables[env[2]]));
                        JSolver.post(constraintList[slotIndex]);
                    }
                    catch(FailException e) {
                        System.out.println("Je passe par la (insertcontrainte-> scale erreur)"+e);
                    }
                    break;
                case 8: // SUBC
                    constraintList[constraintCount++]=variables[env[2]].eq(variables[env[0]].sum(variables[env[1]]));
                    JSolver.post(constraintList[slotIndex]);
                    break;

                case 9: // INFC
                    // INFC makes variables[env[1]] >= variables[env[0]]; SUPEC below is the same
                    // with the sides swapped.
                    constraintList[constraintCount++]=variables[env[1]].ge(variables[env[0]]);
                    JSolver.post(constraintList[slotIndex]);
                    break;

                case 10: // SUPEC
                    constraintList[constraintCount++]=variables[env[0]].ge(variables[env[1]]);
                    JSolver.post(constraintList[slotIndex]);
                    break;

                default:
                    ErrorDisplay.reportErrorFor(this,"insertConstraint",7,1,Integer.toString(con),true);
                    // Unknown ids are reported and return the current slot without storing
                    // anything.
                    return slotIndex;

            }
        }
        catch(FailException e) {
            // The post-increment already ran, so the returned slot holds the refused constraint.
            System.out.println("Erreur jsolver"+e);
            ErrorDisplay.traceMessage(this,"insertConstraint",0,"JSolver ");
            logConstraintError(arity, env, con, strength, " error ");
        }
        return slotIndex;
    }

    /**
     * Prints every created variable, one per line; solveByName calls it after a failed post.
     */
    public void printVariables() {
        for (int i = 0  ; i < variableCount; i++) {
            System.out.println("        "+variables[i]);
        }
    }
    public void clearSlot(int slot) {
        System.out.println("Je passe par la (removecontrainte), error");
    }
    /**
     * Logs the constraint type, strength and as many env indices with their variables as
     * valenceCount says, up to three, so a four-variable type logs only the first three.
     */
    private void logConstraintError(int valenceCount, int[] env, int con, int strength, String trailTag) {
        if (valenceCount >= 3) {
            ErrorDisplay.traceMessage(this,"insertConstraint"+trailTag,0," Type of constraint = "+Integer.toString(con)+" poids = "+Integer.toString(strength)+" Var1= "+env[0]+" "+variables[env[0]]+" Var2= "+env[1]+" "+variables[env[1]]+" var3= "+env[2]+" "+variables[env[2]]);
        } else if (valenceCount == 2) {
            ErrorDisplay.traceMessage(this,"insertConstraint"+trailTag,0," Type of constraint = "+Integer.toString(con)+" poids = "+Integer.toString(strength)+" Var1= "+env[0]+" "+variables[env[0]]+" Var2= "+env[1]+" "+variables[env[1]]);
        } else if (valenceCount == 1) {
            ErrorDisplay.traceMessage(this,"insertConstraint"+trailTag,0," Type of constraint = "+Integer.toString(con)+" poids = "+Integer.toString(strength)+" Var1= "+env[0]+" "+variables[env[0]]);
        } else {
            System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        }
    }
}
