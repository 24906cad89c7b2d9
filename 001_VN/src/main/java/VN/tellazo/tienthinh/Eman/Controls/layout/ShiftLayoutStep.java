package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.util.Vector;

/**
 * <b>Shift Layout Algorithm.</b>
 *
 */
public final class ShiftLayoutStep implements LayoutAlgorithm
{
	private Graph context;
	private boolean done;

	/**
	 * Constructor.
	 */
	public ShiftLayoutStep(final Graph graph) 
	{
		done = false;
		context = graph;
	}
	@Override
	public final void step() 
	{
		// Refreshes the edges once only; later steps do nothing until a new instance is made.
		if(!done)
		{
			context.refreshEdges();
			done = true;
		}
	}
	@Override
	public final void initialize()
	{
		// Đặt các ranh giới
		final double insets = context.viewport.totalRepulsion();
		// The bounds form a square centred on the origin whose side equals the total repulsion.
		context.setBounds(-insets/2, -insets/2, insets/2, insets/2);
		// Clears subdivisions from an earlier run before the nodes are moved.
		context.removeSubdivisions(); // Để xóa subdivisions từ một lần chạy lần trước
		ShiftLayoutStep root = this;
		final double boundWidth = root.context.getMaxX() - root.context.getMinX(); // Độ rộng của layout được phép
		final double boundHeight = root.context.getMaxY() - root.context.getMinY(); // Chiều cao của layout được phép
		// Dịch chuyển các nút
         final Vector nodeList;
		 final int numNodes = (nodeList = root.context.getNodes()).size();

		// Each vertex is shifted within the full bound size and the viewport depth.
		for(int i = 0; i < numNodes; i++)
		{
			final Vertex v;
			(v = (Vertex)nodeList.elementAt(i)).shift(boundWidth, boundHeight, context.viewport.getDepth());
		}
	}
}
