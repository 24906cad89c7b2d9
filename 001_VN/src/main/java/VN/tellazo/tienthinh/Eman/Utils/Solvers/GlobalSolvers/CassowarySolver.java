/*
 * Wraps a Cassowary ClSimplexSolver behind the index-based ConstraintSolver interface. Each
 * ClVariable is kept in the variables list, and callers refer to it only by its list position,
 * which createVariable returns. Constraints are built from those positions by type code:
 * getConstraintType finds the code by name and getNeedVars gives the variable count. Each
 * constraint is appended to the constraints list, handed to the solver, and its list position is
 * returned for removeConstraint. Values change through chains of solver calls, made either in one
 * method (setValue, Solve) or split across beginEdit, setEditingValue and endEdit. A stack of
 * value snapshots in undoHistory, with undoIndex as the cursor, lets undoAllValues and
 * redoAllValues move the solver back and forth between saved states.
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
import EDU.Washington.grad.gjb.cassowary.ExCLError;
import EDU.Washington.grad.gjb.cassowary.ExCLNonlinearExpression;
import EDU.Washington.grad.gjb.cassowary.ExCLRequiredFailure;
import EDU.Washington.grad.gjb.cassowary.c;
import EDU.Washington.grad.gjb.cassowary.z;

import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * All state lives in instance fields shared by every method. Indices into variables and
 * constraints are the only handles callers hold, and nothing is removed from those lists except by
 * destroy.
 */
public class CassowarySolver extends CL implements ConstraintSolver
{
   // selects how new variables are registered: 0 = equation constraint, 1 = stay
   private     short mode = 1;

   /**
    * Holds the equations createVariable makes in mode 0; each one is given to the solver right
    * after it is appended, and only destroy reads the list otherwise.
    */
   private ArrayList stayConstraints = null;
   /**
    * Every constraint an insertConstraint overload builds is appended here before the solver sees
    * it, so it stays listed even when the solver call throws. Its position here is the index
    * returned to the caller and expected by removeConstraint.
    */
   private ArrayList constraints = null;

   /**
    * Position in this array is the type code: getConstraintType maps a name to its position, and
    * insertConstraint switches on the same codes. For example "ADDC" is 3, which selects the case
    * building aVars[2] = aVars[0] + aVars[1].
    */
   private static String[] constraintNames =
   {
      "STAYC", "EDITC", "EQUALSC", "ADDC", "MEDC", "SUPC", "MULTIPLYC",
      "SCALEOFFSETC", "SUBC", "INFC", "SUPEC"
   };

   /**
    * Parallel to constraintNames: entry i is the number of variables type i works on. For example
    * SCALEOFFSETC (7) needs 4 and ADDC (3) needs 3.
    */
   private static int[] requiredVarCounts =
   {
      1, 1, 2, 3, 3, 3, 3, 4, 3, 2, 2
   };

   private ClSimplexSolver solver = null;
   /**
    * ClVariable objects indexed by the ints every public method takes; entries are only appended,
    * so an index stays bound to the same variable until destroy.
    */
   private ArrayList variables = null;
   /**
    * Snapshots of all variable values, newest at position 0. Positions below undoIndex hold states
    * that can be redone, and the one at undoIndex is the next to undo.
    */
   private Vector undoHistory = new Vector();
   /**
    * Number of undo steps taken since the last snapshot; 0 means there is nothing to redo.
    */
   private int undoIndex = 0;

   public CassowarySolver()
   {
      this.solver = new ClSimplexSolver();
      this.variables = new ArrayList();

      this.stayConstraints = new ArrayList();
      this.constraints = new ArrayList();
   }

