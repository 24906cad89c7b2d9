/*
 * Implements a transparent Swing overlay that edits a region moving over video: key polygons, held
 * in a PolygonSet model, plus one control curve per vertex tracking that vertex over time. Mouse
 * presses in SELECT state hit-test vertices, polygon edges, spline control points and modifier
 * clicks, and set a drag flag. Later drag and release events then move that target until the flag
 * is cleared. IDLE and PLAY paint only the shape interpolated at the player's media time, while
 * SELECT paints handles and optional previews. A region comes from a MovingRegionContent through
 * loadContent, or starts empty through startNewSegment. saveKeyPoints writes it back as attribute
 * strings and then resets the editor. The panel needs videoPlayer, set by the one-argument
 * constructor, before any mode switch or paint. It also needs a model before any SELECT-state
 * event.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.StructuredVideoPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The panel is its own mouse and key listener. Key events come only while it is registered on the
 * player's editor in select mode. The mouse fields lastX/lastY, selectedIndex, selectedControl and
 * the drag flags carry state from a press through the drags to the release.
 */
public final class MovingRegionEditor extends JPanel implements MouseMotionListener, MouseListener, Runnable, KeyListener {
  /*********************** Editing modes and type of shape drawn **************************************/
    protected int mode = INTERPOLATION_SPLINE;
    /**
     * Source of the media time and of the editor component that key listeners attach to. Every
     * mode switch, reset and paint dereferences it, so the no-argument constructor alone leaves
     * those calls unusable.
     */
    protected StructuredVideoPanel videoPlayer = null;
    /**
     * One of IDLE, SELECT or PLAY. SELECT enables mouse editing and handle painting, and run()
     * keeps looping only while it is PLAY.
     */
    protected int state = IDLE;

    /**
     * Nine colours picked with colorIndex++ % 9, so each new control gets the next colour and the
     * tenth control wraps back to red.
     */
    protected Color[] colors = {
        Color.red,
        Color.green,
        Color.yellow,
        Color.cyan,
        Color.darkGray,
        Color.magenta,
        Color.orange,
        Color.pink,
        Color.white
    };

    private static final int IDLE = 0;
    private static final int SELECT = 1;
    private static final int PLAY = 2;

    /**
     * These values index MovingRegionContent.interpolationNames when saving, and they are compared
     * with the document's interpolation type when loading, so their order must stay as it is.
     */
    private static final int INTERPOLATION_LINEAR = 0;
    private static final int INTERPOLATION_POLYGON = 1;
    private static final int INTERPOLATION_SPLINE = 2;
    private static final int INTERPOLATION_CONVINCING = 3;

    /**
     * Passed to every control's paint call in SELECT state.
     */
    boolean showControls = true;
    int colorIndex = 0;
  /*********************** Editing state and controls ************************************************/
    int curveDegree = 2;
    /**
     * Added to model.indexOfCurrent() to form the key index given to controls when a vertex moves.
     * setTimeOffset makes it 1 for polygon mode and 0 otherwise.
     */
    int timeOffset = 0;
    /**
     * Set while Enter is held. In SELECT state it draws the key polygons plus the interpolated
     * in-between polygons.
     */
    boolean showInterpolated = false;
    boolean dragSegment = false;
    /**
     * One ControlShape per vertex, where control i follows vertex i of the current polygon. The
     * drag code reads model.currentXs()[i] for control i, so both must hold the same count.
     */
    ArrayList controls = new ArrayList();
    /**
     * Set by a ctrl- or shift-press on the current polygon (dragWhole) or on selectionPolygon
     * (moveControls), and cleared on release.
     */
    boolean dragWhole = false, moveControls = false;
    /**
     * Toggled by the A and Q keys. It draws every key polygon whose time has been reached.
     */
    boolean showPolygons = false;

    /**
     * Last shape computed for IDLE/PLAY painting. When it is null, nothing is drawn in those
     * states.
     */
    Shape renderedShape;
    /**
     * Document element being edited. It is null for a new segment, in which case saveKeyPoints
     * creates one.
     */
    MovingRegionContent videoElement = null;
    /**
     * Key polygons with their times and the index of the current one. Mouse handling and SELECT
     * painting use it without a null check.
     */
    PolygonSet model = null;

    /**
     * Last mouse x position while dragging.
     */
    int lastX = 0;

    /**
     * Last mouse y position while dragging.
     * Initial value is meaningless.
     */
    int lastY = 0;

    /**
     * Index of the point currently being dragged.
     * Initial value is meaningless.
     */
    private int selectedIndex = 0;

