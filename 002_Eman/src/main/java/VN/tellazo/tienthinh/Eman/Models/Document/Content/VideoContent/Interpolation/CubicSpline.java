package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

/**
 * Natural cubic spline interpolation engine for X and Y coordinates over time.
 * Arrays are indexed from 1.
 */
public final class CubicSpline {

    protected static boolean debug = false;

    // number of data points
    public int pointCount = 0;
    // second derivatives at the knots for X and Y coordinates
    public double[] secondDerivX;
    public double[] secondDerivY;
    public double[] intervals; // i.e. t[i+1] - t[i]

    // unsorted inputs
    public double[] inputX;
    public double[] inputY;
    public double[] inputT;

    public double[] knotT;
    public double[] knotX;
    public double[] knotY; // these can be sorted, refined inputs

    public double minT = Double.MAX_VALUE;
    public double maxT = 0;

/**
 * Constructor.
 * @param times double[]
 * @param controlPoints CoordinatePoint[]
 */
    public CubicSpline(double[] times, CoordinatePoint[] controlPoints) {
        setup(times, controlPoints);
    }

/**
 * Evaluates the spline at the given time.
 * @return CoordinatePoint, or null outside the knot range
 * @param time double
 */
    public final CoordinatePoint evaluate(double time)
    // Z = u*Z[i+1] + (1-u)*Z[i]
    //   + (cubicTerm(u) * Zdd[i+1] + cubicTerm(1-u) * Zdd[i]) * intervals[i]*intervals[i]/6
    {
        double u;
        double retX;
        double retY;
        CoordinatePoint retVal;
        int i;

        int start = 1;
        // The range check uses knotT after sorting, so it rejects times outside the smallest and
        // largest knot time.
        if (time > this.knotT[this.pointCount]) {
            return null;
        }
        if (time < this.knotT[1]) {
            return null;
        }
        if (this.pointCount == 1) {
            return new CoordinatePoint(this.knotX[1], this.knotY[1]);
        }
        // The scan stops at the first knot span whose right end is at or beyond time; the range
        // checks above keep i below pointCount.
        for (i = start; time > this.knotT[i + 1]; i++) ;
        // u runs from 0 at knot i to 1 at knot i+1, e.g. knots 0 and 2 with time 0.5 give u =
        // 0.25.
        u = (time - this.knotT[i]) / this.intervals[i]; // u = (part / whole)
        retX = u * this.knotX[i + 1] + (1.0 - u) * this.knotX[i]; // linear extrapolation
        retX += this.intervals[i] * this.intervals[i] *
                (cubicTerm(u) * this.secondDerivX[i + 1] + cubicTerm(1.0 - u) * this.secondDerivX[i]) / 6.0;
        retY = u * this.knotY[i + 1] + (1.0 - u) * this.knotY[i]; // linear extrapolation
        retY += this.intervals[i] * this.intervals[i] *
                (cubicTerm(u) * this.secondDerivY[i + 1] + cubicTerm(1.0 - u) * this.secondDerivY[i]) / 6.0;
        retVal = new CoordinatePoint(retX, retY);
        return retVal;
    }

    /**
     * Sets up and solves the tridiagonal system for the second derivatives at interior knots
     * 2..pointCount-1, with the natural condition of zero at both ends.
     */
    private void computeCoefficients()
    // Computes the second derivatives at the knots
    {
        // spline args, outputs of this routine
        int i;
        // outputs of this routine: these are type components within cubic spline
        this.secondDerivX = new double[this.pointCount + 1];
        this.secondDerivY = new double[this.pointCount + 1]; // dump answers here
        this.intervals = new double[this.pointCount + 1]; // gap between time knots: not formally part of cubic spline
        // local temp arrays used only in this routine
        double[] triangleD = new double[this.pointCount + 1];
        double[] triangleY = new double[this.pointCount + 1];
        double[] triangleX = new double[this.pointCount + 1];
        //
        for (i = 2; i < this.pointCount; i++) {
            // Diagonal entry: twice the time span covering knots i-1 to i+1.
            triangleD[i] = 2.0 * (this.knotT[i + 1] - this.knotT[i - 1]);
            if (debug) {
                System.out.println("d[" + i + "] = " + triangleD[i]);
            }
        }
        for (i = 1; i < this.pointCount; i++) {
            this.intervals[i] = this.knotT[i + 1] - this.knotT[i];
            if (debug) {
                System.out.println("u[" + i + "] = " + this.intervals[i]);
            }
        }
        // right-hand sides of the tridiagonal systems for Y and X
        for (i = 2; i < this.pointCount; i++) {
            // Duplicate knot times make an interval zero and divide by zero here.
            triangleY[i] = 6.0 * ((this.knotY[i + 1] - this.knotY[i]) / this.intervals[i] - (this.knotY[i] - this.knotY[i - 1]) / this.intervals[i - 1]);
            triangleX[i] = 6.0 * ((this.knotX[i + 1] - this.knotX[i]) / this.intervals[i] - (this.knotX[i] - this.knotX[i - 1]) / this.intervals[i - 1]);
            if (debug) {
                System.out.println("w[" + i + "] = " + triangleY[i] + "z[" + i + "] = " + triangleX[i]);
            }
        }
        // forward elimination
        for (i = 2; i < (this.pointCount - 1); i++) {
            triangleX[i + 1] -= triangleX[i] * this.intervals[i] / triangleD[i];
            triangleY[i + 1] -= triangleY[i] * this.intervals[i] / triangleD[i];
            triangleD[i + 1] -= this.intervals[i] * this.intervals[i] / triangleD[i];
        }
        // natural end conditions, then back substitution
        this.secondDerivY[1] = this.secondDerivY[this.pointCount] = 0.0;
        this.secondDerivX[1] = this.secondDerivX[this.pointCount] = 0.0;
        for (i = (this.pointCount - 1); i > 1; i--) {
            this.secondDerivY[i] = (triangleY[i] - this.intervals[i] * this.secondDerivY[i + 1]) / triangleD[i];
            this.secondDerivX[i] = (triangleX[i] - this.intervals[i] * this.secondDerivX[i + 1]) / triangleD[i];
            if (debug) {
                System.out.println("p[" + i + "] = " + this.secondDerivY[i] + "q[" + i + "] = " + this.secondDerivX[i]);
            }
        }
    }

