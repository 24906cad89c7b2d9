/*
 * Checks behaviour shared by visible players, using the player the factory makes under the name
 * "swing" for an image. Map and unMap attach and detach the component at the region's bounds, and
 * Select and unSelect do the same for a SelectionBorder that follows MoveTo. Mouse drags on the
 * border move or resize it and notify MousePlayerListeners. The drag tests call mousePressed,
 * mouseDragged and mouseReleased on the player directly, in that order, with events whose source
 * is the border, after Map, startEditing and Select. The last tests paint the component to check
 * that the image fills its region and that focus swaps in a second picture.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

import org.junit.Test;

/** Mapping, selection and border dragging that every visible player inherits, seen on the Swing image player; and that player's focus picture. */
public class VisibleMediaPlayerTest {

    /**
     * Builds and loads a swing player for a 10 x 5 green PNG labelled image/gif, with an empty
     * style and the given region; each test does its own Map.
     */
    private static VisibleMediaPlayer imagePlayer(int left, int top, int width, int height, String fit) throws Exception {
        PlayerModel model = new DefaultPlayerModel(
                new PlayerFixtures.FileMedia("image/gif", PlayerFixtures.pngFile(10, 5, Color.green.getRGB())),
                new PlayerFixtures.EmptyStyle(), new PlayerFixtures.Region(left, top, width, height, fit));
        VisibleMediaPlayer p = (VisibleMediaPlayer) MediaPlayerFactory.createPlayerNamed(model, "swing");
        p.Load();
        return p;
    }

    @Test
    public void mapPutsTheComponentAtItsRegionAndUnMapTakesItOut() throws Exception {
        VisibleMediaPlayer player = imagePlayer(30, 40, 20, 10, "fill");
        JLayeredPane window = new JLayeredPane();

        player.Map(window);
        Component c = player.getComponent();
        assertSame(window, c.getParent());
        // The bounds are the region's left, top, width and height: 30, 40, 20, 10.
        assertEquals(new Rectangle(30, 40, 20, 10), c.getBounds());
        assertTrue(player.isMapped());

        player.unMap();
        // unMap removes the component from the pane, leaving it with no parent.
        assertNull(c.getParent());
        assertFalse(player.isMapped());
    }

    @Test
    public void aSelectedPlayerIsFramedByItsBorderWhichFollowsIt() throws Exception {
        VisibleMediaPlayer player = imagePlayer(30, 40, 20, 10, "fill");
        JLayeredPane window = new JLayeredPane();
        player.Map(window);

        player.Select();
        SelectionBorder border = player.getSelectionBorder();
        // The insets are the border's margin around the player: its x is the player's 30 minus the
        // left inset, and its width is the player's 20 plus both side insets.
        Insets in = border.computeInsets();
        assertSame(window, border.getParent());
        assertEquals(30 - in.left, border.getX());
        assertEquals(20 + in.left + in.right, border.getWidth());

        // Moving the player moves its border by the same amount.
        player.MoveTo(50, 60);
        assertEquals(50 - in.left, border.getX());
        assertEquals(60 - in.top, border.getY());

        player.unSelect();
        // unSelect takes the border out of the window.
        assertNull(border.getParent());
    }

    @Test
    public void draggingTheBorderInsideMovesTheBorderAndTellsTheListenersOfTheMove() throws Exception {
        VisibleMediaPlayer player = imagePlayer(30, 40, 20, 10, "fill");
        player.Map(new JLayeredPane());
        // Each drag test sets the editing level 0x3f2 and only then selects the player.
        player.startEditing(0x3f2);
        player.Select();
        List moves = new ArrayList();
        player.addMousePlayerListener(new MoveRecorder(moves));
        SelectionBorder border = player.getSelectionBorder();
        int bx = border.getX(), by = border.getY();

        // The press lands at the centre of the border, which this test treats as the inside rather
        // than a handle.
        int cx = border.getWidth() / 2, cy = border.getHeight() / 2;
        player.mousePressed(new MouseEvent(border, MouseEvent.MOUSE_PRESSED, 0, 0, cx, cy, 1, false));
        player.mouseDragged(new MouseEvent(border, MouseEvent.MOUSE_DRAGGED, 0, 0, cx + 7, cy + 3, 0, false));
        // dragging is static, so it is shared by every player; it is true while a drag is under
        // way.
        assertTrue(VisibleMediaPlayer.dragging);
        // The release is at the press point, yet the border keeps the 7, 3 offset from the last
        // drag.
        player.mouseReleased(new MouseEvent(border, MouseEvent.MOUSE_RELEASED, 0, 0, cx, cy, 1, false));

        // the border follows the mouse; the player itself is moved by the execution view's element
        assertEquals(bx + 7, border.getX());
        assertEquals(by + 3, border.getY());
        assertEquals(30, player.getLeft());
        // The whole drag produces a single move event.
        assertEquals(1, moves.size());
        // Releasing clears the shared flag, so a later test does not start in the middle of a
        // drag.
        assertFalse(VisibleMediaPlayer.dragging);
    }

