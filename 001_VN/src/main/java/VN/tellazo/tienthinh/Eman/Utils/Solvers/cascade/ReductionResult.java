package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;

/**
 * 
 * <p>
 * The reduction result is the data returned with the result.
 * 
 */
final class ReductionResult {

	/**
	 * 
	 * The effective action of the reduction.
	 * 
	 */
	private int action = 0;

	/**
	 * 
	 * The segment to be allocated to the input arc as a duration.
	 * 
	 */
	private Duration2 segment = null;

	/** Creates new ReductionResult */
	ReductionResult(ConsistencyChecker cc) {
	}

	/**
	 * 
	 * The set up action method.
	 * 
	 * @param value
	 *            The new action.
	 * 
	 */

	final void setAction(int value) {
		this.action = value;
	}

	/**
	 * 
	 * The set up segment method.
	 * 
	 * @param median
	 *            New segment.
	 * 
	 */
	final void setSegment(Duration2 median) {
		this.segment = median;
	}

	/**
	 * 
	 * The get method for the action.
	 * 
	 * @return <code>action</code> The action of the reduction.
	 * 
	 */

	final int getAction() {
		// Action codes read by checkConsistency: 0 means requeue, 1 means failure, 3 means the arc
		// was modified. A new result starts at 0.
		return this.action;
	}

	/**
	 * 
	 * The get method for the segment.
	 * 
	 * @return <code>segment</code> The duration segment.
	 * 
	 */
	final Duration2 getSegment() {
		// May be null; reduceDuration stores a null segment.
		return this.segment;
	}

}
