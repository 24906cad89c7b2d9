/*
 * Holds, for one temporal element, two Cassowary solvers and the variable indices of its begin,
 * end and duration (slots 0, 1, 2). The local solver comes from the temporal parent; the bind
 * solver comes from the document's hierarchical solver and holds constraints between the element
 * and its children. ensureSolvers obtains the solvers, addToSolver2 creates variables and marks
 * the element resolved or locked, and buildConstraints turns causalities into constraints or
 * relation bindings. Edits are pushed in through setVariableValue and solveVariable and read back
 * by syncFromSolver.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.relations.interval.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.Causality;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver;
import VN.tellazo.tienthinh.Eman.support.errors.ErrorReporter;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * This class is in charge of managing local temporal constraints inside
 * composed TemporalElements and produce other constraints. Each TemporalElement
 * uses two Solvers, one for local constraints and another for constraints
 * between a parent and its childs
 */
public final class SolverBinding implements AttributeNames {

	/**
	 * Table used as temporal attributes index (0, 1, 2)
	 * 
	 * @see TemporalElement
	 */
	private static int[] indexMap = { 0, 1, 2 };

	/** The solver managing local constraints */
	private CassowarySolver solver = null;
	/** The solver managing constratins with child elements */
	private CassowarySolver bindSolver = null;

	/** Constraints variable list for local solver */
	private int solverVars[] = null;
	/** Constraints variable list for bind solver */
	private int bindVars[] = null;

	/** Reference to temporal element owner */
	private TemporalElement element = null;

	/**
	 * Solvers and variable arrays stay null until ensureSolvers and addToSolver2 run, so the
	 * getters below throw NullPointerException before that.
	 */
	public SolverBinding(TemporalElement e) {
		element = e;
	} // constructor()

	public final ConstraintSolver getSolver() {
		return solver;
	} // getSolver()

	public final ConstraintSolver getBindSolver() {
		return bindSolver;
	} // getBindSolver()

	public final int getSolverVar(int i) {
		return solverVars[i];
	} // getSolverVar()

	public final int getBindVar(int i) {
		return bindVars[i];
	} // getBindVar()

	/**
	 * Solver values are truncated to int by the cast, so 12.7 becomes 12. applyToSolver is called
	 * only where the element's value differs. For a locked, resolved element the local duration is
	 * applied after the bind one.
	 */
	public final void syncFromSolver() {
		if (element.isIntervalLike() && ((TemporalContainer) element).isLocked()) {
			if (element.getDuration() != (int) bindSolver.getValue(bindVars[2]))
				element.applyToSolver(2, (int) bindSolver.getValue(bindVars[2]));
		}

		if (element.isResolved()) {
			if (element.getBegin() != (int) solver.getValue(solverVars[0]))
				element.applyToSolver(0, (int) solver.getValue(solverVars[0]));
			if (element.getEnd() != (int) solver.getValue(solverVars[1]))
				element.applyToSolver(1, (int) solver.getValue(solverVars[1]));

			if (element.getDuration() != (int) solver.getValue(solverVars[2]))
				element.applyToSolver(2, (int) solver.getValue(solverVars[2]));
		}

	} // syncFromSolver()

