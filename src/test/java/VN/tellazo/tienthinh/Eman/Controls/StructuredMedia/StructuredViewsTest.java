/*
 * Drives the structured video and audio views through the running application behind the licence
 * check. A class-wide setup writes a document with two video contents on a file that holds text
 * and an audio content on a missing file, shows the main window and opens the structured views of
 * vc1 and ac1 through the first view's events. Tests then build a small AVI and a silent WAV and
 * insert content descriptions on them, while a daemon helper thread answers the file chooser and
 * the analysis question; then they edit, save and reopen the result. Every wait polls with a bound
 * and then asserts, so a hang ends as a failure.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView.ASHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.AudioStructuredView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.VSHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.StructuredVideoPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The structured video and audio views, opened as contentdesmedia.video / contentdesmedia.audio
 * open them on a content node: a movie or sound that JMF cannot decode, or that is missing, is
 * reported and the views still open; Insert > Video/Audio content description asks for the media
 * file and opens the views on a movie or sound that decodes.
 */
public class StructuredViewsTest {

    /**
     * Shared by all tests: the manager of the document opened in open(), and its DOM. Tests add
     * content to it, so each test compares counts taken before and after its own step instead of
     * fixed totals.
     */
    private static DocumentManager manager;
    private static EmanDocument doc;

    @BeforeClass
    public static void open() throws Exception {
        BehindTheCheck.start();
        File movie = File.createTempFile("clip", ".mpg"); // beside the document, and no movie
        movie.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write("not a movie".getBytes("UTF-8"));
        }
        // vc2 holds only a childless VideoSegment, the case the reopened-description test opens;
        // ac1 names a file that does not exist; both video contents name the temporary file
        // holding text.
        manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group>"
                + "<VideoContent ID=\"vc1\" FileName=\"" + movie.getName() + "\"><VideoDescription ID=\"vd1\" SegmentType=\"VideoComplete\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<Sequence ID=\"sq1\" SegmentType=\"Sequence\" Start_Time=\"0\" Stop_Time=\"10\"><Scene ID=\"sc1\" SegmentType=\"Scene\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<Shot ID=\"sh1\" SegmentType=\"Shot\" Start_Time=\"0\" Stop_Time=\"10\"/></Scene></Sequence></VideoDescription></VideoContent>"
                + "<VideoContent ID=\"vc2\" FileName=\"" + movie.getName() + "\"><VideoSegment ID=\"vs1\" SegmentType=\"VideoSegment\" Start_Time=\"0\" Stop_Time=\"10\"/></VideoContent>"
                + "<AudioContent ID=\"ac1\" FileName=\"missing.wav\"><AudioSegment ID=\"as1\" SegmentType=\"AudioComplete\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<AudioSegment ID=\"as2\" SegmentType=\"AudioSegment\" Start_Time=\"0\" Stop_Time=\"10\"/></AudioSegment></AudioContent>"
                + "</C-Group><A-Group/><T-Group/><S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
        doc = (EmanDocument) manager.getDocument();
        BehindTheCheck.showWindow();
        // openView sends its event through the view at index 0, so at least one view must exist
        // before the two calls below.
        waitFor(() -> manager.getViewManager().getViews().size() > 0);
        // Opened here once, so the first test only waits for the five views these two events lead
        // to.
        openView("video_structured_view", "vc1");
        openView("audio_structured_view", "ac1");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 50 ms between, about ten seconds, then asserts once more so a
        // condition still false fails the test rather than returning quietly.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What DocumentManager does for contentdesmedia.video / .audio once it has the content node. */
    private static void openView(String name, String contentId) {
        // The event goes to the first view the manager lists, carrying ViewManager's index for the
        // named view and the content element found by its ID.
        BasicView main = (BasicView) manager.getViewManager().getViews().elementAt(0);
        main.notifyEvent(new ContainerNodeEvent(main, ViewManager.indexOfView(name), doc.getElementById(contentId), null, null));
    }

