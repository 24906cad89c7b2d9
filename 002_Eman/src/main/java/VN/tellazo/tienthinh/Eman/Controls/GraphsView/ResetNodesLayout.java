/*
 * Layout whose apply does nothing. Its reset clears the accumulated force of each node in the
 * graph.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Vector;

public final class ResetNodesLayout implements Layout {

	protected Graph graph;

	public ResetNodesLayout(Graph graph) {
		super();
		this.graph = graph;
	}

	@Override
	public final void apply() {
		
	}

	@Override
	public final void reset() {
		Node2 node;
		Vector nodes = graph.getNodes();
		for (int i = 0, n = nodes.size(); i < n; i += 1) {
			node = (Node2) nodes.elementAt(i);
			node.resetForce();
		}
	}
}
