package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

import VN.tellazo.tienthinh.Eman.common.logging.ErrorReporter;

public final class CubicSpline {
	private static boolean enabled = false;

    private int count = 0;
    private double[] keys, rawKeys, rawX, rawY, sortedX, sortedY, xSecond, ySecond, spacing;
    private double minKey = Double.MAX_VALUE, maxKey = 0;

    /**
     * CubicSpline Construct. and fill in the necessary data.
     * <p/>
     */
    public CubicSpline(double[] keyframes, Point2[] points) {
        // Raw arrays are 1-based and sized to hold every key frame.
        rawX = new double[keyframes.length + 1];
        rawY = new double[keyframes.length + 1];
        rawKeys = new double[keyframes.length + 1];
        
        setup(keyframes, points);

    } /* end of CubicSpline */

    /**
     * Pre-calculate data in the list for later use. The parameters are the
     * second derivative of the curve at each point.
     */
    private void setup(double[] times, Point2[] points) {
        // Working arrays use indices 1..count; slot 0 is unused.
        count = times.length;
        sortedX = new double[count + 1];
        sortedY = new double[count + 1];
        keys = new double[count + 1];

        for (int i = 1; i <= count; i++) {
            rawX[i] = points[i - 1].x;
            rawY[i] = points[i - 1].y;
            rawKeys[i] = times[i - 1];
        }

        sortPoints(); // now sort ! and fill in the arrays

        /* allocate arrays */
        xSecond = new double[count + 1];
        ySecond = new double[count + 1];
        spacing = new double[count + 1];

        double[] diag, py, px;
        diag = new double[count + 1]; // tridiagonal matrix diagonal
        py = new double[count + 1]; // tmp array
        px = new double[count + 1]; // tmp array

        /* set up matrix for time spacing */
        for (int i = 2; i < count; i++) {
            // Diagonal of the tridiagonal system for interior points 2..count-1.
            diag[i] = 2.0 * (keys[i + 1] - keys[i - 1]);
        }
        for (int i = 1; i < count; i++) {
            spacing[i] = keys[i + 1] - keys[i];
        }

        /* matrix reduction */
        for (int i = 2; i < count; i++) {
            py[i] = 6.0 * ((sortedY[i + 1] - sortedY[i]) / spacing[i]
                    - (sortedY[i] - sortedY[i - 1]) / spacing[i - 1]);
            px[i] = 6.0 * ((sortedX[i + 1] - sortedX[i]) / spacing[i]
                    - (sortedX[i] - sortedX[i - 1]) / spacing[i - 1]);
        }

        // Forward elimination of the tridiagonal system; back substitution below finishes it.
        for (int i = 2; i < count - 1; i++) {
            px[i + 1] = px[i + 1] - px[i] * spacing[i] / diag[i];
            py[i + 1] = py[i + 1] - py[i] * spacing[i] / diag[i];
            diag[i + 1] = diag[i + 1] - spacing[i] * spacing[i] / diag[i];
        }

        /* solve for second derivatives */
        ySecond[1] = 0.0;
        ySecond[count] = 0.0;
        xSecond[1] = 0.0;
        xSecond[count] = 0.0;

        // Back substitution from the end toward index 2.
        for (int i = count - 1; i > 1; i--) {
            ySecond[i] = (py[i] - spacing[i] * ySecond[i + 1]) / diag[i];
            xSecond[i] = (px[i] - spacing[i] * xSecond[i + 1]) / diag[i];
        }
    } /* end of setup */

    /**
     * Returns a value on the cubic spline curve corresponding to the parameter
     * value passed in. The parameter (t) must lie between the first and the
     * last key time, otherwise null is returned.
     */
    public final Point2 valueAt(double t) {
        Point2 point = null;
        double u, xRes, yRes;
        int i = 1;

        /* handle for undefined t */
        if (t > keys[count]) {
            return null;
        }
        if (t < keys[1]) {
            return null;
        }

        /* find the right interval using a linear search */
        while (t > keys[i + 1]) {
            i++;
        }

        // Local fraction 0..1 within interval i, using the sorted key spacing.
        u = (t - keys[i]) / spacing[i];

        // Cubic spline blend: linear term plus curvature correction weighted by the neighbouring
        // second derivatives.
        xRes = u * sortedX[i + 1] + (1.0 - u) * sortedX[i]
                + ((spacing[i] * spacing[i]) * (((u * u * u) - u)
                * xSecond[i + 1] + (((1.0 - u) * (1.0 - u) * (1.0 - u)) - (1.0 - u))
                * xSecond[i])) / 6;
        yRes = u * sortedY[i + 1] + (1.0 - u) * sortedY[i]
                + ((spacing[i] * spacing[i]) * (((u * u * u) - u)
                * ySecond[i + 1] + (((1.0 - u) * (1.0 - u) * (1.0 - u)) - (1.0 - u))
                * ySecond[i])) / 6;

        point = new Point2(xRes, yRes);
        return point;

    } /* end of valueAt */

    private void sortPoints() {
        double tmp; // a temporary variable
        minKey = Double.MAX_VALUE;
        // maxKey starts at 0, so with all-negative keys it stays 0.
        maxKey = 0;

        for (int i = 1; i <= count; i++) {
            sortedX[i] = rawX[i]; // copy all positions
            sortedY[i] = rawY[i];
            keys[i] = rawKeys[i];
            if (keys[i] > maxKey) {
                maxKey = keys[i]; // determine maximum key-time
            }
            if (keys[i] < minKey) {
                minKey = keys[i]; // determine minimum key-time
            }
        }

        /* Now sort the keyframes */
        for (int i = 1; i <= count; i++) {
            for (int j = i; j > 1; j--) {
                // Equal keys are swapped and reported too, and a zero spacing later divides by
                // zero.
                if (!(keys[j] > keys[j - 1])) { // insertion sort

                    tmp = keys[j];
                    keys[j] = keys[j - 1];
                    keys[j - 1] = tmp;

                    tmp = sortedX[j];
                    sortedX[j] = sortedX[j - 1];
                    sortedX[j - 1] = tmp;

                    tmp = sortedY[j];
                    sortedY[j] = sortedY[j - 1];
                    sortedY[j - 1] = tmp;

                    ErrorReporter
                            .report(
                            this,
                            "sortPoints()",
                            8,
                            1,
                            "Attention list key time is not in order",
                            false);
                } else {
                    break;
                }
            }
        }
    } /* end of sortPoints */

} /* end of CubicSpline */
