/*
 * Drives the application's main window the way a user would, and checks what the window shows. One
 * window is opened once in the class setup and is shared by every test. Documents opened by
 * earlier tests therefore stay in the application's page and document lists unless a test closes
 * them. The GUI does its work on the Swing event thread, so the helpers send clicks and commands
 * through invokeAndWait. They then poll in 100 ms steps, for about ten seconds, until the title,
 * the page list or the file system shows the expected state.
 */
package VN.tellazo.tienthinh.Eman.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributePanel2;
import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Events.DocumentEvent2;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first window behind the licence check: its size and toolbar, and the File commands that load a
 * document into it (open through the chooser, a recent file, reload).
 */
public class MainWindowTest {
    /**
     * The six groups, all empty: the smallest body that the tests write to a file and open.
     */
    private static final String BODY = "<C-Group/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/>";
    /**
     * One image played by actor a1 for 3000 ms in interval i1, placed in region r1 through icon
     * ic1; the L-Group's sref and tref name the S- and T-Group IDs. reloadShowsTheChange replaces
     * the exact text "pref:3000ms", so that literal must stay as written.
     */
    private static final String MEDIA = "<C-Group><Image ID=\"m1\" FileName=\"a.gif\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
            + "<T-Group ID=\"tg\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/></T-Group>"
            + "<S-Group ID=\"sg\"><Region ID=\"r1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/></S-Group><E-Group/>"
            + "<L-Group sref=\"sg\" tref=\"tg\"><ImageIcon ID=\"ic1\" sref=\"r1\" tref=\"i1\" cref=\"m1\"/></L-Group>";
    private static JFrame window;

    @BeforeClass
    public static void openTheFirstWindow() throws Exception {
        // Order matters: the application starts, a new document is made, and then its window is
        // shown and kept for all tests.
        BehindTheCheck.start();
        BehindTheCheck.newDocument();
        window = BehindTheCheck.showWindow();
    }

    @Test
    public void theFirstWindowOpensAtAUsableSizeWithItsToolbar() throws Exception {
        // An empty task run through invokeAndWait returns only after the events already queued,
        // such as layout, have run, so the sizes read next are settled.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(window.getBounds().toString(), window.getWidth() >= 640 && window.getHeight() >= 480);
        // Found by its action command; the button must be showing and laid out with a nonzero
        // height.
        AbstractButton open = BehindTheCheck.find(window.getContentPane(), "file.open");
        assertTrue(open.isShowing() && open.getHeight() > 0);
    }