    @Test
    public void draggingTheRightHandleWidensTheBorder() throws Exception {
        VisibleMediaPlayer player = imagePlayer(30, 40, 20, 10, "fill");
        player.Map(new JLayeredPane());
        player.startEditing(0x3f2);
        player.Select();
        SelectionBorder border = player.getSelectionBorder();
        int w = border.getWidth(), x = border.getX();

        // ex is 2 pixels inside the right edge at mid height, on the right-hand handle.
        int ex = w - 2, ey = border.getHeight() / 2;
        player.mousePressed(new MouseEvent(border, MouseEvent.MOUSE_PRESSED, 0, 0, ex, ey, 1, false));
        player.mouseDragged(new MouseEvent(border, MouseEvent.MOUSE_DRAGGED, 0, 0, ex + 5, ey, 0, false));
        // Offsets count from the press point and do not add up: after +5 and then +9 the width
        // grows by 9, not 14.
        player.mouseDragged(new MouseEvent(border, MouseEvent.MOUSE_DRAGGED, 0, 0, ex + 9, ey, 0, false));
        player.mouseReleased(new MouseEvent(border, MouseEvent.MOUSE_RELEASED, 0, 0, ex + 9, ey, 1, false));

        assertEquals(w + 9, border.getWidth());
        // Widening from the right leaves the left edge where it was.
        assertEquals(x, border.getX());
    }

    @Test
    public void draggingTheLowerHalfOfTheTopHandleRaisesTheTopEdge() throws Exception {
        VisibleMediaPlayer player = imagePlayer(30, 40, 60, 40, "fill");
        player.Map(new JLayeredPane());
        player.startEditing(0x3f2);
        player.Select();
        SelectionBorder border = player.getSelectionBorder();
        int y = border.getY(), h = border.getHeight(), x = border.getX();

        // the top centre handle is drawn from row 2 to row 2 * handleSize; grab it below its middle
        int ex = border.getWidth() / 2, ey = border.handleSize + 2;
        // If handleSize were 4, the handle would span rows 2 to 8 with its middle at row 5, and
        // the press at row 6 would fall below that middle.
        player.mousePressed(new MouseEvent(border, MouseEvent.MOUSE_PRESSED, 0, 0, ex, ey, 1, false));
        player.mouseDragged(new MouseEvent(border, MouseEvent.MOUSE_DRAGGED, 0, 0, ex, ey - 5, 0, false));
        player.mouseReleased(new MouseEvent(border, MouseEvent.MOUSE_RELEASED, 0, 0, ex, ey - 5, 1, false));

        // Dragging up 5 raises the top by 5 and grows the height by the same 5, so the bottom edge
        // stays put.
        assertEquals(y - 5, border.getY());
        assertEquals(h + 5, border.getHeight());
        assertEquals(x, border.getX());
    }

    @Test
    public void theImagePlayerFillsItsRegionWithTheScaledImage() throws Exception {
        // With fit fill, the 10 x 5 image in a 20 x 10 region is scaled by 2 in both directions.
        VisibleMediaPlayer player = imagePlayer(0, 0, 20, 10, "fill");
        player.Map(new JLayeredPane());

        BufferedImage shot = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        player.getComponent().paint(shot.createGraphics());
        // The far corner (19, 9) is green only if the image reaches the region's edges; unscaled,
        // it would end at (9, 4).
        assertEquals(Color.green.getRGB(), shot.getRGB(19, 9));
        assertEquals(Color.green.getRGB(), shot.getRGB(0, 0));
    }

    @Test
    public void aFocusedImageShowsItsFocusPictureAndLosingTheFocusShowsItsPictureAgain() throws Exception {
        EmanDocument doc = new EmanDocument();
        doc.appendChild(doc.createElement("Eman"));
        MediaNode image = (MediaNode) doc.createElement("Image");
        // The file names are the path parts of the temporary files' URLs.
        image.setAttribute("FileName", PlayerFixtures.pngFile(20, 10, Color.green.getRGB()).getPath());
        image.setAttribute("FocusFileName", PlayerFixtures.pngFile(20, 10, Color.red.getRGB()).getPath());
        PlayerModel model = new DefaultPlayerModel(image, image.getStyle(), new PlayerFixtures.Region(0, 0, 20, 10, "fill"));
        VisibleMediaPlayer player = (VisibleMediaPlayer) MediaPlayerFactory.createPlayerNamed(model, "swing");
        player.Load();
        player.Map(new JLayeredPane());
        assertEquals(Color.green.getRGB(), shot(player).getRGB(10, 5));

        player.setFocusedState();
        // After setFocusedState the FocusFileName picture, red, is painted instead of the green
        // one.
        assertEquals(Color.red.getRGB(), shot(player).getRGB(10, 5));

        player.lostFocusedState();
        // Losing the focus brings the FileName picture back.
        assertEquals(Color.green.getRGB(), shot(player).getRGB(10, 5));
    }

    /**
     * Paints into a new transparent 20 x 10 image on each call, so a check never sees an earlier
     * paint.
     */
    private static BufferedImage shot(VisibleMediaPlayer player) {
        BufferedImage shot = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        player.getComponent().paint(shot.createGraphics());
        return shot;
    }

    /**
     * Keeps every move event in the given list and ignores all other callbacks.
     */
    private static final class MoveRecorder implements MousePlayerListener {
        final List moves;
        MoveRecorder(List moves) { this.moves = moves; }
        public void moveEvent(MousePlayerEvent e) { moves.add(e); }
        public void resizeEvent(MousePlayerEvent e) { }
        public void mouseClicked(MousePlayerEvent e) { }
        public void mousePressed(MousePlayerEvent e) { }
        public void mouseReleased(MousePlayerEvent e) { }
        public void mouseEntered(MousePlayerEvent e) { }
        public void mouseExited(MousePlayerEvent e) { }
        public void mouseDragged(MousePlayerEvent e) { }
        public void mouseMoved(MousePlayerEvent e) { }
    }
}