    /**
     * Polygon through the selected point of every spline control, rebuilt when a control point is
     * pressed. A shift-press inside it starts moveControls.
     */
    private Polygon selectionPolygon = new Polygon();

    /**
     * Index in controls of the spline control being dragged, or -1. With -1, moveSelected moves
     * model vertex selectedIndex instead.
     */
    private int selectedControl = -1;

    /**
     * Whether the user is currently dragging a point or a control.
     */
    private boolean draggingControl = false;

    /**
     * Whether paintComponent() should actually paint.
     * Default value is false, since there is no content at creation.
     */
    private boolean paintEnabled = false;

    /**
     * Starts hidden with no layout manager, so the overlay paints over the video without arranging
     * children. setTimeOffset uses the default spline mode, giving offset 0.
     */
    public MovingRegionEditor() {
        super();
         /*********************** Edition Model & Edition client view ****************************/
        setLayout(null);
        setOpaque(false);
        setVisible(false); //paintEnabled initially false
        ArrayList controls = new ArrayList();
        addMouseMotionListener(this);
        addMouseListener(this);
        setTimeOffset();
    }

    /**
     * The usual constructor: it sets up listeners through this() and then supplies the player that
     * the editing calls require.
     */
    public MovingRegionEditor(StructuredVideoPanel vp) {
        this();
        videoPlayer = vp;
    }

    /**
     * Euclidean distance truncated to int, e.g. (0,0) to (3,4) gives sqrt(25) = 5. mousePressed
     * treats a result below 6 as a hit on a vertex.
     */
    public static int distance(int x, int y, int x1, int y1) {
        return (int) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
    }

    /**
     * Resets only when no document element is loaded, so an editor showing loaded content keeps
     * it.
     */
    public final void refreshState() {
        if (videoElement != null)
            return;
        reset();
    }

    /**
     * Stops listening to keys so no edit shortcuts act during playback. run() keeps updating
     * renderedShape while the state stays PLAY.
     */
    public final void setPlayMode() {
        setVisible(false);
        state = PLAY;
        setVisible(true);
        videoPlayer.getEditor().removeKeyListener(this);
    }

    /**
     * videoElement must be assigned before copyFromDocument, which reads it to rebuild controls
     * and model. Painting is enabled only once both exist.
     */
    public final void loadContent(MovingRegionContent mvr) {
        setVisible(false);
        videoElement = mvr;
        copyFromDocument();
        paintEnabled = true;
        setVisible(true);
    }

    /**
     * mode is stored before setTimeOffset so the offset matches the new mode. Clearing controls
     * means the first click, while the model has a single polygon, starts building new vertices
     * with their controls.
     */
    public final void startNewSegment(String id, double nPeriode, int mode, int Order) {
        model = new PolygonSet(id, nPeriode);
        this.mode = mode;
        setTimeOffset();
        this.setVisible(true);

        this.curveDegree = Order;
        controls.clear();  // delete all controls les points de controllees
    }

    /**
     * Calls repaint so that every edit shows at once.
     */
    private void setPaintEnabled(boolean enabled) {
        paintEnabled = enabled;
        super.repaint();
    }

    /**
     * With a spline control selected, only that control's selected point moves. Otherwise vertex
     * selectedIndex moves in the model, and in linear or spline mode the matching control's point
     * at key index indexOfCurrent()+timeOffset moves with it. Polygon and convincing modes leave
     * the controls alone here.
     */
    private void moveSelected(int x, int y) {
        if (selectedControl >= 0)
            ((SplineControl) controls.get(selectedControl)).moveSelectedPoint(x, y);
        else {
            model.setPoint(selectedIndex, x, y);
            switch (mode) {
            case (INTERPOLATION_POLYGON):
                break;
            case (INTERPOLATION_LINEAR):
            case (INTERPOLATION_SPLINE):
                ((ControlShape) controls.get(selectedIndex)).setPointPosition(x, y, model.indexOfCurrent() + timeOffset);
                break;
            }
        }
        setPaintEnabled(true); // declencher la peinture
    }

    /**
     * Enter previews while held, Escape returns to IDLE, and A/Q show or hide all key polygons. A
     * and Q compare getKeyChar with upper-case letters, so lower-case presses do nothing.
     */
    public final void keyPressed(KeyEvent e) {
        System.out.println(" keyPressed ");
        logRemovedKeyPressed();
        e.getKeyCode();
        logRemovedKeyCode();
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            setPreview(true);
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            setIdleMode();
        else if (e.getKeyChar() == 'A')
            setShowPolygons(true);
        else if (e.getKeyChar() == 'Q')
            setShowPolygons(false);
    }

