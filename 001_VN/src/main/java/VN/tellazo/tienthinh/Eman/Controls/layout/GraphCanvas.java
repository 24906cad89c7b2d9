package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Draws a graph into an off-screen buffer and lets the user pick, drag, pin and expand vertices; a
 * background thread started by startAnimation steps the layout and repaints.
 */
public final class GraphCanvas extends ScrollablePanel implements MouseListener, MouseMotionListener, Runnable {
    private Graph model;
    /**
     * Should the lengths of the selected vertex's edges be updated when it is released?
     */
    private boolean dragging = false;

    private Graphics bufferGraphics;
    private Image bufferImage;
    private Dimension bufferSize;
    /**
     * True when no thread holds the frame; awaitFrame claims it by setting false and signalFrame
     * releases it.
     */
    private boolean frameReady = true;

    /**
     * The vertex that is presently selected (or dragged).
     */
    private Vertex selected;

    /**
     * Is the selected vertex fixed?
     */
    private boolean selectedFixed = false;

    private Thread thread;

    /**
     * Initialises a new canvas to draw a given graph.
     * 
     * @param model The graph to draw.
     */
    public GraphCanvas(Graph model) {
        // Scroll bounds start from the model's extent, truncated to int.
        super((int) model.getMinX(), (int) model.getMinY(), (int) model.getMaxX(), (int) model.getMaxY());
        this.model = model;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    /**
     * Default implementation does nothing.
     */
    public final void mouseClicked(MouseEvent e){}

    /**
     * Default implementation does nothing.
     */
    public final void mouseDragged(MouseEvent e){}

    /**
     * Default implementation does nothing.
     */
    public final void mouseEntered(MouseEvent e){}

    /**
     * Default implementation does nothing.
     */
    public final void mouseExited(MouseEvent e){}

    /**
     * Default implementation does nothing.
     */
    public final void mouseMoved(MouseEvent e){}

    /**
     * Default implementation does nothing.
     */
    public final void mousePressed(MouseEvent e){}

    /**
     * Default implementation does nothing.
     */
    public final void mouseReleased(MouseEvent e){}

    /**
     * Determines what, if anything, is beneath the given mouse event, and decides what to do
     * with that vertex based upon the type of the event.
     * 
     * @param e The mouse event to respond to.
     */
    public final synchronized void processMouseEvent(MouseEvent e){
        // Release commits the final position and restores the fixed state chosen on press, then
        // clears the selection.
        if (e.getID() == MouseEvent.MOUSE_RELEASED){
            int x = e.getX() + this.horizontalBar.getValue(), y = e.getY() + this.verticalBar.getValue();

            selected.setPosition(x, y);
            selected.setFixed(this.selectedFixed);
            selected.setSelected(false);
            // Edge rest lengths are only reset when the drag began with Ctrl held, so an ordinary
            // drag keeps the old lengths and the layout pulls the vertex back.
            if(dragging){
                Edge edge;
                for (Enumeration list = selected.connectedEdges(); list.hasMoreElements();){
                    edge = (Edge) list.nextElement();
                    edge.updateLength();
                }
            }
            dragging = false;
            selected = null;
        }
        else if(e.getID() == MouseEvent.MOUSE_PRESSED){
            // Mouse coordinates are shifted by the scroll offsets so they are in graph space,
            // matching the translation used in update.
            int x = e.getX() + this.horizontalBar.getValue(), y = e.getY() + this.verticalBar.getValue();

            int distance, nearestDistance=Integer.MAX_VALUE;
            Vertex v, nearest;
            Vector list = model.getNodes();
            int n = list.size();

            // Starts from the current selection; with an empty node list and nothing selected this
            // stays null and the next line throws.
            nearest = selected;
            for(int i=0;i<n;i++){
                v = (Vertex) list.elementAt(i);
                // Squared distance is enough for picking the nearest and avoids a square root; it
                // is int, so very distant points can overflow.
                distance = (v.getX() - x) * (v.getX() - x) + (v.getY() - y) * (v.getY() - y);
                if (distance < nearestDistance){
                    nearest = v;
                    nearestDistance = distance;
                }
            }
            // The nearest vertex is always picked, however far from the click.
            selected = nearest;
            selected.setSelected(true);
            this.selectedFixed = selected.isFixed();
            selected.setPosition(x, y);

            // Double click: Shift collapses the vertex and also toggles its pinned state,
            // otherwise it expands.
            if (e.getClickCount() > 1){
                boolean flag = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                if (flag) {
                    selectedFixed = !selectedFixed;
                    model.collapseNode(selected);
                }
                else{
                    model.expandNode(selected);
                }
            }
            else{
                // Single click: Shift toggles whether the vertex stays pinned after release, Ctrl
                // marks the drag as one that resets edge lengths.
                boolean flag = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
                if (flag) {
                    selectedFixed = !selectedFixed;
                }

                flag = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
                if (flag) {
                    dragging = true;
                }
            }
        }
        else {
            // Other mouse events skip the repaint handshake.
            return;
        }

        // Waiting for the frame keeps the repaint from overlapping the animation thread's layout
        // step.
        awaitFrame();
        this.repaint();
        signalFrame();
    }

    /**
     * Moves the selected vertex to follow the mouse while it is dragged.
     * 
     * @param e The mouse motion event.
     */
    public final synchronized void processMouseMotionEvent(MouseEvent e){
        if (e.getID() == MouseEvent.MOUSE_DRAGGED){
            int x = e.getX() + this.horizontalBar.getValue(), y = e.getY() + this.verticalBar.getValue();

            // Assumes a press already set selected; a drag without one throws.
            selected.setPosition(x, y);
            awaitFrame();
            this.repaint();
            signalFrame();
        }
    }

    /**
     * Updates the positions of the nodes and redraws the screen at set intervals.
     */
    public final void run(){
        // Low priority keeps the layout loop from starving the event thread.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        while(true){
            awaitFrame();
            // The view is reset once, on the first frame after the model asks for it.
            if(model.consumeFirstRun()){
                super.resetView();
            }
            model.getLayout().step();
            this.repaint();
            signalFrame();
            try{
                // About ten layout steps per second; an interrupt ends the loop and the thread.
                Thread.sleep(100);
            }
            catch(InterruptedException e){
                break;
            }
        }
    }

