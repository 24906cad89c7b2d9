/*
 * Scrollable AWT canvas that animates, draws and drags a graph of nodes and edges. A background
 * thread started by start applies the current layout entry about every 100 ms. Mouse presses
 * select the nearest node and drags move it. Shift and Ctrl with single or double clicks pin
 * nodes, collapse or expand them, or refresh edge lengths on release. The animation thread and the
 * mouse handlers share graph state through a one-slot frame token (waitFrame/signalFrame), so
 * layout steps and node edits never overlap. update paints edges and then nodes into an off-screen
 * image shifted by the scrollbar values.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

public final class GraphCanvas extends ScrollableGraphPanel
                         implements Runnable, MouseListener,
                                             MouseMotionListener {

	protected Graph graph;
    protected Node2 selectedNode;
    /**
     * Set by a Ctrl-press. The following release then recomputes the lengths of the selected
     * node's edges.
     */
    protected boolean pendingRelease;
    /**
     * Fixed state that the selected node gets on release. It starts as the node's own state and
     * can be toggled by Shift.
     */
    protected boolean pinned;
    /**
     * Frame token. True means free, and waitFrame takes it by setting false.
     */
    protected boolean frameReady;
    protected Graphics offscreenGraphics;
    protected Image offscreenImage;
    protected Dimension offscreenSize;
    protected Thread animationThread;

    public GraphCanvas(Graph graph) {
        super((int) graph.getViewX(), (int) graph.getViewY(),
              (int) graph.getViewWidth(), (int) graph.getViewHeight());

        // Starts as true so the first waitFrame from either thread returns at once.
        this.frameReady = true;
        this.pendingRelease = false;
        this.pinned = false;
        this.graph = graph;

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public final void mouseClicked(MouseEvent event) {
    }

    public final void mouseDragged(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mouseMoved(MouseEvent event) {
    }

    public final void mousePressed(MouseEvent event) {
    }

    public final void mouseReleased(MouseEvent event) {
    }

    @Override
    public final synchronized void processMouseEvent(MouseEvent event) {
        // An empty graph has no node to press or release; the frame is not taken, as a step that
        // throws after taking it would never hand it back.
        if (graph.getNodes().isEmpty()) {
            return;
        }
        // A release uses the node chosen by the preceding press, so a press must have set
        // selectedNode.
        if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            waitFrame();
            // Adding the scrollbar values turns panel coordinates into content coordinates.
            int x = event.getX() + horizontalBar.getValue();
            int y = event.getY() + verticalBar.getValue();

            selectedNode.moveTo(x, y);
            selectedNode.setFixed(pinned);
            selectedNode.setDragged(false);

            if (pendingRelease) {
                Edge edge;
                Enumeration enumeration = selectedNode.getEdges().elements();

                while (enumeration.hasMoreElements()) {
                    edge = (Edge) enumeration.nextElement();
                    edge.updateLength();
                }
            }
            pendingRelease = false;
            selectedNode = null;
        } else if (event.getID() == MouseEvent.MOUSE_PRESSED) { 
            waitFrame();
            int x = event.getX() + horizontalBar.getValue();
            int y = event.getY() + verticalBar.getValue();

            Node2 node;
            Vector nodes = graph.getNodes();
            int i = 0, nodesCount = nodes.size();
            // Starting at Integer.MAX_VALUE means the first node always wins the first comparison,
            // so a non-empty graph always yields a selection.
            int selectionDistance, minimumDistance = Integer.MAX_VALUE;
            boolean pressedFlag, selectedFlag;

            // pick the node nearest to the pointer
            while (i < nodesCount) {
                node = (Node2) nodes.elementAt(i++);
                int dx = node.getScreenX() - x;
                int dy = node.getScreenY() - y;
                // Squared distance is used, which is enough for comparing. Pointer (10,10) and
                // node (13,14) give 9 + 16 = 25.
                selectionDistance = dx * dx + dy * dy;

                if (selectionDistance < minimumDistance) {
                    selectedNode = node;
                    minimumDistance = selectionDistance;
                }
            }

            selectedNode.setDragged(true);
            // Remembers the node's fixed state so the release can restore it, possibly toggled.
            pinned = selectedNode.isFixed();
            selectedNode.moveTo(x, y);

            // A double-click with Shift flips the pin and collapses the node, and one without
            // Shift expands it. On a single click, Shift flips the pin and Ctrl marks edge lengths
            // for update on release.
            if (event.getClickCount() > 1) {
                selectedFlag = (event.getModifiers() & MouseEvent.SHIFT_MASK) != 0;
                if (selectedFlag) {
                    pinned = !pinned;
                    graph.collapse((Node) selectedNode);
                } else {
                    graph.expand((Node) selectedNode);
                }
            } else {
                selectedFlag = (event.getModifiers() & MouseEvent.SHIFT_MASK) != 0;
                if (selectedFlag) {
                    pinned = !pinned;
                }

                pressedFlag = (event.getModifiers() & MouseEvent.CTRL_MASK) != 0;
                if (pressedFlag) {
                    pendingRelease = true;
                }

                event.getModifiers();
            }
        } else {
            // Other mouse event types return without taking the frame, so they never block.
            return;
        }

        // The frame was taken before any change above, so the repaint shows a consistent frame.
        repaint();
        signalFrame();
    }

    @Override
    public final synchronized void processMouseMotionEvent(MouseEvent event) {
        // Only drags of a non-empty graph move the node picked by the last press.
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && !graph.getNodes().isEmpty()) {
            int x = event.getX() + horizontalBar.getValue();
            int y = event.getY() + verticalBar.getValue();

            waitFrame();
            selectedNode.moveTo(x, y);

            repaint();
            signalFrame();
        }
    }

    public final void run() {
        Thread thisThread = Thread.currentThread();
        // Minimum priority keeps the animation below the AWT event thread.
        thisThread.setPriority(Thread.MIN_PRIORITY);

        for (;;) {
            waitFrame();

            // On the graph's first call the scroll position jumps to the origin.
            if (graph.isFirstCall()) {
                super.resetScroll();
            }

            // The layout step runs while the token is held, so mouse edits cannot interleave with
            // it.
            graph.getCurrentEntry().apply();

            repaint();
            signalFrame();

            // An interrupt during the sleep ends the loop and the thread. An interrupt while
            // waiting for the frame is swallowed and does not end it.
            try {
                Thread.sleep(100);
            } catch (InterruptedException exception) {
                break;
            }
        }
    }

    public final void start() {
        // Each call starts a new animation thread.
        animationThread = new Thread(this);
        animationThread.start();
    }

    @Override
    public final void update(Graphics graphics) {
        Dimension size = getSize();
        // Scroll bounds are recomputed from the node positions before each paint.
        updateScrollbars(size.width, size.height);

        // The off-screen buffer is rebuilt only when it is missing or the panel size has changed.
        if (offscreenImage == null
         || size.width != offscreenSize.width
         || size.height != offscreenSize.height) {
            offscreenImage = createImage(size.width, size.height);
            offscreenSize = size;
            offscreenGraphics = offscreenImage.getGraphics();
            offscreenGraphics.setFont(getFont());
        }

        offscreenGraphics.setColor(getBackground());
        offscreenGraphics.clipRect(0, 0, size.width, size.height);
        offscreenGraphics.fillRect(0, 0, size.width, size.height);
        // Shifts drawing by the scroll offset. The reverse translate after the image is drawn
        // restores the origin for the next frame.
        offscreenGraphics.translate(-horizontalBar.getValue(), -verticalBar.getValue());

        Node2 source, target;
        Vector edges = graph.getEdges();
        Edge edge;
        int i = 0, n = edges.size();

        while (i < n) {
            edge = (Edge) edges.elementAt(i++);

            target = edge.getTarget();
            source = edge.getSource();

            // Self-loops are skipped, and an edge is drawn only if both of its ends are visible.
            if (target != source) {
                if (target.isVisible() && source.isVisible()) {
                    edge.draw(offscreenGraphics);
                }
            }
        }

        Node2 node;
        Vector nodes = graph.getNodes();
        // Nodes are sorted by ascending depth in the graph's own vector, so deeper nodes are drawn
        // later and appear on top.
        sortByDepth(nodes);
        n = nodes.size();

        for (i = 0; i < n; i += 1) {
            node = (Node2) nodes.elementAt(i);

            if (node.isVisible()) {
                node.draw(offscreenGraphics);
            }
        }

        graphics.drawImage(offscreenImage, 0, 0, null);

        offscreenGraphics.translate(horizontalBar.getValue(), verticalBar.getValue());
    }

    private synchronized void signalFrame() {
        frameReady = true;
        notifyAll();
    }

    /**
     * Blocks until the token is free, then takes it. Interrupts are ignored and waiting goes on.
     */
    private synchronized void waitFrame() {
        while (!frameReady) {
            try {
                wait();
            } catch (InterruptedException exception) {
            }
        }
        frameReady = false;
    }

    /**
     * The else-if updates only one side per axis. Because bounds restart at 0, the origin always
     * lies inside them.
     */
    private void expandBounds(int x, int y) {
        if (x > maxX) {
            maxX = x;
        } else if (x < minX) {
            minX = x;
        }
        if (y > maxY) {
            maxY = y;
        } else if (y < minY) {
            minY = y;
        }
    }

    @Override
    protected final void updateScrollbars(int width, int height) {
        int savedMinX = minX;
        int savedMaxX = maxX;
        int savedMinY = minY;
        int savedMaxY = maxY;

        // Resetting to 0 keeps the content origin inside the scroll range whatever the node
        // positions.
        maxX = 0;
        minX = 0;
        maxY = 0;
        minY = 0;

        Node2 node;
        Vector nodes = graph.getNodes();
        int i = 0, n = nodes.size();

        while (i < n) {
            node = (Node2) nodes.elementAt(i++);
            expandBounds(node.getScreenX(), node.getScreenY());
        }

        // The scroll origin used by resetScroll is the smallest node coordinate, capped at 0.
        originX = minX;
        originY = minY;

        int spanX = maxX - minX;
        int spanY = maxY - minY;

        // Pads each side by the span. Nodes at x 0..100 give a span of 100 and bounds -100..200.
        minX -= spanX;
        maxX += spanX;
        minY -= spanY;
        maxY += spanY;

        // the bounds may shrink by at most 200 pixels per update
        if (minX - 200 > savedMinX) {
            minX = savedMinX + 200;
        } else  if (minX < savedMinX) {
            minX = minX;
        } else {
            minX = savedMinX;
        }

        if (maxX + 200 < savedMaxX) {
            maxX = savedMaxX - 200;
        } else if (maxX > savedMaxX) {
            maxX = maxX;
        } else {
            maxX = savedMaxX;
        }

        if (minY - 200 > savedMinY) {
            minY = savedMinY + 200;
        } else if (minY < savedMinY) {
            minY = minY;
        } else {
            minY = savedMinY;
        }
        if (maxY + 200 < savedMaxY) {
            maxY = savedMaxY - 200;
        } else if (maxY > savedMaxY) {
            maxY = maxY;
        } else {
            maxY = savedMaxY;
        }

        // The superclass then applies these bounds to the scrollbars.
        super.updateScrollbars(width, height);
    }

    /**
     * In-place insertion sort by ascending depth. Equal depths keep their order because only
     * strictly smaller depths move ahead.
     */
    private static void sortByDepth(Vector nodes) {
        int i, k, n = nodes.size();
        double depth;
        Node2 node, temp;

        for (i = 1; i < n; i += 1) {
            node = (Node2) nodes.elementAt(i);
            depth = node.getDepth();

            k = i;
            while (k > 0) {
                temp = (Node2) nodes.elementAt(k - 1);
                if (depth < temp.getDepth()) {
                    nodes.setElementAt(temp, k);
                    k -= 1;
                } else {
                    break;
                }
            }

            nodes.setElementAt(node, k);
        }
    }
}
