/*
 * Builds a graph from the frame's "edges" parameter when the action fires, then lays it out and
 * opens an animated canvas and an embedding window. Each comma-separated token of the form from-to
 * adds one edge, and may end in /number.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

final class LoadListener implements ActionListener {
    private GraphDrawer frame;

    LoadListener(GraphDrawer frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        String edges;
        StringTokenizer st;
        int dash, slash;

        edges = frame.getParameter("edges");

        st = new StringTokenizer(edges, ",");

        while (st.hasMoreTokens()) {
            edges = st.nextToken();
            // The dash must come after the first character, so a token such as "-b" is skipped,
            // while "a-b/3" is cut to "a-b" and adds an edge from a to b.
            if ((dash = edges.indexOf('-'))>0){
                // A non-integer after the slash, such as "a-b/x", throws NumberFormatException and
                // ends loading.
                if ((slash = edges.indexOf('/'))>0){
                    // the number after the slash is parsed but not used
                    Integer.valueOf(edges.substring(slash+1)).intValue();
                    edges = edges.substring(0,slash);
                }
                frame.graph.addEdge(
                        edges.substring(0,dash),
                        edges.substring(dash+1));
            }
        }
        frame.graph.assignRanks();
        edges = frame.getParameter("files");

        frame.graph.viewport.setMaxDisplacement(0);

        ApplyListener applyListener = new ApplyListener(frame.graph);
        frame.graph.runLayout();
        // The layout must run first, because the canvas constructor reads the graph's extents for
        // its scroll bounds.
        frame.canvas = new GraphCanvas(frame.graph);
        frame.canvas.startAnimation();

        frame.embedding = new GraphEmbeddingMenuItem(frame.graph, frame.canvas,
                applyListener);
        frame.embedding.pack();
        frame.embedding.setVisible(true);
        frame.embedding.window.reset();
        frame.embedding.window.setVisible(true);
    }
}
