/*
 * Leaves vertices where they are: initialize calls resetForce on every vertex currently in the
 * graph, and step has no effect.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.util.Vector;

public final class NullLayout implements LayoutAlgorithm
{
    //This layout algorithm simply resets the forces applied to nodes.
    private Graph graph;

    public NullLayout(final Graph graph) {
        this.graph = graph;
    }

    @Override
    public final void step() {
    }

    @Override
    public final void initialize() {
        final Vector nodes = this.graph.getNodes();
        for (int i = 0, size = nodes.size(); i < size; ++i) {
            ((Vertex)nodes.elementAt(i)).resetForce();
        }
    }
}