    /**
     * Each call starts a new thread, and earlier threads are never stopped.
     */
    public final void startAnimation(){
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Updates the parameters of this panel.  This method is called by <code>repaint</code>
     * to draw the adjusted graph.
     * 
     * @param g2d The graphics object to use.
     * @see java.awt.Component#repaint()
     */
    public final void update(Graphics g2d){
        // Overridden so the panel is not cleared first; the whole frame is drawn off-screen to
        // avoid flicker.
        int i;
        Vertex from, to;
        Edge edge;
        Dimension current = this.getSize();
        this.updateBounds(current.width, current.height);

        // The buffer is only recreated when the component size changes.
        if ((bufferImage==null)||(current.width!=bufferSize.width)||(current.height!=bufferSize.height)){
            bufferImage = createImage(current.width, current.height);
            bufferSize = current;
            bufferGraphics = bufferImage.getGraphics();
            bufferGraphics.setFont(this.getFont());
        }

        bufferGraphics.setColor(this.getBackground());
        bufferGraphics.clipRect(0, 0, current.width, current.height);
        bufferGraphics.fillRect(0, 0, current.width, current.height);

        // Draws in graph coordinates; the translation is undone at the end so the next frame
        // starts from the origin.
        bufferGraphics.translate(-this.horizontalBar.getValue(), -this.verticalBar.getValue());

        Vector list = model.getEdges();
        int n = list.size();
        for (i=0;i<n;i++){
            edge = (Edge) list.elementAt(i);

            to = edge.getTo();
            from = edge.getFrom();
            // Self-loops and edges touching a hidden vertex are skipped.
            if (to!=from && to.isVisible() && from.isVisible()) {
                edge.draw(bufferGraphics);
            }
        }

        Vector children = model.getNodes();
        // Insertion sort by depth on the model's own node vector, so the stored node order changes
        // and deeper values are drawn last, on top.
        Vector sort = children;
        n = sort.size();
        for (i=1;i<n;i++){
            Vertex vi = (Vertex) sort.elementAt(i);
            double layer = vi.getDepth();
            int j;
            for (j = i; j>0; j--){
                Vertex vj = (Vertex) sort.elementAt(j-1);
                if (layer<vj.getDepth())
                    sort.setElementAt(vj, j);
                else
                    break;
            }
            sort.setElementAt(vi, j);
        }

        Vertex node;
        n = children.size();
        for (i = 0; i < n; i++){
            node = (Vertex) children.elementAt(i);
            if (node.isVisible()){
                node.draw(bufferGraphics);
            }
        }

        g2d.drawImage(bufferImage, 0, 0, null);
        bufferGraphics.translate(this.horizontalBar.getValue(), this.verticalBar.getValue());
    }

    /**
     * Marks the current frame as finished and wakes any thread waiting in
     * {@link #awaitFrame()}.
     */
    private synchronized void signalFrame(){
        this.frameReady = true;
        this.notifyAll();
    }

    /**
     * Finds the maximum extent of the graph in one direction and sets the scrollbars
     * to that value.
     * 
     * @param currentWidth The current width of the visible panel.
     * @param currentHeight The current height of the visible panel.
     */
    protected final void updateBounds(int currentWidth, int currentHeight){
        // Recomputes the scroll range from vertex positions, padded by the graph's own width and
        // height, and limits how far it may shrink per call.
        int i;
        Vertex v;
        int x, y;
        int old_minX = minX, old_maxX = maxX, old_minY = minY, old_maxY = maxY;

        // The origin is always inside the range, because the extremes start at zero.
        minX = maxX = minY = maxY = 0;

        Vector vertices = model.getNodes();
        int n = vertices.size();
        for (i=0;i<n;i++){
            v = (Vertex) vertices.elementAt(i);
            x = v.getX();
            y = v.getY();

            // The else is safe because extremes start at zero: a value cannot be both above max
            // and below min.
            if (x>maxX){
                maxX = x;
            }
            else if (x<minX){
                minX = x;
            }
            if (y>maxY) {
                maxY = y;
            }
            else if (y<minY){
                minY = y;
            }
        }

        scrollValueX = minX;
        scrollValueY = minY;

        // Example: x from 0 to 100 gives a range of -100 to 200.
        x = maxX - minX;
        y = maxY - minY;
        minX -= x;
        maxX += x;
        minY -= y;
        maxY += y;

        // A bound shrinks by at most 200 per call but grows at once; for example, if old minX is
        // -500 and new minX is -100, minX becomes -300.
        minX = minX - 200 > old_minX ? old_minX + 200 : minX < old_minX ? minX : old_minX;
        maxX = maxX + 200 < old_maxX ? old_maxX - 200 : maxX > old_maxX ? maxX : old_maxX;
        minY = minY - 200 > old_minY ? old_minY + 200 : minY < old_minY ? minY : old_minY;
        maxY = maxY + 200 < old_maxY ? old_maxY - 200 : maxY > old_maxY ? maxY : old_maxY;

        super.updateBounds(currentWidth, currentHeight);
    }

    /**
     * Waits until the next frame is ready to be drawn and locks the drawing thread there.
     */
    private synchronized void awaitFrame(){
        // Interrupts are swallowed, so the caller waits until the frame is released.
        while (!frameReady){
            try{
                this.wait();
            }
            catch(InterruptedException e){}
        }
        frameReady = false;
    }
}
