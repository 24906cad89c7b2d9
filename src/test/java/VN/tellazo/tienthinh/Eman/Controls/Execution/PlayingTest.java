/*
 * Plays small documents from the main window's toolbar and checks what the execution view shows.
 * play closes any error dialogs while waiting for the program's event dispatcher to settle, then
 * opens the document, waits for its execution view and clicks Play. The static view field it sets
 * is then used by click, clickMedia, press, drawn and find. A shown media is located by the exact
 * bounds of its region, and clicks and keys are synthesized events. drawn counts painted pixels to
 * tell whether anything was drawn there. Messages from the error dialogs closed along the way
 * collect in reports across all tests.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineNode;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineView;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.ChildInterval;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

/**
 * Playing from the window's toolbar, behind the licence check: Rewind, a text with no font size,
 * a bitmap text with no font, links, Replay, full screen and Begin offsets in a par.
 */
public class PlayingTest {
    /**
     * Par p1 plays text a1 for 4 s from 0 in r1 at 10,20, and text a2 from 2 s for 2 s in r2 at
     * 120,40. Tests derive their variants with String.replace, so the replaced substrings must
     * stay exactly as written here.
     */
    private static final String TWO_TEXTS = "<C-Group><Text ID=\"m1\" TextValue=\"One\"/><Text ID=\"m2\" TextValue=\"Two\"/></C-Group>"
            + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/></A-Group>"
            + "<T-Group><par ID=\"p1\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:4000ms\"/>"
            + "<Interval ID=\"i2\" MediaObject=\"a2\" Begin=\"pref:2000ms\" Duration=\"pref:2000ms\"/></par></T-Group>"
            + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/>"
            + "<Region ID=\"r2\" MediaObject=\"a2\" Left=\"120\" Top=\"40\" Width=\"100\" Height=\"50\"/></S-Group><E-Group/><L-Group/>";
    /**
     * Set by each play and read by every helper; each test plays its own document into it.
     */
    private static ExecutionView view;
    /**
     * Only appended to, for the whole class run; its text goes into assertion messages.
     */
    private static final StringBuilder reports = new StringBuilder();

    @BeforeClass
    public static void start() throws Exception {
        BehindTheCheck.start();
        BehindTheCheck.showWindow();
    }

