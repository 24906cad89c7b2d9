package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;

/**
 * 
 * <p>
 * The arc pair result is the data returned with the result.
 * 
 */
final class ArcPairResult {

	/**
	 * 
	 * The fetched arc.
	 * 
	 */
	private Arc2 arc = null;

	/**
	 * 
	 * The arc duration.
	 * 
	 */
	private Duration2 segment = null;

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

	/** Creates new ArcPairResult */
	ArcPairResult(ConsistencyChecker cc) {
	}

	/**
	 * 
	 * The set up arc method of fetch operation.
	 * 
	 * @param testArc
	 *            The new arc.
	 * 
	 */

	final void setArc(Arc2 testArc) {
		this.arc = testArc;
	}

	/**
	 * 
	 * The set up segment method.
	 * 
	 * @param testDuration
	 *            New duration segment.
	 * 
	 */
	final void setSegment(Duration2 testDuration) {
		this.segment = testDuration;
	}

	/**
	 * 
	 * The set up failed method.
	 * 
	 * @param failed
	 *            A boolean for the arc fetch.
	 * 
	 */
	final void setFailed(boolean failed) {
		this.failed = failed;
	}

	/**
	 * 
	 * The set up reversed method.
	 * 
	 * @param reversed
	 *            A boolean to know if the arc is a reverse duration call.
	 * 
	 */
	final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	/**
	 * 
	 * The get method for the arc.
	 * 
	 * @return <code>arc</code> The fetched arc.
	 * 
	 */

	final Arc2 getArc() {
		// The arc as stored in the graph. When reversed is true, computeArcPair has already
		// negated the segment.
		return this.arc;
	}

	/**
	 * 
	 * The get method for the segment.
	 * 
	 * @return <code>segment</code> The duration segment.
	 * 
	 */
	final Duration2 getSegment() {
		return this.segment;
	}

	/**
	 * 
	 * The get method for the boolean for the arc fetch.
	 * 
	 * @return <code>failed</code> The boolean for the arc fetch.
	 * 
	 */
	final boolean isFailed() {
		// The field starts as true, so a result that is never filled in reads as failed.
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
