package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A node of the graph view: a named point (Node2) with its in- and out-edges, the layer (depth)
 * and rank that Graph.layout gives it, and the marks that the graph walks and the layouts set. A
 * node made without a name is a helper with which subdivideEdges splits a long edge into a chain.
 */
public final class Node extends Node2 {

	public Node(Graph graph, String name) {
		super(graph);
		this.name = name;
	}

	public Node(Graph graph) {
		// A helper node has an empty name and is drawn as a dot.
		this(graph, "");
		chain = true;
	}

	public final String getName() {
		return name;
	}

	public final boolean isChain() {
		return chain;
	}

	public final Vector getInEdges() {
		return inEdges;
	}

	public final Vector getOutEdges() {
		return outEdges;
	}

	/**
	 * The in-edges first, then the out-edges.
	 */
	@Override
	public final Vector getEdges() {
		// A new Vector on each call: changing it leaves the node's lists alone, but the edges in
		// it are the node's own.
		Vector all = new Vector(inEdges);
		all.addAll(outEdges);
		return all;
	}

	public final void addInEdge(Edge edge) {
		inEdges.addElement(edge);
	}

	public final void addOutEdge(Edge edge) {
		outEdges.addElement(edge);
	}

	public final void removeInEdge(Edge edge) {
		// Removes the first occurrence only; an edge not in the list is ignored.
		inEdges.removeElement(edge);
	}

	public final void removeOutEdge(Edge edge) {
		outEdges.removeElement(edge);
	}

	/**
	 * The new edge takes the old one's place in the list.
	 */
	public final void replaceInEdge(Edge oldEdge, Edge newEdge) {
		// oldEdge must be in the list: otherwise indexOf gives -1 and setElementAt throws.
		inEdges.setElementAt(newEdge, inEdges.indexOf(oldEdge));
	}

	public final void replaceOutEdge(Edge oldEdge, Edge newEdge) {
		outEdges.setElementAt(newEdge, outEdges.indexOf(oldEdge));
	}

	/**
	 * The layer: 1 for a source after Graph.layout, one more on each edge down.
	 */
	@Override
	public final int getDepth() {
		return depth;
	}

	public final void setDepth(int value) {
		depth = value;
	}

	public final int getRank() {
		return rank;
	}

	public final void setRank(int value) {
		rank = value;
	}

	/**
	 * Marks the node as visited by the current walk.
	 */
	public final void refresh() {
		visited = true;
	}

	/**
	 * Clears the marks of a walk: visited and on the walk's path.
	 */
	public final void reset() {
		visited = false;
		onStack = false;
	}

	public final boolean isOnStack() {
		return onStack;
	}

	public final void setOnStack(boolean value) {
		onStack = value;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(boolean value) {
		expanded = value;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}

	/**
	 * Mean x of the neighbours on the next levels: the targets of the out-edges when fromBelow, the
	 * sources of the in-edges when fromAbove. A node with none of them keeps its own x.
	 */
	public final double computeOffset(boolean fromBelow, boolean fromAbove) {
		double sum = 0;
		int count = 0;
		if (fromBelow) {
			// Each edge counts on its own, so two edges to one neighbour weigh it twice. For
			// example, targets at x 10 and 30 give 20.
			for (int i = 0; i < outEdges.size(); i++) {
				sum += ((Edge) outEdges.elementAt(i)).getTarget().getX();
				count++;
			}
		}
		if (fromAbove) {
			for (int i = 0; i < inEdges.size(); i++) {
				sum += ((Edge) inEdges.elementAt(i)).getSource().getX();
				count++;
			}
		}
		// A node with no neighbour counted keeps its place rather than dividing by zero.
		return count == 0 ? getX() : sum / count;
	}

	/**
	 * Width of the node as last drawn.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Draws a helper node as a dot and any other as its name in a box, red when pinned.
	 */
	@Override
	public final void draw(Graphics g) {
		int screenX = getScreenX();
		int screenY = getScreenY();
		if (chain) {
			// The dot is 4 px wide and centred on the node's point.
			width = 4;
			g.setColor(Color.black);
			g.fillOval(screenX - 2, screenY - 2, 4, 4);
			return;
		}
		FontMetrics metrics = g.getFontMetrics();
		// The name plus 5 px on each side; getWidth is 0 until the first draw.
		width = metrics.stringWidth(name) + 10;
		int height = metrics.getHeight() + 4;
		int left = screenX - width / 2;
		int top = screenY - height / 2;
		// pinned comes from Node2.
		g.setColor(pinned ? Color.red : Color.yellow);
		g.fillRect(left, top, width, height);
		g.setColor(Color.black);
		// One pixel less than the fill, so the outline lies on the filled area's edge.
		g.drawRect(left, top, width - 1, height - 1);
		// 2 px below the top plus the ascent puts the text baseline inside the box.
		g.drawString(name, left + 5, top + 2 + metrics.getAscent());
	}

	protected String name;
	protected boolean chain;
	protected Vector inEdges = new Vector();
	protected Vector outEdges = new Vector();
	protected int depth;
	protected int rank;
	protected int index;
	protected int width;
	/**
	 * The visit mark of the graph walks: set by refresh, cleared by reset.
	 */
	protected boolean visited;
	protected boolean onStack;
	protected boolean expanded;
}
