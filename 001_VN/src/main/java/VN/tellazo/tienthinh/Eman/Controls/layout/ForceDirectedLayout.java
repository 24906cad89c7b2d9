/*
 * Moves vertices in three dimensions by summing repulsion between vertices closer than three ideal
 * lengths and attraction along every edge, then shifting each free vertex by at most a step that
 * decays with the iteration count. initialize removes dummy chains, centres a square bound on the
 * origin and restarts the count. Each step applies forces once and then refreshes edge lengths.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.util.Vector;

public final class ForceDirectedLayout implements LayoutAlgorithm
{
    // Force-directed layout: nearby nodes push each other away, edges pull
    // their ends together, and each displacement is capped by a step size
    // that shrinks as the iterations go on.
    private double iteration;
    private Graph graph;

    public ForceDirectedLayout(final Graph graph) {
        this.graph = graph;
    }

    @Override
    public final void step() {
        this.applyForces();
        this.graph.refreshEdges();
    }

    @Override
    public final void initialize() {
        this.graph.removeSubdivisions();
        final double size = this.graph.viewport.totalRepulsion();
        // Restarting at 1 puts the logistic cap computed in applyForces near its largest value for
        // the first iterations.
        this.iteration = 1.0;
        this.graph.setBounds(-size / 2.0, -size / 2.0, +size / 2.0, +size / 2.0);
    }

    private double forceFunction(final double x) {
        final double n = this.graph.viewport.idealLength();
        // Attraction grows with distance raised to the temperature: area 1, ideal length 10,
        // temperature 2 and distance 5 give 1·25/10 = 2.5.
        return this.graph.viewport.getArea() * Math.pow(x, this.graph.viewport.getTemperature()) / n;
    }

    private synchronized void applyForces() {
        final double n = this.graph.viewport.idealLength();
        final Vector nodes = this.graph.getNodes();
        final int size = nodes.size();
        for (int i = 0; i < size; ++i) {
            final Vertex vertex = (Vertex)nodes.elementAt(i);
            vertex.resetForce();
            for (int j = 0; j < size; ++j) {
                final Vertex vertex2 = (Vertex)nodes.elementAt(j);
                double n2;
                // Pairs farther apart than three ideal lengths get no repulsion, and a zero
                // distance becomes 1e-4 so the divisions below stay finite.
                if (!((n2 = Graph.distance(vertex, vertex2)) > n * 3.0)) {
                    if (n2 == 0.0) {
                        n2 = 1.0E-4;
                    }
                    final double length = this.graph.viewport.idealLength();
                    // With repulsion factor 1, ideal length 10, exponent 1 and distance 5 the
                    // coefficient is 1/5 · (1·100/5) = 4.
                    vertex.addForce(vertex2, 1.0 / n2 * (this.graph.viewport.getRepulsionFactor() * (length * length) / Math.pow(n2, this.graph.viewport.getRepulsionExponent())));
                }
            }
        }
        final Vector edges = this.graph.getEdges();
        for (int size2 = edges.size(), k = 0; k < size2; ++k) {
            final Edge edge = (Edge)edges.elementAt(k);
            final Vertex from = edge.getFrom();
            final Vertex to = edge.getTo();
            final double n3;
            // Ends closer than 1e-5 get no attraction, which avoids dividing by a near-zero
            // distance.
            if ((n3 = Graph.distance(to, from)) > 1.0E-5) {
                // The coefficient has the opposite sign to repulsion and is applied to both ends
                // with the same magnitude.
                to.addForce(from, -1.0 / n3 * this.forceFunction(n3));
                from.addForce(to, -1.0 / n3 * this.forceFunction(n3));
            }
        }
        // The cap is about totalRepulsion/(2·repulsion) at iteration 1, where exp(-4.875) ≈ 0.008.
        // It halves at iteration 40 and shrinks toward stiffness, its floor, past iteration 80.
        final double delta = this.graph.viewport.totalRepulsion() / (2.0 * this.graph.viewport.getRepulsion()) / (1.0 + Math.exp(this.iteration / 8.0 - 5.0)) + this.graph.viewport.getStiffness();
        this.graph.viewport.setTimeStep(delta);
        for (int l = 0; l < size; ++l) {
            final Vertex vertex3;
            final double n5;
            // Vertices with negligible force, or reporting isActive or isAnchored, are not moved.
            if (!((n5 = (vertex3 = (Vertex)nodes.elementAt(l)).getForceNorm()) < 1.0E-5) && !vertex3.isActive() && !vertex3.isAnchored()) {
                // The coefficient min(norm, cap)/norm leaves small forces whole. A force of norm 8
                // under a cap of 2 is scaled by 0.25.
                vertex3.applyDisplacement(1.0 / n5 * ((n5 < delta) ? n5 : delta));
            }
        }
        ++this.iteration;
    }

}