    /**
     * In mode 0 this returns without change. In mode 1 it runs the same call sequence as
     * setValue(int, double) on varIndex, and each variable in allVarIndex is passed to the
     * one-argument solver.a after the opening call and before the value call. Every chained call
     * returns the solver that the next call continues from.
     */
    public void setValue(int varIndex, double value, int[] allVarIndex)
   {
      switch (mode) {
          case 0:
              return;
          case 1:
                  try
                  {
                      ClSimplexSolver localSolver = this.solver;
                      localSolver.a((ClVariable) this.variables.get(varIndex)).a();
                      for (int i = 0; i < allVarIndex.length; i++)
                      {
                          localSolver = localSolver.a((ClVariable) this.variables.get(allVarIndex[i]));
                      }
                      localSolver.a((ClVariable) this.variables.get(varIndex), value).c();
                      localSolver.b();
                  } catch (ExCLError ex1) {
                      ErrorReporter.report(this, " setValue(int pVar, double pValue, int[] pVars)", 0, "**** Cassowary ExCLError error ***** Val Name = " + ((ClVariable) this.variables.get(varIndex)).f() + " Val = " + ((ClVariable) this.variables.get(varIndex)).e() + "  set val = " + value);
                  }
              break;
          default: break;
      }
   }


    /**
     * Makes only the middle step of setValue, solver.a(var, value).c(), so it is meant to sit
     * between beginEdit and endEdit; unlike setValue it also prints the stack trace on failure.
     */
    public void setEditingValue(int varIndex, double value)
   {
      try
      {
         this.solver.a((ClVariable) this.variables.get(varIndex), value).c();
      } catch (ExCLError ex1)
      {
         ex1.printStackTrace();
         ErrorReporter.report(this, "setEditingValue(int pVar, double pValue)", 0, "**** Cassowary ExCLError error ***** Val Name = " + ((ClVariable) this.variables.get(varIndex)).f() + " Val = " + (
                 (ClVariable) this.variables.get(varIndex)).e() + "  set val = " + value);
      }

   }

    /**
     * Acts only in mode 1, and only when varIndex3 is not -1. It makes one call solver.a(var4, x),
     * with x chosen from value1 and the e() of the four variables (v1 to v4). If value1 < 0, x is
     * v4 - v1 whatever v3 is; if v3 >= v2 + value1 and value1 >= 0, x is value4; otherwise x is v3
     * - v2 + v4 - v1. Example: v2 = 10, v3 = 12, v4 = 30, v1 = 20 and value1 = 5 give 12 < 15, so
     * x = 12 - 10 + 30 - 20 = 12. With v3 = 25 instead, 25 >= 15 and x is value4.
     */
    public void setValueForSubTimeLine(int varIndex1, double value1, int varIndex2, int varIndex3, int varIndex4, double value4)
   {
      switch (mode) {
          case 0:
              return;

          case 1:
              try
              {
                  if ((varIndex3 != -1))
                  {
                      double  varIndex3Value = ((ClVariable) this.variables.get(varIndex3)).e();
                      double  varIndex2Value = ((ClVariable) this.variables.get(varIndex2)).e();
                      if ((varIndex3Value >= (varIndex2Value + value1)) )
                      {
                          if(value1 >=0)
                               this.solver.a((ClVariable)this.variables.get(varIndex4), value4);
                          else
                               this.solver.a((ClVariable)this.variables.get(varIndex4), ((ClVariable)this.variables.get(varIndex4)).e() - ((ClVariable) this.variables.get(varIndex1)).e());
                          break;

                      }
                      if (value1 < 0)
                      {
                         this.solver.a((ClVariable)this.variables.get(varIndex4), ((ClVariable)this.variables.get(varIndex4)).e() - ((ClVariable) this.variables.get(varIndex1)).e());
                         break;
                      }
                      else
                      {
                           this.solver.a((ClVariable)this.variables.get(varIndex4), varIndex3Value - varIndex2Value + ((ClVariable)this.variables.get(varIndex4)).e() - ((ClVariable) this.variables.get(varIndex1)).e());
                           break;
                      }
                  }
              } catch (ExCLError ex1)
              {
                  ErrorReporter.report(this, "setValueForSubTimeLine(int pVar1, double pValue1, int pVar2, int pVar3)", 0, "**** Cassowary ExCLError error ***** Val Name = " + ((ClVariable) this.variables.get(varIndex1)).f() + " Val = " + ((ClVariable) this.variables.get(varIndex1)).e() + "  set val = " + value1);
              }
              break;
          default: break;
      }
   }