    /** A movie JMF decodes: an uncompressed AVI of ten 8x8 frames at 5 a second, dark for the first second and bright after. */
    private static File avi() throws Exception {
        // Each frame is 8 x 8 pixels of 3 bytes, so size is 192.
        int frames = 10, size = 8 * 8 * 3;
        // 232 is every byte put before the first frame chunk plus the 8-byte idx1 header; each
        // frame adds an 8-byte chunk header, its 192 pixel bytes and a 16-byte index entry, so 232
        // + 10 * 216 = 2392 bytes in all.
        ByteBuffer b = ByteBuffer.allocate(232 + frames * (size + 24)).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size goes in as 0 and is patched at the end; 192 and 116 are the byte counts of
        // the hdrl and strl lists exactly as they are put here, counted from their list type.
        b.put("RIFF".getBytes()).putInt(0).put("AVI LIST".getBytes()).putInt(192).put("hdrlavih".getBytes()).putInt(56)
                .putInt(200000).putInt(0).putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1).putInt(size).putInt(8).putInt(8)
                .putLong(0).putLong(0).put("LIST".getBytes()).putInt(116).put("strlstrh".getBytes()).putInt(56).put("vidsDIB ".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1).putInt(5).putInt(0).putInt(frames).putInt(size).putInt(-1).putInt(0)
                .putLong(0x0008000800000000L).put("strf".getBytes()).putInt(40).putInt(40).putInt(8).putInt(8).putShort((short) 1)
                .putShort((short) 24).putInt(0).putInt(size).putLong(0).putLong(0);
        // The movi list's size covers its 4-byte type plus each frame's 8-byte header and pixels:
        // 4 + 10 * 200 = 2004.
        b.put("LIST".getBytes()).putInt(4 + frames * (size + 8)).put("movi".getBytes());
        for (int i = 0; i < frames; i++) {
            b.put("00db".getBytes()).putInt(size);
            for (int p = 0; p < size; p++) {
                // Frames 0 to 4 (i < 5) are filled with 0x10 and frames 5 to 9 with 0xc0, so the
                // brightness changes once, halfway through.
                b.put((byte) (i < frames / 2 ? 0x10 : 0xc0));
            }
        }
        b.put("idx1".getBytes()).putInt(16 * frames);
        for (int i = 0; i < frames; i++) {
            // Each offset is counted from the movi type: frame 0 at 4, frame 1 at 204, frame i at
            // 4 + 200 * i.
            b.put("00db".getBytes()).putInt(0x10).putInt(4 + i * (size + 8)).putInt(size);
        }
        // Only now is the total known: the size at byte 4 is every byte put less the 8 of the RIFF
        // tag and this field, here 2392 - 8 = 2384.
        b.putInt(4, b.position() - 8);
        File f = File.createTempFile("movie", ".avi");
        f.deleteOnExit();
        // Writes the bytes up to the position, which here is the whole buffer.
        java.nio.file.Files.write(f.toPath(), java.util.Arrays.copyOf(b.array(), b.position()));
        return f;
    }

    /** A second of silence. */
    private static File wav() throws Exception {
        File f = File.createTempFile("sound", ".wav");
        f.deleteOnExit();
        // 8000 one-byte mono frames at 8000 frames a second make the one second the audio test
        // reads back as Stop_Time 1.0.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), new AudioFormat(8000, 8, 1, true, false), 8000),
                AudioFileFormat.Type.WAVE, f);
        return f;
    }

    /** The last opened view of this kind. */
    private static BasicView view(Class<?> kind) {
        // Overwritten on each match, so the result is the match latest in the view manager's list,
        // or null when there is none.
        BasicView last = null;
        for (Object view : manager.getViewManager().getViews()) {
            if (kind.isInstance(view)) {
                last = (BasicView) view;
            }
        }
        return last;
    }

    private static boolean hasView(Class<?> kind) {
        return view(kind) != null;
    }

    private static Component find(Container container, Predicate<Component> wanted) {
        // A JMenu's items are reached through getMenuComponents, as they are not among its own
        // components; this lets a search go from a popup into its submenus.
        for (Component child : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
            // Depth-first in component order: a matching child is returned without searching
            // inside it, and only a child that does not match is descended into.
            Component found = wanted.test(child) ? child : child instanceof Container ? find((Container) child, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anUndecodableMovieAndAMissingSoundStillOpenTheirStructuredHierarchicalAndTimelineViews() throws Exception {
        // Passes only if a view of each of the five kinds is present within waitFor's bound.
        waitFor(() -> hasView(VideoStructuredView.class) && hasView(VSHierarchicalView.class) && hasView(VSTimeLineView.class)
                && hasView(AudioStructuredView.class) && hasView(ASHierarchicalView.class));
    }

    @Test
    public void aMovieThatCannotBeOpenedIsTriedAgainWhenShownAgain() throws Exception {
        // A temporary .avi holding text, named by its full path.
        File notAMovie = File.createTempFile("clip", ".avi");
        notAMovie.deleteOnExit();
        java.nio.file.Files.write(notAMovie.toPath(), "not a movie".getBytes("UTF-8"));
        Element content = doc.createElement("VideoContent");
        content.setAttribute("ID", "vc3");
        content.setAttribute("FileName", notAMovie.getPath());
        StructuredVideoPanel panel = new StructuredVideoPanel(null);
        panel.setSegment((StructuredMediaMarker) content);
        panel.setSegment((StructuredMediaMarker) content); // no player was made: it is tried again, not used
        assertEquals(null, panel.getPlayer());
    }

    @Test
    public void aContentDescriptionIsInsertedOnTheChosenFileAndOpensItsViewsOnIt() throws Exception {
        // insert answers the chooser with the AVI and the analysis question with OK, then returns
        // the content node of the newest hierarchy view on that file.
        EmanNode video = insert("contentdesmedia.video", avi(), VSHierarchicalView.class);
        // the movie was analysed: it lasts 2 s, with a cut at 1 s
        assertEquals("2.0", ((Element) video.getElementsByTagName("VideoDescription").item(0)).getAttribute("Stop_Time"));
        // Frame 5 is the first bright one, and 5 frames at 5 a second gives the 1.0.
        assertEquals("1.0", ((Element) video.getElementsByTagName("Transition").item(0)).getAttribute("Start_Time"));
        EmanNode audio = insert("contentdesmedia.audio", wav(), ASHierarchicalView.class);
        assertEquals("1.0", ((Element) audio.getFirstChild()).getAttribute("Stop_Time")); // the sound's second
    }

    @Test
    public void aSegmentAddedFromTheHierarchysMenuIsSavedByTheStructureMenuAndReadBack() throws Exception {
        // For video a Shot is added under the first Scene; for audio an AudioSegment is added
        // under the first AudioSegment, which is itself counted among the segments before and
        // after.
        addSegmentSaveAndReadBack(insert("contentdesmedia.video", avi(), VSHierarchicalView.class), VSHierarchicalView.class,
                VideoStructuredView.class, "Scene", "Shot");
        addSegmentSaveAndReadBack(insert("contentdesmedia.audio", wav(), ASHierarchicalView.class), ASHierarchicalView.class,
                AudioStructuredView.class, "AudioSegment", "AudioSegment");
    }

    @Test
    public void aReopenedDescriptionWhoseRootSegmentHasNoChildrenOpensItsTimeline() throws Exception {
        // Counted first, so the wait needs exactly one more timeline for vc2, however many earlier
        // tests opened.
        long timelines = manager.getViewManager().getViews().stream().filter(v -> v instanceof VSTimeLineView).count();
        openView("video_structured_view", "vc2");
        waitFor(() -> manager.getViewManager().getViews().stream().filter(v -> v instanceof VSTimeLineView).count() == timelines + 1);
    }

    @Test
    public void aContentDescriptionWhoseFileIsNotChosenIsNotInserted() throws Exception {
        // Taken before the command so the wait can check that nothing was added.
        int contents = doc.getElementsByTagName("VideoContent").getLength();
        // With no file the helper cancels the chooser; asked turns true once it has seen one, so
        // the wait cannot pass before the chooser has shown.
        boolean[] asked = answer(null);
        assertTrue(BehindTheCheck.click("contentdesmedia.video"));
        waitFor(() -> asked[0] && doc.getElementsByTagName("VideoContent").getLength() == contents);
    }

    /** Answers the next media chooser with the file (or cancels it without one), and the question whether to analyse the movie with yes. */
    private static boolean[] answer(File media) {
        // Shared with the caller: set true by the helper thread the first time a chooser is seen.
        boolean[] chosen = new boolean[1];
        Thread user = new Thread(() -> {
            // Polls up to 300 times with 100 ms sleeps, about thirty seconds, each scan run on the
            // event thread through invokeAndWait.
            for (int n = 0; n < 300; n++) {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            // Once chosen[0] is true no further chooser is looked for, so dialogs
                            // seen after the first chooser go only to the question branch.
                            JFileChooser chooser = w instanceof JDialog && w.isShowing() && !chosen[0] ? (JFileChooser) find(w, c -> c instanceof JFileChooser) : null;
                            chosen[0] |= chooser != null;
                            JOptionPane question = w instanceof JDialog && w.isShowing() ? (JOptionPane) find(w, c -> c instanceof JOptionPane) : null;
                            if (chooser != null && media == null) {
                                chooser.cancelSelection();
                            } else if (chooser != null) {
                                chooser.setSelectedFile(media);
                                chooser.approveSelection();
                            } else if (question != null && ((JDialog) w).getTitle().startsWith("Would you like to try to automatically analyse")) {
                                question.setValue(JOptionPane.OK_OPTION);
                                w.dispose();
                            }
                        }
                    });
                    Thread.sleep(100);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // Daemon, so a helper still polling does not keep the JVM running after the tests.
        user.setDaemon(true);
        user.start();
        return chosen;
    }

    /** Inserts a content description on the media file the user chooses; its structured view, hierarchy and timeline open. */
    private EmanNode insert(String command, File media, Class<?> hierarchy) throws Exception {
        // Counted first, and the second wait needs a new VSTimeLineView for the audio command as
        // well as the video one.
        long timelines = manager.getViewManager().getViews().stream().filter(v -> v instanceof VSTimeLineView).count();
        // Started before the command so it is already polling when the chooser shows.
        answer(media);
        assertTrue(BehindTheCheck.click(command));
        // The hierarchy view is matched by its reference node's FileName, which tells the view on
        // this media apart from views earlier tests opened.
        waitFor(() -> view(hierarchy) != null && media.getPath().equals(((Element) view(hierarchy).getReferenceNode()).getAttribute("FileName")));
        waitFor(() -> manager.getViewManager().getViews().stream().filter(v -> v instanceof VSTimeLineView).count() > timelines);
        return (EmanNode) view(hierarchy).getReferenceNode();
    }

    private void addSegmentSaveAndReadBack(EmanNode content, Class<?> hierarchy, Class<?> structure, String parent, String segment)
            throws Exception {
        // The first element named parent is the node the popup is opened on; segments counts every
        // element of the segment's kind in the content before adding.
        Object parentNode = content.getElementsByTagName(parent).item(0);
        int segments = content.getElementsByTagName(segment).getLength();
        // Waits until the hierarchy tree is on screen before its rows are expanded and pressed.
        JTree tree = (JTree) find(view(hierarchy).getKaomiPanel(), c -> c instanceof JTree);
        waitFor(tree::isShowing);
        int[] rows = new int[1];
        SwingUtilities.invokeAndWait(() -> { // right-click on the parent segment, Add as child > the segment
            // getRowCount is read again on each pass, so rows that expanding adds are expanded too
            // and the whole hierarchy is open.
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            // The row count before adding, compared with the count after the segment is added.
            rows[0] = tree.getRowCount();
            int at = 0;
            // Rows are matched by identity with the DOM node, so the parent must be among the open
            // rows; the loop has no other stop.
            while (((DefaultMutableTreeNode) tree.getPathForRow(at).getLastPathComponent()).getUserObject() != parentNode) {
                at++;
            }
            Rectangle row = tree.getRowBounds(at);
            // A right-button press flagged as a popup trigger, 5 pixels inside the row.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
            // The popup the press opened is the first element of the menu selection path.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            JMenu child = (JMenu) find(popup, c -> c instanceof JMenu && "Add as child".equals(((JMenu) c).getText()));
            ((AbstractButton) find(child, c -> segment.equals(((AbstractButton) c).getText()))).doClick(0);
        });
        // The content must gain exactly one element of the segment's kind.
        waitFor(() -> content.getElementsByTagName(segment).getLength() == segments + 1);
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            assertEquals(rows[0] + 1, tree.getRowCount()); // the hierarchy shows the new segment
            // The save item is taken from the menu bar of the window holding the structured view,
            // not the hierarchy's.
            JFrame structureWindow = (JFrame) SwingUtilities.getWindowAncestor(view(structure).getKaomiPanel());
            BehindTheCheck.find(structureWindow.getJMenuBar(), "av_str_edit.save").doClick(0);
        });

        // The document's own file, the one the save writes.
        File saved = new File(doc.getDocumentUrl().toURI());
        waitFor(() -> { // the save writes the new content to the file
            try {
                // The content's ID is in the file only once a save has written the content that
                // insert added.
                return new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains(content.getID());
            } catch (java.io.IOException e) {
                return false;
            }
        });
        DocumentManager reopened = (DocumentManager) BehindTheCheck.open(saved);
        // The document read back from the file holds the added segment too.
        assertEquals(segments + 1, ((EmanDocument) reopened.getDocument()).getElementById(content.getID()).getElementsByTagName(segment).getLength());
    }
}
