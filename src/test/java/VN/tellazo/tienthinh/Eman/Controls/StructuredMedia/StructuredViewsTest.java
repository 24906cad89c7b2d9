package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView.ASHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.AudioStructuredView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.VSHierarchicalView;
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
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structured video and audio views, opened as contentdesmedia.video / contentdesmedia.audio
 * open them on a content node: a movie or sound that JMF cannot decode, or that is missing, is
 * reported and the views still open.
 */
public class StructuredViewsTest {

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
        manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group>"
                + "<VideoContent ID=\"vc1\" FileName=\"" + movie.getName() + "\"><VideoDescription ID=\"vd1\" SegmentType=\"VideoComplete\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<Sequence ID=\"sq1\" SegmentType=\"Sequence\" Start_Time=\"0\" Stop_Time=\"10\"><Scene ID=\"sc1\" SegmentType=\"Scene\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<Shot ID=\"sh1\" SegmentType=\"Shot\" Start_Time=\"0\" Stop_Time=\"10\"/></Scene></Sequence></VideoDescription></VideoContent>"
                + "<AudioContent ID=\"ac1\" FileName=\"missing.wav\"><AudioSegment ID=\"as1\" SegmentType=\"AudioComplete\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<AudioSegment ID=\"as2\" SegmentType=\"AudioSegment\" Start_Time=\"0\" Stop_Time=\"10\"/></AudioSegment></AudioContent>"
                + "</C-Group><A-Group/><T-Group/><S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
        doc = (EmanDocument) manager.getDocument();
        BehindTheCheck.showWindow();
        waitFor(() -> manager.getViewManager().getViews().size() > 0);
        openView("video_structured_view", "vc1");
        openView("audio_structured_view", "ac1");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What DocumentManager does for contentdesmedia.video / .audio once it has the content node. */
    private static void openView(String name, String contentId) {
        BasicView main = (BasicView) manager.getViewManager().getViews().elementAt(0);
        main.notifyEvent(new ContainerNodeEvent(main, ViewManager.indexOfView(name), doc.getElementById(contentId), null, null));
    }

    /** The last opened view of this kind. */
    private static BasicView view(Class<?> kind) {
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
        for (Component child : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
            Component found = wanted.test(child) ? child : child instanceof Container ? find((Container) child, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anUndecodableMovieAndAMissingSoundStillOpenTheirStructuredHierarchicalAndTimelineViews() throws Exception {
        waitFor(() -> hasView(VideoStructuredView.class) && hasView(VSHierarchicalView.class) && hasView(VSTimeLineView.class)
                && hasView(AudioStructuredView.class) && hasView(ASHierarchicalView.class));
    }

    @Test
    public void aSegmentAddedFromTheHierarchysMenuIsSavedByTheStructureMenuAndReadBack() throws Exception {
        addSegmentSaveAndReadBack("contentdesmedia.video", VSHierarchicalView.class, VideoStructuredView.class, "VideoSegment");
        addSegmentSaveAndReadBack("contentdesmedia.audio", ASHierarchicalView.class, AudioStructuredView.class, "AudioSegment");
    }

    private void addSegmentSaveAndReadBack(String command, Class<?> hierarchy, Class<?> structure, String segment) throws Exception {
        BasicView first = view(hierarchy);
        assertTrue(BehindTheCheck.click(command)); // a new, empty content and its views
        waitFor(() -> view(hierarchy) != first);
        EmanNode content = (EmanNode) view(hierarchy).getReferenceNode();
        JTree tree = (JTree) find(view(hierarchy).getKaomiPanel(), c -> c instanceof JTree);
        waitFor(tree::isShowing);
        SwingUtilities.invokeAndWait(() -> { // right-click on the content, Add as child > the segment
            Rectangle row = tree.getRowBounds(0);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            JMenu child = (JMenu) find(popup, c -> c instanceof JMenu && "Add as child".equals(((JMenu) c).getText()));
            ((AbstractButton) find(child, c -> segment.equals(((AbstractButton) c).getText()))).doClick(0);
        });
        waitFor(() -> content.getElementsByTagName(segment).getLength() == 1);
        SwingUtilities.invokeAndWait(() -> {
            tree.expandRow(0);
            assertEquals(2, tree.getRowCount()); // the hierarchy shows the new segment
            JFrame structureWindow = (JFrame) SwingUtilities.getWindowAncestor(view(structure).getKaomiPanel());
            BehindTheCheck.find(structureWindow.getJMenuBar(), "av_str_edit.save").doClick(0);
        });

        File saved = new File(doc.getDocumentUrl().toURI());
        waitFor(() -> { // the save writes the new content to the file
            try {
                return new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains(content.getID());
            } catch (java.io.IOException e) {
                return false;
            }
        });
        DocumentManager reopened = (DocumentManager) BehindTheCheck.open(saved);
        assertEquals(1, ((EmanDocument) reopened.getDocument()).getElementById(content.getID()).getElementsByTagName(segment).getLength());
    }
}