    /**
     * Runs a full three-step sequence on one variable: solver.a(var).a(), then solver.a(var,
     * value).c(), then solver.b(). Solve(int, double) runs the same steps but passes ClStrength.b
     * in the first call.
     */
    @Override
    public void setValue(int paramInt, double paramDouble)
   {
      try
      {
         this.solver.a((ClVariable) this.variables.get(paramInt)).a();
         this.solver.a((ClVariable) this.variables.get(paramInt), paramDouble).c();
         this.solver.b();
      } catch (ExCLError ex2)
      {
         ErrorReporter.report(this, "setValue(int aVar, double aValue)", 0, "******** Cassowary ExCLError error ********* Val Name = " + ((ClVariable) this.variables.get(paramInt)).f() + " Val = " + ((ClVariable) this.variables.get(paramInt)).e() + " Set val = " + paramDouble);
         ex2.printStackTrace();
      }
   }

    /**
     * Linear search over constraintNames using exact, case-sensitive String.equals. Returns the
     * position of the first match, or -1 for an unknown or null name, since equals on null returns
     * false. For example "SUBC" gives 8.
     */
    @Override
    public int getConstraintType(String paramString)
   {
      int i = 0;
      for (i = 0; ((i < constraintNames.length) && (!constraintNames[i].equals(paramString))); i++){}
      if (i < constraintNames.length)
      {
         return i;
      }
      else
      {
         return -1;
      }
   }

    /**
     * No range check: paramInt must be a type code from 0 to 10, so passing the -1 that
     * getConstraintType returns for an unknown name throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getNeedVars(int paramInt)
   {
      return requiredVarCounts[paramInt];
   }

    /**
     * Returns ClVariable.e() for the variable, the same call the undo snapshot and
     * setValueForSubTimeLine read; the index must come from createVariable.
     */
    @Override
    public double getValue(int paramInt)
   {
      return ((ClVariable) this.variables.get(paramInt)).e();
   }

    /**
     * Same three steps as setValue(int, double), except that the first call also passes
     * ClStrength.b. Each caught exception class gets its own report message.
     */
    @Override
    public void Solve (int pVar, double pNewValue)
    {
        try
        {
            ClSimplexSolver localSolver = this.solver.a((ClVariable) this.variables.get(pVar),
                  ClStrength.b).a();

            localSolver.a((ClVariable) this.variables.get(pVar), pNewValue ).c();

            localSolver.b();
        } catch (ExCLRequiredFailure raq)
        {
             raq.printStackTrace();
            ErrorReporter.report(this, "Solve(int aVar, double aNewValue)", 0, "Cassowary required failure Val = " + pNewValue);
        } catch (c cns)
        {
              cns.printStackTrace();
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary constraint not found Val = " + pNewValue);
        } catch (z eec)
        {
              eec.printStackTrace();
            ErrorReporter.report(this, "insertConstraint", 0, "Cassowary constraint not found Val = " + pNewValue);
        } catch (ExCLError ee)
        {
             ee.printStackTrace();
            ErrorReporter.report(this, "insertConstraint", 0, "ExCLError Val = " + pNewValue);
        }

    }

    /**
     * First drops the redo entries at positions 0 to undoIndex - 1. It removes from the highest
     * position down, so lower positions do not shift before their turn. It then pushes the e() of
     * every variable at position 0, leaving undoIndex at 0. Example: history [S2, S1, S0] with
     * undoIndex 1 loses S2 and becomes [S3, S1, S0].
     */
    @Override
    public void saveAllValuesForUndo()
   {
      // Clear all undo values before the current undo index because
      // there is a new branch to the undo tree.
      while (this.undoIndex > 0)
      {
         this.undoIndex--;
         this.undoHistory.remove(this.undoIndex);
      }
      // The snapshot covers only the variables that exist now; the restore loops run to the
      // snapshot length, so variables created later are left out for this entry.
      int size = this.variables.size();
      double[] values = new double[size];
      for (int i = 0; i < size; i++)
      {
         values[i] = ((ClVariable) this.variables.get(i)).e();
      }
      this.undoHistory.add(0, (Object) values);
   }

