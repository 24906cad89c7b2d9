/*
 * Lays out every graph node evenly around an ellipse centred on the origin. reset clears
 * subdivisions, sets a square view whose side is the engine's total length, then places the nodes,
 * while apply only refreshes the edges, once per instance.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Vector;

public final class CircleLayout implements Layout
{
	protected boolean applied;
	protected Graph graph;

	public CircleLayout(Graph graph)
	{
		this.applied = false;
		this.graph = graph;
	}

	public final void apply()
	{
		if (!applied)
		{
			graph.updateEdges();
			// Later apply calls do nothing, so positions set by reset are left alone.
			applied = true;
		}
	}

	public final void reset()
	{
		graph.unsubdivide();
		double visibleRange = graph.engine.computeTotalLength();
		graph.setView(-visibleRange / 2.0D, -visibleRange / 2.0D, visibleRange / 2.0D, visibleRange / 2.0D);
		placeOnCircle();
	}

	// Spreads all nodes evenly around an ellipse filling the view.
	private void placeOnCircle()
	{
		double radiusX = (this.graph.getViewWidth() - this.graph.getViewX()) / 2.0D;
		double radiusY = (this.graph.getViewHeight() - this.graph.getViewY()) / 2.0D;

		double angle = 0.0D;
		// One step per node: with 4 nodes the step is π/2, so the nodes land at 0°, 90°, 180° and
		// 270°.
		double step = 6.283185307179586D / this.graph.getNodes().size();
		Vector nodes = graph.getNodes();
		int count = nodes.size();
		for (int index = 0; index < count; index++)
		{
			Node node = (Node)nodes.elementAt(index);
			node.setPosition(0.0D, 0.0D, this.graph.engine.getDisplayScale());

			double x = radiusX * Math.cos(angle);
			double y = radiusY * Math.sin(angle);
			angle += step;
			node.moveTo(x, y);
		}
	}
}
