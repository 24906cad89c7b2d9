package VN.tellazo.tienthinh.Eman.Controls.Media;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The thumbnail container of the media views lays its 50x50 thumbnails out in rows with WrapLayout.
 */
public class WrapLayoutTest {

    /**
     * Labels stand in for the 50x50 thumbnails; each panel is 400 px tall.
     */
    private static JPanel thumbnails(int count, int width) {
        JPanel panel = new JPanel(new WrapLayout());
        for (int i = 0; i < count; i++) {
            panel.add(new JLabel("m" + i));
        }
        panel.setSize(width, 400);
        return panel;
    }

    @Test
    public void thumbnailsFillARowThenWrap() {
        JPanel panel = thumbnails(7, 200);
        panel.doLayout();

        // Cells are 55 apart (50 plus a 5 gap); a fourth cell would end at 215, past 200, so a row
        // holds 3.
        assertEquals(new Point(0, 0), panel.getComponent(0).getLocation());
        assertEquals(new Point(110, 0), panel.getComponent(2).getLocation());
        assertEquals(new Point(0, 55), panel.getComponent(3).getLocation());
        assertEquals(new Point(0, 110), panel.getComponent(6).getLocation());
        assertEquals(new Dimension(50, 50), panel.getComponent(6).getSize());
    }

    @Test
    public void preferredHeightCoversTheRowsThatAreLaidOut() {
        // 7 thumbnails at 3 per row need 3 rows of 55.
        assertEquals(new Dimension(200, 3 * 55), thumbnails(7, 200).getPreferredSize());
        // At 215 wide the fourth cell ends at 165 + 50 = 215, on the edge, so 8 thumbnails fit in
        // 2 rows of 4.
        assertEquals("a last cell may end on the edge", new Dimension(215, 2 * 55), thumbnails(8, 215).getPreferredSize());
        // 10 x 55 = 550, even when 900 px would fit more.
        assertEquals("at most ten columns are asked for", new Dimension(550, 55), thumbnails(10, 900).getPreferredSize());
    }

    @Test
    public void aPanelNotYetSizedAsksForARowPerThumbnail() {
        // With width 0, each thumbnail takes a row: 3 x 55.
        assertEquals(new Dimension(0, 3 * 55), thumbnails(3, 0).getPreferredSize());
    }
}
