package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

public final class BSpline {
    private int pointCount; // number of points
    private int degree; // the spline's degree
    private int knotCount; // knot count
    private Point2[] controlPoints;
    private double[] knots; // knot values
    private double[] basis; // the computed basis function values
    private double[] params;

    /**
     * Construct and init for B-Spline Curve segment.
     */
    public BSpline(int degrees, double[] keyTimes, Point2[] controlPoints) {
        /* private elements */
        this.pointCount = 0;
        this.knotCount = 0;
        // Overwritten by setup from the degrees argument.
        this.degree = 3;

        setup(degrees, keyTimes, controlPoints);

    } /* end of BSpline */

    /**
     * Find the point on the curve at the specified value of t
     */
    public final Point2 pointAt(double t) {
        int i;
        double u;
        Point2 p = null;

        // Search starts at the degree index, the first span with a full set of basis functions.
        i = degree;

        /* handle for undefined t */
        if (t > params[pointCount]) {
            return null;
        }
        if (t < params[0]) {
            return null;
        }

        while (t > params[i + 1]) {
            i++;
        }
        // Maps t to knot space: knot value plus the fraction through the key interval.
        u = knots[i] + (t - params[i])
                / (params[i + 1] - params[i]);

        /* handle the end point */
        if (u > knots[knotCount - 1]) {
            return (controlPoints[pointCount - 1]);
        }

        /* if u is at the start, return the first point */
        if (u == 0.0) {
            return (controlPoints[0]);
        }

        double un = u;
        int k = i;
        BSpline spline = this;
        double x, y;
        double[] left, right;

        left = new double[spline.degree + 2];
        right = new double[spline.degree + 2];
        spline.basis = new double[spline.degree + 2];

        spline.basis[0] = 1.0;

        // Cox–de Boor recurrence builds the degree+1 nonzero basis values for span k.
        for (int j = 1; j <= spline.degree; j++) {
            right[j] = un - spline.knots[k + 1 - j];
            left[j] = spline.knots[k + j] - un;
            double saved = 0.0;

            for (int r = 0; r < j; r++) {
                double temp = spline.basis[r] / (left[r + 1] + right[j - r]);
                spline.basis[r] = saved + left[r + 1] * temp;
                saved = right[j - r] * temp;
            }
            spline.basis[j] = saved;
        }

        x = y = 0.0;

        // Uses control points k-degree..k, so k must be at least degree and less than the point
        // count.
        for (int j = 0; j <= degree; j++) {
            x += (double) basis[j] * (double) controlPoints[k - degree + j].x;
            y += (double) basis[j] * (double) controlPoints[k - degree + j].y;
        }
        p = new Point2(x, y);
        return p;
    } /* end of pointAt */

    /**
     * Load the polygon which defined the spline's reference points. This
     * function is called by the constructor
     */
    private void setup(int degrees, double[] keyTimes, Point2[] controlPoints) {
        double val;

        System.out.println("initBSpline=" + degrees + ";" + keyTimes.length
                + ";" + controlPoints.length);

        degree = degrees;
        pointCount = controlPoints.length;
        params = keyTimes;
        this.controlPoints = controlPoints;

        knots = new double[keyTimes.length];
        knotCount = keyTimes.length;
        val = 1.0;

        /* initialize knots to values 0, 1, 2, ... */
        int i = 0;

        // First degree+1 knots are 0, clamping the curve to the first point.
        for (int a = 0; a <= degree; a++) {
            knots[a] = 0.0;
        }
        i = degree + 1;
        // Interior knots rise by 1 every degree slots: degree 3 with 8 keys gives 0,0,0,0,1,1,1,2.
        while (i < keyTimes.length) {
            for (int j = 0; j < degree && i + j < keyTimes.length; j++) {
                System.out.println("initBSpline i=" + i + ";j " + j
                        + " ;p" + degree);
                knots[i + j] = val;
            }
            val += 1.0;
            i += degree;
        }
        // The last knot is always set to the final val, overriding the loop.
        knots[keyTimes.length - 1] = val;
    } /* end of setup */

} /* end of BSpline */
