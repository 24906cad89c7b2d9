/*
 * Interpolates a path through key points as two natural cubic splines, one for x and one for y,
 * each a function of key time. addPoint stores keys 1-based in the inherited points and times
 * arrays. recompute, which paint also runs, copies the keys into working arrays, sorts them by
 * time and solves for the second derivatives; evaluate then blends the two keys around a time.
 * addPoint replaces the working arrays with empty ones, so recompute or paint must run after the
 * last addPoint and before computeCurve or pointAt.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Class implementing the representation of a Polygon I/F using the 3rd order Spline Interpolation
 * technique to smooth the output curve over each segment (section between two adjacent points)
 */

public final class PolygonControl extends ControlShape {
    /**
     * Working copies of key times, x and y at indices 1..pointCount, sorted by time in
     * updateExtremes; index 0 is unused.
     */
    public double[] knotTimes;
    public double[] xs;
    public double[] ys;
    /**
     * Second derivatives of y and x at each key; zero at the first and last key.
     */
    public double[] yCurvature;
    public double[] xCurvature;
    /**
     * intervals[i] is the time gap from key i to key i+1 and is used as a divisor, so keys need
     * distinct times.
     */
    public double[] intervals;
    public int pointCount = 0;
    public double maxTime = 0.0;
    public double minTime = Double.MAX_VALUE;
    /**
     * Coordinates of the earliest and latest keys, where paint starts and ends its polyline.
     */
    public double minTimeX;
    public double minTimeY;
    public double maxTimeX;
    public double maxTimeY;

    public PolygonControl(Color color) {
        super(color);
    }

    /**
     * Samples the spline from the earliest to the latest key time.
     */
    @Override
    public final ArrayList computeCurve() {
        // With fewer than three keys the list comes back empty; the static timeStep it steps by is
        // also rewritten by SplineControl.
        ArrayList list = ApplicationManager.defaultSize.obtain();
        if (pointCount > 2)
            for (double u = minTime; u <= maxTime; u += timeStep) {
                list.add(evaluate(u));
            }
        return list;
    }

    /**
     * Scans from key 1 for the segment with knotTimes[i] <= u <= knotTimes[i+1], and returns null
     * outside the key range. Example: keys at 0, 1, 3 and u = 2 stop at i = 2, giving v2 = (2-1)/2
     * = 0.5.
     */
    private CoordinatePoint evaluate(double u) {
        int i = 1;
        if (u > knotTimes[pointCount])
            return null;
        if (u < knotTimes[i])
            return null;
        while (u > knotTimes[i+1])
            i++;

        // The linear blend is corrected by curvature scaled by h squared over 6; this term
        // vanishes at both ends because cubic(0) = cubic(1) = 0.
        double v2 = (u - knotTimes[i])/intervals[i];
        double v3 = 1.0D - v2;
        double x = v2*xs[i+1] + v3*xs[i]
                   + intervals[i]*intervals[i]
                   *(cubic(v2)*xCurvature[i+1] + cubic(v3)*xCurvature[i])/6.0D;

        double y = v2*ys[i+1] + v3*ys[i]
                   + intervals[i]*intervals[i]
                   *(cubic(v2)*yCurvature[i+1] + cubic(v3)*yCurvature[i])/6.0D;

        return new CoordinatePoint(x, y);
    }

    @Override
    public final CoordinatePoint pointAt(double u) {
        return evaluate(u);
    }

    @Override
    public final void addPoint(int x, int y, double time) {
        // The first key lands at index 1; the working arrays are reallocated as zeros sized for
        // indices 0..pointCount.
        pointCount++;
        xs = new double[pointCount + 1];
        ys = new double[pointCount + 1];
        knotTimes = new double[pointCount + 1];
        points[pointCount] = new CoordinatePoint((double) x, (double) y);
        times[pointCount] = time;
    }

    public final void recompute() {
        updateExtremes();
        computeSecondDerivatives();
    }

    @Override
    public final void paint(Graphics g, boolean showControls) {
        if (pointCount > 2) {
            // Rebuilding here lets edits from setPointPosition or setTime show without a separate
            // recompute.
            updateExtremes();
            computeSecondDerivatives();
            g.setColor(color);
            // The accumulated step can stop short of maxTime, so the line after the loop closes
            // the gap to the latest key.
            CoordinatePoint pt1 = new CoordinatePoint(minTimeX, minTimeY);
            for (double u = minTime; u <= maxTime; u += timeStep) {
                CoordinatePoint pt2 = evaluate(u);
                if (debugEnabled)
                    System.out.println("u = " + u + ", v = " + pt2.x + " " + pt2.y);
                g.drawLine((int) pt1.x, (int) pt1.y, (int) pt2.x, (int) pt2.y);
                pt1 = pt2;
            }

            g.drawLine((int) pt1.x, (int) pt1.y, (int) maxTimeX, (int) maxTimeY);
        }
        g.setColor(Color.green);
        if (showControls) {
            // Dots follow storage order, not time order, and the graphics color is left green.
            for (int i = 1; i < pointCount; i++)
                g.fillOval((int) points[i].x - pointSize/2, (int) points[i].y -
                        pointSize/2, pointSize, pointSize);

            if (pointCount > 0)
            g.fillOval((int) points[pointCount].x - pointSize/2,
                    (int) points[pointCount].y - pointSize/2, pointSize,
                    pointSize);
        }
    }