    /**
     * Takes the snapshot at undoIndex and drives the solver to it. Every snapshot variable is
     * passed to solver.a with ClStrength.b and the chain is closed with a(). Each variable whose
     * e() differs then gets solver.a(var, saved), and the chain ends with c() and b(). Each
     * changed slot is overwritten in place with the value it replaced, so the same entry now holds
     * the state to redo to. Example: x saved as 5 and now 8 gets 5, the slot becomes 8, and
     * undoIndex goes from 0 to 1.
     */
    @Override
    public void undoAllValues()
   {
      try
      {
         // Restore the saved values; the current ones are kept for redo
         double[] values = (double[]) this.undoHistory.get(this.undoIndex);
         int size = values.length;

         ClSimplexSolver localSolver = this.solver;
         for (int i = 0; i < size; i++)
         {
            localSolver = localSolver.a((ClVariable) this.variables.get(i), ClStrength.b);
         }
         localSolver.a();
         for (int i = 0; i < size; i++)
         {
            ClVariable temp = (ClVariable) this.variables.get(i);
            double curValue = temp.e();
            double nvalue = values[i];
            // Slots whose value already matches need no call, and they already hold the right
            // value for the reverse step.
            if (curValue != nvalue)
            {
               localSolver = localSolver.a(temp, values[i]);
               values[i] = curValue;
            }
         }
         localSolver.c();
         localSolver.b();

         this.undoIndex++;
      } catch (ExCLError ex1)
      {
         ex1.printStackTrace();
      }
   }

    /**
     * Mirror of undoAllValues: steps undoIndex back by one and applies that entry, which
     * undoAllValues left holding the pre-undo values. It swaps the values again so a later undo
     * can reapply them. Continuing the undo example: undoIndex 1 becomes 0, x gets 8, and the slot
     * holds 5 again. Returns at once when undoIndex is 0.
     */
    @Override
    public void redoAllValues()
   {
      try
      {
         // Redo all the edit point values
         if (this.undoIndex <= 0)
         {
            return;
         }
         this.undoIndex--;
         double[] values = (double[]) this.undoHistory.get(this.undoIndex);
         int size = values.length;

         ClSimplexSolver localSolver = this.solver;
         for (int i = 0; i < size; i++)
         {
            localSolver = localSolver.a((ClVariable) this.variables.get(i), ClStrength.b);
         }
         localSolver.a();
         for (int i = 0; i < size; i++)
         {
            ClVariable temp = (ClVariable) this.variables.get(i);
            double curValue = temp.e();
            double nvalue = values[i];
            if (curValue != nvalue)
            {
               localSolver = localSolver.a(temp, values[i]);
               values[i] = curValue;
            }
         }
         localSolver.c();
         localSolver.b();
      } catch (ExCLError ex1)
      {
         ex1.printStackTrace();
      }
   }

    /**
     * Makes the single call solver.c() with no variable change; this is the same call that follows
     * the value call in setValue and setEditingValue.
     */
    public void Solve()
   {
      try
      {
         this.solver.c();
      } catch (ExCLError ex1)
      {
         ErrorReporter.report(this, "Solve", 0, "Cassowary ExCLError");
      }
   }

    /**
     * pVars holds Integer indices into variables. Each is passed to solver.a with ClStrength.b,
     * chaining on the returned solver, and the chain is closed with a(), as in the first step of
     * Solve(int, double) but for several variables. Pair it with endEdit, with setEditingValue
     * calls in between.
     */
    public void beginEdit(ArrayList pVars)
   {
      try
      {
         ClSimplexSolver localSolver = this.solver;
         for (int i = 0; i < pVars.size(); i++)
         {
            // The cast to Integer lets the element unbox to the int index; an element of any other
            // type throws ClassCastException, which the ExCLError catch does not handle.
            localSolver = localSolver.a((ClVariable) this.variables.get((Integer) pVars.get(i)), ClStrength.b);
         }
         localSolver.a();
      } catch (ExCLError ex1)
      {
         ErrorReporter.report(this, "addEditVar(int[] pVars)", 0, "Cassowary ExCLError error BEGIN EDIT  ");
      }
   }

