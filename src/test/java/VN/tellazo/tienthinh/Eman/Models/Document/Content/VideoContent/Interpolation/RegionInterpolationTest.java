package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Polygon;
import java.awt.Rectangle;

import org.junit.Test;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalLayoutTest;

/** The interpolators that move a region (one row of key points per vertex) between key times. */
public class RegionInterpolationTest {

    /** Two vertices, three key times: vertex k at key j is (100 * j + 10 * k, 20 * j). */
    private static CoordinatePoint[][] keys() {
        // Indexed [vertex][key]. Vertex 0 runs (0,0), (100,20), (200,40), and vertex 1 runs
        // (10,0), (110,20), (210,40).
        CoordinatePoint[][] pts = new CoordinatePoint[2][3];
        for (int k = 0; k < 2; k++)
            for (int j = 0; j < 3; j++)
                pts[k][j] = new CoordinatePoint(100 * j + 10 * k, 20 * j);
        return pts;
    }

    private static final double[] TIMES = {0.0, 2.0, 4.0};

    @Test
    public void pointwiseLinearMovesEveryVertexBetweenKeys() {
        CurveInterpolator linear = new PointwiseLinearInterpolation(TIMES, keys());
        // 3.0 is halfway between the keys at 2.0 and 4.0. Vertex 0 goes from (100,20) to (200,40),
        // giving (150,30), and vertex 1 gives x = 160.
        Polygon p = (Polygon) linear.getShape(3.0);
        assertEquals(2, p.npoints);
        assertEquals(150, p.xpoints[0]);
        assertEquals(30, p.ypoints[0]);
        assertEquals(160, p.xpoints[1]);
        // after the last key time no vertex is placed
        assertEquals(0, ((Polygon) linear.getShape(4.5)).npoints);
    }

    @Test
    public void cubicSplinePassesThroughTheKeysAndStopsOutsideThem() {
        CurveInterpolator spline = new CubicSplineInterpolation(TIMES, keys());
        // At a key time the spline gives the key point itself: x = 100 for vertex 0 and 110 for
        // vertex 1.
        Polygon atKey = (Polygon) spline.getShape(2.0);
        assertEquals(100, atKey.xpoints[0]);
        assertEquals(110, atKey.xpoints[1]);
        // The last key time is inside the range: vertex 1 is at y = 40.
        assertEquals(40, ((Polygon) spline.getShape(4.0)).ypoints[1]);
        // Before the first key the spline answers null, where the pointwise linear interpolation
        // answers an empty polygon.
        assertNull(spline.getShape(-1.0));
    }

    @Test
    public void linearInterpolatorIsNullOutsideItsTimes() {
        CoordinatePoint[] track = {new CoordinatePoint(0, 0), new CoordinatePoint(10, 40)};
        LinearInterpolator li = new LinearInterpolator(new double[] {1.0, 3.0}, track);
        // 1.5 is a quarter of the way through [1, 3]: x = 0.25 * 10 = 2.5 and y = 0.25 * 40 = 10.
        CoordinatePoint q = li.evaluate(1.5);
        assertEquals(2.5, q.x, 1e-9);
        assertEquals(10.0, q.y, 1e-9);
        // Times strictly outside [1, 3] answer null.
        assertNull(li.evaluate(0.5));
        assertNull(li.evaluate(3.5));
    }

    @Test
    public void polygonMorphMovesTheRegionBetweenKeyFrames() {
        // four vertices, two key times: a 40x40 square moved by (100, 50)
        int[][] xy = {{0, 0}, {40, 0}, {40, 40}, {0, 40}};
        CoordinatePoint[][] pts = new CoordinatePoint[4][2];
        for (int k = 0; k < 4; k++) {
            pts[k][0] = new CoordinatePoint(xy[k][0], xy[k][1]);
            pts[k][1] = new CoordinatePoint(xy[k][0] + 100, xy[k][1] + 50);
        }
        CurveInterpolator morph = new LinearShapeInterpolation(new double[] {0.0, 2.0}, pts);
        // Halfway, every vertex has moved by (50, 25), and the square keeps its 40x40 size.
        assertEquals(new Rectangle(50, 25, 40, 40), morph.getShape(1.0).getBounds());
        assertEquals(new Rectangle(100, 50, 40, 40), morph.getShape(2.0).getBounds());
        assertNull(morph.getShape(3.0));
        // a triangle whose apex stands straight above its centre, grown to twice its size
        CoordinatePoint[][] tri = {{new CoordinatePoint(0, 0), new CoordinatePoint(0, 0)},
                {new CoordinatePoint(100, 0), new CoordinatePoint(200, 0)}, {new CoordinatePoint(50, 90), new CoordinatePoint(100, 180)}};
        // Each vertex moves on its own line. The apex goes from (50,90) to (100,180), giving
        // (75,135) halfway.
        Polygon half = (Polygon) new LinearShapeInterpolation(new double[] {0.0, 2.0}, tri).getShape(1.0);
        assertEquals(75, half.xpoints[2]);
        assertEquals(135, half.ypoints[2]);
    }

    @Test
    public void splineKeysGivenOutOfTimeOrderAreSortedFirst() {
        // the same track as keys() row 0, with its second and third keys swapped
        CoordinatePoint[] track = {new CoordinatePoint(0, 0), new CoordinatePoint(200, 40), new CoordinatePoint(100, 20)};
        // The times and points must be sorted together: after sorting, 2.0 maps to (100,20) and
        // 4.0 to (200,40).
        CubicSpline spline = new CubicSpline(new double[] {0.0, 4.0, 2.0}, track);
        assertEquals(100.0, spline.evaluate(2.0).x, 1e-9);
        assertEquals(40.0, spline.evaluate(4.0).y, 1e-9);
    }

    @Test
    public void splineTakesFiftyKeysAndMore() {
        // a straight track with one key a second: the spline stays on it
        double[] times = new double[60];
        CoordinatePoint[] track = new CoordinatePoint[60];
        for (int j = 0; j < 60; j++) {
            times[j] = j;
            track[j] = new CoordinatePoint(10 * j, 5 * j);
        }
        // Sixty keys on the line x = 10t, y = 5t. The spline must stay on it: x(55.5) = 555, and
        // y(59) = 295 at the last key.
        CubicSpline spline = new CubicSpline(times, track);
        assertEquals(555.0, spline.evaluate(55.5).x, 1e-6);
        assertEquals(295.0, spline.evaluate(59.0).y, 1e-6);
    }

    @Test
    public void aMovingRegionOfOneKeyFrameIsShapedAtItsKeyTime() throws Exception {
        // the video object player clips to the region's shape at the region's start, its first key
        EmanDocument doc = TemporalLayoutTest.load("<C-Group/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/>");
        for (String function : new String[] {"Linear", "Spline"}) {
            MovingRegionContent region = (MovingRegionContent) doc.createElement("MovingRegion");
            // Three vertices with a single key time. Both functions must give the key shape at
            // that time, with no second key to interpolate toward.
            region.setAttribute("ListKeyPoint", "0,0 40,0 40,40");
            region.setAttribute("ListKeyTime", "2.0");
            region.setAttribute("InterpolationFunction", function);
            assertEquals(function, new Rectangle(0, 0, 40, 40), region.getShapeAt(2.0).getBounds());
        }
    }
}
