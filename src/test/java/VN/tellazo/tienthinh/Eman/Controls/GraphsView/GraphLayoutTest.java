package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import org.junit.Test;

/**
 * The graph view ranks a directed graph into layers and lays it out with the layout chosen in its
 * controls window.
 */
public class GraphLayoutTest {

    private static Graph graph(String... edges) {
        Graph graph = new Graph();
        for (String edge : edges) {
            graph.addEdge(edge.substring(0, 1), edge.substring(2));
        }
        return graph;
    }

    private static Node node(Graph graph, String name) {
        Vector nodes = graph.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.elementAt(i);
            if (node.getName().equals(name)) return node;
        }
        throw new AssertionError("no node " + name);
    }

    /** What GraphViewFrame's Display button does: edges, ranking, the controls window, redraw. */
    @Test
    public void levelLayoutPutsEachLayerInItsOwnRow() {
        Graph graph = graph("a-b", "b-c", "a-c");
        graph.layout();
        graph.engine.setDisplayScale(0.0);
        EmbeddingControlsFrame controls = new EmbeddingControlsFrame(graph);
        try {
            graph.redraw();
            Node a = node(graph, "a"), b = node(graph, "b"), c = node(graph, "c");
            assertEquals(1, a.getDepth());
            assertEquals(2, b.getDepth());
            assertEquals(3, c.getDepth());
            // the edge a-c spans two layers, so a helper node splits it in b's layer
            assertEquals(4, graph.getNodes().size());
            Node helper = ((Edge) a.getOutEdges().lastElement()).getTarget();
            assertTrue(helper.isChain());
            // sweeps that order each row
            for (int step = 0; step < 10; step++) graph.getCurrentEntry().apply();
            assertTrue(a.getY() < b.getY() && b.getY() < c.getY());
            assertEquals(b.getY(), helper.getY(), 1e-9);
            // spread evenly over the row: 80 / 3 apart (4 nodes x unit length 20)
            assertEquals(80.0 / 3, Math.abs(b.getX() - helper.getX()), 1e-9);
        } finally {
            controls.dispose();
        }
    }

    /** The level layout keeps each layer in one row once its first 100 sweeps are over too. */
    @Test
    public void levelLayoutKeepsEachLayerInOneRowAfterItsSweeps() {
        Graph graph = graph("a-b", "a-c");
        graph.layout();
        graph.engine.setDisplayScale(0.0);
        EmbeddingControlsFrame controls = new EmbeddingControlsFrame(graph);
        try {
            graph.redraw();
            for (int step = 0; step <= 100; step++) graph.getCurrentEntry().apply();
            assertEquals(node(graph, "b").getY(), node(graph, "c").getY(), 1e-9);
        } finally {
            controls.dispose();
        }
    }

    /** After its sweeps the level layout moves a helper node to the mean of itself and the two nodes its chain joins. */
    @Test
    public void levelLayoutCentresAHelperNodeBetweenTheEndsOfItsChain() {
        Graph graph = graph("a-b", "b-c", "a-c");
        graph.layout();
        graph.engine.setDisplayScale(0.0);
        EmbeddingControlsFrame controls = new EmbeddingControlsFrame(graph);
        try {
            graph.redraw();
            for (int step = 0; step < 100; step++) graph.getCurrentEntry().apply();
            Node a = node(graph, "a"), b = node(graph, "b"), c = node(graph, "c");
            Node helper = ((Edge) a.getOutEdges().lastElement()).getTarget();
            // a and c 60 further from b than the helper, so it moves 40 away from b and stays clear of it
            double away = helper.getX() < b.getX() ? -60 : 60, x = helper.getX();
            a.setX(x + away);
            c.setX(x + away);
            graph.getCurrentEntry().apply();
            assertEquals(x + 2 * away / 3, helper.getX(), 1e-9);
        } finally {
            controls.dispose();
        }
    }

    /**
     * BaryCentric chosen in the controls window: a node between two pinned nodes sits at their
     * mean, beside a second part of the graph, d-e, that reaches no pinned node.
     */
    @Test
    public void baryCentricPutsANodeBetweenTwoPinnedNodesAtTheirMean() {
        Graph graph = graph("a-b", "b-c", "d-e");
        graph.layout();
        graph.engine.setDisplayScale(0.0);
        EmbeddingControlsFrame controls = new EmbeddingControlsFrame(graph);
        try {
            Node a = node(graph, "a"), c = node(graph, "c");
            a.setPosition(-30, 0, 0);
            a.setFixed(true);
            c.setPosition(30, 20, 0);
            c.setFixed(true);
            controls.layoutChoice.select("BaryCentric");
            for (ItemListener listener : controls.layoutChoice.getItemListeners())
                listener.itemStateChanged(new ItemEvent(controls.layoutChoice, ItemEvent.ITEM_STATE_CHANGED, "BaryCentric", ItemEvent.SELECTED));
            Node b = node(graph, "b");
            assertEquals(0, b.getX(), 1e-9);
            assertEquals(10, b.getY(), 1e-9);
        } finally {
            controls.dispose();
        }
    }

    /** Display with no edges given: the level layout of an empty graph. */
    @Test
    public void levelLayoutOfAnEmptyGraph() {
        Graph graph = graph();
        graph.layout();
        graph.engine.setDisplayScale(0.0);
        EmbeddingControlsFrame controls = new EmbeddingControlsFrame(graph);
        try {
            graph.redraw();
            graph.getCurrentEntry().apply();
            assertEquals(0, graph.getNodes().size());
        } finally {
            controls.dispose();
        }
    }

    @Test
    public void rankingReversesOneEdgeOfACycleSoEveryEdgeGoesDownALayer() {
        Graph graph = graph("a-b", "b-c", "c-a");
        graph.layout();
        int reversed = 0;
        Vector edges = graph.getEdges();
        for (int i = 0; i < edges.size(); i++) {
            Edge edge = (Edge) edges.elementAt(i);
            if (edge.isReversed()) reversed++;
            assertTrue(edge.toString(), edge.getSource().getDepth() < edge.getTarget().getDepth());
        }
        assertEquals(1, reversed);
    }

    @Test
    public void forceLayoutsPullAStretchedEdgeInPushNearNodesApartAndLeavePinnedOnes() {
        for (String name : new String[] {"ForceDir", "Relax"}) {
            Graph graph = graph("a-b", "c-d");
            graph.engine.setUnitLength(20);
            graph.engine.setAttractionConstant(1);
            graph.engine.setAttractionExponent(2);
            graph.engine.setRepulsionConstant(1);
            graph.engine.setRepulsionExponent(1);
            graph.putEntry("ForceDir", new ForceDirectedLayout(graph));
            graph.putEntry("Relax", new SpringForceLayout(graph));
            graph.selectEntry(name);
            graph.redraw();
            Node a = node(graph, "a"), b = node(graph, "b"), c = node(graph, "c"), d = node(graph, "d");
            a.setPosition(-300, 0, 0);
            b.setPosition(-250, 0, 0);
            c.setPosition(100, 0, 0);
            d.setPosition(105, 0, 0);
            graph.updateEdges();
            // stretched from 50 to 200, beyond the repulsion cutoff of 3 ideal lengths (120)
            b.setPosition(-100, 0, 0);
            d.setFixed(true);
            graph.getCurrentEntry().apply();
            assertTrue(name, Graph.distance(a, b) < 200);
            assertTrue(name, c.getX() < 100);
            assertEquals(name, 105, d.getX(), 0);
        }
    }

    @Test
    public void circleLayoutJoinsTheSplitEdgeAgainAndPutsNodesOnTheCircle() {
        Graph graph = graph("a-b", "b-c", "a-c");
        graph.layout();
        graph.engine.setUnitLength(20);
        graph.putEntry("Level", new LevelLayout(graph));
        graph.putEntry("Circular", new CircleLayout(graph));
        graph.selectEntry("Level");
        graph.redraw();
        assertEquals(4, graph.getEdges().size());
        graph.selectEntry("Circular");
        graph.redraw();
        assertEquals(3, graph.getNodes().size());
        assertEquals(3, graph.getEdges().size());
        assertEquals(node(graph, "c"), ((Edge) node(graph, "a").getOutEdges().lastElement()).getTarget());
        // radius half the total length: 3 nodes x 20 / 2
        Vector nodes = graph.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.elementAt(i);
            assertEquals(30, Math.hypot(node.getX(), node.getY()), 1e-9);
        }
    }
}
