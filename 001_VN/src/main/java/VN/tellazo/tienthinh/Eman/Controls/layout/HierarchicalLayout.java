/*
 * Places vertices in horizontal rows by level, inside the square from the origin to totalRepulsion
 * on each side. initialize threads long edges through dummy vertices, buckets vertices into one
 * Vector per level and spaces every row evenly. Each step then runs one reordering sweep for the
 * first 100 calls and after that one overlap-separation pass. It writes the incremented sweep
 * count to the settings as the time step.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.util.Vector;

public final class HierarchicalLayout implements LayoutAlgorithm
{
    // Layered layout: nodes are grouped by level, reordered within each level
    // by alternating sweeps, and finally pushed apart where they overlap.
    private int sweepCount;
    /**
     * Highest level found by buildLevels, or -1 when there are no vertices.
     */
    private int maxLevel;
    private Graph graph;
    /**
     * Indexed by a vertex's level, so every level must lie in 0..maxLevel.
     */
    private Vector[] levels;

    public HierarchicalLayout(final Graph graph) {
        this.sweepCount = 0;
        this.graph = graph;
    }

    @Override
    public final void step() {
        final double size = this.graph.viewport.totalRepulsion();
        this.graph.setBounds(0.0, 0.0, size, size);
        // sweepCount, reset by initialize, selects the phase: calls 0–99 reorder rows, and later
        // calls only separate neighbours.
        if (this.sweepCount < 100) {
            this.sweep(size, this.sweepCount);
        }
        else {
            this.separateNodes(size);
        }
        this.graph.refreshEdges();
        this.graph.viewport.setTimeStep(++this.sweepCount);
    }

    @Override
    public final void initialize() {
        this.graph.subdivideEdges();
        final double size = this.graph.viewport.totalRepulsion();
        this.graph.setBounds(0.0, 0.0, size, size);
        this.buildLevels();
        final double size2 = this.graph.viewport.totalRepulsion();
        // Rows are size/(maxLevel+1) apart, so size 400 and maxLevel 3 put them at y 0, 100, 200
        // and 300. With no vertices maxLevel is -1 and no row is placed.
        final double n = size2 / (this.maxLevel + 1);
        double n2 = 0.0;
        for (int i = 0; i <= this.maxLevel; ++i) {
            final Vector level = this.levels[i];
            distributeNodes(size2, n2, level.size(), level);
            n2 += n;
        }
        this.sweepCount = 0;
    }

    private void bucketNode(final Vertex vertex) {
        // Sources of in-edges are placed first, recursively, so within a row vertices follow a
        // depth-first order through in-edges. The contains check keeps a vertex from being added
        // twice.
        vertex.visit();
        final Vector inEdges = vertex.getInEdges();
        for (int size = inEdges.size(), i = 0; i < size; ++i) {
            final Vertex from = ((Edge)inEdges.elementAt(i)).getFrom();
            if (!from.isCollapsed() && !this.levels[from.getLevel()].contains(from)) {
                this.bucketNode(from);
            }
        }
        this.levels[vertex.getLevel()].addElement(vertex);
    }

    private synchronized void buildLevels() {
        this.maxLevel = -1;
        Vertex vertex = null;
        final Vector nodes = this.graph.getNodes();
        final int size = nodes.size();
        for (int i = 0; i < size; ++i) {
            final Vertex vertex2 = (Vertex)nodes.elementAt(i);
            // The strict comparison keeps the first vertex in node order that has the top level,
            // and bucketing starts from it.
            if (this.maxLevel < vertex2.getLevel()) {
                this.maxLevel = vertex2.getLevel();
                vertex = vertex2;
            }
        }
        this.levels = new Vector[this.maxLevel + 1];
        for (int j = 0; j <= this.maxLevel; ++j) {
            this.levels[j] = new Vector();
        }
        this.graph.resetNodes();
        if (vertex != null) {
            this.bucketNode(vertex);
        }
        // Vertices not reached from the top vertex are bucketed here if they report isCollapsed
        // false.
        for (int k = 0; k < size; ++k) {
            final Vertex vertex3 = (Vertex)nodes.elementAt(k);
            if (!vertex3.isCollapsed() && !this.levels[vertex3.getLevel()].contains(vertex3)) {
                this.bucketNode(vertex3);
            }
        }
    }

    /**
     * Priorities are recomputed first. The level is then sorted by priority, and distributeNodes
     * respaces it evenly, so only the sorted order carries over.
     */
    private void spreadLevel(final Vector vector, final double n, final double level, final boolean b, final boolean b2) {
        final int size = vector.size();
        for (int i = 0; i < size; ++i) {
            final Vertex vertex = (Vertex)vector.elementAt(i);
            vertex.setPriority(vertex.computePriority(b, b2));
        }
        // insertion sort of the level by priority
        final Vector vector2 = vector;
        for (int size2 = vector.size(), j = 1; j < size2; ++j) {
            final Vertex vertex2 = (Vertex)vector2.elementAt(j);
            final double position = vertex2.computePriority(b, b2);
            int n3;
            // n2 is the slot vertex2 will take, and each larger neighbour moves one slot right.
            // Priorities 1, 3, 2 become 1, 2, 3 when 2 stops behind 1.
            int n2 = n3 = j;
            while (n3 > 0) {
                final Vertex vertex3 = (Vertex)vector2.elementAt(n3 - 1);
                // Stopping on equal priorities keeps ties in their current order, so the sort is
                // stable.
                if (position >= vertex3.computePriority(b, b2)) {
                    break;
                }
                vector2.setElementAt(vertex3, n3);
                n3 = --n2;
            }
            vector2.setElementAt(vertex2, n2);
        }
        distributeNodes(n, level, size, vector);
    }

    private synchronized void sweep(final double n, final int n2) {
        // Odd sweeps go from level 0 up and even sweeps from the top level down. For sweeps 0–5
        // only one flag is true (b3 on odd, b2 on even); from sweep 6 both are.
        final boolean b = (n2 & 0x1) == 0x1;
        final boolean b2 = !b || n2 > 5;
        final boolean b3 = b || n2 > 5;
        // Both directions put level i at y = i·n/maxLevel, so n 400 and maxLevel 4 give 0, 100, …
        // 400. A single level gets spacing 0 instead of a division by zero.
        final double n3 = (this.maxLevel > 0) ? (n / this.maxLevel) : 0.0;
        if (b) {
            double n4 = 0.0;
            for (int i = 0; i <= this.maxLevel; ++i) {
                final Vector vector = this.levels[i];
                this.spreadLevel(vector, n, n4, b2, b3);
                n4 += n3;
            }
        }
        else {
            double n5 = n;
            for (int j = this.maxLevel; j >= 0; --j) {
                final Vector vector2 = this.levels[j];
                this.spreadLevel(vector2, n, n5, b2, b3);
                n5 -= n3;
            }
        }
    }

    private static void distributeNodes(final double n, final double defaultPosition, int size, final Vector vector) {
        // Size+1 equal gaps keep nodes off the sides: width 400 and three nodes give x 100, 200
        // and 300.
        final double n2 = n / (size + 1);
        for (int i = 0; i < size; ++i) {
            final Vertex vertex = (Vertex)vector.elementAt(i);
            vertex.setPosition(n2 * (i + 1));
            vertex.setLevelY(defaultPosition);
        }
    }

    private synchronized void separateNodes(final double n) {
        // Rows here are n/(maxLevel+1) apart, the spacing initialize uses, not the n/maxLevel used
        // by the sweeps.
        final double n2 = n / (this.maxLevel + 1);
        double defaultLevelY = 0.0;
        for (int i = 0; i <= this.maxLevel; ++i) {
            final Vector vector = this.levels[i];
            final int size = vector.size();
            for (int j = 0; j < size; ++j) {
                final Vertex vertex3;
                final Vertex vertex2 = vertex3 = (Vertex)vector.elementAt(j);
                // Dummy nodes are moved to an average of their own x, the x of the source of their
                // in-edge and the x of the target of their out-edge.
                if (vertex2.isDummy()) {
                    final Vertex vertex = ((Edge)vertex2.getInEdges().firstElement()).getFrom();
                    final Vertex vertex4 = ((Edge)vertex3.getOutEdges().firstElement()).getTo();
                    vertex3.setPosition((vertex3.getX() + vertex.getX() + vertex4.getX()) / 3.0);
                }
            }
            // push overlapping neighbours apart symmetrically
            for (int j = 1; j < size; ++j) {
                final Vertex vertex2 = (Vertex)vector.elementAt(j);
                final Vertex vertex4 = (Vertex)vector.elementAt(j - 1);
                final double n4;
                // Overlap is the left node's x plus half height plus 10, minus the right node's x
                // minus half height minus 10. x 100 and 120 with height 40 give 40, moving the
                // nodes to 80 and 140.
                if ((n4 = vertex4.getX() + vertex4.getHeight() / 2 + 10.0 - (vertex2.getX() - vertex2.getHeight() / 2 - 10.0)) > 0.0) {
                    vertex4.setPosition(vertex4.getX() - n4 / 2.0);
                    vertex2.setPosition(vertex2.getX() + n4 / 2.0);
                }
                vertex2.setLevelY(defaultLevelY);
            }
            defaultLevelY += n2;
        }
    }
}