	/**
	 * Build constraints relations between elements belonging to the same
	 * container
	 * 
	 * @param pCausalities
	 *            set of causalities
	 */
	protected final void buildConstraints(ArrayList pCausalities) {
		int type;

		// Causalities of type 9 are skipped, and nothing happens unless this binding's element is
		// a reference.
		for (int x = 0; x < pCausalities.size(); x++) {
			Causality c = (Causality) pCausalities.get(x);

			if (c.getType() == 9)
				continue;

			Causality causality = c;
			SolverBinding binding = this;

			IntervalRelation r = (IntervalRelation) causality.getRelation();
			if (binding.element.isReference()) {
				if (binding.bindSolver == null)
					binding.ensureSolvers();

				TemporalElement e1 = (TemporalElement) causality.getFirst();
				TemporalElement e2 = (TemporalElement) causality.getSecond();
				// When either endpoint is fictional it is passed first to applyCausality, which
				// shares constraint objects instead of inserting a solver constraint.
				if (e1.isFictional())
					binding.applyCausality(e1, e2, causality);
				else if (e2.isFictional())
					binding.applyCausality(e2, e1, causality);
				else {
					int[] vars = new int[4];
					int[] mode = new int[2];
					int pos, sz = causality.getPointCount();
					TemporalElement[] e = { e1, e2 };
					// At most two points fit in mode. Each point reads the other element's local
					// variable, but this element's own bind variable, because its children are
					// constrained against its bind frame.
					for (int i = 0; i < sz; i++) {
						mode[i] = indexMap[causality.getPoint(i)];
						if (e[i] != binding.element)
							vars[i] = e[i].constraints.solverVars[mode[i]];
						else if (e[i] == binding.element)
							vars[i] = binding.bindVars[mode[i]];
					}

					type = causality.getType();
					r.getNodeName().equals("inside_by");
					switch (type) {
					case 0:
					case 3:
					case 6:
						// The index returned by the bind solver is stored on the relation so the
						// constraint can be found again.
						r.setIndex(binding.bindSolver.insertConstraint(vars, 2, 0));
						break;
					case 1:
						pos = causality.getRelationIndex();
						switch (mode[0]) {
						case 0:
							// In its own bind frame this element begins at 0, so the relation's
							// mode is set to 0 instead of binding a left bound.
							if (e1 == binding.element)
								r.getRelationRef(pos).getMode().setValue(0);
							else
								r.getRelationRef(pos).setLeft(e1.getBeginConstraint());
							break;
						case 1:
							r.getRelationRef(pos).setLeft(e1.getEndConstraint());
							break;
						case 2:
							Double.parseDouble("ERROR");
						}

						switch (mode[1]) {
						case 0:
							r.getRelationRef(pos).setRight(e2.getBeginConstraint());
							break;
						case 1:
							r.getRelationRef(pos).setRight(e2.getEndConstraint());
							break;
						case 2:
							Double.parseDouble("ERROR");
						}

						r.setIndex(binding.bindSolver.insertConstraint(vars, 9, 0));
						break;
					// Type 2 mirrors type 1 with sides swapped: e1 feeds the right bound and e2
					// the left.
					case 2:
						pos = causality.getRelationIndex();
						switch (mode[0]) {
						case 0:
							r.getRelationRef(pos).setRight(e1.getBeginConstraint());
							break;
						case 1:
							// In its own bind frame this element's end variable is its duration
							// variable (see addToSolver2), hence the duration constraint.
							if (e1 == binding.element)
								r.getRelationRef(pos).setRight(e1.getDurationConstraint());
							else
								r.getRelationRef(pos).setRight(e1.getEndConstraint());
							break;
						case 2:
							Double.parseDouble("ERROR");
						}

						switch (mode[1]) {
						case 0:
							r.getRelationRef(pos).setLeft(e2.getBeginConstraint());
							break;
						case 1:
							r.getRelationRef(pos).setLeft(e2.getEndConstraint());
							break;
						case 2:
							Double.parseDouble("ERROR");
						}

						r.setIndex(binding.bindSolver.insertConstraint(vars, 10, 0));
						break;
					case 9:
						break;
					default:
						ErrorReporter.report(this, "buildSolverFromCausality", 0, "Causality unknown: " + type);
					}
				}
			}
		}

	} // buildConstraints()

	/**
	 * Release the element variables from the local solver
	 */
	public final void releaseVariables() {
		// Only the three local variables are removed; bind variables stay in the bind solver.
		if (solver != null)
			for (int i = 0; i < 3; i++)
				solver.removeVariable(solverVars[i]);

	} // releaseVariables()

	/**
	 * Solve the constraint system for a new value of a variable and relayout
	 * the parent
	 *
	 * @param pIndex
	 *            attribute index (0 begin, 1 end, 2 duration)
	 * @param pValue
	 *            new value
	 */
	protected final void solveVariable(int pIndex, int pValue) {
		// Only a duration change of a locked interval-like element is solved in the bind solver;
		// begin and end never go there.
		if (element.isIntervalLike() && ((TemporalContainer) element).isLocked() && pIndex == 2) {
			bindSolver.Solve(bindVars[pIndex], pValue);
		}

		if (element.isResolved())
			solver.Solve(solverVars[pIndex], pValue);

		// After solving, a definite element's parent lays out its children again. The parent is
		// cast unchecked, so it must be a TemporalElement.
		if (!element.isIndefinite()) {
			TemporalElement te = (TemporalElement) element.getParentNode();
			if (te != null)
				((TemporalElement) element.getParentNode()).relayoutChildren();
		}

	} // solveVariable()

