package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Vector;

/**
 * A force-directed layout: springs along edges, repulsion between nearby nodes, and then a damped
 * position update.
 */
public final class SpringForceLayout implements Layout {
	
	protected Graph graph;
	
	public SpringForceLayout(Graph graph) {
		this.graph = graph;
	}
	
	public final void apply() {
		applySpringForces();
	}
	
	public final void reset() {
		graph.unsubdivide();
		double size = graph.engine.computeTotalLength();
		// Centers a square view on the origin, with each side equal to the engine's total length.
		graph.setView(-size / 2, -size / 2, size / 2, size / 2);
	}
	
	private synchronized void applySpringForces() {
        double idealLength = graph.engine.computeIdealLength();

        // Vectors used to temporarily store node and edge lists
        Vector nodes, edges;

        // Loop index and size of the list being walked
        int i, n;

        // The following code applies the opposing forces exerted by the
        // magnetic field between two nodes and the elastic force exerted
        // by a spring between connected nodes.

        // For each edge compute the elastic force of the spring
        edges = graph.getEdges();
        for (i = 0, n = edges.size(); i < n; i += 1) {
            Edge edge = (Edge) edges.elementAt(i);

            // Identify the nodes incident on the current edge
            Node2 target = edge.getTarget();
            Node2 source = edge.getSource();

            // Skip self referencing edges
            if (target == source) {
                continue;
            }

            // Compute the current length of the edge
            double distance = edge.distance();
            // A tiny floor avoids dividing by zero for edges whose endpoints coincide.
            if (distance == 0) {
                distance = 0.0001;
            }

            // Compute how far it is from its natural length
            double deltaLength = edge.getLength() - distance;

            // Compute the normalized force on each node
            double force = deltaLength / (distance * 3);

            // Add scaled force first to target from source, then
            // from source to target
            target.addForce(source, force);
            source.addForce(target, force);
        }

        // For each node compute the magnetic forces
        nodes = graph.getNodes();
        for (i = 0, n = nodes.size(); i < n; i += 1) {
            Node2 node1 = (Node2) nodes.elementAt(i);

            // Save current location
            double x1 = node1.getX(), y1 = node1.getY(), z1 = node1.getZ();

            // The force so far holds the springs of this node's edges; the repulsion is added
            // to it.

            // For each other node ...
            for (int j = 0; j < n; j += 1) {
                Node2 node2 = (Node2) nodes.elementAt(j);

                // Compute the distance between the two nodes
                double distance = Graph.distance(node1, node2);

                // Ignore nodes that are too far apart
                if (distance > 3 * idealLength) {
                    continue;
                }

                // Take care of nodes that are too close
                if (distance == 0) {
                    distance = 0.0001;
                }

                // Add the force to the current node location
                node1.addForce(node2, 1 / distance);
            }

            // Find the magnitude of the largest force vector
            double maxForce = node1.getForceMagnitude();
            if (maxForce > 0) {
                // Normalizes so the strongest force moves the node by a fixed step of 2, whatever
                // the raw magnitude.
                node1.applyForce(2 / maxForce);
            }

            // Avoid computed force from affecting next node
            node1.setPosition(x1, y1, z1);
        }

        // For each node add energy and update its location
        for (i = 0, n = nodes.size(); i < n; i += 1) {
            Node2 node = (Node2) nodes.elementAt(i);

            // Add energy to nodes that are neither fixed nor being dragged
            if (!node.isFixed() && !node.isDragged()) {
                // Fixed or dragged nodes get no energy but are still passed through applyForce
                // below.
                node.addEnergy(5);
            }

            // Compute new location of node
            node.applyForce(0.5);

            // Reset node force, so that the next step starts from its own springs
            node.resetForce();
        }
    }	
}
