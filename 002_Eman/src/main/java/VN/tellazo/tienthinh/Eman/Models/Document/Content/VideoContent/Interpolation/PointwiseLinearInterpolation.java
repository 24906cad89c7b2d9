/*
 * Keeps one LinearInterpolator per track and puts each track's point at the given time, truncated
 * to int, into the inherited polygon, which is reset and returned as the same object on every
 * call.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import java.awt.Shape;

public final class PointwiseLinearInterpolation extends CurveInterpolator {

    private LinearInterpolator[] linears;

    public PointwiseLinearInterpolation(double[] times, CoordinatePoint[][] coordinatePoint) {
        super(times, coordinatePoint);
    }

    @Override
    public final Shape getShape(double time) {
        polygon.reset();
        CoordinatePoint coordinatePoint;
        for (int k = 0; k < linears.length; k++) {
            // The first track that returns null ends the call, leaving only the vertices of
            // earlier tracks.
            if ((coordinatePoint = linears[k].evaluate(time)) != null) {
                polygon.addPoint((int) coordinatePoint.x, (int) coordinatePoint.y);
            } else return polygon;
        }
        return polygon;
    }

    @Override
    protected final void initialize() {
        this.linears = new LinearInterpolator[allCoordinatePoint.length];
        for (int k = 0; k < allCoordinatePoint.length; k++)
            linears[k] = new LinearInterpolator(times, allCoordinatePoint[k]);
    }
}