    /**
     * Releasing Enter ends the preview begun in keyPressed.
     */
    public final void keyReleased(KeyEvent e) {
        logRemovedKeyPressed();
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            setPreview(false);
    }

    public final void keyTyped(KeyEvent e) {
    }

    /**
     * Visibility is switched off around the flag change and back on, so the panel is shown again
     * with the new preview setting.
     */
    private void setPreview(boolean yesno) {
        setVisible(false);
        showInterpolated = yesno;
        setVisible(true);
    }

    private void setShowPolygons(boolean yesno) {
        setVisible(false);
        showPolygons = yesno;
        setVisible(true);
    }

    public static void logRemovedKeyCode() {
        System.out.println(" VideoPaint setKeyCode - methode removed");
    }

    public static void logRemovedKeyPressed() {
        System.out.println(" VideoPaint setKeyPressed - methode removed");
    }

    /**
     * Moves the model to the given time and passes both that time and the resulting key index
     * (plus timeOffset) to each control.
     */
    public final void setCurrentTime(double time) {
        model.setCurrentTime(time);
        for (int i = 0; i < controls.size(); i++) {
            ((ControlShape) controls.get(i)).setTime(time, model.indexOfCurrent() + timeOffset);
        }
    }

    public final void setIdleMode() {
        setVisible(false);
        state = IDLE;
        setVisible(true);
        videoPlayer.getEditor().removeKeyListener(this);
    }

    /**
     * Only this mode registers the key listener on the player's editor. IDLE, PLAY and reset
     * remove it again.
     */
    public final void setSelectMode() {
        setVisible(false);
        state = SELECT;
        setVisible(true);
        videoPlayer.getEditor().addKeyListener(this);
    }

    /**
     * Moves both endpoints of edge (selectedIndex-1, selectedIndex) by the mouse delta since the
     * last event. E.g. lastX=100 and x=105 shift both vertices 5 px right. selectedIndex is at
     * least 1 because mousePressed only flags edges for i > 0.
     */
    private void dragSegmentPoint(int x, int y) {
        model.movePoint(selectedIndex, x - lastX, y - lastY);
        model.movePoint(selectedIndex - 1, x - lastX, y - lastY);
        // Convincing mode creates no controls, so only the other modes copy the new vertex
        // positions into the two matching controls.
        if (mode != INTERPOLATION_CONVINCING) {
            ((ControlShape) controls.get(selectedIndex)).setPointPosition(model.currentXs()[selectedIndex], model.currentYs()[selectedIndex], model.indexOfCurrent() + timeOffset);
            ((ControlShape) controls.get(selectedIndex - 1)).setPointPosition(model.currentXs()[selectedIndex - 1], model.currentYs()[selectedIndex - 1], model.indexOfCurrent() + timeOffset);
        }
        // Stored so the next drag event moves by the new increment rather than the total from the
        // press.
        lastX = x;
        lastY = y;
        setPaintEnabled(true); // declencher la peinture
    }

    public final void mouseClicked(MouseEvent mouseEvent) {
    }

    /**
     * Exactly one drag flag is acted on, checked in the order set by mousePressed: point, edge,
     * whole polygon, then control polygon.
     */
    public final void mouseDragged(MouseEvent m) {
        if (state == SELECT) {
            if (draggingControl)
                moveSelected(m.getX(), m.getY());
            else if (dragSegment)
                dragSegmentPoint(m.getX(), m.getY());
            else if (dragWhole) {
                // Moves every vertex of the current polygon by the delta, then realigns control i
                // with vertex i at the current key index.
                model.translateCurrent(m.getX() - lastX, m.getY() - lastY);
                lastX = m.getX();
                lastY = m.getY();
                // All Controls moves
                for (int i = 0; i < controls.size(); i++) {
                    ((ControlShape) controls.get(i)).setPointPosition(model.currentXs()[i], model.currentYs()[i], model.indexOfCurrent() + timeOffset);
                }
                setPaintEnabled(true);
            } else if (moveControls) {
                // Shifts the selected point of each spline control by the same delta. This relies
                // on mousePressed having given all controls the same selectedIndex.
                for (int i = 0; i < controls.size(); i++) {
                    CoordinatePoint curPoint = ((SplineControl) controls.get(i)).getSelectedPoint();
                    ((SplineControl) controls.get(i)).moveSelectedPoint((int) curPoint.x + (m.getX() - lastX), (int) curPoint.y + (m.getY() - lastY));
                }
                lastX = m.getX();
                lastY = m.getY();
                setPaintEnabled(true);
            }
        }
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent mouseEvent) {
    }

