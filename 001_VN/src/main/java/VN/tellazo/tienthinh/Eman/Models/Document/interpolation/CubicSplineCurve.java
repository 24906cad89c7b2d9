package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

import java.awt.Polygon;
import java.awt.Shape;

public final class CubicSplineCurve extends Curve {
    private CubicSpline[] splines; // array of cubic spline segments

    /**
     * Construct Cubic Spline curve and render it's shape at the time specified.
     */
    public CubicSplineCurve(double[] keyTimes, Point2[][] controlPoints) {
        super(keyTimes, controlPoints);

    } /* end of CubicSplineCurve */

    /**
     * Find the path of the curve for current specified time
     */
    @Override
    public final Shape shape(double t) {
        Point2 p = null;

        // A new polygon per call, unlike the other curves; any out-of-range point makes the whole
        // result null.
        Polygon polygon = new Polygon();
        for (int i = 0; i < splines.length; i++) {
            p = (Point2) splines[i].valueAt(t);
            if (p == null) {
                polygon = null;
                break;
            }
            polygon.addPoint((int) p.x, (int) p.y);

        }

        return polygon;
    } /* end of shape */

    /**
     * Called by constructor to set up necessary information
     */
    @Override
    protected final void init() {
        splines = new CubicSpline[controlPoints.length];
        for (int i = 0; i < controlPoints.length; i++) {
            splines[i] = new CubicSpline(parameters,
                    controlPoints[i]);
        }
    } /* end of init */

} /* end of CubicSplineCurve */