    /**
     * Single-variable form of beginEdit(ArrayList), with the same opening call as Solve(int,
     * double).
     */
    public void beginEdit(int pVar1)
   {
      try
      {
         this.solver.a((ClVariable) this.variables.get(pVar1), ClStrength.b).a();
      } catch (ExCLError ex1)
      {
         ErrorReporter.report(this, "beginEdit(int pVar1)", 0, "Cassowary ExCLError error BEGIN EDIT  ");
      }
   }

    /**
     * Makes the solver.b() call that closes the sequences in setValue, Solve and the undo methods,
     * here ending what beginEdit opened.
     */
    public void endEdit()
   {
      try
      {
         this.solver.b();
      } catch (ExCLError ex1)
      {
         ErrorReporter.report(this, "endEdit()", 0, "Cassowary ExCLError error End EDIT  ");
      }
   }

    /**
     * Returns 1 for any context and keeps no plan; removePlan and executePlan likewise leave all
     * state unchanged.
     */
    public int createPlan (int aContext)
   {
      return 1;
   }
    @Override
    public int createVariable(String aName, double aValue, int aWeight)
   {
      return createVariable(aName, aValue, aWeight, 1.0);
   }

    /**
     * The variable is appended before it is registered with the solver, so its index, size() - 1,
     * is returned and stays valid even when registration throws and is only reported. In mode 0,
     * an equation holding the variable at aValue with strength toStrength(aWeight) is added to
     * stayConstraints and given to the solver. In mode 1, the variable goes straight to solver.a
     * with the strength and version. The three-argument overload passes version 1.0.
     */
    @Override
    public int createVariable (String aName, double aValue, int aWeight, double version)
   {
      ClVariable newVar = new ClVariable(aName, aValue);

      this.variables.add(newVar);

      try
      {
         switch (this.mode)
         {
             case 0:
                 this.stayConstraints.add(new ClLinearEquation(newVar, aValue, CassowarySolver.toStrength(aWeight)));
                 this.solver.a((ClConstraint) this.stayConstraints.get(this.stayConstraints.size() - 1));
                 break;
             case 1:
                 this.solver.a(newVar, CassowarySolver.toStrength(aWeight), version);
                 break;
             default:
                 break;
         }

      } catch (ExCLError ex1)
      {
         ErrorReporter.report(this, "createVariable", 0, "Cassowary required failure Name = " + aName + " Val = " + aValue);
      }
      return this.variables.size() - 1;

   }

    public void removePlan(int pPlan)
   {
   }

    /**
     * Leaves the variable in the list, so the indices of later variables do not shift.
     */
    public void destroyVariable(int pVar)
   {
   }

    public void removeVariable(int pVar)
   {
   }

    /**
     * aVars must have at least getNeedVars(aType) entries, and an aType outside 0 to 10 throws
     * from the requiredVarCounts lookup before the switch. Each case builds a relation from the
     * variables at those indices. For example, ADD (3) gives aVars[2] = aVars[0] + aVars[1] and
     * MED (4) gives aVars[2] = aVars[1] + aVars[0] / 2. The result, constraints.size() - 1, is the
     * new constraint's index only when a case appended one. For EDIT (1), or a failure before the
     * append, it is the previous last index, or -1 on an empty list.
     */
    @Override
    public int insertConstraint(int[] aVars, int aType, int aStrength)
   {
      int numReqVars = CassowarySolver.requiredVarCounts[aType];
      try
      {
         switch (aType)
         {
             case 0: //Stay
                 // Stay pins aVars[0] at its e() at insert time, not at any later value.
                 this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[0]), ((ClVariable) this.variables.get(aVars[0])).e(), CassowarySolver.toStrength(aStrength), 3.0));
                 this.solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;

