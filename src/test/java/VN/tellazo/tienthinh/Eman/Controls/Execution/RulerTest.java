package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rulers of the execution window: both follow the pointer position kept in a PositionState,
 * tick by the position's cell size and shift with the scrolled range.
 */
public class RulerTest {
    private static final int GRID = new Color(178, 178, 178).getRGB();
    private static final int RED = Color.RED.getRGB();
    private static final int WHITE = Color.WHITE.getRGB();

    private JFrame frame;
    private PositionState position;
    private RulerScrollPane pane;

    @Before
    public void setUp() {
        position = new PositionState();
        pane = new RulerScrollPane(position);
        frame = new JFrame();
        frame.getContentPane().add(pane);
        frame.pack();
        pane.columnHeader.setSize(pane.columnHeader.getPreferredSize());
        pane.rowHeader.setSize(pane.rowHeader.getPreferredSize());
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    private static BufferedImage render(RulerPanel ruler) {
        BufferedImage image = new BufferedImage(ruler.getWidth(), ruler.getHeight(), BufferedImage.TYPE_INT_RGB);
        ruler.paint(image.getGraphics());
        return image;
    }

    @Test
    public void bothRulersMarkThePointerPosition() {
        assertNotEquals("no marker before a position is set", RED, render(pane.columnHeader).getRGB(57, 5));

        position.setPosition(57, 33);

        assertEquals(RED, render(pane.columnHeader).getRGB(57, 5));
        assertEquals(RED, render(pane.rowHeader).getRGB(5, 33));

        position.reset();
        assertEquals(RED, render(pane.columnHeader).getRGB(0, 5));
    }

    @Test
    public void ticksFollowTheCellSizeWithALongTickEveryTenCells() {
        BufferedImage ruler = render(pane.columnHeader);
        assertEquals("long tick at 10 x 4", GRID, ruler.getRGB(40, 8));
        assertEquals("medium tick at 5 x 4", GRID, ruler.getRGB(20, 5));
        assertEquals(WHITE, ruler.getRGB(20, 8));
        assertEquals("short tick at each cell", GRID, ruler.getRGB(4, 2));

        position.setSize(8, 8);
        ruler = render(pane.columnHeader);
        assertEquals(WHITE, ruler.getRGB(40, 8));
        assertEquals(GRID, ruler.getRGB(40, 5));
        assertEquals(GRID, ruler.getRGB(80, 8));
        assertEquals(GRID, render(pane.rowHeader).getRGB(8, 80));
    }

    @Test
    public void scrollingMovesTheOriginOfBothRulers() {
        pane.scrollTo(new int[] {15, 30}, new int[] {1400, 1050});

        BufferedImage horizontal = render(pane.columnHeader);
        assertEquals(GRID, horizontal.getRGB(15, 8));
        assertEquals(GRID, horizontal.getRGB(55, 8));
        assertEquals(Color.LIGHT_GRAY.getRGB(), horizontal.getRGB(5, 15));
        assertEquals(GRID, render(pane.rowHeader).getRGB(8, 30));
    }
}
