/*
 * Holds a directed graph of named nodes and edges, together with view bounds, a shared 3D
 * transform, a layout engine and named layout entries. layout() reverses back edges found by
 * depth-first search, orders nodes through a temporary meta-root, and gives each node a depth.
 * subdivideEdges splits edges that span several depths into chains of helper nodes, and
 * unsubdivide folds those chains back. collapse and expand change which nodes are merged or
 * pinned, and each first pushes a snapshot onto history so that undo can restore it. undo,
 * collapse, expand, subdivideEdges, unsubdivide and updateEdges are synchronized on the graph.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class Graph
{

	/**
	 * firstCall starts true, so the first isFirstCall returns true. currentEntry stays null until
	 * selectEntry, so redraw before that call throws NullPointerException.
	 */
	public Graph()
	{
		subdivided = false;
		firstCall = true;
		edges = new Vector();
		nodes = new Vector();
		history = new Stack();
		engine = new LayoutState(this);
		transform = new Transform3D();
		entries = new Hashtable();
	}

	public final void setView(double x, double y, double width, double height)
	{
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * An unknown key sets currentEntry to null. firstCall is set again so the next isFirstCall
	 * reports true for the new entry.
	 */
	public final void selectEntry(String key)
	{
		currentEntry = (Layout)entries.get(key);
		firstCall = true;
	}

	/**
	 * The nodes the user has pinned: the set that collapse folds into one node and that
	 * TutteLayout takes as its outer cycle.
	 */
	public final Vector getVisibleNodes()
	{
		Vector vector = new Vector();
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node;
			if ((node = (Node)nodes.elementAt(j)).isFixed())
				vector.addElement(node);
		}

		return vector;
	}

	/**
	 * Resets the selected entry first, then has the engine recompute its ideal length. It needs a
	 * prior selectEntry with a known key.
	 */
	public final void redraw()
	{
		currentEntry.reset();
		engine.computeIdealLength();
	}

	public static double distance(Node2 from, Node2 to)
	{
		double dx;
		double dy;
		double dz;
		// Java evaluates operands left to right, so each of dx, dy and dz is assigned before it is
		// read again. For example, (0,0,0) to (3,4,0) gives 5.
		return Math.sqrt((dx = to.getX() - from.getX()) * dx + (dy = to.getY() - from.getY()) * dy + (dz = to.getZ() - from.getZ()) * dz);
	}

	public final void layout()
	{
		// Each walk starts with resetNodes so that flags left by an earlier walk do not make
		// traverse or visit skip nodes.
		resetNodes();
		int i = nodes.size();
		// Starting traverse from every node not yet visited covers all components. Each edge that
		// closes a cycle gets markReversed.
		for (int j = 0; j < i; j++)
		{
			Node node;
			if (!(node = (Node)nodes.elementAt(j)).visited)
				traverse(node);
		}

		// Edges marked reversed are flipped in place before ranking, so the walk below follows the
		// new directions.
		replaceEdges();
		Vector order = new Vector();
		// Every node has an edge into the meta-root, so walking in-edges from it reaches all
		// nodes. visit adds a node only after its sources, which gives a topological order.
		Node node1 = addMetaRoot();
		resetNodes();
		visit(node1, order);
		removeMetaRoot();
		int count = order.size();
		int maxDepth = 0;
		// Depth is the longest path: a node with no in-edges gets 1, and any other node gets one
		// more than its deepest source. With a→b, b→c and a→c this gives a=1, b=2, c=3.
		for (int i1 = 0; i1 < count; i1++)
		{
			Node node = (Node)order.elementAt(i1);
			int maxSourceDepth = 0;
			Vector inEdges;
			int k2 = (inEdges = node.getInEdges()).size();
			for (int k1 = 0; k1 < k2; k1++)
			{
				Node source;
				if ((source = ((Edge)inEdges.elementAt(k1)).getSource()).getDepth() > maxSourceDepth)
					maxSourceDepth = source.getDepth();
			}

			node.setDepth(maxSourceDepth + 1);
			if (maxSourceDepth + 1 > maxDepth)
				maxDepth = maxSourceDepth + 1;
		}

		// Walking backwards ranks targets before their sources. A sink keeps its depth, and any
		// other node takes its smallest target rank minus one, capped at maxDepth. In the example
		// c=3, b=2 and a=min(1,2)=1.
		for (int l1 = count; l1-- != 0;)
		{
			Node node = (Node)order.elementAt(l1);
			int rank = maxDepth;
			Vector outEdges;
			int l2;
			if ((l2 = (outEdges = node.getOutEdges()).size()) == 0)
				rank = node.getDepth();
			for (int i3 = 0; i3 < l2; i3++)
			{
				Node target;
				int j3;
				if ((j3 = (target = ((Edge)outEdges.elementAt(i3)).getTarget()).getRank() - 1) < rank)
					rank = j3;
			}

			node.setRank(rank);
		}

		// Depth becomes rank, which pulls nodes down toward their targets. With a→b→c plus d→c, d
		// moves from depth 1 to depth 2.
		for (int j2 = 0; j2 < count; j2++)
		{
			Node node;
			(node = (Node)order.elementAt(j2)).setDepth(node.getRank());
		}

	}

	/**
	 * Calls updateLength on every edge. unfoldEdges calls this after it handles each node.
	 */
	public final synchronized void updateEdges()
	{
		int i = edges.size();
		for (int j = 0; j < i; j++)
		{
			Edge edge;
			(edge = (Edge)edges.elementAt(j)).updateLength();
		}

	}

	public final synchronized void subdivideEdges()
	{
		// The flag makes a repeated call do nothing until unsubdivide clears it.
		if (subdivided)
			return;
		subdivided = true;
		// The size is read before the loop, so helper nodes appended below are never taken up as
		// targets.
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node;
			if (!(node = (Node)nodes.elementAt(j)).isChain())
			{
				Vector inEdges;
				int l = (inEdges = node.getInEdges()).size();
				for (int i1 = 0; i1 < l; i1++)
				{
					Edge edge1;
					if (!(edge1 = (Edge)inEdges.elementAt(i1)).getSource().isChain())
					{
						// A helper is pinned only when both ends of the original edge are pinned.
						boolean bothEndsPinned = edge1.getSource().isFixed() && node.isFixed();
						Edge edge;
						// splits a long edge into a chain of single-level edges
						for (; node.getDepth() > edge1.getSource().getDepth() + 1; edge1 = edge)
						{
							// Each pass inserts one helper at the source's depth plus one, then
							// continues with the new helper→node edge. An edge from depth 1 to
							// depth 4 becomes three edges through helpers at depths 2 and 3.
							Node source = edge1.getSource();
							Node helper = new Node(this);
							if (bothEndsPinned)
								helper.setFixed(true);
							helper.setDepth(source.getDepth() + 1);
							nodes.addElement(helper);
							Edge edge2 = new Edge(this, source, helper);
							// Both new edges keep the reversed mark of the edge they replace.
							if (edge1.isReversed())
								edge2.markReversed();
							source.replaceOutEdge(edge1, edge2);
							helper.addInEdge(edge2);
							edge = new Edge(this, helper, node);
							if (edge1.isReversed())
								edge.markReversed();
							node.replaceInEdge(edge1, edge);
							helper.addOutEdge(edge);
							edges.addElement(edge2);
							edges.addElement(edge);
							// The old edge has already been swapped out of both endpoint lists, so
							// dropping it from the edge list removes it fully.
							edges.removeElement(edge1);
						}
					}
				}

			}
		}

	}

	public final Edge addEdge(String sourceName, String targetName)
	{
		// findNode creates missing names, so the first mention of a name adds that node. Repeated
		// pairs each get a separate Edge.
		Node source = findNode(sourceName);
		Node target = findNode(targetName);
		Edge edge = new Edge(this, source, target);
		edges.addElement(edge);
		source.addOutEdge(edge);
		target.addInEdge(edge);
		return edge;
	}

	public final void putEntry(String key, Layout entry)
	{
		entries.put(key, entry);
	}

	private Node createNode(String name)
	{
		Node node = new Node(this, name);
		nodes.addElement(node);
		return node;
	}

	public final synchronized void undo()
	{
		// An empty history leaves the graph unchanged.
		if (history.empty())
			return;
		// The array layout matches what pushState writes: nodes, edges, pinned nodes, previous
		// root, and the crossing edges collapse redirected. The last two are null after expand.
		Object state[] = (Object[])history.pop();
		nodes = (Vector)state[0];
		edges = (Vector)state[1];
		Vector vector = (Vector)state[2];
		Node previousRoot = (Node)state[3];
		Vector outgoingEdges = (Vector)state[4];
		Vector incomingEdges = (Vector)state[5];
		// Every pin and expanded flag is cleared, then only the nodes pinned at push time are
		// pinned again.
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node;
			(node = (Node)nodes.elementAt(j)).setFixed(false);
			node.setExpanded(false);
		}

		i = vector.size();
		for (int k = 0; k < i; k++)
			((Node)vector.elementAt(k)).setFixed(true);

		if (previousRoot != null)
			previousRoot.setExpanded(true);
		// This branch runs only for a collapse snapshot. root is still the merged node, so its
		// links are detached from their neighbours and the original crossing edges are put back on
		// their endpoints.
		if (outgoingEdges != null)
		{
			int l = (vector = root.getInEdges()).size();
			for (int k1 = 0; k1 < l; k1++)
			{
				Edge edge;
				(edge = (Edge)vector.elementAt(k1)).getSource().removeOutEdge(edge);
			}

			int l1 = (vector = root.getOutEdges()).size();
			for (int i2 = 0; i2 < l1; i2++)
			{
				Edge edge;
				(edge = (Edge)vector.elementAt(i2)).getTarget().removeInEdge(edge);
			}

			int i3 = outgoingEdges.size();
			for (int j3 = 0; j3 < i3; j3++)
			{
				Edge edge;
				(edge = (Edge)outgoingEdges.elementAt(j3)).getSource().addOutEdge(edge);
			}

			int k3 = incomingEdges.size();
			for (int l3 = 0; l3 < k3; l3++)
			{
				Edge edge;
				(edge = (Edge)incomingEdges.elementAt(l3)).getTarget().addInEdge(edge);
			}

		}
		// root returns to the node that was current before the push.
		root = previousRoot;
	}

	/**
	 * Returns true once after construction or after each selectEntry, then false until set again.
	 */
	public final boolean isFirstCall()
	{
		if (firstCall)
		{
			firstCall = false;
			return true;
		} else
		{
			return false;
		}
	}

	public final Vector getEdges()
	{
		return edges;
	}

	public final Layout getCurrentEntry()
	{
		return currentEntry;
	}

	private Node findNode(String name)
	{
		// This is a linear search by name, and a miss creates and appends a new node.
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node;
			if ((node = (Node)nodes.elementAt(j)).getName().equals(name))
				return node;
		}

		return createNode(name);
	}

	public final synchronized void collapse(Node node)
	{
		// The merged node is named with asterisks around the original name, pinned, and placed at
		// the original's position.
		Node collapsedNode = new Node(this, "*" + node.getName() + "*");
		collapsedNode.setFixed(true);
		collapsedNode.setX(node.getX());
		collapsedNode.setY(node.getY());
		collapsedNode.setZ(node.getZ());
		Vector outgoingEdges = new Vector();
		Vector incomingEdges = new Vector();
		// pushState stores these two vector objects themselves, so the crossing edges added to
		// them below are what undo later restores.
		pushState(collapsedNode, outgoingEdges, incomingEdges);
		resetNodes();
		Vector vector2;
		// With exactly one pinned node, the region comes from relax around the given node.
		// Otherwise the pinned nodes are refreshed and unpinned.
		if ((vector2 = getVisibleNodes()).size() == 1)
		{
			relax(node);
		} else
		{
			int i = nodes.size();
			for (int l = 0; l < i; l++)
			{
				Node node2;
				if ((node2 = (Node)nodes.elementAt(l)).isFixed())
				{
					node2.refresh();
					node2.setFixed(false);
				}
			}

		}
		collapsedNode.refresh();
		// Visited nodes are reset and dropped from the node list. All others are kept, and the
		// merged node is appended.
		Vector remainingNodes = new Vector();
		int j = nodes.size();
		for (int i1 = 0; i1 < j; i1++)
		{
			Node node3;
			if ((node3 = (Node)nodes.elementAt(i1)).visited)
			{
				node3.reset();
			} else
			{
				remainingNodes.addElement(node3);
				node3.refresh();
			}
		}

		nodes = remainingNodes;
		nodes.addElement(collapsedNode);
		collapsedNode.refresh();
		Vector newEdges = new Vector();
		Vector redirectedSources = new Vector();
		Vector redirectedTargets = new Vector();
		int k1 = edges.size();
		// Edges inside the region are kept as they are. Every crossing edge is recorded for undo.
		// For a visited node x with x→p and x→q, the first edge becomes x→merged and the second is
		// only removed from x. Edges between two unvisited nodes are not carried over.
		for (int l1 = 0; l1 < k1; l1++)
		{
			Edge edge;
			Node source = (edge = (Edge)edges.elementAt(l1)).getSource();
			Node target = edge.getTarget();
			if (source.visited && target.visited)
			{
				newEdges.addElement(edge);
				continue;
			}
			if (source.visited && !target.visited)
			{
				outgoingEdges.addElement(edge);
				if (redirectedSources.contains(source))
				{
					source.removeOutEdge(edge);
					continue;
				}
				redirectedSources.addElement(source);
				Edge edge1 = new Edge(this, source, collapsedNode);
				collapsedNode.addInEdge(edge1);
				source.replaceOutEdge(edge, edge1);
				newEdges.addElement(edge1);
				continue;
			}
			// Only the remaining case continues: an unvisited source with a visited target.
			if (!target.visited || source.visited)
				continue;
			incomingEdges.addElement(edge);
			if (redirectedTargets.contains(target))
			{
				target.removeInEdge(edge);
				continue;
			}
			redirectedTargets.addElement(target);
			Edge edge2 = new Edge(this, collapsedNode, target);
			collapsedNode.addOutEdge(edge2);
			target.replaceInEdge(edge, edge2);
			newEdges.addElement(edge2);
		}

		// The old edge list now survives only in the snapshot.
		edges = newEdges;
		collapsedNode.setExpanded(true);
	}

	public final synchronized void expand(Node node)
	{
		// The null redirect lists make undo skip its edge-restoring step. clearFlags then pins
		// exactly the visited nodes around the given node.
		pushState(node, null, null);
		resetNodes();
		relax(node);
		clearFlags();
		node.setExpanded(true);
	}

	public final double getViewX()
	{
		return viewX;
	}

	public final double getViewY()
	{
		return viewY;
	}

	public final Vector getNodes()
	{
		return nodes;
	}

	// copies each node's visited field through setFixed
	private void clearFlags()
	{
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node;
			(node = (Node)nodes.elementAt(j)).setFixed(node.visited);
		}

	}

	public final synchronized void unsubdivide()
	{
		// The method runs only after subdivideEdges. From the meta-root, unfoldEdges reaches every
		// node backward through in-edges and turns each helper chain into one edge.
		if (!subdivided)
		{
			return;
		} else
		{
			subdivided = false;
			resetNodes();
			Node node = addMetaRoot();
			unfoldEdges(node, node);
			removeMetaRoot();
			return;
		}
	}

	/**
	 * Depth-first through in-edges; visited sources are not entered, and each node is added after
	 * its sources.
	 */
	private void visit(Node node, Vector order)
	{
		node.refresh();
		Vector inEdges;
		int i = (inEdges = node.getInEdges()).size();
		for (int k = 0; k < i; k++)
		{
			Node source;
			if (!(source = ((Edge)inEdges.elementAt(k)).getSource()).visited)
				visit(source, order);
		}

		order.addElement(node);
	}

	public final double getViewWidth()
	{
		return viewWidth;
	}

	public final double getViewHeight()
	{
		return viewHeight;
	}

	private void traverse(Node node)
	{
		// Marks an on-stack flag during the descent. An out-edge to a node still on the current
		// path closes a cycle and is marked reversed, not followed. For a→b→a started at a, edge
		// b→a is marked.
		node.refresh();
		node.setOnStack(true);
		Vector outEdges;
		int i = (outEdges = node.getOutEdges()).size();
		for (int k = 0; k < i; k++)
		{
			Edge edge;
			Node target;
			if ((target = (edge = (Edge)outEdges.elementAt(k)).getTarget()).isOnStack())
			{
				edge.markReversed();
			} else
			{
				if (target.visited)
					continue;
				traverse(target);
			}
		}

		node.setOnStack(false);
	}

	/**
	 * Repeats the boundary-marking pass getCycleLength times, then refreshes helper chains that
	 * touch a visited end.
	 */
	private void relax(Node node)
	{
		node.refresh();
		int i = nodes.size();
		// Both counts are read once and stay fixed for every round.
		int j = edges.size();
		// Each round flags, through setExpanded, each unvisited node joined to a visited one by an
		// edge in either direction. It then refreshes each flagged node and clears its flag.
		for (int k = 0; k < engine.getCycleLength(); k++)
		{
			for (int l = 0; l < j; l++)
			{
				Edge edge;
				Node source = (edge = (Edge)edges.elementAt(l)).getSource();
				Node target = edge.getTarget();
				if (source.visited && !target.visited)
					target.setExpanded(true);
				if (!source.visited && target.visited)
					source.setExpanded(true);
			}

			for (int l1 = 0; l1 < i; l1++)
			{
				Node node3;
				if ((node3 = (Node)nodes.elementAt(l1)).isExpanded())
				{
					node3.setExpanded(false);
					node3.refresh();
				}
			}

		}

		// After the rounds, a helper-chain end on the boundary has its whole chain refreshed. The
		// walk follows first out-edges forward, or first in-edges backward, up to the first
		// non-chain node.
		for (int i1 = 0; i1 < j; i1++)
		{
			Edge edge;
			Node source = (edge = (Edge)edges.elementAt(i1)).getSource();
			Node target = edge.getTarget();
			if (source.isChain() && source.visited && !target.visited)
			{
				for (; target.isChain(); target = ((Edge)target.getOutEdges().firstElement()).getTarget())
					target.refresh();

				target.refresh();
				continue;
			}
			if (target.isChain() && target.visited && !source.visited)
			{
				for (; source.isChain(); source = ((Edge)source.getInEdges().firstElement()).getSource())
					source.refresh();

				source.refresh();
			}
		}

	}

	private Node addMetaRoot()
	{
		// The meta edges are kept in metaEdges so that removeMetaRoot can take exactly them out.
		// Each call must be paired with removeMetaRoot.
		metaRoot = new Node(this, "meta-root");
		metaEdges = new Vector();
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node = (Node)nodes.elementAt(j);
			Edge edge = new Edge(this, node, metaRoot);
			metaEdges.addElement(edge);
			edges.addElement(edge);
			node.addOutEdge(edge);
			metaRoot.addInEdge(edge);
		}

		// Appending after the loop keeps the meta-root from getting an edge to itself.
		nodes.addElement(metaRoot);
		return metaRoot;
	}

	private void unfoldEdges(Node node, Node metaRootNode)
	{
		node.refresh();
		Vector inEdges;
		int i = (inEdges = node.getInEdges()).size();
		for (int l = 0; l < i; l++)
		{
			Edge edge1;
			Node source;
			// An in-edge from a helper is removed from the edge list. If it ends at the meta-root
			// it is simply dropped, and the helper is not entered.
			if ((source = (edge1 = (Edge)inEdges.elementAt(l)).getSource()).isChain())
			{
				boolean reversed = edge1.isReversed();
				edges.removeElement(edge1);
				if (edge1.getTarget() == metaRootNode)
					continue;
				Node previous;
				// removes the chain of helper nodes back to the real source
				for (; source.isChain(); source = previous)
				{
					nodes.removeElement(source);
					Edge edge2;
					previous = (edge2 = (Edge)source.getInEdges().firstElement()).getSource();
					edges.removeElement(edge2);
					// Only the real source's out-list needs updating, because helper nodes are
					// thrown away along with their lists.
					if (!previous.isChain())
						previous.removeOutEdge(edge2);
				}

				Edge edge = new Edge(this, source, node);
				if (reversed)
					edge.markReversed();
				source.addOutEdge(edge);
				node.replaceInEdge(edge1, edge);
				edges.addElement(edge);
			}
			// After a rewrite, source is the real node, so the recursion continues from it.
			if (!source.visited)
				unfoldEdges(source, metaRootNode);
		}

		updateEdges();
	}

	private void removeMetaRoot()
	{
		// Each meta edge leaves the edge list and both endpoint lists, and then the meta-root
		// itself is removed.
		int i = metaEdges.size();
		for (int j = 0; j < i; j++)
		{
			Edge edge;
			edges.removeElement(edge = (Edge)metaEdges.elementAt(j));
			edge.getSource().removeOutEdge(edge);
			edge.getTarget().removeInEdge(edge);
		}

		nodes.removeElement(metaRoot);
	}

	private void replaceEdges()
	{
		// Each reversed edge moves between its endpoints' in and out lists before swapEnds, so the
		// lists match the new direction.
		int i = edges.size();
		for (int j = 0; j < i; j++)
		{
			Edge edge;
			if ((edge = (Edge)edges.elementAt(j)).isReversed())
			{
				Node target;
				(target = edge.getTarget()).removeInEdge(edge);
				target.addOutEdge(edge);
				Node source;
				(source = edge.getSource()).removeOutEdge(edge);
				source.addInEdge(edge);
				edge.swapEnds();
			}
		}

	}

	private void pushState(Node newRoot, Vector outgoingEdges, Vector incomingEdges)
	{
		Vector pinnedNodes = new Vector();
		Object state[] = new Object[6];
		// Vector.clone is shallow: the snapshot shares Node and Edge objects with the live graph
		// and saves only which ones are listed.
		state[0] = nodes.clone();
		state[1] = edges.clone();
		state[2] = pinnedNodes;
		state[3] = root;
		state[4] = outgoingEdges;
		state[5] = incomingEdges;
		history.push(state);
		// The pinned list is filled after the array is pushed; it is the same object as in the
		// snapshot. Every node's expanded flag is cleared along the way.
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node;
			if ((node = (Node)nodes.elementAt(j)).isFixed())
				pinnedNodes.addElement(node);
			node.setExpanded(false);
		}

		root = newRoot;
	}

	protected final void resetNodes()
	{
		int i = nodes.size();
		for (int j = 0; j < i; j++)
		{
			Node node;
			(node = (Node)nodes.elementAt(j)).reset();
		}

	}

	/**
	 * True between subdivideEdges and unsubdivide; it guards both methods against repeats.
	 */
	protected boolean subdivided;
	protected double viewX;
	protected double viewY;
	protected double viewWidth;
	protected double viewHeight;
	protected Vector nodes;
	protected Vector edges;
	/**
	 * Stack of six-element Object arrays written by pushState and read by undo.
	 */
	protected Stack history;
	/**
	 * The node given to expand, or the merged node made by collapse; undo restores the previous
	 * one.
	 */
	protected Node root;
	public LayoutState engine;
	/**
	 * metaEdges and metaRoot are valid only between addMetaRoot and removeMetaRoot.
	 */
	protected Vector metaEdges;
	protected Node metaRoot;
	protected Hashtable entries;
	protected Layout currentEntry;
	/**
	 * Shared transform that DeltaTicker rotates.
	 */
	public Transform3D transform;
	private boolean firstCall;
}
