/*
 * Interpolates one track linearly between time-stamped points; times must ascend and hold at least
 * as many entries as points.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

public final class LinearInterpolator {
    private CoordinatePoint[] points;
    private double[] times;
    private int count = 0;

    /**
     * One object is reused by every evaluate call, so a caller must copy x and y before calling
     * again.
     */
    private CoordinatePoint result;

    public LinearInterpolator(double[] times, CoordinatePoint[] points) {
        this.points = points;
        this.times = times;
        count = this.points.length;
        result = new CoordinatePoint(0, 0);
    }

    public final CoordinatePoint evaluate(double time) {
        int rightIndex = 0;

        if (time > times[count - 1]) return null;
        if (time < times[0]) return null;
        // A single point has no segment, so its own position is the result.
        if (count == 1) {
            result.x = points[0].x;
            result.y = points[0].y;
            return result;
        }
        // Scans from the start; for times {0,10,20} and time 15 it stops at 1, so u is 0.5 and the
        // result is the midpoint of points 1 and 2.
        for (; time > times[rightIndex + 1]; rightIndex++) ;

        double u;
        double retX;
        double retY;

        u = (time - times[rightIndex]) / (times[rightIndex + 1] - times[rightIndex]);

        retX = u * (points[rightIndex + 1].x - points[rightIndex].x) + points[rightIndex].x;
        retY = u * (points[rightIndex + 1].y - points[rightIndex].y) + points[rightIndex].y;

        result.x = retX;
        result.y = retY;
        return result;
    }
}
