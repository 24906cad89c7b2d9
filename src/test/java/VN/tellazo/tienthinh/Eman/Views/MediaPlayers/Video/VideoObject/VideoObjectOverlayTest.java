package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import static org.junit.Assert.assertSame;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalLayoutTest;

import java.awt.Shape;
import java.awt.event.MouseEvent;

import org.junit.Test;

/** The overlay over a structured video that finds the video object (a hyperlink) under the pointer. */
public class VideoObjectOverlayTest {

    /** The time the video stands at: the key time of every region below. */
    private static final double VIDEO_TIME = 2.0;

    /** A hyperlink video object over the given key points, shaped as the video shows it at VIDEO_TIME. */
    private static VideoObjectPlayer hyperlink(EmanDocument doc, String keyPoints) {
        // One key point list at the single key time 2.0, which is also Start_Time, so the shape at
        // VIDEO_TIME is the listed polygon.
        MovingRegionContent region = (MovingRegionContent) doc.createElement("MovingRegion");
        region.setAttribute("Start_Time", "2.0");
        region.setAttribute("ListKeyPoint", keyPoints);
        region.setAttribute("ListKeyTime", "2.0");
        region.setAttribute("InterpolationFunction", "Linear");
        return new VideoObjectPlayer(region) {
            {
                // voStyle must be set before setBehavior reads it: Actions is HyperLink, every
                // other property is empty or 0.
                voStyle = new StyleProperties() {
                    public String getProperty(String name) { return "Actions".equals(name) ? "HyperLink" : ""; }
                    public int getIntProperty(String name) { return 0; }
                };
                setBehavior();
            }
            // Takes the shape at a fixed time, so no mapped video player is needed.
            public Shape getCurrShape() {
                // the dependent video's media time, which Map would take from the video player
                currShape = content.getShapeAt(VIDEO_TIME);
                return currShape;
            }
        };
    }

    private static void moveTo(VideoObjectOverlay overlay, int x, int y) {
        // Dispatched straight to the overlay, which need not be showing.
        overlay.dispatchEvent(new MouseEvent(overlay, MouseEvent.MOUSE_MOVED, 0L, 0, x, y, 0, false));
    }

    @Test
    public void thePointerMovingInsideTwoOverlappingObjectsKeepsTheFirstOneHovered() throws Exception {
        EmanDocument doc = TemporalLayoutTest.load("<C-Group/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/>");
        // 100 by 100 holds every point moved to below.
        VideoObjectOverlay overlay = new VideoObjectOverlay();
        overlay.setSize(100, 100);
        // The squares 0..40 and 20..60 overlap in 20..40 on both axes.
        VideoObjectPlayer first = hyperlink(doc, "0,0 40,0 40,40 0,40");
        VideoObjectPlayer second = hyperlink(doc, "20,20 60,20 60,60 20,60");
        overlay.addPlayer(first);
        overlay.addPlayer(second);

        moveTo(overlay, 10, 10);
        assertSame(first, overlay.hoveredPlayer);
        // into the part the two objects share: a click there still follows the first object's link
        for (int step = 0; step < 4; step++) {
            // (30,30) to (33,33) lie inside both squares; the first stays hovered.
            moveTo(overlay, 30 + step, 30 + step);
            assertSame("after move " + step, first, overlay.hoveredPlayer);
        }
        // out of the first object, still in the second
        moveTo(overlay, 50, 50);
        assertSame(second, overlay.hoveredPlayer);
        moveTo(overlay, 10, 10);
        assertSame(first, overlay.hoveredPlayer);
    }
}
