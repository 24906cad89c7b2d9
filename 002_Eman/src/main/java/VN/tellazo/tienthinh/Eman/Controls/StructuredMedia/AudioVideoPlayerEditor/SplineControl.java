/*
 * Builds and draws a clamped B-spline of the given degree. addPoint appends each user anchor after
 * degree-1 handle points spaced evenly on the line from the previous point, so anchors sit at
 * indices that are multiples of degree. For each anchor it also extends the knot vector by one
 * integer step and fills the parallel times array. evaluate finds the knot span and blends
 * degree+1 control points; pointAt first converts a time stamp into a knot value. The editing
 * calls move anchors, handles, knots and times, and computeCurve and paint overwrite the shared
 * static timeStep.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * B-Spline interpolator for the AVPlayerEditor.
 */

public final class SplineControl extends ControlShape {
    /**
     * Basis weights from computeCoefficients; only the first degree+1 entries are used.
     */
    public double[] coefficients;
    /**
     * Clamped knots: the first degree+1 are 0, then integer runs follow, and the last degree+1
     * equal maxTime.
     */
    public double[] knots;
    public static int dotSize = 2;
    public int selectedIndex = 0;
    /**
     * Knot edited by setPointPosition when number equals pointCount; sortKnots locates it again
     * after sorting.
     */
    public int selectedKnot;
    public int pointCount = 0;
    public int knotCount = 0;
    public int degree = 2;
    public double maxTime = 0.0D;
    MovingRegionEditor editor; // For sizes
    /**
     * Set by addPoint for every anchor after the first and cleared by endSegment; while it is set,
     * moving an anchor re-spaces the handles before it.
     */
    protected boolean segmentPending = false;

    public SplineControl(MovingRegionEditor editor, int degree, Color color) {
        super(color);
        knots = new double[500];
        this.editor = editor;
        this.degree = degree;
    }

    @Override
    public final void setPoints(CoordinatePoint[] pts, double[] timeArr) {
        super.setPoints(pts, timeArr);
        pointCount = pts.length;
        for (int i = 0; i <= degree; i++)
            knots[i] = 0.0D;

        double t = 1.0D;
        // Interior knots go in runs of degree equal values and the last degree+1 knots share the
        // end value, as addPoint leaves them, so degree 2 over 8 times gives 0,0,0,1,1,2,2,2.
        int i = degree+1;
        for (; i < timeArr.length - degree - 1; i += degree) {
            for (int j = 0; (j < degree) && (i+j < timeArr.length); j++)
                knots[i+j] = t;
            t += 1.0D;
        }
        for (; i < timeArr.length; i++)
            knots[i] = t;
        // knots and times run in parallel, so timeArr must hold one entry per knot.
        knotCount = timeArr.length;
        // maxTime is the end knot value, the upper bound of the sampled parameter range.
        maxTime = t;
    }

    @Override
    public final ArrayList computeCurve() {
        ArrayList list = ApplicationManager.defaultSize.obtain();
        // The curve needs more than three points, for example three anchors at degree 2; the step
        // gives about 41 samples.
        if (pointCount > 3) {
            timeStep = maxTime / 40D;
            for (double u = 0.0D; u <= maxTime; u += timeStep)
                list.add(evaluate(u));

        }
        return list;
    }

    public final CoordinatePoint getSelectedPoint() {
        return points[selectedIndex];
    }

    /**
     * Evaluates the B-Spline at parameter u as a weighted sum of the
     * control points around the knot span containing u.
     */
    private CoordinatePoint evaluate(double u) {
        // The clamped ends pass through the end points, so those points are returned directly.
        if (u > knots[knotCount-1])
            return points[pointCount-1];
        if (u == 0)
            return points[0];

        // The leading zero knots push i to at least degree, so index i-degree is never negative.
        // Example: with knots 0,0,0,1,1,2,2,2, u = 1.5 stops at i = 4 and blends points 2 to 4.
        int i = 0;
        while (u > knots[i+1])
            i++;

        computeCoefficients(i, u);
        CoordinatePoint tmp = new CoordinatePoint(0, 0);
        for (int c = 0; c <= degree; c++) {
            tmp.x += coefficients[c]*points[i-degree+c].x;
            tmp.y += coefficients[c]*points[i-degree+c].y;
        }
        return new CoordinatePoint(tmp.x, tmp.y);
    }