    /** Opens the document and plays it from the toolbar; its execution view. */
    private static ExecutionView play(String groups) throws Exception {
        // The program opens one document at a time on its event thread: first what it has queued ends (a load a link began).
        CountDownLatch settled = new CountDownLatch(1);
        // The latch opens when the new dispatcher's handler receives the event enqueued here.
        new EventDispatcher(e -> settled.countDown()).enqueue(new EmanEvent(groups, 0), (short) 1);
        // Waits up to 100 times 100 ms, closing error dialogs on each turn; if the latch never
        // opens, the test still goes on after about 10 s.
        for (int i = 0; i < 100 && !settled.await(100, TimeUnit.MILLISECONDS); i++) closeReports();
        DocumentManager document = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(groups));
        // Cleared so the wait below cannot return the previous document's execution view.
        view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(100);
            closeReports();
            view = document.getViewManager().getExecutionView();
        }
        assertNotNull(view);
        click("execution.play");
        return view;
    }

    /** Closes the error dialogs shown, as a user does, keeping their messages in reports. */
    private static void closeReports() {
        // Only dialogs whose first content component is a JOptionPane are closed, and their
        // message is kept; other dialogs are left open.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                reports.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                w.dispose();
            }
    }

    /** Clicks the toolbar button or menu item of the played document's window, as a user does. */
    private static void click(String cmd) throws Exception {
        // The button or menu item is looked up by its command name in the window holding the
        // execution view; doClick(0) presses it with no hold time.
        SwingUtilities.invokeAndWait(() -> BehindTheCheck.find(SwingUtilities.getWindowAncestor(view.getExecutionWindow()), cmd).doClick(0));
    }

    /** The bar the timeline draws for the temporal element of the given ID, or null. */
    private static Component bar(TimeLineNode item, String id) {
        // Only a node with a media part has a bar; a matching node without one is searched through
        // like any other.
        if (id.equals(item.getTemporalRef().getAttribute("ID")) && item.getMediaPart() != null)
            return item.getMediaPart().getPlayer().getComponent();
        Component bar = null;
        // Depth-first over the node's children, stopping at the first bar found.
        for (Node c = item.getFirstChild(); c != null && bar == null; c = c.getNextSibling()) bar = bar((TimeLineNode) c, id);
        return bar;
    }

    /** The showing component at a region (100x50 at left, top), or null. */
    private static Component find(Container c, int left, int top) {
        Component found = null;
        for (Component k : c.getComponents())
            if (found == null)
                found = k.isShowing() && k.getBounds().equals(new Rectangle(left, top, 100, 50)) ? k
                        : k instanceof Container ? find((Container) k, left, top) : null;
        return found;
    }

    /** A click with the button where the media shown at a region is, as a user gives it. */
    private static void clickMedia(int left, int top, int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Component shown = find(view.getExecutionWindow(), left, top);
            // The point 5,5 inside the region is converted to content-pane coordinates, and the
            // deepest component there gets the events, as a real click would reach it.
            Container pane = ((JFrame) SwingUtilities.getWindowAncestor(shown)).getContentPane();
            Point at = SwingUtilities.convertPoint(shown, 5, 5, pane);
            Component media = SwingUtilities.getDeepestComponentAt(pane, at.x, at.y);
            long now = System.currentTimeMillis();
            // Only the press carries the button's down mask, and only a button-3 press is marked
            // as the popup trigger.
            int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
            media.dispatchEvent(new MouseEvent(media, MouseEvent.MOUSE_PRESSED, now, mask, 5, 5, 1, button == MouseEvent.BUTTON3, button));
            media.dispatchEvent(new MouseEvent(media, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, button));
            media.dispatchEvent(new MouseEvent(media, MouseEvent.MOUSE_CLICKED, now, 0, 5, 5, 1, false, button));
        });
    }

    /** How many pixels of the media shown at a region differ from its top-left pixel. */
    private static int drawn(int left, int top) throws Exception {
        final int[] n = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            Component media = find(view.getExecutionWindow(), left, top);
            // When nothing is shown at the region the count stays 0, the same as a blank media.
            if (media == null) return;
            BufferedImage img = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
            // The top-left pixel is taken as the background: of the 100x50 = 5000 pixels, a count
            // above 0 means something else was painted.
            media.paint(img.getGraphics());
            for (int x = 0; x < 100; x++)
                for (int y = 0; y < 50; y++) if (img.getRGB(x, y) != img.getRGB(0, 0)) n[0]++;
        });
        return n[0];
    }

    @Test
    public void aTextWithNoFontSizeShowsItsText() throws Exception {
        play(TWO_TEXTS);
        Thread.sleep(500);
        assertTrue(drawn(10, 20) > 0);
    }

    @Test
    public void rewindFromTheToolbarWhilePlayingGoesBackToTheStart() throws Exception {
        play(TWO_TEXTS);
        Thread.sleep(1500);
        // After 1.5 s of play, the clock must have passed 1 s before Rewind.
        assertTrue(view.getExecutionDocument().engine.getCurrentTime() >= 1000);
        // execution.reward is the command name of the Rewind button.
        click("execution.reward");
        Thread.sleep(200);
        long t = view.getExecutionDocument().engine.getCurrentTime();
        assertTrue("at " + t, t < 1000);
        // The state is still 2, as read while playing, so Rewind does not stop the play.
        assertEquals(2, view.getExecutionDocument().getCurrentState());
    }

    @Test
    public void aBitmapTextWithNoFontIsReportedAndTheRestPlays() throws Exception {
        // m2 is given the bitmap player, and a2's Begin is removed so both texts start at 0.
        play(TWO_TEXTS.replace("Content=\"m2\"", "Content=\"m2\" Player=\"bitmap\"")
                .replace("Begin=\"pref:2000ms\" ", ""));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            closeReports();
        }
        // The report must come from one of the dialogs closed so far, and the other text must
        // still be drawn while the clock runs.
        assertTrue(reports.toString(), reports.indexOf("No bitmap font is installed") != -1);
        assertTrue(drawn(10, 20) > 0);
        assertTrue(view.getExecutionDocument().engine.getCurrentTime() >= 800);
    }

    @Test
    public void aClickOnAMediaWithARelativeLinkOpensTheDocumentBesideIt() throws Exception {
        File target = BehindTheCheck.write(TWO_TEXTS);
        // The href holds only the target's file name, so it is a relative link; the window's title
        // ending with that name shows the document was opened.
        play(TWO_TEXTS.replace("Content=\"m1\"/>", "Content=\"m1\"><Link ID=\"go\" href=\"" + target.getName() + "\"/></DefActor>"));
        Thread.sleep(300);
        clickMedia(10, 20, MouseEvent.BUTTON1);
        JFrame window = (JFrame) SwingUtilities.getWindowAncestor(view.getExecutionWindow());
        // Polls up to 50 times 100 ms, closing error dialogs meanwhile.
        for (int i = 0; i < 50 && !window.getTitle().endsWith(target.getName()); i++) {
            Thread.sleep(100);
            closeReports();
        }
        assertTrue(window.getTitle() + reports, window.getTitle().endsWith(target.getName()));
    }

    @Test
    public void aClickOnAMediaWithATimeLinkWhilePlayingShowsTheMediaAtThatTime() throws Exception {
        // A seq plays i1 for 0 to 2 s and then i2 for 2 to 4 s; a1's link jumps to 2500 ms, which
        // falls inside i2.
        play(TWO_TEXTS.replace("<par ID=\"p1\">", "<seq ID=\"p1\">").replace("</par>", "</seq>").replace("Begin=\"pref:2000ms\" ", "")
                .replace("Duration=\"pref:4000ms\"", "Duration=\"pref:2000ms\"")
                .replace("Content=\"m1\"/>", "Content=\"m1\"><Link ID=\"go\" timeref=\"2500\"/></DefActor>"));
        Thread.sleep(300);
        clickMedia(10, 20, MouseEvent.BUTTON1);
        Thread.sleep(300);
        long t = view.getExecutionDocument().engine.getCurrentTime();
        // The upper bound of 3500 leaves room for the 300 ms sleep after the jump.
        assertTrue("at " + t, t >= 2500 && t < 3500);
        assertTrue(drawn(120, 40) > 0);
        // After the jump, a2 is drawn and a1's region no longer shows anything.
        assertTrue(find(view.getExecutionWindow(), 10, 20) == null);
    }

    /** A key pressed on the played document's window, as its key listeners get it. */
    private static void press(int key, int modifiers) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Window window = SwingUtilities.getWindowAncestor(view.getExecutionWindow());
            // The window's key listeners are called directly with the event, on the event thread.
            KeyEvent e = new KeyEvent(window, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener listener : window.getKeyListeners()) listener.keyPressed(e);
        });
    }

    /** A seq bound to VK_CTRL-VK_Q: a plain Q leaves the first media, Ctrl+Q jumps to the last. */
    @Test
    public void ctrlQInASeqWithItsBindingJumpsToTheLastMedia() throws Exception {
        // The Navigation_Buttons value holds VK_RIGHT and VK_CTRL-VK_Q, separated by a semicolon;
        // a2's Begin is removed so the seq plays a1 and then a2.
        play(TWO_TEXTS.replace("<par ID=\"p1\">", "<seq ID=\"p1\" Navigation_Buttons=\"VK_RIGHT;VK_CTRL-VK_Q\">").replace("</par>", "</seq>")
                .replace("Begin=\"pref:2000ms\" ", ""));
        Thread.sleep(500);
        // A plain Q must leave the seq on a1: r1 is drawn and r2 shows nothing.
        press(KeyEvent.VK_Q, 0);
        Thread.sleep(300);
        assertTrue(drawn(10, 20) > 0);
        assertTrue(find(view.getExecutionWindow(), 120, 40) == null);
        press(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
        Thread.sleep(300);
        assertTrue(drawn(120, 40) > 0);
    }

    @Test
    public void afterReplayARightClickOnTheFirstMediaOpensItsMenu() throws Exception {
        play(TWO_TEXTS);
        Thread.sleep(500);
        click("execution.replay");
        Thread.sleep(500);
        // The right click on r1 comes after Replay has restarted the play.
        clickMedia(10, 20, MouseEvent.BUTTON3);
        assertTrue(view.getExecutionWindow().popupMenu.isVisible());
    }

    @Test
    public void fullScreenShowsTheMediaAndEndFullscreenReturns() throws Exception {
        play(TWO_TEXTS);
        MainWindow window = (MainWindow) SwingUtilities.getWindowAncestor(view.getExecutionWindow());
        Thread.sleep(300);
        click("execution.fullscreen");
        Thread.sleep(500);
        assertTrue(window.isFullScreen());
        clickMedia(10, 20, MouseEvent.BUTTON3);
        // endfs is the command of the popup item that ends full screen.
        SwingUtilities.invokeAndWait(() -> BehindTheCheck.find(view.getExecutionWindow().popupMenu, "endfs").doClick(0));
        Thread.sleep(500);
        assertTrue(!window.isFullScreen());
    }

    @Test
    public void aDocumentWithAnExclOpensInTheExecutionViewAndPlaysTheMediaBesideIt() throws Exception {
        // i2 is wrapped in excl x1 inside par p1; a1 must still play and the state must read 2.
        play(TWO_TEXTS.replace("<Interval ID=\"i2\"", "<excl ID=\"x1\"><Interval ID=\"i2\"").replace("</par>", "</excl></par>"));
        Thread.sleep(500);
        assertTrue(drawn(10, 20) > 0);
        assertEquals(2, view.getExecutionDocument().getCurrentState());
    }

    /** A sub-interval of a media's interval (its reference, a ChildInterval, is not forward) ends when its time is up. */
    @Test
    public void aSubIntervalStartedNearItsEndEndsOnTime() throws Exception {
        play(TWO_TEXTS);
        EmanDocument doc = (EmanDocument) ((DocumentManager) view.getViewManager().getDocument()).getDocument();
        // The execution-side node kept in sync with interval i1 in the execution document.
        ExecInterval interval = (ExecInterval) ((BaseNode) doc.getElementById("i1")).getSynchronizedNode(view.getExecutionDocument());
        ExecSubIntervalElement sub = new ExecSubIntervalElement(view.getExecutionDocument());
        SwingUtilities.invokeAndWait(() -> {
            interval.appendChild(sub);
            sub.synchronize(new ChildInterval(doc, "Interval"));
            // 9700 = 10000 - 300, so the sub-interval should end about 300 ms later, well within
            // the 1 s sleep that follows.
            sub.playFrom(9700); // 300 ms before the end of its 10 s
        });
        Thread.sleep(1000);
        // State 0 is expected once its time is up.
        assertEquals(0, sub.getState());
    }

    @Test
    public void aParChildWithABeginOf2sAppearsAt2sAndEveryParChildIsOnTheTimeline() throws Exception {
        play(TWO_TEXTS);
        // At 1 s only a1 is drawn; by 2.5 s a2, which begins at 2 s, is drawn too.
        Thread.sleep(1000);
        assertTrue(drawn(10, 20) > 0);
        assertTrue(find(view.getExecutionWindow(), 120, 40) == null);
        Thread.sleep(1500);
        assertTrue(drawn(120, 40) > 0);
        TimeLineView timeline = null;
        for (Object v : view.getViewManager().getViews()) if (v instanceof TimeLineView) timeline = (TimeLineView) v;
        final TimeLineNode root = timeline.getTimeLineDocument().getRootItem();
        final Rectangle[] bars = new Rectangle[2];
        SwingUtilities.invokeAndWait(() -> { // a double click on the par's bar shows its children
            Component par = bar(root, "p1");
            // The event is dispatched directly to the bar with a click count of 2 and a time of 0.
            par.dispatchEvent(new MouseEvent(par, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        SwingUtilities.invokeAndWait(() -> {
            bars[0] = bar(root, "i1").getBounds();
            bars[1] = bar(root, "i2").getBounds();
        });
        // i2 begins 2 s into the par, halfway along i1's 4 s, so its bar starts at the middle of
        // i1's bar. For example, an i1 bar at x 0 and 201 wide gives 100, within 1 pixel.
        assertEquals(bars[0].x + (bars[0].width - 1) / 2.0, bars[1].x, 1); // 2 s into the first's 4 s
    }
}
