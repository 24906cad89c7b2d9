package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;

import java.util.Enumeration;
import java.util.Vector;

public final class ArcList extends Vector {

	/** Creates new ArcList */

	public ArcList() {
		// Initial capacity of 100 with an increment of 0, so Vector doubles its capacity when it
		// fills.
		super(100, 0);
	}

	/**
	 * The constructor copies the arc list into a new one. All arcs are marked
	 * as fixed.
	 */
	public ArcList(Vector av) {
		this();
		try {
			Enumeration thisEnum = av.elements();
			while (thisEnum.hasMoreElements()) {
				Arc2 thisArc = (Arc2) thisEnum.nextElement();
				// fixed marks an arc as queued. ConsistencyChecker clears the flag when it
				// dequeues the arc.
				thisArc.fixed = true;
				this.addElement(thisArc);
			}
		} catch (NullPointerException e) {
			// a null list leaves this one empty
		}
	}

}
