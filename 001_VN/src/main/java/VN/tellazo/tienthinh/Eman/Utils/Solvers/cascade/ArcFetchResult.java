package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import java.util.Vector;

/**
 * 
 * <p>
 * The arc fetch result is the data returned with the result.
 * 
 */
final class ArcFetchResult

{

	/**
	 * 
	 * A vector for the arcs fetched.
	 * 
	 */
	private Vector arcs = null;

	/**
	 * 
	 * A boolean for the arc fetch.
	 * 
	 */
	private boolean failed = true;

	/**
	 * 
	 * A boolean to know if the arc is a reverse duration call.
	 * 
	 */
	private boolean reversed = false;

	/** Creates new ArcFetchResult */
	ArcFetchResult(ConsistencyChecker cc, boolean r, Vector av,
			boolean failure) {
		// The r, av and failure arguments are ignored. A new result starts as not failed, not
		// reversed and with no arcs.
		this.failed = false;
		this.arcs = null;
		this.reversed = false;
	}

	/**
	 * 
	 * The set up vector method of fetch operation.
	 * 
	 * @param v
	 *            The new vector.
	 * 
	 */

	final void setArcs(Vector v) {
		this.arcs = v;
	}

	/**
	 * 
	 * The set up failed method.
	 * 
	 * @param failure
	 *            A boolean for the arc fetch.
	 * 
	 */
	final void setFailed(boolean failure) {
		this.failed = failure;
	}

	/**
	 * 
	 * The set up reversed method.
	 * 
	 * @param r
	 *            A boolean to know if the arc is a reverse duration call.
	 * 
	 */
	final void setReversed(boolean r) {
		this.reversed = r;
	}

	/**
	 * 
	 * The get method for the vector containing the arcs.
	 * 
	 * @return <code>arcs</code> The vector containing the arcs.
	 * 
	 */

	final Vector getArcs() {
		// Returns null until setArcs is called.
		return this.arcs;
	}

	/**
	 * 
	 * The get method for the boolean for the arc fetch.
	 * 
	 * @return <code>failed</code> The boolean for the arc fetch.
	 * 
	 */
	final boolean isFailed() {
		return this.failed;
	}

	/**
	 * 
	 * The method to know if the arc is a reverse duration call.
	 * 
	 * @return <code>reversed</code> The boolean to know if the arc is a
	 *         reverse duration call.
	 * 
	 */
	final boolean isReversed() {
		return this.reversed;
	}

}
