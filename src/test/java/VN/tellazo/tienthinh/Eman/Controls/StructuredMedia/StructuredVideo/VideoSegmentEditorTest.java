/*
 * Opens a document whose video content holds one sequence of three scenes. It sends the first view
 * a ContainerNodeEvent for the content node, which brings up the structured video views, then
 * groups the middle scene through the hierarchy tree's popup. The test then checks that the
 * content element holds three Sequence elements, and that the structure view's document still
 * finds a node for each scene. waitFor does the polling, find searches component trees, and
 * closeWindows disposes every window once the class is done.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.VSHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.Test;
import org.w3c.dom.Element;

/** The Video Segment Editor of the structured video hierarchy's popup, behind the licence check. */
public class VideoSegmentEditorTest {

    /**
     * Runs once after all tests, disposing every window on the event thread so none stays open
     * after this class.
     */
    @AfterClass
    public static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, then asserts the condition, so a timeout fails
     * the test instead of letting it carry on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for the first component the predicate accepts. A match is returned
     * without searching its children, a JMenu is searched through its menu components, and null
     * means no match.
     */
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
    public void groupingTheMiddleSceneOfASequenceUnderTheContentKeepsEveryScenesTimelineNode() throws Exception {
        BehindTheCheck.start();
        DocumentManager manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group><VideoContent ID=\"vc3\" FileName=\"missing.mpg\">"
                + "<Sequence ID=\"sq3\" SegmentType=\"Sequence\" Start_Time=\"0\" Stop_Time=\"9\"><Scene ID=\"s31\" SegmentType=\"Scene\" Start_Time=\"0\" Stop_Time=\"3\"/>"
                + "<Scene ID=\"s32\" SegmentType=\"Scene\" Start_Time=\"3\" Stop_Time=\"6\"/><Scene ID=\"s33\" SegmentType=\"Scene\" Start_Time=\"6\" Stop_Time=\"9\"/></Sequence></VideoContent>"
                + "</C-Group><A-Group/><T-Group/><S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
        EmanDocument doc = (EmanDocument) manager.getDocument();
        BehindTheCheck.showWindow();
        waitFor(() -> manager.getViewManager().getViews().size() > 0);
        // The first view is used as the source of the event below.
        BasicView main = (BasicView) manager.getViewManager().getViews().elementAt(0);
        // what DocumentManager does for contentdesmedia.video once it has the content node
        main.notifyEvent(new ContainerNodeEvent(main, ViewManager.indexOfView("video_structured_view"), doc.getElementById("vc3"), null, null));
        BasicView[] views = new BasicView[2];
        // The array lets the lambda keep the hierarchy view and the structured view. The wait also
        // covers the timeline view, which must exist too before the tree is used.
        waitFor(() -> {
            for (Object v : manager.getViewManager().getViews()) {
                if (v instanceof VSHierarchicalView) views[0] = (BasicView) v;
                if (v instanceof VideoStructuredView) views[1] = (BasicView) v;
            }
            return views[0] != null && views[1] != null && manager.getViewManager().getViews().stream().anyMatch(v -> v instanceof VSTimeLineView);
        });
        JTree tree = (JTree) find(views[0].getKaomiPanel(), c -> c instanceof JTree);
        waitFor(tree::isShowing);
        Object scene = doc.getElementById("s32");
        SwingUtilities.invokeAndWait(() -> { // select the middle scene, right-click it, Video Segment Editor > Groupe in Sequence
            // The row count grows as rows expand, so the same loop also reaches the children it
            // has just opened: content, then sequence, then the scenes.
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            int at = 0;
            // Tree nodes carry the DOM elements themselves as user objects, so the scene is found
            // by identity with s32.
            while (((DefaultMutableTreeNode) tree.getPathForRow(at).getLastPathComponent()).getUserObject() != scene) {
                at++;
            }
            tree.setSelectionRow(at);
            Rectangle row = tree.getRowBounds(at);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
            // The popup is read from the first element of the menu selection path, where the shown
            // popup menu sits.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            // The item predicate casts every component under the editor menu to AbstractButton.
            JMenu editor = (JMenu) find(popup, c -> c instanceof JMenu && "Video Segment Editor".equals(((JMenu) c).getText()));
            ((AbstractButton) find(editor, c -> "Groupe in Sequence".equals(((AbstractButton) c).getText()))).doClick(0);
        });
        // the sequence is split in three around the scene, each part keeping its scene
        assertEquals(3, ((Element) doc.getElementById("vc3")).getElementsByTagName("Sequence").getLength());
        VideoStructuredDocument structure = ((VideoStructuredView) views[1]).getVideoStructuredDocument();
        // Each scene element must still map to a node in the structure view's document after the
        // split.
        for (String id : new String[] {"s31", "s32", "s33"}) {
            assertTrue(id, structure.findNodeFromReference(doc.getElementById(id)) != null);
        }
    }
}