    public final void mouseMoved(MouseEvent mouseEvent) {
    }

    /**
     * Checks targets in order: a vertex within 6 px, an edge within 4 px, a spline control point,
     * then ctrl or shift clicks. A plain click falls through to adding a vertex, which only
     * happens while the model holds a single polygon.
     */
    public final void mousePressed(MouseEvent m) {
        if (state == SELECT) {
            lastX = m.getX();
            lastY = m.getY();
            // Recherche le le point plus proche
            if (!draggingControl) {
                // For each i the vertex test runs before the edge ending at that vertex, so a
                // click near vertex i selects the vertex rather than edge (i-1,i).
                for (int i = 0; i < model.currentPointCount(); i++) {
                    if (distance(lastX, lastY, model.currentXs()[i], model.currentYs()[i]) < 6) {
                        draggingControl = true;
                        selectedIndex = i;
                        break;
                    } else if (i > 0  // Detect a click on a triangle segment
                             && Line2D.ptSegDist(model.currentXs()[i-1], model.currentYs()[i-1], model.currentXs()[i], model.currentYs()[i], lastX, lastY) < 4) {
                        dragSegment = true;
                        selectedIndex = i;
                        break;
                    }
                }
            }

            /*------------> determiner le control le plus proche <------------*/
            if (!draggingControl && !dragSegment)
                if (mode == INTERPOLATION_SPLINE) {
                    // Only spline mode has control points that can be hit. The first control whose
                    // hitTest succeeds is taken.
                    for (int i = 0; i < controls.size(); i++) {
                        if (((SplineControl) controls.get(i)).hitTest(m.getX(), m.getY())) {
                            draggingControl = true;
                            selectedControl = i;
                            break;
                        }
                    }
                    // Gives every control the same selectedIndex and builds selectionPolygon
                    // through their current points; a later shift-press inside that polygon moves
                    // all controls.
                    if (draggingControl) {
                        // The pressed control's point index is copied to all controls, so
                        // moveControls and saving refer to the same knot on every curve.
                        int noPoint = ((SplineControl) controls.get(selectedControl)).selectedIndex;
                        System.out.print(" No point controle s\u00e9lect = " + noPoint);
                        selectionPolygon = new Polygon();
                        for (int i = 0; i < controls.size(); i++) { // for all points de controllées
                            ((SplineControl) controls.get(i)).selectedIndex = noPoint;
                            CoordinatePoint pt = ((SplineControl) controls.get(i)).getSelectedPoint();
                            selectionPolygon.addPoint((int) pt.x, (int) pt.y);
                        }
                    }
                }

            /******************************************************************/
            if (draggingControl) {
                // The selected point jumps to the cursor at once, without waiting for the first
                // drag event.
                moveSelected(m.getX(), m.getY());
                return;
            } else if (dragSegment) {
                dragSegmentPoint(m.getX(), m.getY());
                return;
            } else if (m.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK)) // ctrl + left press: move whole polygon set
            {
                // Ctrl-pressing inside the current polygon copies it as a new key at the current
                // media time and adds a point at that time to every control. The drag that follows
                // then moves the copy. E.g. at media second 4.0 a key polygon at 2.0 is duplicated
                // and becomes the key for 4.0.
                if (model.containsPoint(m.getX(), m.getY())) {
                    model.duplicateCurrent();
                    model.setCurrentTime(videoPlayer.getMediaSeconds());
                    // All Controls moves
                    for (int i = 0; i < controls.size(); i++) {
                        ((ControlShape) controls.get(i)).addPoint(model.currentXs()[i], model.currentYs()[i], videoPlayer.getMediaSeconds());
                    }
                    dragWhole = true;
                    return;
                } else {  // Control Click, for select a polygon
                    System.out.println("Controls Click, for select a polygon " + model.size());
                    Polygon polygon;
                    // Ctrl-pressing outside the current polygon makes current the first key
                    // polygon that contains the point, in index order.
                    for (int i = 0; i < model.size(); i++) {
                        polygon = (Polygon) model.elementAt(i);
                        if (polygon.contains(m.getX(), m.getY())) {
                            System.out.println(" Occurrence " + i + " is selected");
                            model.setCurrentIndex(i);
                            setPaintEnabled(true); // declencher la peinture
                            return;
                        }
                    }
                }
            } else if (m.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)) { // 'shift' + left press:
                // Shift-press drags the current key polygon without copying it. selectionPolygon
                // only has points after a spline control point was pressed.
                if (model.containsPoint(m.getX(), m.getY())) {  // Move the whol polygons
                    dragWhole = true;
                    return;
                } else if (selectionPolygon.contains(m.getX(), m.getY())) {  // Move the control polygons
                    moveControls = true;
                    return;
                }
            }