	/**
	 * Change the value of a variable in the constraint system; inside a
	 * sequence the variables of the siblings are passed along with it
	 *
	 * @param pIndex
	 *            attribute index (0 begin, 1 end, 2 duration)
	 * @param pValue
	 *            new value
	 */
	protected final void setVariableValue(int pIndex, int pValue) {
		if (element.isResolved()) {
			// Nothing is done when the new value already equals the truncated local value.
			if (pValue != (int) solver.getValue(solverVars[pIndex])) {
				// Inside a sequence, neighbors' variables are passed with the edit so the solver
				// can move them along.
				if (!element.isIndefinite() && ((TemporalElement) element.getParentNode()).isSequenceElement()) {

					ArrayList left, right;
					Node child = element;

					left = ApplicationManager.listPool.obtain();
					// Following siblings that are not temporal elements are skipped, and fictional
					// ones are left out.
					while ((child = child.getNextSibling()) != null) {
						if (child instanceof TemporalElement && !((TemporalElement) child).isFictional())
							left.add(child);
					}

					right = ApplicationManager.listPool.obtain();
					child = element;
					// The backward walk stops at the first non-temporal or unresolved sibling, so
					// earlier siblings are not passed.
					while ((child = child.getPreviousSibling()) != null) {
						if (!(child instanceof TemporalElement) || !((TemporalElement) child).isResolved())
							break;
						if (!((TemporalElement) child).isFictional())
							right.add(child);
					}

					// Each following sibling contributes its duration, and each preceding one its
					// duration and begin. Two followers and one predecessor give 2 + 2*1 = 4
					// items: A.dur, B.dur, P.dur, P.begin.
					int sz = left.size() + 2 * right.size();
					if (sz > 0) {
						int[] items = new int[sz];
						int c = 0;
						for (int i = 0; i < left.size(); i++)
							items[c++] = ((TemporalElement) left.get(i)).getConstraints().solverVars[2];
						for (int i = 0; i < right.size(); i++) {
							items[c++] = ((TemporalElement) right.get(i)).getConstraints().solverVars[2];
							items[c++] = ((TemporalElement) right.get(i)).getConstraints().solverVars[0];
						}

						solver.setValue(solverVars[pIndex], pValue, items);
					} else
						solver.setValue(solverVars[pIndex], pValue);

					// Both lists come from a shared pool and must be released after use.
					ApplicationManager.listPool.release(left);
					ApplicationManager.listPool.release(right);

				} else {
					if (pIndex == 2) {
						if (element.isIntervalLike()) {

						}
					}
					solver.setValue(solverVars[pIndex], pValue);
				}
			}
		}
		// A locked interval-like element's duration is also mirrored into the bind solver when it
		// differs there, whether or not it is resolved.
		if (element.isIntervalLike() && ((TemporalContainer) element).isLocked() && pIndex == 2
				&& pValue != (int) bindSolver.getValue(bindVars[pIndex])) {
			bindSolver.setValue(bindVars[pIndex], pValue);
		}

	} // setVariableValue()

