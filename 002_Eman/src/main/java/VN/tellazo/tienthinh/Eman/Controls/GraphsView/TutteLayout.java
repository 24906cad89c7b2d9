/*
 * Tutte-style embedding: one cycle of nodes forms the outer boundary, and every other node is
 * solved as the mean of its neighbours. layoutAll drives it: it moves free nodes to the origin,
 * takes the visible nodes as the cycle as they stand, or else searches depth-first for a cycle of
 * the engine's length and places it on an ellipse, then numbers the rest and runs Gaussian
 * elimination. apply reruns this only when that length changes, while reset always does. If no
 * cycle is found, free nodes stay at the origin.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Vector;

public final class TutteLayout implements Layout
{
	protected boolean applied;
	Vector cycle;
	protected Graph graph;
	protected int cycleLength;
	Vector interior;
	Vector stack;

	public TutteLayout(Graph graph)
	{
		this.applied = false;
		this.graph = graph;
	}

	public final void apply()
	{
		if (!applied)
		{
			graph.updateEdges();
			applied = true;
		}

		// cycleLength starts at 0, so the first apply lays out unless the engine reports 0.
		int length = graph.engine.getCycleLength();
		if (length != cycleLength)
		{
			double visibleRange = graph.engine.computeTotalLength();
			graph.setView(-visibleRange / 2.0D, -visibleRange / 2.0D, visibleRange / 2.0D, visibleRange / 2.0D);
			cycleLength = length;
			layoutAll();
		}
	}

	public final void reset()
	{
		graph.unsubdivide();

		double visibleRange = graph.engine.computeTotalLength();
		graph.setView(-visibleRange / 2.0D, -visibleRange / 2.0D, visibleRange / 2.0D, visibleRange / 2.0D);
		cycleLength = graph.engine.getCycleLength();
		layoutAll();
	}

	// Depth-first search for a cycle of the requested length; stops at the first one found.
	private void findCycle()
	{
		cycle = null;
		graph.resetNodes();
		Vector nodes = graph.getNodes();
		int count = nodes.size();

		stack = new Vector();
		// A new search is rooted at each node not yet visited, so disconnected parts are searched
		// too.
		for (int index = 0; index < count; index++)
		{
			Node node = (Node)nodes.elementAt(index);
			if (!node.visited) visit(node, 0);
			if (cycle != null) return;
		}
	}

	private void fetchCycle()
	{
		cycle = graph.getVisibleNodes();
		if (cycle.size() == 0) cycle = null;
	}

	// Gives every node off the outer cycle a row index; cycle nodes get -1.
	private void numberInterior()
	{
		if (cycle == null)
		{
			interior = ((Vector)graph.getNodes().clone());
			return;
		}
		interior = new Vector();
		Vector nodes = graph.getNodes();
		int count = nodes.size();
		int nextIndex = 0;
		for (int index = 0; index < count; index++)
		{
			Node node = (Node)nodes.elementAt(index);
			if (!cycle.contains(node))
			{
				// These indices become matrix columns: for nodes A, B, C, D with A and C on the
				// cycle, B gets 0 and D gets 1, and -1 tells solveLinearSystem to skip a node as
				// an unknown.
				node.setIndex(nextIndex);
				interior.addElement(node);
				nextIndex++;
			} else {
				node.setIndex(-1);
			}
		}
	}

	private void placeCycleOnCircle() {
		Node node;
		if (cycle == null) return;
		double radiusX = (graph.getViewWidth() - graph.getViewX()) / 2.0D;
		double radiusY = (graph.getViewHeight() - graph.getViewY()) / 2.0D;

		double angle = 0.0D;
		Vector cycleNodes = cycle;
		int count = cycleNodes.size();
		double step = 6.283185307179586D / count;
		for (int index = 0; index < count; index++)
		{
			node = (Node)cycleNodes.elementAt(index);
			double x = radiusX * Math.cos(angle);
			double y = radiusY * Math.sin(angle);
			angle += step;
			node.moveTo(x, y);
		}
	}

	private synchronized void layoutAll()
	{
		Vector nodes = graph.getNodes();
		int count = nodes.size();
		for (int index = 0; index < count; index++)
		{
			Node node = (Node)nodes.elementAt(index);
			// Free nodes start at the origin, so interior neighbours add nothing to the right-hand
			// sums in solveLinearSystem, while fixed nodes keep their place.
			if (!node.isFixed())
				node.moveTo(0.0D, 0.0D);
		}
		fetchCycle();
		if (cycle == null)
		{
			findCycle();
			placeCycleOnCircle();
		}

		if (cycle != null)
		{
			numberInterior();
			solveLinearSystem();
		}
	}

	private void visit(Node node, int depth)
	{
		stack.addElement(node);
		node.refresh();
		node.setOnStack(true);
		// Here the index holds the DFS depth, which recordCycle uses to measure cycle length;
		// numberInterior later overwrites it.
		node.setIndex(depth);

		Vector outEdges = node.getOutEdges();
		int outCount = outEdges.size();
		for (int index = 0; index < outCount; index++)
		{
			Node neighbour = ((Edge)outEdges.elementAt(index)).getTarget();
			// A target still on the stack closes a back edge from node to one of its ancestors.
			if (neighbour.isOnStack())
				recordCycle(neighbour, node);
			else if (!neighbour.visited) {
				visit(neighbour, depth + 1);
			}
		}
		Vector inEdges = node.getInEdges();
		int inCount = inEdges.size();
		for (int index = 0; index < inCount; index++)
		{
			Edge edge = (Edge)inEdges.elementAt(index);
			// Only in-edges that the ranking reversed are followed (that is their given direction),
			// so an edge that kept its direction is walked only from its source.
			if (edge.isReversed())
			{
				Node neighbour = edge.getSource();
				if (neighbour.isOnStack())
					recordCycle(neighbour, node);
				else if (!neighbour.visited) {
					visit(neighbour, depth + 1);
				}
			}
		}
		node.setOnStack(false);
		stack.removeElement(node);
	}

	// Places each interior node at the mean of its neighbours by Gaussian elimination.
	private void solveLinearSystem()
	{
		int count = interior.size();
		if (count == 0)
			return;
		// Each row holds count coefficients plus two right-hand sides, x sums then y sums, so one
		// elimination solves both coordinates.
		double[][] matrix = new double[count][];
		for (int row = 0; row < count; row++)
			matrix[row] = new double[count + 2];
		for (int row = 0; row < count; row++)
		{
			Node node = (Node)interior.elementAt(row);
			int degree = 0;
			Vector outEdges = node.getOutEdges();
			int edgeCount = outEdges.size();
			for (int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++)
			{
				Node neighbour = ((Edge)outEdges.elementAt(edgeIndex)).getTarget();
				int column;
				if ((column = neighbour.getIndex()) != -1)
				{
					// Only interior neighbours (index not -1) become unknowns, and cycle
					// neighbours' positions go to the right-hand side below.
					matrix[row][column] = -1.0D;
					degree++;
				}
			}
			Vector inEdges = node.getInEdges();
			edgeCount = inEdges.size();
			for (int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++)
			{
				Node neighbour = ((Edge)inEdges.elementAt(edgeIndex)).getSource();
				int column;
				if ((column = neighbour.getIndex()) != -1)
				{
					matrix[row][column] = -1.0D;
					degree++;
				}
			}
			// The diagonal is the full degree, cycle neighbours included, so each node sits at the
			// mean of all its neighbours. A node with no cycle neighbour keeps degree+1, so the
			// matrix stays strictly diagonally dominant even for nodes that reach no cycle node.
			matrix[row][row] = Math.max(outEdges.size() + inEdges.size(), degree + 1);
		}
		for (int row = 0; row < count; row++)
		{
			Node node = (Node)interior.elementAt(row);
			double sumX = 0.0D;
			double sumY = 0.0D;
			Vector inEdges = node.getInEdges();
			int edgeCount = inEdges.size();
			for (int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++)
			{
				Node neighbour = ((Edge)inEdges.elementAt(edgeIndex)).getSource();
				// The sums cover all neighbours, but interior ones sit at the origin unless fixed,
				// so the sums come from cycle and fixed nodes. Example: an interior node joined
				// only to cycle nodes at (2,0), (0,2) and (-2,0) gets diagonal 3 and lands at (0,
				// 2/3).
				sumX += neighbour.getX();
				sumY += neighbour.getY();
			}
			Vector outEdges = node.getOutEdges();
			edgeCount = outEdges.size();
			for (int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++)
			{
				Node neighbour = ((Edge)outEdges.elementAt(edgeIndex)).getTarget();
				sumX += neighbour.getX();
				sumY += neighbour.getY();
			}

			matrix[row][count] = sumX;
			matrix[row][(count + 1)] = sumY;
		}
		int columns = count + 2;
		// Forward elimination runs without row swaps and relies on the nonzero diagonals set
		// above; each pivot row is scaled to 1 before the entries below it are cleared.
		for (int pivot = 0; pivot < count - 1; pivot++)
		{
			double divisor = matrix[pivot][pivot];
			for (int column = 0; column < columns; column++)
				matrix[pivot][column] /= divisor;
			for (int row = pivot + 1; row < count; row++)
			{
				double factor = matrix[row][pivot];
				for (int column = pivot; column < columns; column++)
					matrix[row][column] -= factor * matrix[pivot][column];
			}
		}
		// The last row is scaled separately because the loop above stops one row short; with a
		// single interior node, only this step runs.
		double lastPivot = matrix[(count - 1)][(count - 1)];
		for (int column = 0; column < columns; column++) {
			matrix[(count - 1)][column] /= lastPivot;
		}
		// Back substitution clears the entries above each pivot, from bottom to top, leaving the
		// solution in the two right-hand columns.
		for (int pivot = count - 1; pivot > 0; pivot--)
		{
			for (int row = 0; row < pivot; row++)
			{
				double factor = matrix[row][pivot];
				for (int column = pivot - 1; column < columns; column++)
					matrix[row][column] -= factor * matrix[pivot][column];
			}
		}
		for (int row = 0; row < count; row++)
		{
			Node node = (Node)interior.elementAt(row);
			node.moveTo(matrix[row][count] / matrix[row][row], matrix[row][(count + 1)] / matrix[row][row]);
		}
	}

	// Keeps the stack segment between the two nodes as the cycle when its length matches.
	private void recordCycle(Node ancestor, Node current)
	{
		// Cycle length is the depth difference plus one: an ancestor at depth 2 and current at
		// depth 5 span 4 stack nodes, which are kept only if cycleLength is 4.
		if (current.getIndex() - ancestor.getIndex() + 1 != cycleLength)
			return;
		int start;
		// Only the first matching cycle is kept, and later matches in the same search are ignored.
		if (cycle == null)
		{
			cycle = new Vector();
			start = stack.indexOf(ancestor);
			int end = stack.indexOf(current);
			for (int index = start; index <= end; index++)
				cycle.addElement(stack.elementAt(index));
		}
	}
}
