package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Playing a document in the execution view from the window's commands, behind the licence check:
 * an image of 1 s and a text of 3 s, and beside them a seq of a text of 1 s then a text of 3 s, each in its region.
 * The tests run in the order of their names; the alignment edit, which modifies the document,
 * runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExecutionViewTest {
    private static DocumentManager document;
    private static ExecutionView view;

    @BeforeClass
    public static void openDocument() throws Exception {
        BehindTheCheck.start();
        File image = File.createTempFile("exec", ".gif");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", image);
        File f = BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"" + image.getName() + "\"/><Text ID=\"m2\" TextValue=\"Hello\"/><Text ID=\"m3\" TextValue=\"One\"/><Text ID=\"m4\" TextValue=\"Two\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/><DefActor ID=\"a3\" Content=\"m3\"/><DefActor ID=\"a4\" Content=\"m4\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Begin=\"pref:0ms\" Duration=\"pref:1000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Begin=\"pref:0ms\" Duration=\"pref:3000ms\"/>"
                + "<seq ID=\"s1\"><Interval ID=\"i3\" MediaObject=\"a3\" Duration=\"pref:1000ms\"/><Interval ID=\"i4\" MediaObject=\"a4\" Duration=\"pref:3000ms\"/></seq></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/>"
                + "<Region ID=\"r2\" MediaObject=\"a2\" Left=\"120\" Top=\"40\" Width=\"100\" Height=\"50\"/>"
                + "<Region ID=\"r3\" MediaObject=\"a3\" Left=\"200\" Top=\"150\" Width=\"100\" Height=\"50\"/><Region ID=\"r4\" MediaObject=\"a4\" Left=\"10\" Top=\"170\" Width=\"100\" Height=\"50\"/></S-Group><E-Group/><L-Group/>");
        document = (DocumentManager) BehindTheCheck.open(f);
        BehindTheCheck.showWindow();
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(100);
            for (Object v : document.getViewManager().getViews())
                if (v instanceof ExecutionView) view = (ExecutionView) v;
        }
        assertNotNull(view);
    }

    /** A media is shown in the execution view at its region (100x50 at left, top). */
    private static boolean shows(int left, int top) throws Exception {
        final boolean[] shown = new boolean[1];
        SwingUtilities.invokeAndWait(() -> shown[0] = find(view.getExecutionWindow(), left, top) != null);
        return shown[0];
    }

    private static Component find(Container c, int left, int top) {
        for (Component k : c.getComponents()) {
            if (k.isShowing() && k.getX() == left && k.getY() == top && k.getWidth() == 100 && k.getHeight() == 50) return k;
            Component inside = k instanceof Container ? find((Container) k, left, top) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    @Test
    public void playShowsEachMediaInItsRegionFromItsBeginUntilItsEndPauseHoldsStopResetsAndReplayRestarts() throws Exception {
        assertTrue(BehindTheCheck.click("execution.play"));
        Thread.sleep(500);
        assertEquals(2, view.getExecutionDocument().getCurrentState());
        assertTrue(shows(10, 20));
        assertTrue(shows(120, 40));
        assertTrue(shows(200, 150)); // the seq's first media, from 0 to 1 s
        assertFalse(shows(10, 170));
        Thread.sleep(1500);
        assertFalse(shows(10, 20));
        assertTrue(shows(120, 40));
        assertFalse(shows(200, 150));
        assertTrue(shows(10, 170)); // the seq's second media, from 1 to 4 s
        assertTrue(view.getExecutionDocument().engine.getCurrentTime() >= 1500);

        assertTrue(BehindTheCheck.click("execution.pause"));
        Thread.sleep(200);
        long held = view.getExecutionDocument().engine.getCurrentTime();
        Thread.sleep(300);
        assertEquals(held, view.getExecutionDocument().engine.getCurrentTime());

        assertTrue(BehindTheCheck.click("execution.stop"));
        Thread.sleep(300);
        assertEquals(0, (int) view.getExecutionDocument().engine.getCurrentTime());
        assertFalse(shows(120, 40));

        assertTrue(BehindTheCheck.click("execution.play"));
        Thread.sleep(1500);
        assertFalse(shows(10, 20));
        assertTrue(shows(120, 40));

        // replay, as the toolbar would send it, restarts from 0
        SwingUtilities.invokeAndWait(() -> view.processMenuItem(new ValueEvent(view, "execution.replay")));
        Thread.sleep(500);
        assertTrue(shows(10, 20));
    }

    @Test
    public void aRightClickOnAPlayedMediaOffersPauseWhichPausesIt() throws Exception {
        assertTrue(BehindTheCheck.click("execution.play"));
        Thread.sleep(400);
        SwingUtilities.invokeAndWait(() -> {
            Component media = find(view.getExecutionWindow(), 10, 20);
            long now = System.currentTimeMillis(); // as on Linux: the press is the popup trigger, the release is not
            media.dispatchEvent(new MouseEvent(media, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            media.dispatchEvent(new MouseEvent(media, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
        });
        assertTrue(view.getExecutionWindow().popupMenu.isVisible());
        SwingUtilities.invokeAndWait(() -> BehindTheCheck.find(view.getExecutionWindow().popupMenu, "exec.pause").doClick(0));
        Thread.sleep(300);
        assertEquals(4, view.getExecutionDocument().getCurrentState());
    }

    /** An alignment with no region among the selection still ends the editing it began (isEditing is true once ended). */
    @Test
    public void theAlignCommandWithNoRegionSelectedEndsTheEditingItBegan() throws Exception {
        final EmanDocument doc = (EmanDocument) document.getDocument();
        SwingUtilities.invokeAndWait(() -> {
            document.selectNode(doc.getElementById("i1"));
            view.processMenuItem(new ValueEvent(view, "spatialedit.left"));
        });
        assertTrue(doc.isEditing());
    }

    /** A region shown twice for editing (as a multiple selection shows it again) and hidden once is not edited again after a jump to another. */
    @Test
    public void regionShownTwiceThenHiddenOnceIsNotEditedAfterAJumpToAnother() throws Exception {
        final EmanDocument doc = (EmanDocument) document.getDocument();
        final ExecutionController controller = view.getExecutionDocument();
        final PlayerControl[] hidden = new PlayerControl[1];
        SwingUtilities.invokeAndWait(() -> {
            controller.showElement((BaseNode) doc.getElementById("r1"), true);
            hidden[0] = (PlayerControl) controller.players.get(controller.players.size() - 1);
            controller.showElement((BaseNode) doc.getElementById("r1"), true);
            controller.hideElement((BaseNode) doc.getElementById("r1"));
            controller.showElement((BaseNode) doc.getElementById("r2"), true);
        });
        assertEquals(0, hidden[0].getEditingLevel());
    }

    /** An edit made on the event thread as from the window's toolbar: the alignment of the selected regions. */
    @Test
    public void theLeftAlignCommandOnTheEventThreadGivesTheSelectedRegionsTheSameLeft() throws Exception {
        final Throwable[] thrown = new Throwable[1];
        final EmanDocument doc = (EmanDocument) document.getDocument();
        SwingUtilities.invokeAndWait(() -> {
            document.selectNode(doc.getElementById("r1"));
            document.selectNode(doc.getElementById("r2"));
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                view.processMenuItem(new ValueEvent(view, "spatialedit.left"));
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        assertEquals(null, thrown[0]);
        assertEquals("10", doc.getElementById("r2").getAttribute("Left"));
        assertEquals("10", doc.getElementById("r1").getAttribute("Left"));
        // the document's E-Group, which the execution view uses, is kept whole
        assertNotNull(doc.getDocumentModel().getExtensionGroup().getAttributes());
    }
}
