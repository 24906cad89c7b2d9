package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

/**
 * Basis Spline (B-Spline) interpolation engine.
 * <p>
 * Basis-curve from de Boor's algorithm.  Note very similar to NURB curves.
 */
public final class BSpline {

    public int pointCount = 0;
    public int knotCount = 0;
    public int degree = 3;

    /*
     * control points
     */
    public CoordinatePoint[] points;

    /*
     * basis function values for the current segment
     */
    public double[] basis;
    public double[] knots;
    public double[] times;

/**
 * Constructor
 * @param degree int
 * @param times double[]
 * @param pts CoordinatePoint[]
 */
    public BSpline(int degree, double[] times, CoordinatePoint[] pts) {
        initKnots(degree, times, pts);
    }

/**
 * Evaluates the curve at the given time.
 * @return CoordinatePoint, or null outside the time range
 * @param time double
 */
    public final CoordinatePoint evaluate(double time) {
        CoordinatePoint result;
        int i = degree;

        double tempInput;
        // times[pointCount] is the last time covered; times[0] is the first.
        if (time > times[pointCount]) {
            return null;
        }  // clip right range
        if (time < times[0]) {
            return null;
        } // clip left range

        // find segment to use
        for (; time > times[i + 1]; i++) ;
        // Maps time into knot parameter space: the knot value plus the fraction of the time span,
        // e.g. knot 1 and half a span give 1.5.
        tempInput = knots[i] + (time - times[i]) / (times[i + 1] - times[i]);
        if (tempInput > knots[knotCount - 1]) {
            // Past the last knot the result is the control point itself, not a copy, so changes to
            // it change the input.
            result = points[pointCount - 1]; // set result to end
        } else if (tempInput == 0) {
            result = points[0]; // set result to beginning
        } else {
            // compute basis at tempInput
            computeBasis(i, tempInput);
            // compute result = SUM(Pi * Xi)
            result = new CoordinatePoint(0.0, 0.0);
            // accumulate Basis*Points
            for (int j = 0; j <= this.degree; ++j) {
                // Span i combines control points i-degree through i, so i must be at least degree.
                result.x += this.basis[j] * this.points[i - this.degree + j].x;
                result.y += this.basis[j] * this.points[i - this.degree + j].y;
            }
            result = new CoordinatePoint(result.x, result.y);
        }
        return result;
    }

/**
 * Purpose:  Compute basis[] array for the knot span i.
 * @param i int
 * @param time double
 */
    private void computeBasis(int i, double time) {

        double[] rDot = new double[degree + 2];
        double[] rCross = new double[degree + 2];
        double s;
        int j;
        int k;

        basis = new double[degree + 2];
        basis[0] = 1.0;

        for (j = 1; j <= degree; j++) {
            rCross[j] = time - knots[i + 1 - j];
            rDot[j] = knots[i + j] - time;
            s = 0.0;
            for (k = 0; k < j; k++) {
                double t = basis[k] / (rDot[k + 1] + rCross[j - k]); // division by zero is not checked here
                basis[k] = s + rDot[k + 1] * t;
                s = rCross[j - k] * t;
            } // loop k
            basis[j] = s;
        } // loop j
    }

/**
 * Initialize by preparing arrays
 * Make sure times and knots are coordinated
 * @param degree int
 * @param times double[]
 * @param controlPoints CoordinatePoint[]
 */
    private void initKnots(int degree, double[] times, CoordinatePoint[] controlPoints) {
        System.out.println("initBSpline=" + degree + ";" + times.length + ";" + controlPoints.length);
        this.degree = degree;
        this.pointCount = controlPoints.length;

        // cache for evaluation
        this.times = times;
        this.points = controlPoints;
        // Knots are the same length as times, not points plus degree plus one.
        this.knots = new double[times.length];
        double incremental = 1;
        this.knotCount = times.length;

        // first degree+1 knots are zero, then each value is repeated degree times
        int i;
        int j;
        // After this loop i equals degree+1, which the next loop continues from.
        for (i = 0; i <= this.degree; i++) {
            this.knots[i] = 0;
        }
        // Inner knots rise by 1 per group of degree entries, e.g. degree 2 with six times gives
        // 0,0,0,1,1 and then the final cap.
        for (i = i; i < times.length; i += this.degree + 0) {
            for (j = 0; (j < this.degree) && (i + j < times.length); j++) {
                System.out.println("initBSpline i=" + i + ";j " + j + " ;p" + this.degree);
                this.knots[i + j] = incremental;
            }
            incremental += 1;
        }
        // cap it off with max knot value
        this.knots[times.length - 1] = incremental;
    }
}
