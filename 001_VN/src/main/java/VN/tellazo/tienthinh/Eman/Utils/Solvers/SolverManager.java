/*
 * Creates constraint solvers from class names configured in resource bundles. The static block
 * registers the "Solver" bundle before any lookup. A solver name is first mapped through the
 * "User" resources to a key, and that key is then mapped through "Solver" to a class that is
 * instantiated by reflection. Each manager keeps one HierarchicalSolver slot per name in s. The
 * slots start as null, so getSolver returns null until loadSolver has filled that slot.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver;
import VN.tellazo.tienthinh.Eman.debug.errors.ErrorReporter;

import java.util.Vector;

public final class SolverManager
{
////////////////////////////////////////////////////////////////////////
//xx//////// STATIC VARIABLES //////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

    static
    {
        // Runs once when the class loads, so later getValue("Solver", ...) calls in both create
        // methods can resolve.
        SystemResources.loadBundle("Solver","VN.tellazo.tienthinh.Eman.Utils.Solvers.Solvers");
    }

    /**
     * A solver number is an index into this array, for example 2 for SPATIAL_SOLVER, and each name
     * becomes part of the lookup key DEFAULT_<name>.
     */
    private static String s[] = {"DEFAULT_SOLVER", "TEMPORAL_SOLVER", "SPATIAL_SOLVER", "TIMELINE_SOLVER", "AUTHORING_SOLVER"};

    private Vector solvers = null;

////////////////////////////////////////////////////////////////////////
//xb//////// CONSTRUCTORS //////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

    public SolverManager(EmanDocument pDocument)
    {
        // Bootstrap solvers.
        solvers = new Vector(s.length,1);
        for (int i = 0; i < s.length; ++i)
        {
            // Adds one null per name, so loadSolver can use setElementAt at any valid index.
            solvers.addElement(null);
        }
   }

////////////////////////////////////////////////////////////////////////
//xc//////// METHODS ///////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

    public static ConstraintSolver createSolver(String pParameters)
    {
        ConstraintSolver lSolver = null;

        try
        {
            // The lookup takes two steps: for "TEMPORAL_SOLVER", the User value of
            // DEFAULT_TEMPORAL_SOLVER is itself a key into the Solver bundle, which gives the
            // class name.
            String lClassName = SystemResources.getValue("User", "DEFAULT_" + pParameters);
            lClassName = SystemResources.getValue("Solver", lClassName);
            Class lClass = Class.forName(lClassName);
            // newInstance needs an accessible no-argument constructor. If the class is not a
            // ConstraintSolver, the cast throws a ClassCastException, which is not caught here.
            lSolver = (ConstraintSolver) lClass.newInstance();
        }
        catch (IllegalAccessException iae)
        {
            iae.printStackTrace();
        }
        catch (InstantiationException ie)
        {
            ie.printStackTrace();
        }
        catch (ClassNotFoundException cnfe)
        {
            cnfe.printStackTrace();
        }

        // Each caught failure leaves lSolver null, so callers receive null after the message and
        // must check for it.
        if (lSolver == null)
        {
            System.out.println("ERROR => current solver null");
        }

        return lSolver;
    }

    private HierarchicalSolver createHierarchicalSolver(String pParameters)
    {
        HierarchicalSolver lSolver = null;

        try
        {
            // Same two-step lookup, but with an _H suffix; for example, SPATIAL_SOLVER reads
            // DEFAULT_SPATIAL_SOLVER_H.
            String lClassName = SystemResources.getValue("User", "DEFAULT_" + pParameters + "_H");
            lClassName = SystemResources.getValue("Solver", lClassName);
            Class lClass = Class.forName(lClassName);
            lSolver = (HierarchicalSolver) lClass.newInstance();
            // The name and the back-reference to this manager are set only after instantiation has
            // succeeded.
            lSolver.setName(pParameters);
            lSolver.setSolver(this);
        }
        catch (IllegalAccessException iae)
        {
            iae.printStackTrace();
        }
        catch (InstantiationException ie)
        {
            ie.printStackTrace();
        }
        catch (ClassNotFoundException cnfe)
        {
            cnfe.printStackTrace();
        }

        if (lSolver == null)
        {
            ErrorReporter.report(this, "getCompositeSolver(String pParameters)", 6, 3, "ERROR => current solver null", true);
        }

        return lSolver;
    }

////////////////////////////////////////////////////////////////////////
//xd//////// ACCESSORS /////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

    public final HierarchicalSolver getSolver(short pSolverNum)
    {
        // Returns null for a slot that has not been loaded; an index outside the Vector's bounds
        // throws ArrayIndexOutOfBoundsException.
        return (HierarchicalSolver)solvers.elementAt(pSolverNum);
    }

    public final HierarchicalSolver loadSolver(short pSolverNum)
    {
        // pSolverNum must index s. The new solver replaces whatever the slot held before, and if
        // creation failed it replaces it with null.
        HierarchicalSolver lSolver = createHierarchicalSolver(s[pSolverNum]);
        if (solvers.size() > pSolverNum)
        {
            solvers.setElementAt(lSolver,pSolverNum);
        } else {
            solvers.addElement(lSolver);
        }        
        return lSolver;
    }
}