	/**
	 * Add the current element variables into the constraint system
	 *
	 * @param pBindInfLevel
	 *            true to add the variables to the bind solver instead of the
	 *            local one
	 */
	protected final void addToSolver2(boolean pBindInfLevel) {
		// Only reference elements get variables. A bind-level call on an element that is not
		// interval-like is reported and ignores the rest.
		if (element.isReference()) {
			boolean build;
			ConstraintSolver s;

			if (pBindInfLevel) {
				if (!element.isIntervalLike()) {
					ErrorReporter.reportCall(this, "addToSolver(boolean pBindInfLevel)", 6, 3,
							"pBindInfLevel=true does not allow", true);
					return;
				}
				build = ((TemporalContainer) element).locked;
				if (bindSolver == null)
					ensureSolvers();
				s = bindSolver;
			} else {
				build = element.resolved;
				if (solver == null)
					ensureSolvers();
				s = solver;
			}

			// An element already locked (bind level) or resolved (local level) is skipped, so
			// repeated calls create no duplicate variables.
			if (!build) {
				int[] vars = new int[3];
				int[] mode = new int[3];

				int t = 0;
				MediaElement me = element.getSourceElem();
				// Interpret card modifiers
				if (element.duration.getOrigin() == 17 || element.isLinked())
					vars[2] = s.createVariable(
							element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[2], element.getDuration(), 0, 0.0);
				else {
					// The third argument is 5 for duration origin 7 and 4 otherwise. The last
					// argument is 2.0 for a fictional element that is not interval-like, otherwise
					// 15.0.
					if (me != null) {
						if (element.duration.getOrigin() == 17)
							t = 0;
						else if (element.duration.getOrigin() == 7)
							t = 5;
						else
							t = 4;

						vars[2] = s.createVariable(
								element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[2], element.getDuration(), t,
								(!element.isIntervalLike() && element.isFictional() ? 2.0 : 15.0));
					} else {
						if (element.duration.getOrigin() == 17)
							t = 0;
						else if (element.duration.getOrigin() == 7)
							t = 5;
						else
							t = 4;
						vars[2] = s.createVariable(
								element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[2], element.getDuration(), t,
								(!element.isIntervalLike() && element.isFictional() ? 2.0 : 15.0));
					}
				}

				if (!element.isLinked()) {
					int durationVar = vars[2];
					element.isFictional();
					s.insertConstraint(durationVar, 10, 0.0, 0);
				}

				// At bind level, begin is a variable starting at 0.0 and end reuses the duration
				// variable, so the element's frame runs from 0 to its duration.
				if (pBindInfLevel) {
					vars[0] = s.createVariable(element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[0], 0.0,
							0, 10.0);
					s.insertConstraint(vars[0], 10, 0.0, 0);
					if (element.isIndefinite() && !element.isSpecial())
						element.setEndConstraint(element.getDurationConstraint());
					vars[1] = vars[2];
				} else {
					// A linked element copies its current begin and end, using 0 and 0.0 for the
					// last two arguments, and gets no begin, end or duration constraints.
					if (element.isLinked()) {
						vars[0] = s.createVariable(element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[0],
								element.getBegin(), 0, 0.0);
						vars[1] = s.createVariable(element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[1],
								element.getEnd(), 0, 0.0);
					} else {
						// Interpret card modifiers
						if (element.begin.getOrigin() == 7)
							t = 5;
						else
							t = 4;
						// Begin uses 5 for origin 7, else 4. End always uses 5. Their last
						// arguments are 20.0 and 10.0, or 2.0 and 1.0 for a fictional element that
						// is not interval-like.
						vars[0] = s.createVariable(element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[0],
								element.getBegin(), t, (!element.isIntervalLike() && element.isFictional() ? 2.0 : 20.0));
						s.insertConstraint(vars[0], 10, 0.0, 0);
						vars[1] = s.createVariable(element.getID() + "_" + AttributeNames.TIME_ATTRIBUTES[1],
								element.getEnd(), 5, (!element.isIntervalLike() && element.isFictional() ? 1.0 : 10.0));
						s.insertConstraint(vars[1], 10, 0.0, 0);

						// The end of the element is bound to the end of its parent
						mode[0] = vars[1];
						// The parent's bind end variable comes from the temporal parent when this
						// solver is that parent's local solver, otherwise from the DOM parent.
						if (element.getTemporalParent() != null && s == element.getTemporalParent().getLocalSolver())
							mode[1] = element.getTemporalParent().getConstraints().bindVars[1];
						else
							mode[1] = ((TemporalElement) element.getParentNode()).getConstraints().bindVars[1];
						s.insertConstraint(mode, 9, 0);
					}
				}

				// The mode array is reused as a triple: duration, begin, end, tied by a type 3
				// constraint.
				if (!element.isLinked()) {
					mode[1] = vars[0];
					mode[0] = vars[2];
					mode[2] = vars[1];
					s.insertConstraint(mode, 3, 0);
				}

				// Store to solver
				if (pBindInfLevel) {
					// Storing the variables and setting locked or resolved is what makes later
					// calls skip this element.
					element.constraints.bindVars = vars;
					if (element.isIntervalLike())
						((TemporalContainer) element).locked = true;
				} else {
					solverVars = vars;
					// The parent is cast unchecked to TemporalElement to propagate the new layout.
					element.resolved = true;
					((TemporalElement) element.getParentNode()).propagateLayout();
				}

			}
		}

	} // addToSolver2()

	/**
	 * Create the solvers this element needs: the bind solver from the
	 * document hierarchy, the local one from the parent
	 */
	protected final void ensureSolvers() {
		// && binds tighter than ||, so a bind solver is created for interval-like elements and for
		// special elements that have children.
		if (bindSolver != null)
			;
		else if (element.isIntervalLike() || element.isSpecial() && element.hasChildNodes()) {
			// The level 4 hierarchical solver is looked up and created on first use, so all such
			// elements draw on it.
			HierarchicalSolver hSuper = ((EmanDocument) element.getOwnerDocument()).getSolver()
					.find((short) 4);
			if (hSuper == null)
				hSuper = ((EmanDocument) element.getOwnerDocument()).getSolver().create((short) 4);
			bindSolver = (CassowarySolver) hSuper.findSolver();

			element.setSolverEnabled(true);
		}

		if (solver != null)
			;
		else if (!element.isIndefinite() && element.getParentNode() != null
				&& element.getParentNode() instanceof TemporalElement) {
			// A special parent supplies its own local solver; otherwise the temporal parent does.
			// If it has none yet, resetSolver builds one and it is read again.
			TemporalElement te = null;
			if (((TemporalElement) element.getParentNode()).isSpecial())
				te = (TemporalElement) element.getParentNode();
			else
				te = element.getTemporalParent();

			solver = (CassowarySolver) te.getLocalSolver();
			if (solver == null) {
				te.resetSolver();
				solver = (CassowarySolver) te.getLocalSolver();
			}
		}

	} // ensureSolvers()

