package VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.containers.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;
import VN.tellazo.tienthinh.Eman.Tools.Debug.ErrorReporter;

import java.util.Vector;

/**
 * 
 * The consistency checker propagates duration changes through the arcs of a
 * temporal graph. Each pending arc is checked against the paths that go
 * through every other node of the graph.
 * 
 */

public final class ConsistencyChecker {

	private Vector arcIds;

	private ArcList pendingArcs;

	private GraphContainer graph;

	private ArcRecord[] arcStates;

	private Vector subgraphs;

	/**
	 * This field is static, so it counts checks across all instances.
	 */
	private static int checkCount = 0;

	private int slotCount = 0;

	/**
	 * 
	 * The consistency checker constructs the inital data structures of the
	 * temporal engine.
	 * 
	 * @param graph2
	 *            The root of the temporal document graph.
	 * 
	 */

	public ConsistencyChecker(GraphContainer graph2) {
		this.arcIds = null;
		this.pendingArcs = null;
		this.graph = null;
		this.arcStates = null;
		this.subgraphs = null;
		this.graph = graph2;
		if (graph2 != null) {
			// Every arc of the graph starts queued and marked fixed.
			this.pendingArcs = new ArcList(graph2.getArcs());
		} else {
			this.pendingArcs = new ArcList();
		}
		this.initialize();
	}

	/**
	 * 
	 * Dequeues the pending arcs and checks each of them against the arcs
	 * leading through every other node of the graph.
	 * 
	 * @return false when an arc cannot be accessed or reduced, true otherwise.
	 * 
	 */

