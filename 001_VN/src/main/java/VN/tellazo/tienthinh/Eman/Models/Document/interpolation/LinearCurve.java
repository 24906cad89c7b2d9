package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

import java.awt.Shape;

public final class LinearCurve extends Curve {
    private LinearInterpolator[] splines; // array of linear interpolator

    /**
     * Construct and init.
     */
    public LinearCurve(double[] keyTimes, Point2[][] controlPoints) {
        super(keyTimes, controlPoints);
    }

    /**
     * Find the path of the curve for the specified time value
     */
    @Override
    public final Shape shape(double t) {
        // Reuses the shared polygon; a t outside the keys yields a shape cut short at the first
        // null point.
        polygon.reset();
        for (int i = 0; i < splines.length; i++) {
            Point2 p = splines[i].interpolate(t);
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
        // One interpolator per track, all sharing the same key-time array.
        splines = new LinearInterpolator[controlPoints.length];
        for (int i = 0; i < controlPoints.length; i++) {
            splines[i] = new LinearInterpolator(parameters,
                    controlPoints[i]);
        }

    } /* end of init() */

} /* end of LinearCurve */
