/*
 * Keeps a time-ordered list of key polygons for one moving region, each carrying its key time in
 * its weight field, plus a current polygon that editing calls act on. Key polygons are built
 * either one at a time through the current polygon and addCurrent, or all at once from per-vertex
 * point tracks by loadCurves. locateSegment then finds the two keys that bracket a playback time
 * and reports how far between them that time lies.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Point2;

import java.awt.Shape;
import java.util.Vector;

public final class ControlCurve {
    /**
     * Held in list order, and locateSegment scans in that order, so key weights must rise along
     * the list for the bracketing search to find the right pair.
     */
    Vector points = new Vector();
    String label = null;
    /**
     * The polygon that setTime, containsPoint and movePoint work on; addCurrent appends this same
     * object, so later edits to it also change the stored key.
     */
    WeightedPolygon current = null;

    public ControlCurve() {
        ControlCurve curve = this;
        points.clear();
        // The no-argument path seeds the list with one empty polygon that is both current and the
        // first key.
        curve.current = new WeightedPolygon();
        curve.addCurrent();
    }

    private ControlCurve(String lab) {
        this();
        String _lab = lab;
        ControlCurve curve = this;
        label = _lab;
    }

    public ControlCurve(String lab, double weight) {
        this(lab);
        WeightedPolygon poly = current;
        double _w = weight;
        WeightedPolygon poly1 = poly;
        poly1.weight = _w;
    }

    public ControlCurve(String lab, Point2[][] points, double times[]) {
        String _lab = lab;
        ControlCurve curve = this;
        label = _lab;
        // This constructor does not chain to this(), so current comes only from loadCurves.
        loadCurves(points, times);
    }

    public final void setTime(double moveTime) {
        WeightedPolygon poly = current;
        double _w = moveTime;
        WeightedPolygon poly1 = poly;
        poly1.weight = _w;
    }

    public final int indexOfCurrent() {
        return points.indexOf(current);
    }

    /**
     * segment needs room for at least two entries; on success it receives the bracketing pair.
     */
    public final double locateSegment(double currentTime, Shape segment[]) {
        double timeScale = -1D;
        int count;
        if ((count = points.size() - 1) > 0) {
            for (int i = 0; i < count; i++) {
                WeightedPolygon p1;
                WeightedPolygon p2;
                if ((p1 = (WeightedPolygon) points.elementAt(i)).weight <= currentTime && (p2 = (WeightedPolygon) points.elementAt(i + 1)).weight >= currentTime) {
                    WeightedPolygon p3;
                    WeightedPolygon p4;
                    WeightedPolygon p5;
                    // Fraction of the way from key i to key i+1; with weights 2 and 6 and
                    // currentTime 3 it is (3-2)/(6-2) = 0.25, and a time equal to a shared weight
                    // matches the earlier pair first.
                    timeScale = (currentTime - (p3 = (WeightedPolygon) points.elementAt(i)).weight) / ((p4 = (WeightedPolygon) points.elementAt(i + 1)).weight - (p5 = (WeightedPolygon) points.elementAt(i)).weight);
                    segment[0] = (Shape) points.elementAt(i);
                    segment[1] = (Shape) points.elementAt(i + 1);
                    return timeScale;
                }
            }
        } else {
            System.out.println("ERR: Nomber occurence of " + label + " is less than 2");
        }
        // Stays -1 when there are fewer than two keys or no pair brackets the time.
        return timeScale;
    }

    public final void addCurrent() {
        points.addElement(current);
    }

    public final boolean containsPoint(int i, int j) {
        return current.contains(i, j);
    }

    public final double getTimeAt(int index) {
        WeightedPolygon p1;
        return (p1 = (WeightedPolygon) points.elementAt(index)).weight;
    }

    public final Object getElementAt(int index) {
        return points.elementAt(index);
    }

    public final void movePoint(int index, int dx, int dy) {
        current.xpoints[index] += dx;
        current.ypoints[index] += dy;
    }

    /**
     * points[j][i] is vertex j of key i, so points[0].length gives the key count and times needs
     * at least that many entries; coordinates are truncated to int, and with zero keys
     * elementAt(0) throws.
     */
    private void loadCurves(Point2 points[][], double times[]) {
        this.points.clear();
        for (int i = 0; i < points[0].length; i++) {
            WeightedPolygon p1 = new WeightedPolygon(times[i]);
            for (int j = 0; j < points.length; j++)
                p1.addPoint((int) points[j][i].x, (int) points[j][i].y);

            this.points.addElement(p1);
        }
        current = (WeightedPolygon) this.points.elementAt(0);
    }
}
