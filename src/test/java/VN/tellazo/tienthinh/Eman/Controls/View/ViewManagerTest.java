/*
 * Exercises ViewManager both directly and through the running application. One test builds a view
 * from a bare DOM. The others open one document behind the licence check and share it through the
 * static manager and main window. They drive the View menu by its action commands. Because the GUI
 * updates asynchronously, these tests poll with waitFor until windows, menu items or text appear,
 * and fail after about ten seconds.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalView;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModelTest;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The view manager creates a view by its registered name for a document: the view is built, bound to
 * the document and kept in the manager's list; View > Open a view lists the views that open on the
 * whole document, each in its own titled window, and a view that fails to open is undone.
 */
public class ViewManagerTest {

    /** What ApplicationManager creates once the licence is verified: the window manager and its first window. */
    @BeforeClass
    public static void createWindows() {
        // The window manager and its first window are created only if none exists yet in this JVM.
        if (WindowManager.getInstance() == null) {
            new WindowManager();
            WindowManager.getInstance().newWindow((ActionListener) null);
        }
    }

    @Test
    public void createsTheNamedViewForADocument() {
        XmlDocument document = new XmlDocument();
        Element root = document.createElement("XH2ML");
        document.appendChild(root);
        root.appendChild(document.createElement("SCENEs"));

        ViewManager manager = new DocumentManager(new DocumentModelTest.Application()).getViewManager();
        // indexOfView turns the registered name into the index that createView expects. The view
        // must come back bound to the document and listed by the manager.
        BasicView view = manager.createView(ViewManager.indexOfView("xmltree_view"), document);

        assertTrue(view instanceof XMLHierarchicalView);
        assertEquals("xmltree_view", view.getViewName());
        assertSame(document, view.getReferenceNode());
        assertTrue(manager.getViews().contains(view));
    }

    private static DocumentManager manager;
    private static JFrame main;

    /** Behind the licence check, a document with an image shown 3 s, in its window. */
    private static void openDocument() throws Exception {
        // Only the first call opens the document. Later calls reuse the manager and window kept in
        // the static fields, so all GUI tests share one open document.
        if (manager == null) {
            BehindTheCheck.start();
            manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"sun.png\"/></C-Group>"
                    + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group><T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/>"
                    + "</T-Group><S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
            main = BehindTheCheck.showWindow();
            // Waits until the menu bar holds the attribute view item, so the tests that follow
            // find the View menu built.
            waitFor(() -> BehindTheCheck.find(main.getJMenuBar(), "view.new.attribute_view") != null);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds. It then asserts once more, so a
        // timeout fails while the condition is still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first showing frame whose title matches, or null, so it can serve directly as a
     * waitFor condition.
     */
    private static JFrame shown(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame && w.isShowing() && title.equals(((JFrame) w).getTitle())) {
                return (JFrame) w;
            }
        }
        return null;
    }

    private static boolean shows(Container c, String text) {
        for (Component k : c.getComponents()) {
            // Searches depth-first. Because && binds tighter than ||, a showing text component
            // with exactly this text matches; otherwise any container is searched in turn.
            if (k instanceof JTextComponent && k.isShowing() && text.equals(((JTextComponent) k).getText())
                    || k instanceof Container && shows((Container) k, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openAViewListsNoViewThatNeedsAContent() throws Exception {
        openDocument();
        // The Open a view submenu is reached through its attribute view item. The item's parent
        // popup is invoked by the JMenu that lists every view command.
        JMenu open = (JMenu) ((JPopupMenu) BehindTheCheck.find(main.getJMenuBar(), "view.new.attribute_view").getParent()).getInvoker();
        List<String> listed = new ArrayList<>();
        for (Component item : open.getMenuComponents()) {
            listed.add(((AbstractButton) item).getActionCommand());
        }
        assertTrue(listed.contains("view.new.timeline_view"));
        // Views that open on a content rather than on the whole document must not be offered here.
        assertFalse(listed.contains("view.new.vs_timeline_view"));
        assertFalse(listed.contains("view.new.vs_summary_timeline_view"));
        assertFalse(listed.contains("view.new.video_structured_view"));
    }

    @Test
    public void theAttributesOpenedAsAViewShowTheSelectedNode() throws Exception {
        openDocument();
        assertTrue(BehindTheCheck.click("view.new.attribute_view"));
        waitFor(() -> shown("Attributes") != null);
        // The selection is made on the Swing event thread and waited for, so the Attributes window
        // can update from interval i1.
        SwingUtilities.invokeAndWait(() -> manager.selectNode(manager.getDom().getElementById("i1")));
        waitFor(() -> shows(shown("Attributes"), "3000")); // the interval's duration
    }

    @Test
    public void theXmlSourceAndSegmentWindowsHaveTheirTitles() throws Exception {
        openDocument();
        for (String view : new String[] {"textual_view", "vs_hierarchical_view", "as_hierarchical_view"}) {
            assertTrue(BehindTheCheck.click("view.new." + view));
        }
        waitFor(() -> shown("XML Source") != null && shown("Video Segments") != null && shown("Audio Segments") != null);
    }

    @Test
    public void aViewThatFailsToOpenLeavesNoWindow() throws Exception {
        openDocument();
        List<Window> before = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                before.add(w);
            }
        }
        Object[] created = {"not returned"};
        // Runs on another thread because the failure shows a dialog. created starts with a marker,
        // so a null result can be told apart from a call that never returned.
        Thread opening = new Thread(() -> created[0] = manager.getViewManager().createViewIn( // a timeline of a content, on the whole document
                ViewManager.indexOfView("vs_timeline_view"), manager.getDom(), null, null));
        opening.start();
        // Each poll disposes every showing dialog so that the error message does not block the
        // opening thread. Polling ends when that thread has finished.
        waitFor(() -> { // the error is told
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
            return !opening.isAlive();
        });
        assertNull(created[0]);
        // Every window still showing must have been showing before, so the failed view left no
        // window of its own.
        for (Window w : Window.getWindows()) {
            assertTrue(!w.isShowing() || before.contains(w));
        }
    }
}
