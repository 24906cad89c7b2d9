package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

/**
 * Piecewise-linear path through control points, one point per key time; keys and points are
 * indexed together and must have equal length.
 */
public final class LinearInterpolator {
    private Point2[] points; // control points
    private double[] keys; // key parameter

    private int count;
    private Point2 result;

    /**
     * Construct and init for polygon interpolation
     */
    public LinearInterpolator(double[] keyTimes, Point2[] controlPoints) {
        /* private elements */
        count = 0;
        this.points = controlPoints;
        this.keys = keyTimes;
        count = points.length;
        result = new Point2(0, 0);

    }

    /**
     * Find a point that locates on the polygon at the specified value of t
     */
    public final Point2 interpolate(double t) {
        int i = 0;

        /* handle for undefined t */
        if (t > keys[count - 1]) {
            return null;
        }
        if (t < keys[0]) {
            return null;
        }
        // Stops at the first key not below t, so t equal to a key uses the segment ending there;
        // keys must ascend or the walk can overrun.
        while (t > keys[i + 1]) {
            i++;
        }
        // With t inside the key range, u runs 0..1 within segment i; keys 0,10 and t=2.5 give
        // u=0.25, a quarter of the way from point i to point i+1.
        double u = (t - keys[i]) / (keys[i + 1] - keys[i]);
        double newX = u * (points[i + 1].x - points[i].x) + points[i].x;
        double newY = u * (points[i + 1].y - points[i].y) + points[i].y;
        // The same result object is overwritten on every call, so a caller keeping the returned
        // point sees it change on the next interpolate.
        result.x = newX;
        result.y = newY;
        return result;
    } /* end of interpolate() */

} /* end of LinearInterpolator */
