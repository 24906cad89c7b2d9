/*
 * A B-spline motion curve whose control points are entered as key points, with degree - 1 evenly
 * spaced intermediate points inserted between consecutive keys. The knot vector is clamped,
 * starting with degree + 1 zeros and rising by one per key, and evaluateAt turns a knot parameter
 * into a position through the basis recurrence. pointAt maps a media time onto that parameter
 * through the times array, which holds one time per knot slot. paint and samplePoints step the
 * parameter from 0 to endTime, while setPoint and setTime edit key points, intermediate points,
 * knots and times by key index.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Point2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

public final class SplineCurve extends CurveBase {

    /**
     * Diameter in pixels of the dots paint draws along the sampled curve.
     */
    private static int handleSize = 2;
    /**
     * Scratch array rebuilt on every evaluateAt call and read right after it.
     */
    private double basis[];
    private double knots[];
    private int selectedIndex;
    /**
     * Knot moved by setPoint when its index equals pointCount; it is re-found after the knots are
     * re-sorted.
     */
    private int selectedKnot;
    public int pointCount;
    public int knotCount;
    private int degree;
    /**
     * Last knot value, so the parameter range walked by paint and samplePoints is 0 to endTime.
     */
    private double endTime;
    /**
     * Set once a second key exists and cleared by endDrag; while set, setPoint re-spaces the
     * intermediate points next to a moved key.
     */
    private boolean dragging;
    private VideoPaintPanel canvas;

    public SplineCurve(VideoPaintPanel canvas, int degree, Color color) {
        super(color);
        selectedIndex = 0;
        pointCount = 0;
        knotCount = 0;
        this.degree = 2;
        endTime = 0.0D;
        dragging = false;
        knots = new double[500];
        this.canvas = canvas;
        this.degree = degree;
    }

    public final void setSelected(int index) {
        selectedIndex = index;
    }

    @Override
    public final void setData(Point2 points[], double times[]) {
        super.setData(points, times);
        int index = 0;
        double u = 1.0D;
        pointCount = points.length;
        for (int i = 0; i <= degree; i++)
            knots[i] = 0.0D;

        index = degree + 1;
        // Knots after the first degree+1 zeros rise in groups of degree: for degree 2 they are
        // 0,0,0,1,1,2,2,… The last degree+1 knots share the end value, which is endTime.
        while (index < times.length - degree - 1) {
            for (int j = 0; j < degree && index + j < times.length; j++)
                knots[index + j] = u;

            u++;
            index += degree;
        }
        for (; index < times.length; index++)
            knots[index] = u;
        knotCount = times.length;
        endTime = u;
    }

    @Override
    public final ArrayList samplePoints() {
        ArrayList ap = ApplicationManager.defaultSize.obtain();
        // With fewer than four control points the returned list is empty; it comes from the pool
        // for the caller to release.
        if (pointCount > 3) {
            stepSize = endTime / 40D;
            // endTime / 40 gives about 41 samples, and writing the static stepSize changes it for
            // every curve.
            for (double i = 0.0D; i <= endTime; i += stepSize)
                ap.add(evaluateAt(i));

        }
        return ap;
    }


    public final Point2 getSelectedPoint() {
        return points[selectedIndex];
    }

    private Point2 evaluateAt(double percent) {
        int span = 0;
        // Parameters past the last knot clamp to the last control point, and exactly 0 returns the
        // first.
        if (percent > knots[knotCount - 1])
            return points[pointCount - 1];
        if (percent == 0.0D)
            return points[0];
        // Finds the first span whose next knot is at least percent; the leading zero knots push it
        // to at least degree, so span - degree never goes below 0.
        for (span = 0; percent > knots[span + 1]; span++) ;
        double u = percent;
        int k = span;
        SplineCurve _this = this;
        double left[] = new double[_this.degree + 2];
        double right[] = new double[_this.degree + 2];
        _this.basis = new double[_this.degree + 2];
        _this.basis[0] = 1.0D;
        // Builds the degree + 1 nonzero basis values for span k with the triangular recurrence,
        // where left and right hold the knot distances from u on each side.
        for (int j = 1; j <= _this.degree; j++) {
            right[j] = u - _this.knots[(k + 1) - j];
            left[j] = _this.knots[k + j] - u;
            double saved = 0.0D;
            for (int r = 0; r < j; r++) {
                double temp = _this.basis[r] / (left[r + 1] + right[j - r]);
                _this.basis[r] = saved + left[r + 1] * temp;
                saved = right[j - r] * temp;
            }

            _this.basis[j] = saved;
        }

        Point2 pt = new Point2(0.0D, 0.0D);
        for (int i = 0; i <= degree; i++) {
            // The point is the basis-weighted sum of the degree + 1 control points ending at index
            // span.
            pt.x += basis[i] * points[span - degree + i].x;
            pt.y += basis[i] * points[span - degree + i].y;
        }

        return new Point2(pt.x, pt.y);
    }

    @Override
    public final Point2 pointAt(double cursor) {
        int span = degree;
        // Outside times[0] to times[pointCount] there is no position and null comes back.
        if (cursor > times[pointCount])
            return null;
        if (cursor < times[0])
            return null;
        for (; cursor > times[span + 1]; span++) ;
        // Maps the time linearly onto the knot parameter; with times[2] = 0, times[3] = 4,
        // knots[2] = 0 and cursor 1 the parameter is 0 + 1/4 = 0.25.
        return evaluateAt(knots[span] + (cursor - times[span]) / (times[span + 1] - times[span]));
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final boolean selectPointAt(int i, int j) {
        // Only intermediate points can be picked, since index 0 and every multiple of degree are
        // skipped; the first one closer than 6 by VideoPaintPanel.distance wins.
        for (int a = 1; a < pointCount; a++)
            if (a % degree != 0 && VideoPaintPanel.distance(i, j, (int) points[a].x, (int) points[a].y) < 6) {
                selectedIndex = a;
                return true;
            }

        return false;
    }

    @Override
    public final void appendPoint(int x, int y, double startTime) {
        System.out.println(pointCount + " :n D'abort");
        double max = 1.0D;
        if (pointCount == 0) {
            for (int i = 0; i <= degree; i++) {
                knots[i] = 0.0D;
                times[i] = startTime;
            }

        } else {
            dragging = true;
            // The new last knot is one above the knot at the old point count.
            max = knots[pointCount] + 1.0D;
            Point2 sp = points[pointCount - 1];
            // fill the intermediate control points evenly between the last point and the new one
            for (int i = 1; i < degree; i++)
                points[pointCount++] = new Point2(i * (x - sp.x) / degree + sp.x, i * (y - sp.y) / degree + sp.y);

        }
        points[pointCount++] = new Point2(x, y);
        // For degree 2 the knots go 0,0,0,1 after one key, 0,0,0,1,1,1 after two, and
        // 0,0,0,1,1,2,2,2 after three; the trailing slots also take startTime as their time.
        knotCount = degree + pointCount + 1;
        for (int i = pointCount >= degree + 1 ? pointCount : degree + 1; i < knotCount; i++) {
            knots[i] = max;
            times[i] = startTime;
        }

        endTime = max;
    }

    @Override
    public final void paint(Graphics g, boolean showPoint) {
        if (pointCount > 3) {
            stepSize = endTime / 40D;
            g.setColor(color);
            Point2 p2 = new Point2(points[0].x, points[0].y);
            Point2 nextP2 = new Point2(points[0].x, points[0].y);
            Object expectAny = null;
            for (double i = 0.0D; i <= endTime; i += stepSize) {
                nextP2 = evaluateAt(i);
                g.fillOval((int) nextP2.x - handleSize / 2, (int) nextP2.y - handleSize / 2, handleSize, handleSize);
                p2.x = nextP2.x;
                p2.y = nextP2.y;
            }

            g.drawLine((int) p2.x, (int) p2.y, (int) points[pointCount - 1].x, (int) points[pointCount - 1].y);
        }
        for (int i = 0; i < pointCount; i++)
            if (i % degree != 0)
                g.fillOval((int) points[i].x - pointRadius / 2, (int) points[i].y - pointRadius / 2, pointRadius, pointRadius);

    }

    public final void moveSelectedPoint(int x, int y) {
        // Changes the Point2 object in place, so any array sharing it through setData sees the
        // move.
        points[selectedIndex].x = x;
        points[selectedIndex].y = y;
    }

    @Override
    public final void setPoint(double x, double y, int index) {
        int width = canvas.getSize().width;
        // Knot dragging uses the middle two-thirds of the canvas width; at width 600, x = 300 lies
        // halfway between 100 and 500, giving endTime * 0.5.
        double lastMin = (double) width / 6D;
        double new_lastMax = (double) width - lastMin;
        if (index > pointCount)
            return;
        if (index == pointCount) {
            if (x <= lastMin)
                knots[selectedKnot] = 0.0D;
            else if (x >= new_lastMax)
                knots[selectedKnot] = endTime;
            else
                knots[selectedKnot] = endTime * ((x - lastMin) / (new_lastMax - lastMin));
            double selectedTime = knots[selectedKnot];
            for (int i = 0; i < knotCount; i++)
                for (int j = i; j > 1 && knots[j] <= knots[j - 1]; j--) {
                    double temp = knots[j];
                    knots[j] = knots[j - 1];
                    knots[j - 1] = temp;
                }

            if (selectedTime != 0.0D) {
                for (int i = 0; i < knotCount; i++)
                    if (knots[i] == selectedTime) {
                        selectedKnot = i;
                        break;
                    }

            } else {
                int i;
                // A knot dragged to 0 becomes the last of the leading zero knots.
                for (i = 0; knots[i] == 0.0D; i++) ;
                selectedKnot = i - 1;
            }
        } else {
            // Other indexes count key points, so key index lives at slot degree * index.
            points[degree * index] = new Point2(x, y);
            if (pointCount > 1 && dragging && index > 0) {
                for (int k = 1; k < degree; k++)
                    points[degree * (index - 1) + k] = new Point2(k * ((x - points[degree * (index - 1)].x) / (double) degree) + points[degree * (index - 1)].x, k * ((y - points[degree * (index - 1)].y) / (double) degree) + points[degree * (index - 1)].y);

            }
        }
    }

    @Override
    public final void setTime(double moveTime, int index) {
        System.out.println("moveTime = " + moveTime + " ; " + index);
        if (degree * index == 0) {
            for (int i = 0; i <= degree; i++)
                times[i] = moveTime;

        } else if (degree * index == pointCount - 1) {
            for (int i = pointCount; i < knotCount; i++)
                times[i] = moveTime;

        } else if (degree * index > 0 && degree * index < pointCount - 1) {
            for (int i = 1; i <= degree; i++)
                times[degree * index + i] = moveTime;

        }
    }


    public final void endDrag() {
        // Called when a drag ends so later setPoint calls leave the intermediate points alone.
        dragging = false;
    }
}
