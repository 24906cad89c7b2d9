package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

import java.awt.Shape;

public final class BSplineCurve extends Curve {
    private BSpline[] splines; // array of bspline

    /**
     * Construct a B-Spline curve with keyed reference points.
     */
    public BSplineCurve(int order, double[] keyTimes, Point2[][] controlPoints) {
        super(order, keyTimes, controlPoints);
    }

    /**
     * Find the path of the curve for the specified time value
     */
    @Override
    public final Shape shape(double t) {
        // The shared polygon is reset and returned each call, so a caller holding the previous
        // shape sees it change.
        polygon.reset();
        for (int i = 0; i < splines.length; i++) {
            Point2 p = splines[i].pointAt(t);
            // Stops at the first spline with t out of range, leaving a partial, possibly empty,
            // polygon rather than null.
            if (p == null) {
                break;
            }
            polygon.addPoint((int) p.x, (int) p.y);
        }
        return polygon;
    }

    /**
     * Called by constructor - for setting subclass objects
     */
    @Override
    protected final void init() {
        // One spline per control-point track; each track becomes one vertex of the shape.
        splines = new BSpline[controlPoints.length];
        for (int i = 0; i < controlPoints.length; i++) {
            splines[i] = new BSpline(order, parameters, controlPoints[i]);
        }
    } /* end of init */

} /* end of BSplineCurve */
