package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Polygon;
import java.awt.Shape;

import org.junit.Test;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

/** The key polygons of a moving region, as the moving-region editor builds them from a saved region. */
public class KeyPolygonSetTest {

    @Test
    public void keyPolygonsAroundATimeGiveTheBlendFactor() {
        // three vertices (rows) at three key times (columns)
        CoordinatePoint[][] pts = new CoordinatePoint[3][3];
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                pts[row][col] = new CoordinatePoint(10 * row + 100 * col, 5 * row);
        PolygonSet set = new PolygonSet("R1", pts, new double[] {0.0, 2.0, 4.0});
        assertEquals(3, set.size());
        assertEquals(2.0, set.getTime(1), 0.0);

        Shape[] around = new Shape[2];
        // 3.0 lies between the keys at 2.0 and 4.0: (3 - 2) / (4 - 2) = 0.5, and around receives
        // those two polygons.
        assertEquals(0.5, set.findSegment(3.0, around), 1e-9);
        assertSame(set.elementAt(1), around[0]);
        assertSame(set.elementAt(2), around[1]);
        assertEquals(200, ((Polygon) around[1]).xpoints[0]);
        // outside the key times, and with a single key: no segment
        assertEquals(-1.0, set.findSegment(5.0, around), 0.0);
        // A set built from a name and a time holds a single key.
        assertEquals(-1.0, new PolygonSet("R2", 1.0).findSegment(1.0, around), 0.0);
    }
}
