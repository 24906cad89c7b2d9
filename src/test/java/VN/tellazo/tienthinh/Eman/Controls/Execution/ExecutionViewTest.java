package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;

import java.awt.Component;
import java.awt.Container;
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
 * an image of 1 s and a text of 3 s, each in its region.
 * The edit test resets the execution, so it runs last.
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
        File f = BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"" + image.getName() + "\"/><Text ID=\"m2\" TextValue=\"Hello\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Begin=\"pref:0ms\" Duration=\"pref:1000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Begin=\"pref:0ms\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/>"
                + "<Region ID=\"r2\" MediaObject=\"a2\" Left=\"120\" Top=\"40\" Width=\"100\" Height=\"50\"/></S-Group><E-Group/><L-Group/>");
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
        SwingUtilities.invokeAndWait(() -> shown[0] = find(view.getExecutionWindow(), left, top));
        return shown[0];
    }

    private static boolean find(Container c, int left, int top) {
        for (Component k : c.getComponents()) {
            if (k.isShowing() && k.getX() == left && k.getY() == top && k.getWidth() == 100 && k.getHeight() == 50) return true;
            if (k instanceof Container && find((Container) k, left, top)) return true;
        }
        return false;
    }

    private static void dispatch(String command) throws Exception {
        // As the toolbar does: the command reaches the view's menu handler on the event thread.
        SwingUtilities.invokeAndWait(() -> view.processMenuItem(new VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent(view, command)));
    }

    @Test
    public void playShowsEachMediaInItsRegionUntilItsEndAndStopResetsTheClock() throws Exception {
        assertTrue(BehindTheCheck.click("execution.play"));
        Thread.sleep(500);
        assertEquals(2, view.getExecutionDocument().getCurrentState());
        assertTrue(shows(10, 20));
        assertTrue(shows(120, 40));
        Thread.sleep(1500);
        assertFalse(shows(10, 20));
        assertTrue(shows(120, 40));
        assertTrue(view.getExecutionDocument().engine.getCurrentTime() >= 1500);

        assertTrue(BehindTheCheck.click("execution.stop"));
        Thread.sleep(300);
        assertEquals(0, (int) view.getExecutionDocument().engine.getCurrentTime());
        assertFalse(shows(120, 40));

        assertTrue(BehindTheCheck.click("execution.play"));
        Thread.sleep(500);
        assertTrue(shows(10, 20));
        dispatch("execution.stop");
    }

    @Test
    public void theEventThreadEditResetsTheExecution() throws Exception {
        final Throwable[] thrown = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // what an edit from a button, menu or dialog reaches: DocumentManager.isModified
                document.isModified();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        assertEquals(null, thrown[0]);
        assertEquals(5, view.getExecutionDocument().getCurrentState());
    }
}