    /** Clicks File > Open and picks the file in the chooser as a user does. */
    private static void openFromTheMenu(File f) throws Exception {
        // Watches for the chooser on a thread of its own, since the File > Open click may not
        // return while the dialog is open. It checks up to 200 times, 100 ms apart, which is about
        // 20 seconds.
        Thread user = new Thread(() -> {
            for (int n = 0; n < 200; n++) {
                for (Window w : Window.getWindows()) {
                    // Only a showing JDialog is searched; findIn finds the chooser at any depth
                    // inside it.
                    JFileChooser chooser = w instanceof JDialog && w.isShowing() ? findIn((Container) w, JFileChooser.class) : null;
                    if (chooser != null) {
                        // The selection and approval run on the event thread; returning ends the
                        // watch once the chooser has been answered.
                        SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
                        return;
                    }
                }
                // An interrupt ends the watch, so the join below still returns.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        user.start();
        // The user thread is joined after the click, so the chooser has been answered, or the
        // watch has given up, before the title is checked.
        assertTrue(BehindTheCheck.click("file.open"));
        user.join();
        shows(f);
        List pages = BehindTheCheck.app.getPages();
        // After the title changes, also waits until the first listed page names the file, so
        // callers that read getPages or openDocuments see the new document; it gives up without
        // failing after 10 seconds.
        for (int n = 0; n < 100 && !(pages.size() > 0 && pages.get(0).toString().endsWith(f.getName())); n++) Thread.sleep(100);
    }

    /**
     * Depth-first search of the component tree; returns the first component of the given kind, or
     * null when c holds none.
     */
    private static <T> T findIn(Container c, Class<T> kind) {
        for (Component k : c.getComponents()) {
            T found = kind.isInstance(k) ? kind.cast(k) : k instanceof Container ? findIn((Container) k, kind) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Sends a command as the window's menu items do. */
    private static void command(String cmd) throws Exception {
        // Calls actionPerformed directly with the command string, so no menu item is needed; it
        // returns once the handler has finished on the event thread.
        SwingUtilities.invokeAndWait(() -> ((MainWindow) window).actionPerformed(new ActionEvent(window, 0, cmd)));
    }

    /** Waits until the window shows the document of the file. */
    private static void shows(File f) throws Exception {
        // Polls the title for up to 10 seconds, then asserts with the title as the message, so a
        // failure shows what the title was.
        for (int n = 0; n < 100 && !window.getTitle().endsWith(f.getName()); n++) Thread.sleep(100);
        assertTrue(window.getTitle(), window.getTitle().endsWith(f.getName()));
    }

    /** The Recent files item of a listed page, once the submenu, refreshed just after the list, holds it. */
    private static AbstractButton recentItem(int page) throws InterruptedException {
        AbstractButton item = null;
        // The item's command is "file.reopen." followed by the page's text. The page is read again
        // on each try because the list can change. Gives null after 50 tries, which is 5 seconds.
        for (int n = 0; n < 50 && item == null; n++, Thread.sleep(100))
            item = BehindTheCheck.find(window.getJMenuBar(), "file.reopen." + BehindTheCheck.app.getPages().get(page));
        return item;
    }

    @Test
    public void openRecentFileAndReloadLoadIntoTheWindowsDocument() throws Exception {
        // Both files hold the same body, so only their names tell them apart, and shows checks
        // exactly that.
        File first = BehindTheCheck.write(BODY);
        File second = BehindTheCheck.write(BODY);
        openFromTheMenu(first);
        openFromTheMenu(second);
        // Opening the second file loads it into the same document, so there is still one open
        // document.
        DocumentModel model = (DocumentModel) BehindTheCheck.openDocuments().get(0);
        assertEquals(1, BehindTheCheck.openDocuments().size());

        // Pages are listed newest first: after opening first and then second, page 0 is second and
        // page 1 is first, so clicking index 1 must show first.
        AbstractButton recent = recentItem(1);
        SwingUtilities.invokeAndWait(() -> recent.doClick(0)); // File > Recent files, the older one
        shows(first);

        // Reload counts as done only when getDom returns a different object, compared by identity.
        Object before = model.getDom();
        command("edit.refresh");
        for (int n = 0; n < 100 && model.getDom() == before; n++) Thread.sleep(100);
        assertNotSame(before, model.getDom());
        shows(first);
    }

    @Test
    public void aDocumentThatNamesItsDtdOpensFromTheMenu() throws Exception {
        // A DTD that allows anything under Eman, named by its file URI, so opening succeeds only
        // if the DTD on disk is read.
        File dtd = File.createTempFile("eman", ".dtd");
        dtd.deleteOnExit();
        java.nio.file.Files.write(dtd.toPath(), "<!ELEMENT Eman ANY>\n".getBytes("UTF-8"));
        File f = BehindTheCheck.write(BODY);
        // Puts the DOCTYPE just before the root start tag, which the written file is expected to
        // contain as "<Eman ".
        String named = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8")
                .replace("<Eman ", "<!DOCTYPE Eman SYSTEM \"" + dtd.toURI() + "\">\n<Eman ");
        java.nio.file.Files.write(f.toPath(), named.getBytes("UTF-8"));
        openFromTheMenu(f);
    }

    @Test
    public void theAttributeColumnShowsItsFieldsAtTheWindowsSize() throws Exception {
        Component column = null;
        // Waits until the split pane around the attribute panel has been laid out with a nonzero
        // width; until the panel sits in one, the result is null.
        for (int n = 0; n < 100 && (column == null || column.getWidth() == 0); n++, Thread.sleep(100))
            column = SwingUtilities.getAncestorOfClass(javax.swing.JSplitPane.class, findIn(window.getContentPane(), AttributePanel2.class));
        // The column must be at least 300 pixels wide, and its first text field must have some
        // width.
        assertTrue(column.getBounds().toString(), column.getWidth() >= 300);
        assertTrue(findIn((Container) column, javax.swing.JTextField.class).getWidth() > 0);
    }

    /** Writes the media document with the interval's new duration over the file, clicks File > Reload and checks it is shown with no error. */
    private static void reloadShowsTheChange(File f, String duration) throws Exception {
        // Writes a new file with the changed duration and copies it over f, so the path, and with
        // it the title, stays the same.
        Files.copy(BehindTheCheck.write(MEDIA.replace("pref:3000ms", duration)).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AbstractButton reload = BehindTheCheck.find(window.getJMenuBar(), "file.reload");
        SwingUtilities.invokeAndWait(() -> reload.doClick(0));
        // Gives an error dialog two seconds to appear. The empty text matches any message, so any
        // message dialog fails the test; each one found is closed.
        assertTrue(!dialogShows("", 20));
        // The reloaded DOM must hold the new duration on i1.
        EmanDocument doc = (EmanDocument) ((DocumentModel) BehindTheCheck.openDocuments().get(0)).getDom();
        assertEquals(duration, doc.getElementById("i1").getAttribute("Duration"));
        shows(f);
    }

    @Test
    public void fileReloadShowsTheChangedFileWithNoErrorAlsoAfterPlayAndPause() throws Exception {
        File f = BehindTheCheck.write(MEDIA);
        openFromTheMenu(f);
        reloadShowsTheChange(f, "pref:4000ms");
        // Plays for half a second and then pauses, so the second reload runs after playback has
        // started and paused.
        assertTrue(BehindTheCheck.click("execution.play"));
        Thread.sleep(500);
        assertTrue(BehindTheCheck.click("execution.pause"));
        reloadShowsTheChange(f, "pref:5000ms");
    }

    @Test
    public void recentFilesListsTheFileJustOpened() throws Exception {
        File f = BehindTheCheck.write(BODY);
        openFromTheMenu(f);
        assertNotNull(recentItem(0));
    }

    @Test
    public void closeRemovesTheDocumentOfItsWindowAndKeepsTheOthers() throws Exception {
        // A document opened this way gets a window of its own beside the shared one.
        DocumentModel second = BehindTheCheck.open(BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"a.gif\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group><T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:2000ms\"/></T-Group>"
                + "<S-Group/><E-Group/><L-Group/>"));
        JFrame secondWindow = null;
        // Polls the WindowManager for a window other than the shared one whose menu bar has a
        // Close item.
        for (int n = 0; n < 100 && secondWindow == null; n++, Thread.sleep(100))
            for (Object w : WindowManager.getInstance().getWindows())
                if (w != window && ((JFrame) w).getJMenuBar() != null && BehindTheCheck.find(((JFrame) w).getJMenuBar(), "file.close") != null) secondWindow = (JFrame) w;
        AbstractButton close = BehindTheCheck.find(secondWindow.getJMenuBar(), "file.close");
        SwingUtilities.invokeAndWait(() -> close.doClick(0));
        List documents = BehindTheCheck.openDocuments();
        // Waits up to 10 seconds for the document to leave the list; only the shared window's
        // document may remain.
        for (int n = 0; n < 100 && documents.contains(second); n++) Thread.sleep(100);
        assertTrue(!documents.contains(second) && documents.size() == 1);
    }

    @Test
    public void closingOneViewOfAWindowKeepsTheWindowShownWithItsOtherViews() throws Exception {
        DocumentManager second = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(BODY));
        BasicView timeline = null;
        // Waits until the new document's views include a TimeLineView, the view that will be
        // closed.
        for (int n = 0; n < 100 && timeline == null; n++, Thread.sleep(100))
            for (Object v : second.getViewManager().getViews().toArray()) if (v instanceof TimeLineView) timeline = (BasicView) v;
        // The window is found from the view's panel.
        MainWindow secondWindow = WindowManager.getInstance().findWindow(timeline.getKaomiPanel());
        assertTrue(secondWindow.isVisible());
        final BasicView closed = timeline;
        try {
            SwingUtilities.invokeAndWait(() -> second.getViewManager().removeView(closed)); // as the view's close request does
            assertTrue(secondWindow.isVisible() && WindowManager.getInstance().getWindows().contains(secondWindow));
            // Four views must remain after one is removed.
            assertEquals(4, secondWindow.getViews().size());
        } finally {
            // Closes the second window even when an assertion has failed, so later tests again
            // find a single open document.
            AbstractButton close = BehindTheCheck.find(secondWindow.getJMenuBar(), "file.close");
            SwingUtilities.invokeAndWait(() -> close.doClick(0));
            for (int n = 0; n < 100 && BehindTheCheck.openDocuments().contains(second); n++) Thread.sleep(100);
        }
    }

    @Test
    public void aSnapshotOfTheStructureViewIsWrittenBesideTheDocument() throws Exception {
        // A fresh directory, so a Snapshots folder in it can only come from this test.
        File dir = java.nio.file.Files.createTempDirectory("snap").toFile();
        File doc = new File(dir, "show.eman");
        // The rename gives the document a known name inside the fresh directory, beside which the
        // snapshot is expected.
        assertTrue(BehindTheCheck.write(BODY).renameTo(doc));
        openFromTheMenu(doc);
        ViewPanel tree = null;
        // Picks the panel that shows the HierarchicalView; if there are several, the last match
        // wins.
        for (Object panel : ((MainWindow) window).getViews()) if (((ViewPanel) panel).getView() instanceof HierarchicalView) tree = (ViewPanel) panel;
        final ViewPanel treePanel = tree;
        SwingUtilities.invokeAndWait(() -> treePanel.actionPerformed(new ActionEvent(treePanel, 0, "snapshot")));
        File snapshots = new File(dir, "Snapshots");
        // Waits until Snapshots exists and holds a file; the first listed name must end in .png.
        for (int n = 0; n < 100 && !(snapshots.isDirectory() && snapshots.list().length > 0); n++) Thread.sleep(100);
        assertTrue(snapshots.list()[0].endsWith(".png"));
    }

    /** Closes the message dialogs shown until one holds the text (at most tenths of a second); true when one did. */
    private static boolean dialogShows(String text, int tenths) throws Exception {
        // Every tenth of a second, checks each showing dialog whose first content component is a
        // JOptionPane.
        for (int n = 0; n < tenths; n++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    w.dispose();
                    // deepToString wraps the message in brackets, so a String message "x" becomes
                    // "[x]", which still contains x, and an array message is turned into text too.
                    if (Arrays.deepToString(new Object[] {message}).contains(text)) return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theSummaryViewIsReportedAsNotAvailableByItsName() throws Exception {
        // The view name follows "view.new." in the command, and the dialog must name it.
        command("view.new.summary_view");
        assertTrue(dialogShows("Not available in this version: summary_view", 100));
    }

    /** Raises the link event of a played media whose link has the href, as the scheduler does on a click. */
    private static void followLink(String href) throws Exception {
        // A page whose only content is a Link with the given href.
        File page = BehindTheCheck.write("<C-Group><Link ID=\"go\" href=\"" + href + "\"/></C-Group><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/>");
        openFromTheMenu(page);
        DocumentManager model = (DocumentManager) BehindTheCheck.openDocuments().get(0);
        // The Link is found by its ID through the document model's content group.
        LinkElement link = (LinkElement) ((EmanDocument) model.getDom()).getDocumentModel().getContentGroup().findElementByID("go");
        // Notifies the execution view directly, from the test thread, with the link passed for
        // both arguments.
        model.getViewManager().getExecutionView().notifyEvent(new DocumentEvent2(link, link));
    }

    @Test
    public void aLinkToAnEmanDocumentOpensItAndAnyOtherLinkIsRefused() throws Exception {
        File target = BehindTheCheck.write(BODY);
        // A file URL to an Eman file, which must open in the window.
        followLink(target.toURI().toURL().toExternalForm());
        shows(target);

        // A web URL, which must be refused with a message that names it.
        followLink("http://www.example.org/page.html");
        assertTrue(dialogShows("We cannot open this URL=http://www.example.org/page.html", 100));
    }
}