    @Override
    public final CoordinatePoint pointAt(double u) {
        // Finds the pair of entries in times around u and maps that gap linearly onto one knot
        // unit. Example: anchors at 0, 10, 30 give times 0,0,0,10,10,30,30,30; u = 20 stops at
        // degreeT = 4 and becomes 1 + 10/20 = 1.5.
        int degreeT = degree;
        if (u > times[pointCount])
            return null;
        if (u < times[0])
            return null;
        while (u > times[degreeT+1])
            degreeT++;
        u = knots[degreeT] + ((u - times[degreeT])/(times[degreeT+1] - times[degreeT]));
        return evaluate(u);
    }


    /**
     * Only handle points are tested, those whose index is not a multiple of degree; with degree 1
     * nothing matches.
     */
    public final boolean hitTest(int x, int y) {
        for (int i = 1; i < pointCount; i++)
            if ((i % degree != 0) &&
                    (MovingRegionEditor.distance(x, y, (int) points[i].x,
                            (int) points[i].y) < 6)) {
                selectedIndex = i;
                return true;
            }

        return false;
    }

    @Override
    public final void addPoint(int x, int y, double t) {
        System.out.println(pointCount+" :n D'abort");
        double ut = 1.0;
        if (pointCount == 0) {
            for (int i = 0; i <= degree; i++) {
                knots[i] = 0.0;
                times[i] = t;
            }
        } else { // The Spline is not empty
            segmentPending = true;
            // Example at degree 2: adding the third anchor reads knots[3] = 1, so ut = 2.
            ut = knots[pointCount] + 1;
            CoordinatePoint pt = points[pointCount - 1];
            for (int i = 1; i < degree; i++) {
                points[pointCount++] = new CoordinatePoint(pt.x + ((x - pt.x)*i)/degree,
                        pt.y + ((y - pt.y)*i)/degree);
            }
        }
        points[pointCount++] = new CoordinatePoint(x, y);
        knotCount = degree + pointCount + 1;
        // The last degree+1 knots and times become ut and t, which clamps the end; at degree 2,
        // the third anchor fills knots 5 to 7 with 2.
        for (int i = (pointCount < degree + 1) ? degree + 1 : pointCount; i < knotCount; i++) {
            knots[i] = ut;
            times[i] = t;
        }
        maxTime = ut;
    }

    /**
     * Cox-de Boor triangle: lDiff and rDiff hold the distances from u to the knots on each side,
     * and each round j raises the degree of the values in place; coefficients[c] weights
     * points[i-degree+c].
     */
    private void computeCoefficients(int i, double u) {
        double[] rDiff = new double[degree + 2];
        double[] lDiff = new double[degree + 2];
        coefficients = new double[degree+2];
        coefficients[0] = 1.0;
        for (int j = 1; j <= degree; j++) {
            lDiff[j]=u-knots[i + 1 - j];
            rDiff[j]=knots[i + j] - u;
            double saved = 0.0;
            for (int r=0; r< j; r++) {
                double cst = coefficients[r]/(rDiff[r + 1] + lDiff[j - r]);
                coefficients[r] = saved + rDiff[r + 1]*cst;
                saved = lDiff[j-r]*cst;
            }
            coefficients[j] = saved;
        }
    }

    @Override
    public final void paint(Graphics g, boolean inPlay) {
        if (pointCount > 3) {
            timeStep = maxTime / 40D;
            g.setColor(color);
            CoordinatePoint prevPt = new CoordinatePoint(points[0].x, points[0].y);
            CoordinatePoint pt = new CoordinatePoint(points[0].x, points[0].y);
            for (double u = 0.0D; u <= maxTime; u += timeStep) {
                pt = evaluate(u);
                g.fillOval((int) pt.x - dotSize/2, (int) pt.y - dotSize/2, dotSize, dotSize);
                prevPt.x = pt.x;
                prevPt.y = pt.y;
            }

            // Joins the last sample to the last point, covering any part the accumulated step
            // skipped.
            g.drawLine((int) prevPt.x,
                    (int) prevPt.y,
                    (int) points[pointCount-1].x,
                    (int) points[pointCount-1].y);
        }
        for (int i = 0; i < pointCount; i++)
            if (i % degree != 0)
                g.fillOval((int) points[i].x - pointSize/2,
                        (int) points[i].y - pointSize/2,
                        pointSize,
                        pointSize);

    }

