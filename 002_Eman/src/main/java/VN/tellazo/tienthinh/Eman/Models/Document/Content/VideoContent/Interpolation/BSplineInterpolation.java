/*
 * Evaluates one BSpline per track of control points, all built from the same times with order as
 * the degree, and turns each result into one vertex of the inherited polygon.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import java.awt.Shape;

public final class BSplineInterpolation extends CurveInterpolator {
    /**
     * Has no initializer because initialize() fills it inside the superclass constructor; an
     * initializer here would run afterwards and overwrite it.
     */
    protected BSpline[] bsplines;

    public BSplineInterpolation(int p, double[] times, CoordinatePoint[][] coord) {
        super(p, times, coord);
    }

    @Override
    public final Shape getShape(double time) {
        polygon.reset();
        CoordinatePoint coordinatePoint;
        for (int k = 0; k < bsplines.length; k++) {
            // Stops at the first null, so the polygon keeps only the vertices of earlier tracks.
            if ((coordinatePoint = bsplines[k].evaluate(time)) != null)
                polygon.addPoint((int) coordinatePoint.x, (int) coordinatePoint.y);
            else break;
        }
        return polygon;
    }


    @Override
    protected final void initialize() {
        this.bsplines = new BSpline[allCoordinatePoint.length];
        for (int k = 0; k < allCoordinatePoint.length; k++)
            bsplines[k] = new BSpline(order, times, allCoordinatePoint[k]);
    }
}