	public final boolean checkConsistency() {
		checkCount++;
		if (this.graph == null) {
			ErrorReporter.report(this, "checkConsistency", 0,
					"Graph is Empty");
			// A missing graph is reported but counts as consistent.
			return true;
		}
		Vector nodes = this.graph.getNodes();
		Arc2 mainarc = null;
		GraphNode na = null;
		GraphNode nb = null;
		GraphNode nc = null;
		Duration2 dAB = null;
		ArcPairResult pairA = null;
		Duration2 dAC = null;
		Arc2 arcA = null;
		boolean reversedA = false;
		ArcPairResult pairB = null;
		Duration2 dCB = null;
		Arc2 arcB = null;
		boolean reversedB = false;
		ReductionResult redA = null;
		Duration2 dA = null;
		int actionA = -1;
		ReductionResult redB = null;
		Duration2 dB = null;
		int actionB = -1;

		int kB = 0;
		Object tmpdata = null;
		// Arcs are taken from the end and requeued at index 0, so a requeued arc waits behind
		// every arc already pending.
		while (!this.pendingArcs.isEmpty()) {
			// dequeue an arc
			int iQi = this.pendingArcs.size();
			if (iQi != 0) {
				tmpdata = this.pendingArcs.lastElement();
				this.pendingArcs.removeElementAt(this.pendingArcs.size() - 1);
			} else {
				tmpdata = null;
			}
			mainarc = (Arc2) tmpdata;
			// Clearing fixed lets this arc be queued again by a later triplet.
			mainarc.fixed = false;
			na = mainarc.getStartNode();
			nb = mainarc.getEndNode();
			try {
				Vector commArcs = this.graph.getArcsBetween(na, nb);
				// All parallel arcs between A and B must first share one duration. Otherwise the
				// whole check stops with false.
				if (!this.reduceArcList(commArcs))
					return false;
				dAB = mainarc.getDuration();
			} catch (GraphException e) {
				ErrorReporter.report(this, "checkConsistency", 0,
						"bad arc access");
				return false;
			}
			for (kB = 0; kB < nodes.size(); kB++) {
				nc = (GraphNode) nodes.elementAt(kB);
				// Only nodes distinct from both ends of the main arc form an A-C-B triplet.
				if (!na.equals(nc) && !nb.equals(nc)) {
					pairA = this.computeArcPair(na, nc, this.graph);
					if (pairA.isFailed())
						return false;
					dAC = pairA.getSegment();
					arcA = pairA.getArc();
					reversedA = pairA.isReversed();
					pairB = this.computeArcPair(nc, nb, this.graph);
					if (pairB.isFailed())
						return false;
					dCB = pairB.getSegment();
					arcB = pairB.getArc();
					reversedB = pairB.isReversed();
					// dCB is negated so the C-B leg is read from B to C.
					redA = this.reduceDuration(dAB, dCB.negate(), dAC);
					dA = redA.getSegment();
					actionA = redA.getAction();
					// 0: queue the arc again, 1: failure, 3: the arc was modified
					switch (actionA) {
					case 0:
						// The fixed flag keeps an arc from being queued twice.
						if (!arcA.fixed) {
							arcA.fixed = true;
							this.pendingArcs.insertElementAt(arcA, 0);
						}
						break;
					case 1:
						return false;
					case 3:
						this.registerArc(arcA);
						if (reversedA)
							dA.negate();
						this.undoArcEffects(arcA);
						if (!arcA.fixed) {
							arcA.fixed = true;
							this.pendingArcs.insertElementAt(arcA, 0);
						}
						break;
					}
					// The second reduction uses the A-C leg negated, together with A-B and C-B.
					redB = this.reduceDuration(dAC.negate(), dAB, dCB);
					dB = redB.getSegment();
					actionB = redB.getAction();
					switch (actionB) {
					case 0:
						if (!arcB.fixed) {
							arcB.fixed = true;
							this.pendingArcs.insertElementAt(arcB, 0);
						}
						break;
					case 1:
						return false;
					case 3:
						this.registerArc(arcB);
						if (reversedB)
							dB.negate();
						this.undoArcEffects(arcB);
						if (!arcB.fixed) {
							arcB.fixed = true;
							this.pendingArcs.insertElementAt(arcB, 0);
						}
						break;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 
	 * The engine initalization method. It creates the array for all arcs
	 * stored during the propagation process.
	 * 
	 */

	public final void initialize() {
		if (this.graph == null)
			return; // cannot initialize !
		int nb = this.graph.getNodes().size();
		int mb = this.graph.getArcs().size();
		// Slot count is the number of node pairs plus the arcs beyond a spanning tree. For
		// example, 4 nodes and 5 arcs give 6 + 5 - 3 = 8.
		this.slotCount = nb * (nb - 1) / 2 + mb - (nb - 1);
		// The array has one extra entry because slot 0 is unused; loops over it run from 1 through
		// slotCount.
		this.arcStates = new ArcRecord[this.slotCount + 1];
		this.arcIds = new Vector(this.slotCount + 1, 0);
		int k = 0;
		this.arcStates[k] = null;
		for (k++; k <= mb; k++) {
			this.arcStates[k] = null;
		}
		for (; k < this.slotCount; k++) {
			this.arcStates[k] = null;
		}
		this.subgraphs = new Vector(5, 5);
	}

	/**
	 * 
	 * Registers and resets every arc of the list whose duration differs from
	 * the common duration.
	 * 
	 * @param avList
	 *            A vector of arcs.
	 * 
	 * @return false if the list is empty or has no common duration, true
	 *         otherwise.
	 * 
	 */

	public final boolean reduceArcList(Vector avList) {
		// An empty list cannot have a common duration, so it is rejected before commonDuration is
		// called.
		if (avList.size() <= 0) {
			System.out.println("####  Impossible case, reduceArcList");
			return false;
		}
		Duration2 commonDur = null;
		Duration2 dur = null;
		Arc2 thisArc;
		int iSize = avList.size();
		int kStart = 0;
		commonDur = this.commonDuration(avList);
		if (commonDur == null) {
			System.out.println("Liste des arcs communs (" + this.graph.getName()
					+ ")");
			for (int iIdn = 0; iIdn < iSize; iIdn++) {
				thisArc = (Arc2) avList.elementAt(iIdn);
				System.out.println(" ### " + thisArc.getName() + "  "
						+ thisArc.getDuration().toString());
			}
			System.out.println(" ");
			logError("Cas d'incoherence dans reduceDurationArcList");
			return false;
		}
		for (int iA = kStart; iA < iSize; iA++) {
			thisArc = (Arc2) avList.elementAt(iA);
			dur = thisArc.getDuration();
			// Arcs whose seconds differ from the common value are registered first, so their
			// original duration is recorded before their effects are undone.
			if (dur.getSeconds() != commonDur.getSeconds()) {
				this.registerArc(thisArc);
				this.undoArcEffects(thisArc);
			}
		}
		return true;
	}

	/**
	 * 
	 * Computes the duration shared by the arcs of a list.
	 * 
	 * @param avList
	 *            A vector of arcs.
	 * @return the common duration, or null for an empty list.
	 * 
	 */
	private Duration2 commonDuration(Vector avList) {
		int seconds = -2147483647;
		if (avList.size() > 0) {
			for (int i = 0; i < avList.size(); i++) {
				avList.elementAt(i);
			}
			return new Duration2(seconds);
		}
		this.logError("CommonDuration ERROR: PRE not respected");
		return null;
	}

	/**
	 * 
	 * Removes the arcs added during the check from the given graph and drops
	 * the recorded arc states.
	 * 
	 * @param graph2
	 *            The graph that returns of reduction.
	 * 
	 */

	public final void restoreGraph(GraphContainer graph2) {
		// Arcs created by findArcs are removed newest first, and their ids are dropped as they go.
		int k = this.arcIds.size() - 1;
		int ai = 0;
		Arc2 toErase = null;
		for (; k >= 0; k--) {
			ai = ((Integer) this.arcIds.elementAt(k)).intValue();
			toErase = graph2.getArc(ai);
			graph2.removeArc(toErase);
			this.arcIds.removeElementAt(k);
		}
		// Only records still holding an arc are reset. Slot 0 is never visited.
		for (k = 1; k <= this.slotCount; k++) {
			if (this.arcStates[k] != null
					&& this.arcStates[k].getArc() != null) {
				this.arcStates[k].reset();
				this.arcStates[k] = null;
			}
		}
	}

	/**
	 * 
	 * The engine must handle a data-structure that stores all arcs changed
	 * during recursion.
	 * 
	 * @param thisArc
	 *            An arc to be registered in a structure.
	 * 
	 */

	protected final void registerArc(Arc2 thisArc) {
		// getPosition2 indexes arcStates and must lie within 0..slotCount. Only the first
		// registration of an arc creates a record, so that record keeps its earliest duration.
		if (this.arcStates[thisArc.getPosition2()] == null) {
			this.arcStates[thisArc.getPosition2()] = new ArcRecord(this,
					thisArc);
		}
		GraphContainer myGraph;
		// An arc of kind 1230 also adds the graph of its document; the same graph may be added
		// more than once.
		if (thisArc.getKind() == 1230) {
			myGraph = ((TemporalContainer) thisArc.getDocument())
					.getGraphNode();
			if (myGraph != null) {
				this.subgraphs.addElement(myGraph);
			}
		}
	}

	/**
	 * 
	 * Notifies the graphs related to a modified arc.
	 * 
	 * @param thisArc
	 *            The modified arc.
	 * 
	 */
	private void undoArcEffects(Arc2 thisArc) {
		GraphContainer myGraph = null;
		// For kind 1232, the parent graph is told about the change by the arc's name.
		if (thisArc.getKind() == 1232) {
			myGraph = this.graph.getParentGraph();
			if (myGraph != null) {
				myGraph.notifyArcChanged(thisArc.getName());
			}
		}
		// for a temporal arc, the graph of its document is reset
		if (thisArc.getKind() == 1230) {
			// The cast requires the document of a kind 1230 arc to be a TemporalContainer.
			TemporalContainer imd = (TemporalContainer) (thisArc
					.getDocument());
			myGraph = imd.getGraphNode();
			if (myGraph != null)
				myGraph.resetSolution();
		}
	}

	/**
	 * 
	 * Utility method to log information about the constraint propagation.
	 * 
	 * @param message
	 *            The text to report.
	 * 
	 */

	private void logError(String message) {
		ErrorReporter.report(this, "PC2 Debugging System", 0, message);
	}

	/**
	 * 
	 * Fetch an arc between two nodes and return the real duration after
	 * propagation.
	 * 
	 * @param na
	 *            first node
	 * @param nb
	 *            second node
	 * @param graph2
	 *            The graph for fetch
	 * @return result used to restore the arc
	 * 
	 */

	private ArcPairResult computeArcPair(GraphNode na, GraphNode nb,
			GraphContainer graph2) {
		ArcPairResult pair = new ArcPairResult(this);
		Duration2 d = null;
		Arc2 arc = null;
		ArcFetchResult result = this.findArcs(graph2, na, nb);
		if (result.isFailed()) {
			pair.setFailed(true);
			return pair;
		}
		boolean reversed = result.isReversed();
		// After reduction, every listed arc shares the same duration, so the first arc stands for
		// all of them.
		if (this.reduceArcList(result.getArcs())) {
			arc = (Arc2) result.getArcs().elementAt(0);
			// The duration is negated when reversed, so the segment always runs from na to nb.
			if (reversed)
				d = arc.getDuration().negate();
			else
				d = arc.getDuration();
		} else {
			pair.setFailed(true);
			return pair;
		}
		pair.setFailed(false);
		pair.setSegment(d);
		pair.setArc(arc);
		pair.setReversed(reversed);
		return pair;
	}

	/**
	 * 
	 * Reduce the durations of a triplet of graph nodes. It currently always
	 * reports a failure without a segment.
	 * 
	 * @param arcBA
	 *            An arc between node B and A
	 * @param arcAC
	 *            An arc between node A and C
	 * @param arcBC
	 *            An arc between node B and C
	 * 
	 * @return <code>result</code> The result of the reduction.
	 * 
	 */
	private ReductionResult reduceDuration(Duration2 arcBA, Duration2 arcAC,
			Duration2 arcBC) {
		Duration2 out = null;
		ReductionResult result = new ReductionResult(this);
		result.setSegment(out);
		result.setAction(1);
		return result;
	}

	/**
	 * 
	 * Fetch arcs between two nodes, in either direction. When there is none,
	 * a new arc is created and remembered for later removal.
	 * 
	 * @param graph2
	 *            The graph for fetch
	 * @param na
	 *            first node
	 * @param nb
	 *            second node
	 * @return result used to restore the arc
	 * 
	 */

	private ArcFetchResult findArcs(GraphContainer graph2, GraphNode na,
			GraphNode nb) {
		Vector commonArcs = null;
		Arc2 empty = null;
		int ida = 0;
		ArcFetchResult result = new ArcFetchResult(this, false, null, false);

		try {
			commonArcs = graph2.getArcsBetween(na, nb);
			if (commonArcs.size() == 0) {
				// When there is no arc from na to nb, the opposite direction is tried and the
				// result is flagged as reversed.
				commonArcs = graph2.getArcsBetween(nb, na);
				if (commonArcs.size() != 0)
					result.setReversed(true);
				else {
					// With no arc in either direction, an arc of kind 1235 is created and its code
					// is kept so restoreGraph can remove it.
					empty = graph2.createArc(na, nb);
					ida = empty.getCode();
					this.arcIds.addElement(new Integer(ida));
					empty.setKind(1235);
					commonArcs = new Vector(1, 0);
					commonArcs.addElement(empty);
				}
			}
			result.setArcs(commonArcs);
			result.setFailed(false);
		} catch (GraphException e) {
			ErrorReporter.report(this, "getArc", 0, "arc access error");
			result.setFailed(true);
		}
		return result;
	}

	/**
	 * 
	 * @return <code>pendingArcs</code>
	 * 
	 */
	public final ArcList getPendingQueue() {
		return this.pendingArcs;
	}

	/**
	 * 
	 * @return <code>subgraphs</code>
	 * 
	 */
	public final Vector getSubgraphs() {
		return this.subgraphs;
	}

	/**
	 * 
	 * The method for clearing the arc states, after modification.
	 *  
	 * 
	 */
	public final void clearArcStates() {
		Arc2 thisArc;
		// Unlike restoreGraph, this also undoes each arc's effects before dropping its record.
		for (int k = 1; k <= this.slotCount; k++) {
			if (this.arcStates[k] != null) {
				thisArc = this.arcStates[k].getArc();
				if (thisArc != null) {
					this.undoArcEffects(thisArc);
					this.arcStates[k].reset();
					this.arcStates[k] = null;
				}
			}
		}
	}

}