    public final void moveSelectedPoint(int x, int y) {
        points[selectedIndex].x = x;
        points[selectedIndex].y = y;
    }

    /**
     * Call-Back to set the new position of the vertex (space coordinates (x, y))
     * number (number).	After all the Time Stamp are stored in the array 'knots'
     * and must be sorted to have a ascending list.
     */
    @Override
    public final void setPointPosition(double x, double y, int number) {
        // A knot drag maps x onto 0..maxTime across the middle two thirds of the width. Example:
        // width 600 gives margins 100 and 500, so x = 300 sets maxTime*0.5.
        int w = editor.getSize().width;
        double leftMax = ((double) w)/6.0D;
        double rightMax = w - leftMax;
        if (number > pointCount)
            return;
        if (number == pointCount) {
            if (x <= leftMax)
                knots[selectedKnot] = 0.0D;
            else if (x >= rightMax)
                knots[selectedKnot] = maxTime;
            else
                knots[selectedKnot] = maxTime*((x - leftMax)/(rightMax - leftMax));
            sortKnots();
        } else {
            // Here number counts anchors, which live at index degree*number.
            points[degree*number] = new CoordinatePoint(x, y);
            if ((pointCount > 1) && (segmentPending == true) && (number > 0)) { // We must recompute the intermediate points to linearize the new segment
                int i = 1;
                while (i < degree) {
                    points[degree*(number-1) + i] = new CoordinatePoint(
                            points[degree*(number-1)].x + i*((x - points[degree*(number-1)].x)/degree),
                            points[degree*(number-1)].y + i*((y - points[degree*(number-1)].y)/degree));
                    i++;
                }
            }
        }
    }

    /**
     * Call-Back to set the new Time (moveTime) of the vertex (number)
     * in the times array.
     */
    @Override
    public final void setTime(double moveTime, int number) {
        System.out.println("moveTime = "+moveTime+" ; "+number);
        // The first anchor owns times[0..degree], the last owns times[pointCount..knotCount-1],
        // and an interior anchor owns the degree entries after its index; at degree 2, anchor 1
        // sets times[3] and times[4].
        if (degree*number == 0) {
            for (int i = 0; i <= degree; i++) {
                times[i] = moveTime;
            }
        } else if (degree*number == pointCount - 1) {
            for (int i = pointCount; i < knotCount; i++)
                times[i] = moveTime;
        } else if ((degree*number > 0) && (degree*number < pointCount - 1))
            for (int j = 1; j <= degree; j++)
                times[degree*number + j] = moveTime;
    }

    /**
     * Afterwards, anchor moves leave the handles where they are.
     */
    public final void endSegment() {
        segmentPending = false;
    }

    /**
     * Insertion sort of the knots in ascending order, after which the
     * selected knot is located again in the sorted array.
     */
    private void sortKnots() {
        double temp;
        double knot = knots[selectedKnot];
        for (int i = 0; i < knotCount; i++)
            for (int j = i; (j > 1) && (knots[j] <= knots[j-1]); j--) {
                temp     = knots[j];
                knots[j]   = knots[j-1];
                knots[j-1] = temp;
            }
        // A knot of 0 picks the last of the leading zero run, for example index 2 for 0,0,0,1; any
        // other knot picks the first equal value.
        if (knot == 0.0D) {
            int index = 0;
            while (knots[index] == 0.0D)
                index++;
            selectedKnot = index - 1;
        } else
            for (int i = 0; i < knotCount; i++)
                if (knots[i] == knot) {
                    selectedKnot = i;
                    break;
                }
    }

}
