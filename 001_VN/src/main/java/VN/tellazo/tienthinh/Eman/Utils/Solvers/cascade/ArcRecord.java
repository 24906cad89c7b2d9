package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;

/**
 * 
 * ArcRecord keeps an arc and a copy of its duration. An ArcRecord is built
 * when the arc is first registered during a consistency check.
 * 
 */
final class ArcRecord {

	private Arc2 arc = null;

	private boolean marked = false;

	private Duration2 segment = null;

	private int state = 5;

	/** Creates new ArcRecord for the given arc */
	ArcRecord(ConsistencyChecker cc, Arc2 par) {
		// state becomes 0 here, so getArc returns the arc until reset clears it.
		this.state = 0;
		this.arc = par;
		Duration2 tt = par.getDuration();
		tt.getSeconds();
		tt.getSeconds();
		// A new Duration2 is built from the arc's seconds at registration time, so the record
		// holds the duration the arc had when it was first registered.
		this.segment = new Duration2(tt.getSeconds());
	}

	/**
	 * @return Returns the arc.
	 */

	final Arc2 getArc() {
		if (this.state == 0)
			return this.arc;
		return null;

	}

	final void reset() {
		this.arc = null;
		this.segment = null;
		this.marked = false;
	}

}
