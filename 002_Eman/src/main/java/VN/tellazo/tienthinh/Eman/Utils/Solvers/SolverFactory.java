/*
 * Builds solvers by reflection from class names looked up in resource bundles, and keeps one
 * hierarchical solver per entry of solverTypeNames. A type key is mapped through the "User"
 * bundle, with "_H" appended for hierarchical solvers. The result is then mapped through the
 * "Solver" bundle to a class name. The constructor fills the slot list with nulls, so getSolver
 * returns null until loadSolver has stored a solver at that index. Caught reflection failures
 * print a stack trace and yield null instead of throwing.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import java.util.Vector;

/**
 * Solver factory
 *
 */
public final class SolverFactory {

	/**
	 * The position in this array is the solver id used by getSolver and loadSolver; for example,
	 * id 2 selects SPATIAL_SOLVER.
	 */
	public static final String[] solverTypeNames =
	{
		"DEFAULT_SOLVER",
		"TEMPORAL_SOLVER",
		"SPATIAL_SOLVER",
		"TIMELINE_SOLVER",
		"AUTHORING_SOLVER"
	};

	protected Vector solvers = null;

	static {
		// Runs once when the class loads, so the bundle is registered before either create method
		// performs a lookup.
		SystemResources.loadBundle("Solver", "VN.tellazo.tienthinh.Eman.Utils.Solvers.Solvers");
	}

	/**
	 * Creates a factory with an empty slot for each solver type
	 */
	public SolverFactory(EmanDocument document)
	{
		// Pre-filling with nulls lets loadSolver use setElementAt for every id from 0 to 4.
		solvers = new Vector(5, 1);
		for (int i = 0; i < solverTypeNames.length; i++)
			solvers.addElement(null);
	}

	/**
	 * Return the solver for the given parameters.
	 * 
	 * @param pSolverType The solver type key
	 */
	public static Solver createSolver(String pSolverType)
	{
		Solver currentSolver = null;
		try {
			// Two-step lookup: for example, TEMPORAL_SOLVER reads key DEFAULT_TEMPORAL_SOLVER from
			// the User bundle, and that value is the key read from the Solver bundle.
			String name = SystemResources.getValue("Solver", 
						SystemResources.getValue("User", "DEFAULT_" + pSolverType));

			Class type = Class.forName(name);
			currentSolver = (Solver)type.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (currentSolver == null) {
			System.out.println("ERROR => current solver null");
		}
		return currentSolver;
	}

	/**
	 * Return the hierarchical solver for the given parameters
	 * 
	 * @param pSolverType The solver type key
	 */
	private VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver createHierarchicalSolver(String pSolverType) {
		VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver currentSolver = null;
		try {
			String name = SystemResources.getValue("Solver",
						SystemResources.getValue("User", "DEFAULT_" + pSolverType + "_H"));

			Class type = java.lang.Class.forName(name);
			currentSolver = (VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver)type.newInstance();
			// Gives the new solver its type key and a back-reference to this factory.
			currentSolver.setSolverName(pSolverType);
			currentSolver.setSolver(this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (currentSolver == null) {
			ErrorDisplay.reportErrorFor(
				this, "getCompositeSolver(String pParameters)", // Who and where
				6,
				3,
				"ERROR => current solver null",					// Message
				true
			);
		}
		return currentSolver;
	}

	/**
	 * Returns null for a slot that has not been loaded yet; an id beyond the list size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver getSolver(short pSolverId) {
		return (VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver)solvers.elementAt(pSolverId);
	}

	/**
	 * Replaces any solver already in the slot; the stored value is null if creation failed.
	 */
	public final VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver loadSolver(short pSolverId) {
		// Create new solver with given parameters
		VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver solver =
							createHierarchicalSolver(solverTypeNames[pSolverId]);

		// Store new solver in the list
		if (solvers.size() > pSolverId)
			solvers.setElementAt(solver, pSolverId);
		else
			solvers.addElement(solver);

		// Return new solver
		return solver;
	}

}