    /**
     * Computes the second derivatives of the x and y splines by solving
     * the tri-diagonal system of a natural cubic spline.
     */
    private void computeSecondDerivatives() {
        // For each interior key i, h[i-1]M[i-1] + 2(h[i-1]+h[i])M[i] + h[i]M[i+1] equals 6 times
        // the slope difference, with M zero at both ends. k2 holds the diagonal, intervals the
        // off-diagonals, and w and z the right-hand sides for y and x.
        xCurvature = new double[pointCount + 1];
        yCurvature = new double[pointCount + 1];
        intervals = new double[pointCount + 1];
        double[] k2 = new double[pointCount + 1];
        double[] w = new double[pointCount + 1];
        double[] z = new double[pointCount + 1];
        for (int i = 2; i < pointCount; i++) {
            k2[i] = 2.0*(knotTimes[i + 1] - knotTimes[i - 1]);
            if (debugEnabled)
                System.out.println("d[" + i + "] = " + k2[i]);
        }

        for (int i = 1; i < pointCount; i++) {
            intervals[i] = knotTimes[i + 1] - knotTimes[i];
            if (debugEnabled)
                System.out.println("u[" + i + "] = " + intervals[i]);
        }

        for (int i = 2; i < pointCount; i++) {
            w[i] = 6.0 * ((ys[i+1] - ys[i]) / intervals[i] + (ys[i-1] - ys[i]) / intervals[i-1]);
            z[i] = 6.0 * ((xs[i+1] - xs[i]) / intervals[i] + (xs[i-1] - xs[i]) / intervals[i-1]);
            if (debugEnabled)
                System.out.println("w[" + i + "] = " + w[i] + "z[" + i + "] = " + z[i]);
        }

        // Forward elimination subtracts intervals[i]/k2[i] times row i from row i+1, which leaves
        // an upper bidiagonal system.
        for (int i = 2; i < pointCount - 1; i++) {
            z[i + 1] = z[i + 1] - (z[i] * intervals[i]) / k2[i];
            w[i + 1] = w[i + 1] - (w[i] * intervals[i]) / k2[i];
            k2[i + 1] = k2[i + 1] - (intervals[i] * intervals[i]) / k2[i];
        }

        /** Now back-substitution */
        yCurvature[1] = 0.0;
        yCurvature[pointCount] = 0.0;
        xCurvature[1] = 0.0;
        xCurvature[pointCount] = 0.0;
        // Example with three keys at times 0, 1, 2 and y = 0, 1, 0: k2[2] = 4 and w[2] = 6*(-1-1)
        // = -12, so yCurvature[2] = -3.
        for (int i = pointCount - 1; i > 1; i--) {
            yCurvature[i] = (w[i] - intervals[i] * yCurvature[i + 1]) / k2[i];
            xCurvature[i] = (z[i] - intervals[i] * xCurvature[i + 1]) / k2[i];
            if (debugEnabled)
                System.out.println("p[" + i + "] = " + yCurvature[i] + "q[" + i + "] = " + xCurvature[i]);
        }
    }

    /**
      * Call-Back to set the new position of the vertex (space coordinates (x, y))
      * number (number).
      */
    @Override
    public final void setPointPosition(double x, double y, int number) {
        // Only the stored key changes; the curve follows at the next recompute or paint.
        super.setPointPosition(x, y, number);
    }

    @Override
    public final void setTime(double moveTime, int number) {
        super.setTime(moveTime, number);
    }

    /**
     * Copies the points and times into the working arrays, records the
     * earliest and latest keys, then sorts the working arrays by time.
     */
    private void updateExtremes() {
        maxTime = 0.0;
        minTime = Double.MAX_VALUE;
        for (int i = 1; i <= pointCount; i++) {
            xs[i] = points[i].x;
            ys[i] = points[i].y;
            knotTimes[i] = times[i];
            // The comparisons are strict, so on a tie the first key met sets the extreme.
            if (knotTimes[i] > maxTime) {
                maxTimeX = xs[i];
                maxTimeY = ys[i];
                maxTime = knotTimes[i];
            }
            if (knotTimes[i] < minTime) {
                minTimeX = xs[i];
                minTimeY = ys[i];
                minTime = knotTimes[i];
            }
        }

        // Only the working arrays are reordered; points and times keep their insertion order.
        sortByTime();

        if (debugEnabled)
            for (int i = 1; i <= pointCount; i++)
                System.out.println("xTemp[" + i + "] = " + xs[i] +
                        ",  yTemp[" + i + "] = " + ys[i] +
                        ",  tTemp[" + i + "] = " + knotTimes[i]);
    }

    /**
     * x^3 - x, which is zero at 0 and at 1.
     */
    private static double cubic(double x) {
        return x*x*x - x;
    }

    /**
     * Insertion sort of the key times in ascending order, moving the
     * matching x and y values along with them.
     */
    private void sortByTime() {
        if (debugEnabled)
            System.out.println("Entering Sort routine...");
        // The test is <=, so keys with equal times are swapped as well.
        for (int i = 1; i <= pointCount; ++i)
            for (int j = i; (j > 1) && (knotTimes[j] <= knotTimes[j-1]); j--) {
                double tempTime = knotTimes[j];
                knotTimes[j]   = knotTimes[j - 1];
                knotTimes[j-1] = tempTime;

                double tempXs = xs[j];
                xs[j] = xs[j-1];
                xs[j-1] = tempXs;

                double tempYs = ys[j];
                ys[j] = ys[j-1];
                ys[j-1] = tempYs;
            }
        if (debugEnabled)
            System.out.println("Finished Sort routine");
    }

}
