/*
 * Adapts the COM.px.cnst JSolver to the same ConstraintSolver interface, holding each variable as
 * a Var created with bounds 0 and 1000 and storing values divided by 1000. createVariable posts
 * two constraints per variable into its row of constraintRows. insertConstraint posts relations
 * between existing variable ids into extraConstraints. Solve searches over the variables array,
 * and getValue scales results back up.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers;

import COM.px.cnst.Constraint;
import COM.px.cnst.FailException;
import COM.px.cnst.JSolver;
import COM.px.cnst.Var;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Common.Errors.ErrorReporter;

import java.util.Random;

public class jSolver_kaomi implements ConstraintSolver {
    /**
     * Extends the Cassowary table with INFC and SUPEC at 9 and 10; the index is the type code
     * insertConstraint switches on.
     */
    private static String[] constraintNames = {
        "STAYC", "EDITC", "EQUALSC", "ADDC", "MEDC", "SUPC", "MULTIPLYC", "SCALEOFFSETC", "SUBC","INFC","SUPEC"};
    /**
     * Entry i counts the variable ids type i reads; insertConstraint also uses it to choose how
     * many arguments its failure report prints.
     */
    private static int[] constraintVarCounts = {
        1, 1, 2, 3, 3, 3, 3, 4, 3,2,2};

    // information about the constraints we've inserted, for removal purposes:
    private Constraint[][] constraintRows = null;
    private Constraint[] extraConstraints = null; // constraints that don't have edit variables
    /**
     * Next free index of extraConstraints and the id returned by insertConstraint; STAYC and EDITC
     * do not advance it.
     */
    private int postedCount = 0;
    /**
     * Next free index in variables and constraintRows, so a variable id also selects its
     * constraintRows row.
     */
    private int variableCount = 0;

    private Var[] variables = null;

    public jSolver_kaomi() {
        long seed = 123456789;
        new Random(seed);
        // Room for 10000 variables and 10000 inserted constraints; constraintRows, indexed by
        // variable id, has 50000 rows.
        variables = new Var[10000];
        constraintRows = new Constraint[50000][2];
        extraConstraints = new Constraint[10000];
    }

    @Override
    public void setValue(int id, double val) {
        
    }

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

    @Override
    public int getNeedVars(int TypeConstraint) {
        return (constraintVarCounts[TypeConstraint]);
    }

    @Override
    public double getValue(int VarId) {
        // Reverses the scale of createVariable. For example, a variable created with 250000 reads
        // back as 250000 while that equality holds.
        return (variables[VarId].getValue() * 1000);
    }

    /**
     * Ignores id and val: generates a search over the whole variables array and solves it,
     * printing any exception instead of passing it on.
     */
    @Override
    public void Solve(int id, double val) {
        try {
            JSolver.solve(JSolver.generate(variables));
        } catch (Exception e) {
            System.out.println("Je passe par la (solve) Erreur: " + e);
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

    /**
     * Returns 0 without creating a variable.
     */
    @Override
    public int createVariable(String VarName, double VarVal, int weight, double plan) {
        
        return 0;
    }

    /**
     * VarVal is stored as (int)(VarVal / 1000), truncating toward zero: 250000 becomes 250, and
     * 1999 becomes 1, which reads back as 1000. Values above 1000000 are first set to 999000, so
     * 1500000 is stored as 999.
     */
    @Override
    public int createVariable(String VarName, double VarVal, int plan) {
        Var VarST = JSolver.var(0, 1000,VarName);
        this.variables[this.variableCount] = VarST;
        if (VarVal>1000000){
            VarVal=999000;
        }
        // Slot 0 bounds the variable below at 0 and slot 1 fixes it to the scaled value; both stay
        // in the row even if posting fails.
        constraintRows[variableCount][0] = VarST.ge(0);
        constraintRows[variableCount][1] = VarST.eq((int)(VarVal/1000));
        try {
            JSolver.post(constraintRows[variableCount][0]);
            JSolver.post(constraintRows[variableCount][1]);
        } catch (FailException e) {
            System.out.println("Create a variable failed: " + VarName + "," + VarVal + "," + variableCount+"poids = "+plan);
            this.printVariables();
        }
        
        // Returns the index just filled and reserves the next.
        return this.variableCount++;
    }

    @Override
    public int insertConstraint(int idx, int strength, double weight, int typeCPS) {
        return 0;
    }

    /**
     * Same id and intArgs rules as the Cassowary version, but MULTIPLYC and SCALEOFFSETC multiply
     * two variables with prod instead of fixing a factor at insertion.
     */
    @Override
    public int insertConstraint(int intArgs[],int ConstraintType,int Strength){
        int id = this.postedCount;
        // Called before the switch, so a type outside 0..10 throws ArrayIndexOutOfBoundsException
        // here rather than reaching default.
        int NrVar=getNeedVars(ConstraintType);
        
        try {
            switch (ConstraintType) {
                case 0: // STAYC
                case 1: // EDITC
                    break;
                case 2: // EQUALSC
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[0]].eq(this.variables[intArgs[1]]);
                    JSolver.post(this.extraConstraints[id]);
                    break;
                case 3: // ADDC
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[2]].eq(this.variables[intArgs[0]].sum(this.variables[intArgs[1]]));
                    JSolver.post(this.extraConstraints[id]);
                    break;
                case 4: // MEDC

                    // intArgs[2] = intArgs[1] + intArgs[0] / 2, with the halving done by
                    // Var.div(2).
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[2]].eq(this.variables[intArgs[1]].sum(this.variables[intArgs[0]].div(2)));
                    JSolver.post(this.extraConstraints[id]);
                    break;
                case 5: // SUPC
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[0]].ge(this.variables[intArgs[1]].sum(this.variables[intArgs[2]]));
                    JSolver.post(this.extraConstraints[id]);
                    break;
                case 6: // MULTIPLYC
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[2]].eq(this.variables[intArgs[0]].prod(this.variables[intArgs[1]]));
                    JSolver.post(this.extraConstraints[id]);
                    break;
                case 7: // SCALEOFFSETC
                    // This inner catch handles failures of SCALEOFFSETC, so that type never
                    // reaches the detailed report below.
                    try {
                        
                        this.extraConstraints[this.postedCount++] = this.variables[intArgs[3]].eq(this.variables[intArgs[0]].prod(this.variables[intArgs[1]]).sum(this.variables[intArgs[2]]));
                        JSolver.post(this.extraConstraints[id]);
                    } catch (FailException e) {
                        System.out.println("Je passe par la (insertcontrainte-> scale erreur)" + e);
                    }
                    break;
                case 8: // SUBC
                    // Same sum as ADDC: intArgs[2] = intArgs[0] + intArgs[1].
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[2]].eq(this.variables[intArgs[0]].sum(this.variables[intArgs[1]]));
                    JSolver.post(this.extraConstraints[id]);
                    break;
                case 9: // INFC
                    // intArgs[1] >= intArgs[0]; SUPEC below swaps the roles.
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[1]].ge( this.variables[intArgs[0]]);
                    JSolver.post(this.extraConstraints[id]);
                    break;
                case 10: // SUPEC
                    this.extraConstraints[this.postedCount++] = this.variables[intArgs[0]].ge( this.variables[intArgs[1]]);
                    JSolver.post(this.extraConstraints[id]);
                    break;
                default:
                    ErrorReporter.report(this, "insertConstraint", 7, 1, Integer.toString(ConstraintType), true);
            }
        } catch (FailException e) {
            System.out.println("Erreur jsolver"+e);
            ErrorReporter.report(this, "insertConstraint", 0, "JSolver ");
            // Prints as many argument ids and their Vars as NrVar gives, with 4 sharing the
            // three-argument report.
            switch (NrVar){
            case(4):
            case(3): ErrorReporter.report(this, "insertConstraint"+" error ", 0, " Type of constraint = " + Integer.toString(ConstraintType) + " poids = " + Integer.toString(Strength)+" Var1= "+intArgs[0]+" "+variables[intArgs[0]]+" Var2= "+intArgs[1]+" "+variables[intArgs[1]]+" var3= "+intArgs[2]+" "+variables[intArgs[2]]);break;
            case(2): ErrorReporter.report(this, "insertConstraint"+" error ", 0, " Type of constraint = " + Integer.toString(ConstraintType) + " poids = " + Integer.toString(Strength)+" Var1= "+intArgs[0]+" "+variables[intArgs[0]]+" Var2= "+intArgs[1]+" "+variables[intArgs[1]]);break;
            case(1): ErrorReporter.report(this, "insertConstraint"+" error ", 0, " Type of constraint = " + Integer.toString(ConstraintType) + " poids = " + Integer.toString(Strength)+" Var1= "+intArgs[0]+" "+variables[intArgs[0]]);break;
            default: System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
            }
     
        }
        return id;
    }

    /**
     * Prints each created variable, indexes 0 to variableCount - 1.
     */
    private void printVariables() {
        for (int i = 0; i < this.variableCount; i++) {
            System.out.println("        " + this.variables[i]);
        }
    }

    @Override
    public void removeConstraint(int id) {
        System.out.println("Je passe par la (removecontrainte), error");
    }

}
