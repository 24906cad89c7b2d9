package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.junit.Test;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

/** The moving-region editor's key polygons and the curves that carry a region between key times. */
public class MovingRegionInterpolationTest {

    @Test
    public void linearAndSplineCurvesPassThroughTheKeys() {
        LinearCurve line = new LinearCurve(Color.red);
        line.addPoint(10, 10, 1.0);
        line.addPoint(20, 30, 2.0);
        // Halfway from (10,10) at 1 s to (20,30) at 2 s gives (15, 20).
        CoordinatePoint mid = line.pointAt(1.5);
        assertEquals(15.0, mid.x, 1e-9);
        assertEquals(20.0, mid.y, 1e-9);
        // There is no point after the last key time.
        assertNull(line.pointAt(2.5));

        PolygonControl spline = new PolygonControl(Color.blue);
        // keys given out of time order: they are sorted by time before solving
        spline.addPoint(0, 0, 0.0);
        spline.addPoint(40, 0, 2.0);
        spline.addPoint(20, 20, 1.0);
        spline.addPoint(60, 20, 3.0);
        spline.recompute();
        // At a key time the spline gives that key back.
        CoordinatePoint k = spline.pointAt(1.0);
        assertEquals(20.0, k.x, 1e-9);
        assertEquals(20.0, k.y, 1e-9);
        assertEquals(40.0, spline.pointAt(2.0).x, 1e-9);
        assertNull(spline.pointAt(3.5));
        ArrayList sampled = spline.computeCurve();
        // sampled from the first to the last key time in steps of 0.02 s
        assertEquals(150, sampled.size(), 1);
        assertEquals(0.0, ((CoordinatePoint) sampled.get(0)).x, 1e-9);
        ApplicationManager.defaultSize.release(sampled);
    }

    @Test
    public void aReloadedSplineIsSampledUpToItsLastPoint() {
        // five points of degree 2 with the eight key times that saving writes for them
        SplineControl spline = new SplineControl(null, 2, Color.green);
        CoordinatePoint[] pts = new CoordinatePoint[5];
        for (int i = 0; i < 5; i++)
            pts[i] = new CoordinatePoint(10 * i, 0);
        // Five points of degree 2 need 5 + 2 + 1 = 8 key times: three 0s, 1, 1 and three 2s.
        spline.setPoints(pts, new double[] {0, 0, 0, 1, 1, 2, 2, 2});
        // The static step is saved before sampling and put back after, so later curves keep the
        // default step.
        double step = ControlShape.timeStep;
        ArrayList sampled = spline.computeCurve();
        ControlShape.timeStep = step; // the spline sets the step shared by all curves
        // The last point is x = 10 * 4 = 40; the tolerance of 1.5 allows for where sampling stops.
        assertEquals(40.0, ((CoordinatePoint) sampled.get(sampled.size() - 1)).x, 1.5);
        ApplicationManager.defaultSize.release(sampled);
    }

    @Test
    public void aLinearPathOfTwoKeysIsSampled() {
        LinearCurve line = new LinearCurve(Color.red);
        line.addPoint(0, 0, 0.0);
        line.addPoint(40, 0, 1.0);
        ArrayList sampled = line.computeCurve();
        // sampled from the first to the last key time in steps of 0.02 s
        assertEquals(50, sampled.size(), 1);
        assertEquals(20.0, ((CoordinatePoint) sampled.get(25)).x, 1e-6);
        ApplicationManager.defaultSize.release(sampled);
    }

    @Test
    public void morphingMovesTheRegionOntoTheNextKey() {
        Polygon from = new Polygon(new int[] {0, 40, 40, 0}, new int[] {0, 0, 40, 40}, 4);
        Polygon to = new Polygon(new int[] {100, 140, 140, 100}, new int[] {50, 50, 90, 90}, 4);
        // A factor of 1.0 gives the target square exactly.
        Rectangle end = GeometryUtil.morphShapes(from, to, 1.0).getBounds();
        assertEquals(new Rectangle(100, 50, 40, 40), end);
        // 0.5 moves the square halfway, (0 + 100) / 2 = 50 and (0 + 50) / 2 = 25, and keeps its
        // size at 40.
        Rectangle half = GeometryUtil.morphShapes(from, to, 0.5).getBounds();
        assertEquals(new Rectangle(50, 25, 40, 40), half);
        ArrayList between = GeometryUtil.interpolatePolygons(from, to);
        assertEquals(9, between.size());
        ApplicationManager.defaultSize.release(between);
    }
}
