/*
 * Layout that fits the graph into a square view. reset sizes the view from the engine's total
 * length, merges subdivided nodes and places every node at one point with the engine's display
 * scale. apply only refreshes the edges, and only on its first call.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Vector;

public final class FitToViewLayout implements Layout {
	
	protected Graph graph;

    protected boolean initialized;

    public FitToViewLayout(Graph graph) {
        this.initialized = false;

        this.graph = graph;
    }

    public final void apply() {
        // Edges are refreshed once. Later calls do nothing until a new layout object is made.
        if (!initialized) {
            graph.updateEdges();
            initialized = true;
        }
    }

    public final void reset() {
        double size = graph.engine.computeTotalLength();
        // A total length of 100 gives the view (-50, -50, 50, 50), centered on the origin.
        graph.setView(-size / 2, -size / 2, size / 2, size / 2);
        graph.unsubdivide();
        moveNodesToCenter();
    }

    private void moveNodesToCenter() {
        // The point passed to each node is view width minus view x. With width 100 and x -50 this
        // gives 150.
        double centerX = graph.getViewWidth() - graph.getViewX();
        double centerY = graph.getViewHeight() - graph.getViewY();

        Node2 node;
        Vector nodes = graph.getNodes();
        for (int i = 0, n = nodes.size(); i < n; i += 1) {
            node = (Node2) nodes.elementAt(i);
            node.place(centerX, centerY, graph.engine.getDisplayScale());
        }
    }
}