	/**
	 * Transform causalities between a fictional element and another element
	 * into temporal relations between them
	 *
	 * @param e1
	 *            fictional element
	 * @param e2
	 *            other element
	 * @param pCausality
	 *            causality/relationship to transform into a constraint
	 */
	private void applyCausality(TemporalElement e1, TemporalElement e2, Causality pCausality) {
		int type;
		int pos;
		int[] mode = new int[2];
		IntervalRelation r = (IntervalRelation) pCausality.getRelation();
		TemporalElement ze = (TemporalElement) pCausality.getFirst();
		TemporalElement se = (TemporalElement) pCausality.getSecond();

		// Setting index to which element the constraints will be associated
		if (e1 == ze) {
			mode[0] = indexMap[pCausality.getPoint(0)];
			mode[1] = indexMap[pCausality.getPoint(1)];
		} else {
			mode[0] = indexMap[pCausality.getPoint(1)];
			mode[1] = indexMap[pCausality.getPoint(0)];
		}

		type = pCausality.getType();
		switch (type) {
		case 0:
		case 3:
		case 6:
			// The fictional element takes its bounds from the other element
			switch (mode[0]) {
			case 0:
				switch (mode[1]) {
				case 0:
					// This element begins at 0 in its own frame, so the fictional element's begin
					// is pinned to 0 rather than shared.
					if (e2 == element)
						e1.getBeginConstraint().setValue(0);
					else
						e1.setBeginConstraint(e2.getBeginConstraint());
					break;
				case 1:
					e1.setBeginConstraint(e2.getEndConstraint());
					break;
				case 2:
					Double.parseDouble("ERROR");
				}
				break;
			case 1:
				switch (mode[1]) {
				case 0:
					e1.setEndConstraint(e2.getBeginConstraint());
					break;
				case 1:
					// Inside this element's frame its end equals its duration, so that constraint
					// is shared.
					if (e2 == element)
						e1.setEndConstraint(element.getDurationConstraint());
					else
						e1.setEndConstraint(e2.getEndConstraint());
					break;
				case 2:
					Double.parseDouble("ERROR");
				}
				break;
			case 2:
				Double.parseDouble("ERROR");
			}
			break;
		// Types 1 and 2 only wire relation bounds here, with first and second in their given
		// order; no constraint goes to the bind solver.
		case 1:
			pos = pCausality.getRelationIndex();
			switch (mode[0]) {
			case 0:
				if (ze == element)
					r.getRelationRef(pos).getMode().setValue(0);
				else
					r.getRelationRef(pos).setLeft(ze.getBeginConstraint());
				break;
			case 1:
				r.getRelationRef(pos).setLeft(ze.getEndConstraint());
				break;
			case 2:
				Double.parseDouble("ERROR");
			}

			switch (mode[1]) {
			case 0:
				r.getRelationRef(pos).setRight(se.getBeginConstraint());
				break;
			case 1:
				r.getRelationRef(pos).setRight(se.getEndConstraint());
				break;
			case 2:
				Double.parseDouble("ERROR");
			}
			break;
		case 2:
			pos = pCausality.getRelationIndex();
			switch (mode[0]) {
			case 0:
				r.getRelationRef(pos).setRight(ze.getBeginConstraint());
				break;
			case 1:
				if (ze == element)
					r.getRelationRef(pos).setRight(ze.getDurationConstraint());
				else
					r.getRelationRef(pos).setRight(ze.getEndConstraint());
				break;
			case 2:
				Double.parseDouble("ERROR");
			}

			switch (mode[1]) {
			case 0:
				r.getRelationRef(pos).setLeft(se.getBeginConstraint());
				break;
			case 1:
				r.getRelationRef(pos).setLeft(se.getEndConstraint());
				break;
			case 2:
				Double.parseDouble("ERROR");
			}
			break;
		case 9:
			break;
		default:
			ErrorReporter.report(this, "buildSolverFromCausality", 0, "Causality unknown: " + type);
		}
	} // applyCausality()

	/**
	 * Get rid of all references to other parts of program
	 */
	protected final void dispose() {
		// Only the bind solver is destroyed. The local solver belongs to the parent, so only its
		// reference is dropped.
		if (bindSolver != null)
			bindSolver.destroy();
		solver = null;
		solverVars = null;
		bindVars = null;
		element = null;

	} // dispose()

} // SolverBinding()
