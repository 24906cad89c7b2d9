/*
 * Holds the vertices and edges of a directed graph in two Vectors that layouts read through
 * getNodes and getEdges, creating vertices by name as edges are added. assignRanks gives each
 * vertex a level, subdivideEdges threads edges that span several levels through dummy vertices,
 * and removeSubdivisions turns those chains back into single edges. collapseNode and expandNode
 * change which vertices and edges remain, after pushState records a snapshot on a stack that
 * restoreState pops. A temporary meta-root, added and removed within one call, lets a single walk
 * over in-edges start from every node.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class Graph
{
    //This class represents a graph that is laid out as it is manipulated interactively.
    //The layout is performed within the bounding rectangle set with setBounds.
    //The layout algorithm in use is chosen by name with selectLayout among the
    //algorithms added with registerLayout.
    private Stack undoStack;
    /**
     * Layouts keyed by the name given to registerLayout. selectLayout looks them up here, and a
     * name never registered leaves layoutAlgorithm null.
     */
    private Hashtable algorithms;
    public Transform3D selection;
    /**
     * Both lists are replaced as whole Vectors by collapseNode and restoreState, so a reference
     * obtained earlier from getEdges or getNodes can stop reflecting the graph.
     */
    private Vector edges;
    private Vector nodes;
    /**
     * Edges from every node to metaRoot. They exist only between addMetaRoot and removeMetaRoot
     * within one call.
     */
    private Vector metaRootEdges;
    private Vertex metaRoot;
    /**
     * Vertex given to the last collapse or expand. restoreState uses it to undo a collapse and
     * then sets it back to the snapshot's value.
     */
    private Vertex focusNode;
    private LayoutAlgorithm layoutAlgorithm;
    public LayoutSettings viewport;
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    /**
     * True while dummy chains are present. It makes a repeated subdivideEdges or
     * removeSubdivisions call do nothing.
     */
    private boolean subdivided;
    /**
     * True after construction and after each selectLayout, until consumeFirstRun reports it once.
     */
    private boolean firstPending;

    public Graph() {
        this.subdivided = false;
        this.firstPending = true;
        this.edges = new Vector();
        this.nodes = new Vector();
        this.undoStack = new Stack();
        this.viewport = new LayoutSettings(this);
        this.selection = new Transform3D();
        this.algorithms = new Hashtable();
    }

    /**
     * Argument order is minX, minY, maxX, maxY. ForceDirectedLayout passes a square centred on the
     * origin, while HierarchicalLayout passes one from 0 to its size.
     */
    public final void setBounds(final double minX, final double minY, final double maxX, final double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public final void selectLayout(final String s) {
        this.layoutAlgorithm = (LayoutAlgorithm)this.algorithms.get(s);
        // Resetting the flag lets consumeFirstRun report true once for the newly chosen layout.
        this.firstPending = true;
    }

    public final Vector getActiveNodes() {
        final Vector vector = new Vector();
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            final Vertex vertex;
            if ((vertex = (Vertex)this.nodes.elementAt(i)).isActive()) {
                vector.addElement(vertex);
            }
        }
        return vector;
    }

    /**
     * Requires a layout chosen with selectLayout under a registered name; otherwise initialize has
     * no target.
     */
    public final void runLayout() {
        (this.layoutAlgorithm).initialize();
        this.viewport.idealLength();
    }

    /**
     * Euclidean distance in three dimensions: (0,0,0) to (3,4,0) gives 5.
     */
    public static double distance(final Vertex vertex, final Vertex vertex2) {
        final double n = vertex2.getX() - vertex.getX();
        final double n2 = vertex2.getY() - vertex.getY();
        final double n3 = vertex2.getZ() - vertex.getZ();
        return Math.sqrt(n * n + n2 * n2 + n3 * n3);
    }

    /**
     * Runs in four phases. It reverses the edges that markSubtree marks, orders vertices with
     * every in-edge source before its target, gives each vertex its longest-path level, then moves
     * each vertex as late as its successors allow.
     */
    public final void assignRanks() {
        this.resetNodes();
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            final Vertex vertex;
            if (!(vertex = (Vertex)this.nodes.elementAt(i)).isCollapsed()) {
                // Only vertices reporting isCollapsed false start a search.
                this.markSubtree(vertex);
            }
        }
        for (int size2 = this.edges.size(), i = 0; i < size2; ++i) {
            final Edge edge;
            // A reversed edge moves between its ends' in- and out-lists and its ends are swapped,
            // so it points the other way for the ranking below.
            if ((edge = (Edge)this.edges.elementAt(i)).isReversed()) {
                final Vertex vertex2;
                (vertex2 = edge.getTo()).removeInEdge(edge);
                vertex2.addOutEdge(edge);
                final Vertex from;
                (from = edge.getFrom()).removeOutEdge(edge);
                from.addInEdge(edge);
                edge.swapEnds();
            }
        }
        final Vector vector = new Vector();
        // Every node gets an edge to the meta-root, so one post-order walk from it over in-edges
        // can start at every node. That walk lists each vertex after its in-edge sources.
        final Vertex addMetaRoot = this.addMetaRoot();
        this.resetNodes();
        this.collectPostOrder(addMetaRoot, vector);
        this.removeMetaRoot();
        final int size3 = vector.size();
        // earliest level: one below the deepest predecessor
        int maxLevel = 0;
        for (int k = 0; k < size3; ++k) {
            final Vertex vertex3 = (Vertex)vector.elementAt(k);
            int n2 = 0;
            final Vector inEdges = vertex3.getInEdges();
            for (int size2 = inEdges.size(), l = 0; l < size2; ++l) {
                final Vertex from2;
                if ((from2 = ((Edge)inEdges.elementAt(l)).getFrom()).getLevel() > n2) {
                    n2 = from2.getLevel();
                }
            }
            // Sources get level 1: edges a→b, b→c and a→c give a 1, b 2 and c 3.
            vertex3.setLevel(n2 + 1);
            if (n2 + 1 > maxLevel) {
                maxLevel = n2 + 1;
            }
        }
        // latest level: one above the highest successor
        for (int n4 = size3 - 1; n4 >= 0; --n4) {
            final Vertex vertex4 = (Vertex)vector.elementAt(n4);
            int n2 = maxLevel;
            final Vector outEdges = vertex4.getOutEdges();
            final int size2;
            // A vertex with no out-edges keeps its earliest level. Others take one less than the
            // smallest latest value among their targets.
            if ((size2 = outEdges.size()) == 0) {
                n2 = vertex4.getLevel();
            }
            for (int n5 = 0; n5 < size2; ++n5) {
                final int n6;
                // With x→y→z at levels 1, 2, 3 and w→z with w at 1, w's latest is 3−1 = 2, so w
                // moves from level 1 to 2.
                if ((n6 = ((Edge)outEdges.elementAt(n5)).getTo().getLatest() - 1) < n2) {
                    n2 = n6;
                }
            }
            vertex4.setLatest(n2);
        }
        // The earliest levels only feed maxLevel and the sinks. Every listed vertex ends on its
        // latest level.
        for (int l = 0; l < size3; ++l) {
            final Vertex vertex5;
            (vertex5 = (Vertex)vector.elementAt(l)).setLevel(vertex5.getLatest());
        }
    }

    /**
     * Each edge recomputes its own length through updateLength. Both layouts call this after
     * moving vertices.
     */
    public final synchronized void refreshEdges() {
        for (int size = this.edges.size(), i = 0; i < size; ++i) {
            ((Edge)this.edges.elementAt(i)).updateLength();
        }
    }

    // Splits edges that span several levels into chains through dummy nodes.
    public final synchronized void subdivideEdges() {
        // Reads each vertex's level, so levels must already be set. The flag makes a second call a
        // no-op until removeSubdivisions runs.
        if (this.subdivided) {
            return;
        }
        this.subdivided = true;
        // size is read once, so dummies appended during the loop are not revisited.
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            final Vertex vertex;
            if (!(vertex = (Vertex)this.nodes.elementAt(i)).isDummy()) {
                final Vector inEdges = vertex.getInEdges();
                for (int size2 = inEdges.size(), j = 0; j < size2; ++j) {
                    Edge edge;
                    if (!(edge = (Edge)inEdges.elementAt(j)).getFrom().isDummy()) {
                        // A dummy is pinned only when both ends of the original edge are pinned.
                        final boolean b = edge.getFrom().isPinned() && vertex.isPinned();
                        // A source at level 1 and a target at 4 give dummies at 2 and 3 and edges
                        // 1→2, 2→3, 3→4. edge then tracks the upper piece, whose source is the
                        // newest dummy.
                        while (vertex.getLevel() > edge.getFrom().getLevel() + 1) {
                            final Vertex vertex2 = edge.getFrom();
                            final Vertex dummy = new Vertex(this);
                            if (b) {
                                dummy.setPinned(true);
                            }
                            dummy.setLevel(vertex2.getLevel() + 1);
                            this.nodes.addElement(dummy);
                            final Edge lowerEdge = new Edge(this, vertex2, dummy);
                            // Both pieces inherit the reversed mark, and reattachEdges carries it
                            // onto the rebuilt edge.
                            if (edge.isReversed()) {
                                lowerEdge.markReversed();
                            }
                            vertex2.replaceOutEdge(edge, lowerEdge);
                            dummy.addInEdge(lowerEdge);
                            final Edge upperEdge = new Edge(this, dummy, vertex);
                            if (edge.isReversed()) {
                                upperEdge.markReversed();
                            }
                            vertex.replaceInEdge(edge, upperEdge);
                            dummy.addOutEdge(upperEdge);
                            this.edges.addElement(lowerEdge);
                            this.edges.addElement(upperEdge);
                            this.edges.removeElement(edge);
                            edge = upperEdge;
                        }
                    }
                }
            }
        }
    }

    /**
     * Endpoints are found or created by name, so repeated names reuse one vertex. Adding the same
     * pair twice gives two parallel edges.
     */
    public final Edge addEdge(final String s, final String s2) {
        final Vertex orAddNode = this.getOrAddNode(s);
        final Vertex orAddNode2 = this.getOrAddNode(s2);
        final Edge edge = new Edge(this, orAddNode, orAddNode2);
        this.edges.addElement(edge);
        orAddNode.addOutEdge(edge);
        orAddNode2.addInEdge(edge);
        return edge;
    }

    public final void registerLayout(final String s, final LayoutAlgorithm o) {
        // Hashtable.put replaces any layout already stored under that name.
        this.algorithms.put(s, o);
    }

    /**
     * Undoes the latest collapseNode or expandNode. An empty stack leaves everything unchanged.
     */
    public final synchronized void restoreState() {
        if (this.undoStack.empty()) {
            return;
        }
        final Object[] array;
        // Snapshot slots are 0 nodes, 1 edges, 2 pinned vertices, 3 previous focus, and 4 and 5
        // the edges rerouted by a collapse, which are null after an expand.
        this.nodes = (Vector)(array = (Object[])(Object)this.undoStack.pop())[0];
        this.edges = (Vector)array[1];
        final Vector vector = (Vector)array[2];
        final Vertex vertex = (Vertex)array[3];
        final Vector vector2 = (Vector)array[4];
        final Vector vector3 = (Vector)array[5];
        // Pins and flags are rebuilt from scratch: all are cleared, the saved pins are set again
        // and the saved focus is flagged.
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            final Vertex vertex2;
            (vertex2 = (Vertex)this.nodes.elementAt(i)).setPinned(false);
            vertex2.setFlagged(false);
        }
        for (int size2 = vector.size(), j = 0; j < size2; ++j) {
            ((Vertex)vector.elementAt(j)).setPinned(true);
        }
        if (vertex != null) {
            vertex.setFlagged(true);
        }
        // Only a collapse snapshot has these lists. The placeholder's links are removed from its
        // neighbours, and the saved original edges are put back into their ends' lists.
        if (vector2 != null) {
            for (int size3 = this.focusNode.getInEdges().size(), k = 0; k < size3; ++k) {
                final Edge edge;
                (edge = (Edge)this.focusNode.getInEdges().elementAt(k)).getFrom().removeOutEdge(edge);
            }
            for (int size4 = this.focusNode.getOutEdges().size(), l = 0; l < size4; ++l) {
                final Edge edge2;
                (edge2 = (Edge)this.focusNode.getOutEdges().elementAt(l)).getTo().removeInEdge(edge2);
            }
            for (int size5 = vector2.size(), n = 0; n < size5; ++n) {
                final Edge edge3;
                (edge3 = (Edge)vector2.elementAt(n)).getFrom().addOutEdge(edge3);
            }
            for (int size6 = vector3.size(), n2 = 0; n2 < size6; ++n2) {
                final Edge edge4;
                (edge4 = (Edge)vector3.elementAt(n2)).getTo().addInEdge(edge4);
            }
        }
        this.focusNode = vertex;
    }

    /**
     * Returns true on the first call after construction or selectLayout, and false after that.
     */
    public final boolean consumeFirstRun() {
        if (this.firstPending) {
            this.firstPending = false;
            return true;
        }
        return false;
    }

    public final Vector getEdges() {
        // Returns the live field, so changes made through it affect the graph.
        return this.edges;
    }

    public final LayoutAlgorithm getLayout() {
        return this.layoutAlgorithm;
    }

    /**
     * Linear search by name. A miss appends a new vertex with that name.
     */
    private Vertex getOrAddNode(final String str) {
        for (int i = 0, size = this.nodes.size(); i < size; ++i) {
            Vertex vertex;
            if ((vertex = (Vertex)this.nodes.elementAt(i)).getName().equals(str)) {
                return vertex;
            }
        }
        final String text = str;
        final Vertex vertex = new Vertex(this, text);
        this.nodes.addElement(vertex);
        return vertex;
    }

    /**
     * Drops the vertices that report isCollapsed after the marking below and adds a pinned
     * placeholder named *name* at the given vertex's x, y and z. Edges that cross between the
     * dropped and kept vertices are rerouted through the placeholder.
     */
    public final synchronized void collapseNode(final Vertex vertex) {
        final Vertex placeholder;
        (placeholder = new Vertex(this, "*" + vertex.getName() + "*")).setPinned(true);
        placeholder.setPosition(vertex.getX());
        placeholder.setLevelY(vertex.getY());
        placeholder.setZ(vertex.getZ());
        final Vector<Edge> vector = new Vector<Edge>();
        final Vector<Edge> vector2 = new Vector<Edge>();
        // The two empty Vectors go into the snapshot by reference, so the edges added to them
        // below are what restoreState later puts back.
        this.pushState(placeholder, vector, vector2);
        this.resetNodes();
        final Vector activeNodes = this.getActiveNodes();
        // With exactly one active vertex, marks spread from the given vertex through
        // propagateFlags. Otherwise each active vertex is visited and deactivated.
        if (activeNodes.size() == 1) {
            this.propagateFlags(vertex);
        }
        else {
            for (int size2 = this.nodes.size(), i = 0; i < size2; ++i) {
                final Vertex vertex2;
                if ((vertex2 = (Vertex)this.nodes.elementAt(i)).isActive()) {
                    vertex2.visit();
                    vertex2.setActive(false);
                }
            }
        }
        placeholder.visit();
        final Vector nodes = new Vector<Object>();
        // Vertices reporting isCollapsed are reset and dropped, and the rest are kept and visited.
        // The edge pass below reads the state this pass leaves.
        for (int size3 = this.nodes.size(), j = 0; j < size3; ++j) {
            final Vertex vertex3;
            if ((vertex3 = (Vertex)this.nodes.elementAt(j)).isCollapsed()) {
                vertex3.reset();
            }
            else {
                nodes.addElement(vertex3);
                vertex3.visit();
            }
        }
        this.nodes = nodes;
        this.nodes.addElement(placeholder);
        placeholder.visit();
        final Vector<Edge> edges = new Vector<Edge>();
        final Vector<Vertex> vector3 = new Vector<Vertex>();
        final Vector<Vertex> vector4 = new Vector<Vertex>();
        // Edges with both ends reporting isCollapsed are kept, crossing edges are rerouted, and
        // edges with neither end reporting it are dropped.
        for (int size4 = this.edges.size(), k = 0; k < size4; ++k) {
            final Edge edge;
            final Vertex from = (edge = (Edge)this.edges.elementAt(k)).getFrom();
            final Vertex to = edge.getTo();
            if (from.isCollapsed() && to.isCollapsed()) {
                edges.addElement(edge);
            }
            else if (from.isCollapsed() && !to.isCollapsed()) {
                vector.addElement(edge);
                // Only the first crossing edge of each vertex becomes a link to the placeholder.
                // Later ones are just unhooked, and all of them are saved for restoreState.
                if (vector3.contains(from)) {
                    from.removeOutEdge(edge);
                }
                else {
                    vector3.addElement(from);
                    final Edge link = new Edge(this, from, placeholder);
                    placeholder.addInEdge(link);
                    from.replaceOutEdge(edge, link);
                    edges.addElement(link);
                }
            }
            else if (to.isCollapsed() && !from.isCollapsed()) {
                vector2.addElement(edge);
                if (vector4.contains(to)) {
                    to.removeInEdge(edge);
                }
                else {
                    vector4.addElement(to);
                    final Edge link2 = new Edge(this, placeholder, to);
                    placeholder.addOutEdge(link2);
                    to.replaceInEdge(edge, link2);
                    edges.addElement(link2);
                }
            }
        }
        this.edges = edges;
        placeholder.setFlagged(true);
    }

    /**
     * Records a snapshot without edge lists, spreads marks from the vertex, then pins exactly the
     * vertices that report isCollapsed and flags the expanded one.
     */
    public final synchronized void expandNode(final Vertex vertex) {
        this.pushState(vertex, null, null);
        this.resetNodes();
        this.propagateFlags(vertex);
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            final Vertex vertex2;
            if ((vertex2 = (Vertex)this.nodes.elementAt(i)).isCollapsed()) {
                vertex2.setPinned(true);
            }
            else {
                vertex2.setPinned(false);
            }
        }
        vertex.setFlagged(true);
    }

    public final double getMinX() {
        return this.minX;
    }

    public final double getMinY() {
        return this.minY;
    }

    public final Vector getNodes() {
        // Returns the live field, not a copy.
        return this.nodes;
    }

    /**
     * Only acts after subdivideEdges. Chains feeding the meta-root's own edges are dropped rather
     * than rebuilt.
     */
    public final synchronized void removeSubdivisions() {
        if (!this.subdivided) {
            return;
        }
        this.subdivided = false;
        this.resetNodes();
        final Vertex root = this.addMetaRoot();
        this.reattachEdges(root, root);
        this.removeMetaRoot();
    }

    /**
     * Post-order over in-edges: a vertex is appended after the recursive calls for its sources.
     * Recursion depth grows with the longest such path.
     */
    private void collectPostOrder(final Vertex vertex, final Vector vector) {
        vertex.visit();
        final Vector inEdges = vertex.getInEdges();
        for (int size = inEdges.size(), i = 0; i < size; ++i) {
            final Vertex from;
            if (!(from = ((Edge)inEdges.elementAt(i)).getFrom()).isCollapsed()) {
                this.collectPostOrder(from, vector);
            }
        }
        vector.addElement(vertex);
    }

    public final double getMaxX() {
        return this.maxX;
    }

    public final double getMaxY() {
        return this.maxY;
    }

    /**
     * Depth-first over out-edges with onStack set for the duration of the call. A target reporting
     * isAnchored has its edge marked reversed instead of being entered.
     */
    private void markSubtree(final Vertex vertex) {
        vertex.visit();
        vertex.setOnStack(true);
        final Vector outEdges = vertex.getOutEdges();
        for (int size = outEdges.size(), i = 0; i < size; ++i) {
            final Edge edge;
            final Vertex to;
            if ((to = (edge = (Edge)outEdges.elementAt(i)).getTo()).isAnchored()) {
                edge.markReversed();
            }
            else if (!to.isCollapsed()) {
                this.markSubtree(to);
            }
        }
        vertex.setOnStack(false);
    }

    // Adds a temporary root that every node points to.
    private Vertex addMetaRoot() {
        // Must be paired with removeMetaRoot in the same call. Meanwhile, nodes and edges contain
        // the meta-root and its edges.
        this.metaRoot = new Vertex(this, "meta-root");
        this.metaRootEdges = new Vector();
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            final Vertex vertex = (Vertex)this.nodes.elementAt(i);
            final Edge edge = new Edge(this, vertex, this.metaRoot);
            this.metaRootEdges.addElement(edge);
            this.edges.addElement(edge);
            vertex.addOutEdge(edge);
            this.metaRoot.addInEdge(edge);
        }
        this.nodes.addElement(this.metaRoot);
        return this.metaRoot;
    }

    /**
     * Spreads marks from the vertex for getDelay() rounds. It then visits every dummy on a chain
     * that starts at an edge crossing the isCollapsed boundary, together with the real vertex at
     * the chain's far end.
     */
    private void propagateFlags(final Vertex vertex) {
        vertex.visit();
        final int size = this.nodes.size();
        final int size2 = this.edges.size();
        // Each round flags the non-collapsed end of each crossing edge, then turns every flag into
        // a visit. The sizes read above hold because no vertex or edge is added here.
        for (int i = 0; i < (viewport).getDelay(); ++i) {
            for (int j = 0; j < size2; ++j) {
                final Edge edge;
                final Vertex from = (edge = (Edge)this.edges.elementAt(j)).getFrom();
                final Vertex to = edge.getTo();
                if (from.isCollapsed() && !to.isCollapsed()) {
                    to.setFlagged(true);
                }
                if (!from.isCollapsed() && to.isCollapsed()) {
                    from.setFlagged(true);
                }
            }
            for (int k = 0; k < size; ++k) {
                final Vertex vertex2;
                if ((vertex2 = (Vertex)this.nodes.elementAt(k)).isFlagged()) {
                    vertex2.setFlagged(false);
                    vertex2.visit();
                }
            }
        }
        // Walks forward from a collapsed dummy source, or backward from a collapsed dummy target,
        // through first out- or in-edges. Each dummy needs such an edge, since firstElement throws
        // on an empty Vector.
        for (int l = 0; l < size2; ++l) {
            final Edge edge;
            Vertex vertex3 = (edge = (Edge)this.edges.elementAt(l)).getFrom();
            Vertex vertex4 = edge.getTo();
            if (vertex3.isDummy() && vertex3.isCollapsed() && !vertex4.isCollapsed()) {
                while (vertex4.isDummy()) {
                    vertex4.visit();
                    vertex4 = ((Edge)vertex4.getOutEdges().firstElement()).getTo();
                }
                vertex4.visit();
            }
            else {
                if (!vertex4.isDummy() || !vertex4.isCollapsed() || vertex3.isCollapsed()) {
                    continue;
                }
                while (vertex3.isDummy()) {
                    vertex3.visit();
                    vertex3 = ((Edge)vertex3.getInEdges().firstElement()).getFrom();
                }
                vertex3.visit();
            }
        }
    }

    /**
     * All flags are cleared after saving. The pinned list is stored before it is filled but by
     * reference, so it still ends up in the snapshot.
     */
    private void pushState(final Vertex vertex, final Vector vector, final Vector vector2) {
        final Vector<Vertex> e = new Vector<Vertex>();
        final Object[] array;
        (array = new Object[6])[0] = this.nodes.clone();
        array[1] = this.edges.clone();
        array[2] = e;
        array[3] = this.focusNode;
        array[4] = vector;
        array[5] = vector2;
        this.undoStack.push(array);
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            final Vertex vertex2;
            if ((vertex2 = (Vertex)this.nodes.elementAt(i)).isPinned()) {
                e.addElement(vertex2);
            }
            vertex2.setFlagged(false);
        }
        this.focusNode = vertex;
    }

    // Replaces chains of dummy nodes by direct edges again.
    private void reattachEdges(final Vertex vertex, final Vertex vertex2) {
        // Walks sources over in-edges from vertex. vertex2 is the walk's start, and a chain ending
        // at it is dropped instead of rebuilt.
        vertex.visit();
        final Vector inEdges = vertex.getInEdges();
        for (int size = inEdges.size(), i = 0; i < size; ++i) {
            final Edge edge;
            Vertex from = (edge = (Edge)inEdges.elementAt(i)).getFrom();
            if (from.isDummy()) {
                final boolean b = edge.isReversed();
                this.edges.removeElement(edge);
                if (edge.getTo() == vertex2) {
                    continue;
                }
                // Each dummy leaves nodes along with its in-edge until a non-dummy source is
                // reached. Only that real source's out-list is changed.
                while (from.isDummy()) {
                    this.nodes.removeElement(from);
                    final Edge chainEdge = (Edge)from.getInEdges().firstElement();
                    final Vertex next = chainEdge.getFrom();
                    this.edges.removeElement(chainEdge);
                    if (!next.isDummy()) {
                        next.removeOutEdge(chainEdge);
                    }
                    from = next;
                }
                // The replacement edge keeps the reversed mark and takes the chain's place in
                // vertex's in-list.
                final Edge edge2 = new Edge(this, from, vertex);
                if (b) {
                    edge2.markReversed();
                }
                from.addOutEdge(edge2);
                vertex.replaceInEdge(edge, edge2);
                this.edges.addElement(edge2);
            }
            // from now names the chain's real source, so the walk continues past the chain.
            if (!from.isCollapsed()) {
                this.reattachEdges(from, vertex2);
            }
        }
        // Edge lengths are refreshed at the end of every recursive call.
        this.refreshEdges();
    }

    /**
     * Needs a preceding addMetaRoot. Each meta-root edge is unhooked from both ends before the
     * meta-root is dropped.
     */
    private void removeMetaRoot() {
        for (int size = this.metaRootEdges.size(), i = 0; i < size; ++i) {
            final Edge edge = (Edge)this.metaRootEdges.elementAt(i);
            this.edges.removeElement(edge);
            edge.getFrom().removeOutEdge(edge);
            edge.getTo().removeInEdge(edge);
        }
        this.nodes.removeElement(this.metaRoot);
    }

    /**
     * Calls reset on each vertex. Callers run it before each traversal that calls visit.
     */
    protected final void resetNodes() {
        for (int size = this.nodes.size(), i = 0; i < size; ++i) {
            ((Vertex)this.nodes.elementAt(i)).reset();
        }
    }
}
