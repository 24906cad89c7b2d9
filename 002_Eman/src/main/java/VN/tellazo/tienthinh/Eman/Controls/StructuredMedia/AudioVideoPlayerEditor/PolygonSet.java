package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

import java.awt.Shape;
import java.util.Vector;

/**
 * A polygonal contour whose shape will vary in time.
 * Each KeyTime models a key-frame of the animation; the
 * ivar current is used to update those key-frames as they're drawn.
 */
public final class PolygonSet {
    Vector polygons = new Vector();
    String name = null;
    /**
     * current always points into polygons after construction; methods here use it without a null
     * check.
     */
    KeyTime current = null;

    public PolygonSet() {
        initialize();
    }

    private PolygonSet(String name) {
        this();
        this.name = name;
    }

    public PolygonSet(String name, double time) {
        this(name);
        current.setTime(time);
    }

    /**
     * Builds one keyframe per column of pts, so every row must have at least as many entries as
     * times needs.
     */
    public PolygonSet(String name, CoordinatePoint[][] pts, double[] times) {
        this.name = name;
        fillPolygons(pts, times);
    }

    public final void setCurrentIndex(int index) {
        // Throws if index is outside polygons.
        current = (KeyTime) polygons.elementAt(index);
    }

    public final void setCurrentTime(double time) {
        current.setTime(time);
    }

    /** Returns the current KeyTime.  It's up to the caller to cast it. */
    public final Object getCurrent() {
        return current;
    }

    /** Returns the index (in polygons) of the current KeyTime. */
    public final int indexOfCurrent() {
        return polygons.indexOf(current);
    }

    public final int currentPointCount() {
        return current.npoints;
    }

    public final String getName() {
        return name;
    }

    public final int size() {
        return polygons.size();
    }

    public final int[] currentXs() {
        return current.xpoints;
    }

    public final int[] currentYs() {
        return current.ypoints;
    }

    public final void addPoint(int x, int y) {
        current.addPoint(x, y);
    }

    public final boolean isSingle() {
        if (polygons.size() == 1)
            return true;
        else return false;
    }

    /**
     * Find the key polygons inmediately before and after the given time t.
     * The output parameter shapeRes must be an array at least two elements long.
     * The values of shapeRes on exit is undefined unless findSegment returns
     * a non-negative value.
     *
     * @param t the desired time on the animation range
     * @param shapeRes an output array to hold references to the left and right polygons
     * @return the relative position of t between the times of the left and right
     *         polygons, or -1 if no such pair was found
     */
    public final double findSegment(double t, Shape[] shapeRes) {
        // Keys are scanned in list order; the first pair whose times bracket t wins, so keys
        // should be sorted by time.
        double val = -1.0;
        int nKeys;
        // At least two keys are needed to form a segment.
        if ((nKeys = polygons.size() - 1) > 0) {
            for (int i = 0; i < nKeys; i++) {
                if (((KeyTime) polygons.elementAt(i)).getTime() <= t
                        && ((KeyTime) polygons.elementAt(i + 1)).getTime() >= t) {
                    // For keys at 2.0 and 4.0 and t of 3.0 the result is 0.5; equal key times
                    // divide by zero.
                    val = (t - ((KeyTime) polygons.elementAt(i)).getTime())
                            / (((KeyTime) polygons.elementAt(i + 1)).getTime()
                               - ((KeyTime) polygons.elementAt(i)).getTime());
                    shapeRes[0] = (Shape) polygons.elementAt(i);
                    shapeRes[1] = (Shape) polygons.elementAt(i + 1);
                    break;
                }
            }
        } else {
            System.out.println("ERR: Nomber occurence of "+name+" is less than 2");
            return val;
        }
        return val;
    }

    public final void setPoint(int i, int x, int y) {
        current.xpoints[i] = x;
        current.ypoints[i] = y;
    }

    private void addCurrent() {
        polygons.addElement(current);
    }

    /**
     * Duplicate the current polygon and record it in polygons.
     */
    public final void duplicateCurrent() {
        // The copy keeps the coordinates but its time starts at 0, and it is appended after the
        // existing keys.
        current = new KeyTime(current.xpoints, current.ypoints, current.npoints);
        addCurrent();
    }

    /** Returns true iff x,y is contained in current. */
    public final boolean containsPoint(int x, int y) {
        return current.contains(x, y);
    }

    public final double getTime(int index) {
        return ((KeyTime) polygons.elementAt(index)).getTime();
    }

    public final Object elementAt(int index) {
        return polygons.elementAt(index);
    }

    private void initialize() {
        polygons.clear();
        current = new KeyTime();
        addCurrent();
    }
    
    public final void translateCurrent(int dx, int dy) {
        current.translate(dx, dy);
    }

    public final void movePoint(int index, int dx, int dy) {
        current.xpoints[index] = current.xpoints[index] + dx;
        current.ypoints[index] = current.ypoints[index] + dy;
    }

    /** Builds one key polygon per column of pts, stamped with the matching time. */
    private void fillPolygons(CoordinatePoint[][] pts, double[] times) {
        polygons.clear();
        // pts is indexed row by column: rows are vertices, columns are keyframes.
        for (int col=0; col < pts[0].length; col++) {
            KeyTime p = new KeyTime(times[col]);
            for (int row=0; row < pts.length; row++) {
                p.addPoint((int)pts[row][col].x, (int)pts[row][col].y);
            }
            polygons.addElement(p);
        }
        current = (KeyTime) polygons.elementAt(0);
    }

}