    /**
     * pointCount is taken from times.length, so controlPoints must hold at least as many entries.
     */
    private void setup(double[] times, CoordinatePoint[] controlPoints)
    // Constructor of sorts:  compiles cached values
    {
        this.pointCount = times.length;
        // invoke memory allocs here
        this.inputX = new double[this.pointCount + 1];
        this.inputY = new double[this.pointCount + 1];
        this.inputT = new double[this.pointCount + 1];
        this.knotX = new double[this.pointCount + 1];
        this.knotY = new double[this.pointCount + 1];
        this.knotT = new double[this.pointCount + 1]; // over -allocate first 0 element
        // now cache inputs in 1-N array space
        int i;
        for (i = 1; i <= this.pointCount; i++) {
            this.inputX[i] = controlPoints[i - 1].x;
            this.inputY[i] = controlPoints[i - 1].y;
            this.inputT[i] = times[i - 1];
        }
        // copy and sort inputs
        copyInputs();
        // compute coefficients
        computeCoefficients();
    }

    /**
     * Copies the 1-based inputs into the knot arrays, records the time range, then sorts the knots
     * by time.
     */
    private void copyInputs() {
        double[] xTemp = this.knotX;
        double[] yTemp = this.knotY;
        double[] tTemp = this.knotT;
        int i;
        int i2;
        this.maxT = 0;
        this.minT = Double.MAX_VALUE; // reset
        for (i = 1; i <= this.pointCount; i++) {
            xTemp[i] = this.inputX[i];
            yTemp[i] = this.inputY[i];
            tTemp[i] = this.inputT[i];
            // maxT starts at 0, so when every time is negative it stays 0.
            if (tTemp[i] > this.maxT)
                this.maxT = tTemp[i];
            if (tTemp[i] < this.minT)
                this.minT = tTemp[i];
        }

        // sort points by time
        sortPoints();
        if (debug) {
            for (i2 = 1; i2 <= this.pointCount; i2++) {
                System.out.println("xTemp[" + i2 + "] = " + xTemp[i2] + ",  yTemp[" + i2 + "] = " + yTemp[i2] + ",  tTemp[" + i2 + "] = " + tTemp[i2]);
            }
        }
    }

    /**
     * Used with u and 1-u to weight the second derivatives at both ends of a span; it is zero at u
     * = 0 and u = 1.
     */
    private static double cubicTerm(double u)
    // returns u*u*u - u
    {
        return u * u * u - u;
    }

/**
 * Insertion sort of the knots by time, reporting each out-of-order key.
 */
    private void sortPoints() {

        double[] keys = this.knotT;

        if (debug) {
            System.out.println("Entering Sort routine...");
        }
        int index;
        int i;
        double swap;
        for (index = 1; index <= this.pointCount; index++) {
            i = index;
            // The <= test also swaps equal times, so duplicate times are reported as out of order.
            while ((i > 1) && keys[i] <= keys[i - 1]) {
                swap = this.knotT[i];
                this.knotT[i] = this.knotT[i - 1];
                this.knotT[i - 1] = swap;
                swap = this.knotX[i];
                this.knotX[i] = this.knotX[i - 1];
                this.knotX[i - 1] = swap;
                swap = this.knotY[i];
                this.knotY[i] = this.knotY[i - 1];
                this.knotY[i - 1] = swap;
                ErrorDisplay.reportErrorFor(this, "sortPoints()", 8,
                        1, "Attention list key time is not in order", false);
                i--;
            }
        }
        if (debug) {
            System.out.println("Finished Sort routine");
        }
    }
}