            /////// Cration du premier polygon //////////
            System.out.println("Create the first polygon ");
            // New vertices are added only while the model holds one polygon. Once keys are
            // duplicated, a plain click does nothing.
            if (model.isSingle()) {
                model.addPoint(m.getX(), m.getY());
                draggingControl = false;
                // The new vertex becomes the selected one. In linear or spline mode control
                // selectedIndex is the one just created, so the indices stay paired.
                selectedIndex = model.currentPointCount() - 1;
                // Each vertex gets a control of the current mode, seeded with its position at the
                // current media time. Convincing mode adds none.
                switch (mode) {
                case INTERPOLATION_SPLINE:
                    SplineControl c = new SplineControl(this, curveDegree, colors[colorIndex++ % 9]);
                    c.addPoint(m.getX(), m.getY(), videoPlayer.getMediaSeconds());
                    controls.add(c);
                    break;
                case INTERPOLATION_POLYGON:
                    PolygonControl pc = new PolygonControl(colors[colorIndex++ % 9]);
                    pc.addPoint(m.getX(), m.getY(), videoPlayer.getMediaSeconds());
                    controls.add(pc);
                    break;
                case INTERPOLATION_LINEAR:
                    LinearCurve lc = new LinearCurve(colors[colorIndex++ % 9]);
                    lc.addPoint(m.getX(), m.getY(), videoPlayer.getMediaSeconds());
                    controls.add(lc);
                    break;
                }
                setPaintEnabled(true); // declencher la peinture
            }
        }
    }

    /**
     * Each release applies one last move for the active flag and clears it. Resetting
     * selectedControl to -1 makes the next moveSelected act on a vertex again.
     */
    public final void mouseReleased(MouseEvent m) {
        if (state == SELECT) {
            if (draggingControl) {
                draggingControl = false;
                moveSelected(m.getX(), m.getY());
                if (selectedControl >= 0)
                    selectedControl = -1;
                return;
            } else if (dragSegment) {
                dragSegment = false;
                dragSegmentPoint(m.getX(), m.getY());
                if (selectedControl >= 0)
                    selectedControl = -1;
                return;
            } else if (dragWhole) {
                dragWhole = false;
            
                // Ends a segment on each spline control after a whole-polygon drag, which in
                // spline mode begins with a ctrl-press duplication or a shift-press.
                if (mode == INTERPOLATION_SPLINE)
                    for (int i = 0; i < controls.size(); i++)
                        ((SplineControl)controls.get(i)).endSegment();
                
                return;
            } else if (moveControls) {
                moveControls = false;            
                return;
            }
        }
    }

    @Override
    public final void paintComponent(Graphics g) {
        // While disabled nothing is painted, not even the panel background.
        if (paintEnabled) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;
            switch (state) {  
            case PLAY:
            case IDLE:
                // Builds the shape from each control's point at the current media time. If any
                // control has no point there, the shape becomes null and nothing is drawn.
                switch (mode) {
                case INTERPOLATION_LINEAR:
                case INTERPOLATION_POLYGON:
                case INTERPOLATION_SPLINE:
                    try{
                        Polygon currentPolygon = new Polygon();
                        CoordinatePoint point;
                        for (int i = 0; i < controls.size(); i++) {
                            point = ((ControlShape) controls.get(i)).pointAt(videoPlayer.getMediaSeconds());
                            if (point != null)
                                currentPolygon.addPoint((int) point.x, (int) point.y);
                            else {
                                currentPolygon = null;
                                break;
                            }
                        }
                        renderedShape = currentPolygon;
                    }catch(NullPointerException e){
                        e.printStackTrace();
                        System.out.println("*******************BUG is treated, however must be attention!!!******************"); 
                    }
                    break;

                case INTERPOLATION_CONVINCING:
                    Shape[] fromTo = new Shape[2]; // from-to polygon
                    // findSegment fills fromTo with the surrounding key polygons and returns their
                    // blend ratio, or -1 when the time is outside the keyed range.
                    double interpolationRatio = model.findSegment(videoPlayer.getMediaSeconds(), fromTo);
                    if (interpolationRatio != -1)
                        renderedShape = GeometryUtil.morphShapes(fromTo[0], fromTo[1], interpolationRatio);
                    else
                        renderedShape = null;
                    break;
                }
                if (renderedShape != null) {
                    g2d.setColor(Color.red);
                    g2d.draw(renderedShape);
                }
                break;

            // Draws red 4x4 squares centred on the current vertices, then the current polygon in
            // blue, then the optional previews and the controls.
            case SELECT:
                g2d.setColor(Color.red);
                // Affichage des carrees rouges sur les points segments; Triangles
                for (int i = 0; i < model.currentPointCount(); i++) {
                    g2d.drawRect(model.currentXs()[i] - 2, model.currentYs()[i] - 2, 4, 4);

                }
                // affichage de la forme actuelle
                g2d.setColor(Color.blue);
                if (model != null && model.getCurrent() != null)
                    g2d.draw((Shape) model.getCurrent());

                // affichage de Toutes les Poligons en mode preview
                if (showPolygons || showInterpolated) {
                    for (int i = 0; i < model.size(); i++) {
                        Polygon currentPolygon = (Polygon) model.elementAt(i);
                        // A key polygon is drawn only once the media time has reached its key
                        // time.
                        if (model.getTime(i) <= videoPlayer.getMediaSeconds())  // only polygons whose start time is reached
                            g2d.draw(currentPolygon);
                        if (showInterpolated && i > 0 && mode == INTERPOLATION_CONVINCING) {  // Affichage des triangles jaunes entres les points segments - Preview ansi que Convaincant
                            g2d.setColor(Color.yellow); // affectation de la couleur jaune aux segments
                            // The list comes from the ApplicationManager.defaultSize pool and is
                            // released after drawing. The release must not come before the drawing
                            // loop.
                            ArrayList list = GeometryUtil.interpolatePolygons((Polygon) model.elementAt(i - 1), (Polygon) model.elementAt(i));
                            for (int j = 0; j < list.size(); j++)
                                g2d.draw((Shape) list.get(j));
                            ApplicationManager.defaultSize.release(list);
                        }
                    }
                    if (showInterpolated && mode != INTERPOLATION_CONVINCING) {  // contour vert intrieurs
                        g2d.setColor(Color.green);
                        // The list comes from the pool, as do the per-control lists inside
                        // buildInterpolatedPolygons. It is released once drawn.
                        ArrayList list = buildInterpolatedPolygons();  //Crer et remplir la liste des triangles
                        for (int i = 0; i < list.size(); i++) {
                            g2d.draw((Shape) list.get(i));  // Affiche les Polygon succsivement
                        }
                        ApplicationManager.defaultSize.release(list);
                    }
                }
                // trace des controles
                for (int i = 0; i < controls.size(); i++) {
                    ((ControlShape) controls.get(i)).paint(g2d, showControls);
                }
                break;
            }
        }
    }

    /**
     * Resets the editor, clearing all curves.
     */
    public final void reset() {
        // Returns to linear mode with no model, element or controls, and with painting off. The
        // state field is left as it was.
        mode = INTERPOLATION_LINEAR;
        model = null;
        videoElement = null;
        controls.clear();
        paintEnabled = false;
        setVisible(false);
        videoPlayer.getEditor().removeKeyListener(this);
    }

    /**
     * Thread body for PLAY mode: updates the rendered shape from the
     * document element every 30 ms.
     */
    public final void run() {
        // Exits when the state leaves PLAY, checked about every 30 ms. An interruption is printed
        // and the loop carries on.
        while (state == PLAY) {
            renderedShape = videoElement.getShapeAt(videoPlayer.getMediaSeconds());
            System.out.println(" run Videopain");
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                System.err.println(e);
            }
        }
    }

    /**
     * Needs at least two key polygons. Otherwise it prints an error and changes nothing. Key times
     * are joined with ";". Each point is written as " x,y", and the points of one key are
     * separated from the next key with ";". E.g. two triangles at 1.0 and 2.5 give "1.0;2.5" and "
     * 10,20 30,40 50,60; 11,21 31,41 51,61". The return value is always empty.
     */
    public final String saveKeyPoints(VideoSegment pVideoSegment) {
        int i, j;
        if (model.size() > 1) {
            Polygon p;
            String vListKeyPoint = "";
            String vListKeyTime = "";
            switch (mode) {
            case INTERPOLATION_CONVINCING:
            case INTERPOLATION_POLYGON:
            case INTERPOLATION_LINEAR:
                for (i = 0; i < model.size(); i++) {
                    p = (Polygon)model.elementAt(i);
                    if (vListKeyTime == "")
                        vListKeyTime = String.valueOf(model.getTime(i));
                    else
                        vListKeyTime = vListKeyTime + ";" + model.getTime(i);
                    for (j = 0; j < p.npoints; j++) {
                        vListKeyPoint = vListKeyPoint + " " + p.xpoints[j] + "," +
                          p.ypoints[j];
                    }
                    if (i < model.size() - 1)
                        vListKeyPoint = vListKeyPoint + ";";
                }
                break;
            // In spline mode times come from control 0's knots. Row i holds point i of every
            // control, and points are written only while i is below control 0's pointCount.
            case INTERPOLATION_SPLINE:
                int noKey = ((SplineControl)controls.get(0)).knotCount;
                int noSegment = ((SplineControl)controls.get(0)).pointCount;

                for (i = 0; i < noKey; i++) {
                    if (vListKeyTime == "")
                        vListKeyTime = String.valueOf(((SplineControl)controls.get(0)).times[i]);
                    else
                        vListKeyTime = vListKeyTime + ";" +
                          String.valueOf(((SplineControl)controls.get(0)).times[i]);
                    for (j = 0; j < controls.size(); j++) {
                        if (i < noSegment) {
                            vListKeyPoint = vListKeyPoint + " " +
                              ((SplineControl)controls.get(j)).points[i].x + "," +
                              ((SplineControl)controls.get(j)).points[i].y;
                        }
                    }
                    if (i < noSegment - 1)
                        vListKeyPoint = vListKeyPoint + ";";
                }
            }
            // A new element is named after the segment ID plus the model name. Its start and stop
            // times come from the first and last key, and it is appended to the segment. An
            // existing element only has its two lists replaced.
            if (videoElement == null) {
                videoElement = new MovingRegionContent(pVideoSegment.getOwnerDocument());
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "ID", pVideoSegment.getID() + "." + model.getName(), (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "MovingRegion", (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                  String.valueOf(((KeyTime) model.elementAt(0)).getTime()), (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                  String.valueOf(((KeyTime) model.elementAt(model.size() - 1)).getTime()), (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "InterpolationFunction",
                  MovingRegionContent.interpolationNames[mode], (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "CurveDegree", String.valueOf(
                  curveDegree), (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyPoint", vListKeyPoint, (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyTime", vListKeyTime, (short) 1);
                pVideoSegment.appendChild(videoElement);
            } else {
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyPoint", vListKeyPoint, (short) 1);
                videoElement.setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyTime", vListKeyTime, (short) 1);
            }
            // Resetting after a save clears the model, so a second save without new content
            // reports nothing to save.
            reset();
        } else
            System.out.println("ERR: No thing to save ... ");
        return "";
    }

    /**
     * Keeps every step-th key point of each row, starting at index 0. A row of 5 with step 2 keeps
     * indices 0, 2 and 4, giving width (5+2-1)/2 = 3; a row of 6 keeps 0, 2 and 4 too.
     */
    private static CoordinatePoint[][] subsampleKeyPoints(int step, CoordinatePoint[][] keyPoints) {
        // The width comes from the first row, so each row is assumed to be as long as row 0. The
        // column counter c is reset for each row.
        CoordinatePoint[][] sub = new CoordinatePoint[keyPoints.length][(keyPoints[0].length + step - 1) / step];
        int i, j, c = 0;
        for (i = 0; i < keyPoints.length; i++) {
            for (j = 0; j < keyPoints[i].length; j = j + step)
                sub[i][c++] = keyPoints[i][j];
            c = 0;
        }
        for (i = 0; i < sub.length; i++) {
            for (j = 0; j < sub[i].length; j++)
                System.out.println(" i" + i + "j" + j + " =" + sub[i][j].x + ";" + sub[i][j].y);
        }
        return sub;
    }

    /**
     * Drops the first and last times and keeps every d-th interior time from index d. E.g. 7 times
     * with d=2 give a length of (7-2)/2 = 2, holding indices 2 and 4.
     */
    private static double[] subsampleKeyTimes(int d, double[] allKeyTimes) {
        int noIntermediate = allKeyTimes.length - 2;
        double[] intermediateKeyTimes = new double[noIntermediate / d];
        int c = 0;
        for (int i = d; i < allKeyTimes.length - 1; i = i + d) {
            intermediateKeyTimes[c++] = allKeyTimes[i];
        }
        // DEBUG
        for (int i = 0; i < intermediateKeyTimes.length; i++) {
            System.out.println(" i" + i + " =" + intermediateKeyTimes[i]);
        }
        return intermediateKeyTimes;
    }

    /**
     * Evaluates each control's curve and builds polygon j through the j-th curve point of every
     * control. The count comes from the first control, so every curve must have at least that many
     * points. The caller owns and must release the returned pooled list.
     */
    private ArrayList buildInterpolatedPolygons() {
        /******************* Interpolation generale **************************************************************/
        // Construit successivement les triangles dans listIntPoly
        ArrayList listIntPoly = ApplicationManager.defaultSize.obtain();
        // One list of interpolated points per control
        ArrayList listPolyPoints = ApplicationManager.defaultSize.obtain();

        for (int i = 0; i < controls.size(); i++) {
            listPolyPoints.add(((ControlShape) controls.get(i)).computeCurve());
        }

        // Number of interpolated points, taken from the first control
        int noPointsAmiExtreme = ((ArrayList) listPolyPoints.get(0)).size();
        for (int j = 0; j < noPointsAmiExtreme; j++) {
            // Polygon through the j-th interpolated point of every control
            Polygon interpolPomt = new Polygon();
            for (int i = 0; i < controls.size(); i++) {
                CoordinatePoint point = ((CoordinatePoint) ((ArrayList) listPolyPoints.get(i)).get(j));
                interpolPomt.addPoint((int) point.x, (int) point.y);
            }
            listIntPoly.add(interpolPomt);
        }
        // Each control's point list and the outer list go back to the pool. Only the polygons
        // built from them are returned.
        for (int i = 0; i < controls.size(); i++) {
            ApplicationManager.defaultSize.release((ArrayList) listPolyPoints.get(i));
        }
        ApplicationManager.defaultSize.release(listPolyPoints);
        return listIntPoly;
    }

    /**
     * Rebuilds the controls and the polygon model from the loaded document element.
     */
    private void copyFromDocument() {
        ControlShape vStructXQContent = null;
        controls.clear();

        // The editing mode is taken from the document, so later clicks and paints follow the
        // loaded interpolation type.
        mode = videoElement.getInterpolationType();
        curveDegree = videoElement.getCurveDegree();
        CoordinatePoint[][] vListExPoint = videoElement.getKeyPoints(); // vListPoint
        double[] vListCoordinate = videoElement.getKeyTimes();  //vListTime
        System.out.println(" copytListeCurves Length of list key point = " + vListExPoint.length + ";" + vListExPoint[0].length + " vListKeyTime=" + vListCoordinate.length);
        // Key point row i and all key times become control i. Convincing mode creates no controls
        // and keeps only the polygon model.
        if (mode != INTERPOLATION_CONVINCING) {
            for (int i = 0; i < vListExPoint.length; i++) {
                switch (mode) {
                case INTERPOLATION_SPLINE:
                    vStructXQContent = new SplineControl(this, curveDegree, colors[colorIndex++ % 9]);
                    break;
                case INTERPOLATION_POLYGON:
                    vStructXQContent = new PolygonControl(colors[colorIndex++ % 9]);
                    break;
                case INTERPOLATION_LINEAR:
                    vStructXQContent = new LinearCurve(colors[colorIndex++ % 9]);
                    break;
                }
                vStructXQContent.setPoints(vListExPoint[i], vListCoordinate);
                controls.add(vStructXQContent);
            }
        }
        // Subsampling if mode== INTERPOLATION_SPLINE
        if (mode == INTERPOLATION_SPLINE) {
            CoordinatePoint[][] points = subsampleKeyPoints(curveDegree, vListExPoint);
            double[] intermediateKeyTimes = subsampleKeyTimes(curveDegree, vListCoordinate);
            model = new PolygonSet(videoElement.getAttribute("ID"), points, intermediateKeyTimes);
        } else {
            model = new PolygonSet(videoElement.getAttribute("ID"), vListExPoint, vListCoordinate);
        }
    }


    /**
     * Sets the time offset used when moving controls, according to the mode.
     */
    private void setTimeOffset() {
        // Polygon mode gives offset 1 and the other three modes give 0. Any other mode value keeps
        // the previous offset.
        switch (mode) {
        case INTERPOLATION_POLYGON:
            timeOffset = 1;
            break;
        case INTERPOLATION_LINEAR:
        case INTERPOLATION_SPLINE:
        case INTERPOLATION_CONVINCING:
           timeOffset = 0;
            break;
        }
    }

    /**
     * removeAll removes child Swing components from the panel. The controls list is left
     * untouched.
     */
    public final void clearControls() {
        removeAll();
    }    
}
