/*
 * Places two RulerPanel instances that share one PositionState in a packed JFrame, paints each
 * into a BufferedImage and compares single pixels. The colours checked are the tick grey, red for
 * the pointer marker, white for the background and Color.LIGHT_GRAY. setPosition, reset and
 * setSize on the state, and setRange on a panel, change what is painted. setUp gives every test
 * fresh panels and a fresh state, and tearDown disposes the frame.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rulers of the execution window: both follow the pointer position kept in a PositionState,
 * tick by the position's cell size and shift with the scrolled range (RulerScrollPane.scrollTo).
 */
public class RulerTest {
    /**
     * Grey 178,178,178 is the tick colour; it differs from Color.LIGHT_GRAY (192,192,192), which
     * is checked separately later.
     */
    private static final int GRID = new Color(178, 178, 178).getRGB();
    private static final int RED = Color.RED.getRGB();
    private static final int WHITE = Color.WHITE.getRGB();

    private JFrame frame;
    private PositionState position;
    private RulerPanel horizontal;
    private RulerPanel vertical;

    /** The two rulers as RulerScrollPane.initRulers sets them up around the execution layer. */
    @Before
    public void setUp() {
        position = new PositionState();
        // The lengths are 1400 for the horizontal ruler and 1050 for the vertical one.
        horizontal = new RulerPanel(1400, RulerPanel.HORIZONTAL);
        horizontal.setModel(position);
        vertical = new RulerPanel(1050, RulerPanel.VERTICAL);
        vertical.setModel(position);
        frame = new JFrame();
        frame.getContentPane().add(horizontal, BorderLayout.NORTH);
        frame.getContentPane().add(vertical, BorderLayout.WEST);
        frame.pack();
        // Both rulers are sized to their preferred size after pack, so render gets fixed, nonzero
        // image dimensions whatever the layout gave them.
        horizontal.setSize(horizontal.getPreferredSize());
        vertical.setSize(vertical.getPreferredSize());
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    private static BufferedImage render(RulerPanel ruler) {
        // TYPE_INT_RGB images give opaque pixels, which compare directly with the getRGB values of
        // the colour constants.
        BufferedImage image = new BufferedImage(ruler.getWidth(), ruler.getHeight(), BufferedImage.TYPE_INT_RGB);
        ruler.paint(image.getGraphics());
        return image;
    }

    @Test
    public void bothRulersMarkThePointerPosition() {
        // Before any setPosition, the pixel at x 57 must not be red.
        assertNotEquals("no marker before a position is set", RED, render(horizontal).getRGB(57, 5));

        position.setPosition(57, 33);

        assertEquals(RED, render(horizontal).getRGB(57, 5));
        assertEquals(RED, render(vertical).getRGB(5, 33));

        // After reset, the marker is expected at the origin, x 0.
        position.reset();
        assertEquals(RED, render(horizontal).getRGB(0, 5));
    }

    @Test
    public void ticksFollowTheCellSizeWithALongTickEveryTenCells() {
        BufferedImage ruler = render(horizontal);
        // With the default state, a tick every 4 pixels follows from the assertions. x 40, which
        // is 10 cells, reaches y 8. x 20, which is 5 cells, reaches y 5 but not y 8. x 4 reaches y
        // 2.
        assertEquals("long tick at 10 x 4", GRID, ruler.getRGB(40, 8));
        assertEquals("medium tick at 5 x 4", GRID, ruler.getRGB(20, 5));
        assertEquals(WHITE, ruler.getRGB(20, 8));
        assertEquals("short tick at each cell", GRID, ruler.getRGB(4, 2));

        // With cells of 8, x 40 is now 5 cells, so only a medium tick reaches y 5. The long tick
        // moves to x 80 on both rulers.
        position.setSize(8, 8);
        ruler = render(horizontal);
        assertEquals(WHITE, ruler.getRGB(40, 8));
        assertEquals(GRID, ruler.getRGB(40, 5));
        assertEquals(GRID, ruler.getRGB(80, 8));
        assertEquals(GRID, render(vertical).getRGB(8, 80));
    }

    @Test
    public void scrollingMovesTheOriginOfBothRulers() {
        // With range starts of 15 and 30, long ticks are expected at x 15 and x 55 (40 apart) on
        // the horizontal ruler and at y 30 on the vertical one.
        horizontal.setRange(15, 1400);
        vertical.setRange(30, 1050);

        BufferedImage ruler = render(horizontal);
        assertEquals(GRID, ruler.getRGB(15, 8));
        assertEquals(GRID, ruler.getRGB(55, 8));
        assertEquals(Color.LIGHT_GRAY.getRGB(), ruler.getRGB(5, 15));
        assertEquals(GRID, render(vertical).getRGB(8, 30));
    }
}
