/*
 * Holds one natural CubicSpline per track, all over the same times, and builds a new Polygon on
 * each call from every track's evaluated point, truncated to int.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import java.awt.Polygon;
import java.awt.Shape;

public final class CubicSplineInterpolation extends CurveInterpolator {
    /**
     * Filled by initialize() inside the superclass constructor, so it must stay without an
     * initializer.
     */
    protected CubicSpline[] curves;

    public CubicSplineInterpolation(double[] times, CoordinatePoint[][] controlPoints) {
        super(times, controlPoints);
    }

    @Override
    public final Shape getShape(double time) {
        Polygon shape = new Polygon();

        CoordinatePoint retVal;
        for (int k = 0; k < this.curves.length; k++) {
            if ((retVal = curves[k].evaluate(time)) != null)
                shape.addPoint((int) retVal.x, (int) retVal.y);
            else {
                // A track outside its knot range makes the whole result null rather than a partial
                // polygon.
                shape = null;
                break;
            }
        }
        return shape;
    }

    @Override
    protected final void initialize() {
        this.curves = new CubicSpline[allCoordinatePoint.length];
        for (int k = 0; k < allCoordinatePoint.length; k++)
            curves[k] = new CubicSpline(times, allCoordinatePoint[k]);
    }
}