             case 1: //Edit
                 System.out.println("Je passe par la (insertcontrainte -> editC)");
                 break;
             case 2: //EQUAL
                 ClLinearExpression rv4t = new ClLinearExpression((ClVariable) this.variables.get(aVars[0]));
                 this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[1]), rv4t, CassowarySolver.toStrength(aStrength), 3.0));
                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             case 3: //ADD
                 ClLinearExpression rv5t = new ClLinearExpression((ClVariable) this.variables.get(aVars[0]));
                 ClLinearExpression rv6t = new ClLinearExpression((ClVariable) this.variables.get(aVars[1]));
                 this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[2]), CL.Plus(rv5t, rv6t), CassowarySolver.toStrength(aStrength), 3.0));
                 this.solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             case 4: try
                 {
                     ClLinearExpression rv7t = new ClLinearExpression((ClVariable) this.variables.get(aVars[0]));
                     ClLinearExpression rv8t = new ClLinearExpression((ClVariable) this.variables.get(aVars[1]));
                     // The divisor is a constant expression; if ExCLNonlinearExpression is thrown
                     // here, it is printed and the case ends with nothing appended.
                     this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[2]), CL.Plus(rv8t, CL.Divide(rv7t, new ClLinearExpression(2.0))), CassowarySolver.toStrength(aStrength), 3.0));
                     solver.a((ClConstraint) constraints.get(this.constraints.size() - 1));
                 } catch (ExCLNonlinearExpression dze)
                 {
                     System.out.println("Je passe par la (insertcontrainte-> divide erreur)" + dze);
                 }
                 break;
             case 5: //sup
                 // SUPC relates aVars[0], through operator code 2, to the sum aVars[1] + aVars[2].
                 ClLinearExpression rv11t = new ClLinearExpression((ClVariable) this.variables.get(aVars[1]));
                 ClLinearExpression rv12t = new ClLinearExpression((ClVariable) this.variables.get(aVars[2]));
                 this.constraints.add(new ClLinearInequality((ClVariable) this.variables.get(aVars[0]), (byte) 2, CL.Plus(rv11t, rv12t), CassowarySolver.toStrength(aStrength), 3.0));
                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             case 6: try
                 {
                     ClLinearExpression rv13t = new ClLinearExpression((ClVariable) this.variables.get(aVars[0]));
                     ClLinearExpression rv14t = new ClLinearExpression(((ClVariable) this.variables.get(aVars[1])).e());
                     // CL.Times is linear only when one side is constant, so the factor aVars[1]
                     // is taken at its current value, as Stay takes its variable's.
                     this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[2]), CL.Times(rv13t, rv14t), CassowarySolver.toStrength(aStrength), 3.0));
                     solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 } catch (ExCLNonlinearExpression dze2)
                 {
                     System.out.println("Je passe par la (insertcontrainte-> mult erreur)" + dze2);
                 }
                 break;
             case 7: //scale
                 try
                 {
                     ClLinearExpression rv15t = new ClLinearExpression((ClVariable) this.variables.get(aVars[0]));
                     ClLinearExpression rv16t = new ClLinearExpression(((ClVariable) this.variables.get(aVars[1])).e());
                     ClLinearExpression rv17t = new ClLinearExpression((ClVariable) this.variables.get(aVars[2]));
                     // aVars[3] = aVars[0] * aVars[1] + aVars[2], the scale aVars[1] taken at its
                     // current value, as in multiply.
                     this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[3]), CL.Plus(CL.Times(rv15t, rv16t), rv17t), CassowarySolver.toStrength(aStrength), 3.0));
                     solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 } catch (ExCLNonlinearExpression dze4)
                 {
                     System.out.println("Je passe par la (insertcontrainte-> scale erreur)" + dze4);
                 }
                 break;
             case 8: //sub
                 ClLinearExpression rv18t = new ClLinearExpression((ClVariable) this.variables.get(aVars[0]));
                 ClLinearExpression rv19t = new ClLinearExpression((ClVariable) this.variables.get(aVars[1]));
                this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[2]), CL.Plus(rv18t, rv19t), CassowarySolver.toStrength(aStrength), 3.0));
                solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));

                 break;
             case 9: //inf
                 this.constraints.add(new ClLinearInequality((ClVariable) this.variables.get(aVars[0]), (byte) 2,
                       new ClLinearExpression((ClVariable) this.variables.get(aVars[1])), CassowarySolver.toStrength(aStrength), 3.0));
                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                     break;
             case 10: //sup
                 // SUPEC builds INFC's relation with aVars[0] and aVars[1] swapped: both use
                 // operator code 2, with opposite sides.
                 this.constraints.add(new ClLinearInequality((ClVariable) this.variables.get(aVars[1]), (byte) 2,
                       new ClLinearExpression((ClVariable) this.variables.get(aVars[0])), CassowarySolver.toStrength(aStrength), 3.0));
                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             default:
                 String methodName = "insertConstraint(int[] aVars, int aType, int aStrength)";
                 ErrorReporter.report(this, methodName, 7, 1, "Error: " + Integer.toString(aType), true);
                 break;

         }
      } catch (c cns)
      {
         // Both catches log the variables involved through reportConstraintError; a constraint
         // appended before the failing call stays in constraints.
         ErrorReporter.report(this, "insertConstraint(int[] aVars, int aType, int aStrength)", 0, "################### Cassowary Error 1 ###################");
         reportConstraintError(numReqVars, aVars, aType, aStrength, " error1 ");
      } catch (ExCLRequiredFailure raq)
      {
         ErrorReporter.report(this, "insertConstraint(int[] aVars, int aType, int aStrength)", 0,
               "################### Cassowary Error 2 ###################" + "(ExCLRequiredFailure) A required constraint cannot be satisfied");
         reportConstraintError(numReqVars, aVars, aType, aStrength, " error2 ");

      }

      return this.constraints.size() - 1;
   }

    /**
     * Relates one variable to the constant pValue. STAY (0) and EQUAL (2) both build the equation
     * var = pValue. INF (9) uses operator code 2 against pValue and SUPE (10) uses code 1. Codes 3
     * to 8 append nothing and return the previous last index.
     */
    @Override
    public int insertConstraint(int aVar, int aType, double pValue, int aStrength)
   {
      try
      {
         switch (aType)
         {
             case 0: //STAY2
                 this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVar), pValue, CassowarySolver.toStrength(aStrength), 3.0));
                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             case 1: //Edit2
                 System.out.println("Je passe par la (insertcontrainte -> editC)");
                 break;

             case 2: //EQUAL2
                 this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVar), pValue, CassowarySolver.toStrength(aStrength), 3.0 ));

                 this.solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             case 3: //ADD2
                 break;
             case 4: //MED
                 break;
             case 5: //sup
                 break;
             case 6: //multiply
                 break;
             case 7: //scale
                 break;
             case 8: //sub
                 break;
             case 9: //inf2
                 this.constraints.add(new ClLinearInequality((ClVariable) this.variables.get(aVar),(byte)2, pValue, CassowarySolver.toStrength(aStrength), 3.0));
                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             case 10: //sup
                 this.constraints.add(new ClLinearInequality((ClVariable) this.variables.get(aVar),(byte)1, pValue, CassowarySolver.toStrength(aStrength), 3.0));
                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             default:
                 ErrorReporter.report(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 7, 1, "Error: " + Integer.toString(aType), true);
         }
      } catch (c cns)
      {
         ErrorReporter.report(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 0, "################### Cassowary Error 1 ###################");
         Double.parseDouble("");
      } catch (ExCLRequiredFailure raq)
      {
         ErrorReporter.report(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 0, "################### Cassowary Error 2 ###################" +
               "(ExCLRequiredFailure) A required constraint cannot be satisfied");
         Double.parseDouble("");
      }
      return this.constraints.size() - 1;
   }

    /**
     * Only ADD (3) is handled, as aVars[1] = aVars[0] + pValue; for example, pValue 5 keeps
     * aVars[1] five above aVars[0] at the given strength. Other codes are reported and append
     * nothing.
     */
    public int insertConstraint(int[] aVars, int aType, double pValue, int aStrength)
   {
      try
      {
         switch (aType)
         {
             case 3: //ADD
                 ClLinearExpression rv5t = new ClLinearExpression((ClVariable) this.variables.get(aVars[0]));
                 this.constraints.add(new ClLinearEquation((ClVariable) this.variables.get(aVars[1]), CL.Plus(rv5t, pValue), CassowarySolver.toStrength(aStrength), 3.0));

                 solver.a((ClConstraint) this.constraints.get(this.constraints.size() - 1));
                 break;
             default:
                 ErrorReporter.report(this, "insertConstraint(int aVar, int aType, double pValue, int aStrength)", 7, 1, "Error: " + Integer.toString(aType), true);
         }
      } catch (c cns)
      {
         ErrorReporter.report(this, "insertConstraint(int[] aVars, int aType, double pValue, int aStrength)", 0, "################### Cassowary Error 1 ###################");
      } catch (ExCLRequiredFailure raq)
      {
         ErrorReporter.report(this, "insertConstraint(int[] aVars, int aType, double pValue, int aStrength)", 0, "################### Cassowary Error 2 ###################" +
               "(ExCLRequiredFailure) A required constraint cannot be satisfied");
      }

      return this.constraints.size() - 1;
   }

   /**
    * Maps weight codes to four ClStrength constants: 0 to a, 1 to 3 to b, 4 to c, and 5 and 6 to
    * d, so weights within the same group cannot be told apart. Any other code prints a message and
    * falls back to c, the same as 4.
    */
   private static ClStrength toStrength(int aStrength)
   {
      ClStrength rv = null;
      switch (aStrength)
      {
          case 0:
              rv = ClStrength.a;
              break;
          case 1:
              rv = ClStrength.b;
              break;

          case 2:
              rv = ClStrength.b;
              break;

          case 3:
              rv = ClStrength.b;
              break;

          case 4:
              rv = ClStrength.c;
              break;

          case 5:
              rv = ClStrength.d;
              break;

          case 6:
              rv = ClStrength.d;
              break;

          default:
              System.out.println("poids de contraintes inconnu");
              rv = ClStrength.c;
      }
        return rv;
   }

    /**
     * Passes the listed constraint to solver.b but leaves it in constraints, so indices returned
     * earlier keep pointing at the same entries. idx must be one of those indices: a value outside
     * the list throws IndexOutOfBoundsException from get, which the ExCLError catch does not
     * handle.
     */
    @Override
    public void removeConstraint(int idx)
   {
      try
      {
         solver.b((ClConstraint)constraints.get(idx));
      } catch (ExCLError ex2)
      {
         ErrorReporter.report(this, "setValue(int aVar, double aValue)", 0, "Cassowary ExCLError error Val Name = ");
      }
   }

    public void executePlan(int pPlan, double pValue)
   {
   }

   /**
    * Logs each variable index with its ClVariable's toString, for as many variables as numReqVars
    * gives, capped at three. So a SCALEOFFSETC failure shows aVars[0] to aVars[2] but not
    * aVars[3].
    */
   private void reportConstraintError(int numReqVars, int[] aVars, int aType,
                                        int aStrength, String suffix)
   {
      if (numReqVars >= 3)
      {
         ErrorReporter.report(this, "insertConstraint" + suffix, 0, " Type of constraint = " + Integer.toString(aType) + " poids = " + Integer.toString(aStrength) + " Var1= " + aVars[0] + " " + this.variables.get(aVars[0])
                              + " Var2= " + aVars[1] + " " + this.variables.get(aVars[1]) + " var3= " + aVars[2] + " " + this.variables.get(aVars[2]));
      }
      else if (numReqVars == 2)
      {
         ErrorReporter.report(this, "insertConstraint" + suffix, 0, " Type of constraint = " + Integer.toString(aType) + " poids = " + Integer.toString(aStrength) + " Var1= " + aVars[0] + " " + this.variables.get(aVars[0])
                              + " Var2= " + aVars[1] + " " + this.variables.get(aVars[1]));
      }
      else if (numReqVars == 1)
      {
         ErrorReporter.report(this, "insertConstraint" + suffix, 0, " Type of constraint = " + Integer.toString(aType) + " poids = " + Integer.toString(aStrength) + " Var1= " + aVars[0] + " " + this.variables.get(aVars[0]));
      }
      else
      {
         System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
      }
   }

   /**
    * Empties and drops every list and the solver; afterwards any method that reads them throws
    * NullPointerException, so the object cannot be reused. The static name and count tables are
    * shared by all instances and are not touched.
    */
   public void destroy()
   {
      this.stayConstraints.clear();
      this.constraints.clear();
      undoHistory.clear();
      this.variables.clear();
      this.stayConstraints = null;
      this.constraints = null;
      undoHistory = null;
      this.variables = null;
      solver = null;
   }
}
