/*
 * Opens documents in the running application behind the licence check and checks the timeline view
 * against them. It checks where the bars sit, how the zoom slider changes the scale, what the
 * Meets toolbar relation does to two selected intervals, and that selecting a media in the
 * structure tree moves the timeline to its T-Group with no error dialog. timeline polls for the
 * view until its document has a root item, bar walks the timeline nodes for one ID, and open sizes
 * the window before the document is opened.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * The timeline view of an opened document draws a bar per shown temporal element at once: its left
 * at the element's begin and its width its duration, in the view's scale; the zoom slider zooms
 * that scale by its change.
 */
public class TimeLineViewTest {

    private static TimeLineView timeline(DocumentManager document) throws Exception {
        // Up to 100 polls 100 ms apart; a view whose timeline document has no root item yet is
        // passed over.
        for (int i = 0; i < 100; i++) {
            for (Object view : document.getViewManager().getViews())
                if (view instanceof TimeLineView && ((TimeLineView) view).getTimeLineDocument().getRootItem() != null)
                    return (TimeLineView) view;
            Thread.sleep(100);
        }
        return null;
    }

    /** The bar the timeline shows for the temporal element of the given ID, or null. */
    private static Rectangle bar(TimeLineNode item, String id) {
        // On an ID match the bar is the bounds of the media part's player component; a node
        // without a media part gives null, and the search goes on in the parent's later children.
        if (id.equals(item.getTemporalRef().getAttribute("ID")))
            return item.getMediaPart() == null ? null : item.getMediaPart().getPlayer().getComponent().getBounds();
        // Depth-first through the children, returning the first bar found.
        for (Node c = item.getFirstChild(); c != null; c = c.getNextSibling()) {
            Rectangle r = bar((TimeLineNode) c, id);
            if (r != null) return r;
        }
        return null;
    }

    /** The document written with the given groups, opened behind the check in a window a user can see its timeline in. */
    private static DocumentManager open(String groups) throws Exception {
        BehindTheCheck.start();
        JFrame window = BehindTheCheck.showWindow();
        SwingUtilities.invokeAndWait(() -> window.setSize(1000, 750));
        return (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(groups));
    }

    @Test(timeout = 60000)
    public void aSeqDocumentOpensWithItsBarsAtTheirBeginsAndDurations() throws Exception {
        // s1 is a seq of two 4000 ms intervals; i3 stands outside it, beginning at 1000 ms and
        // lasting 2000 ms.
        DocumentManager document = open("<C-Group><Image ID=\"m1\" FileName=\"a.gif\"/><Image ID=\"m2\" FileName=\"b.gif\"/><Image ID=\"m3\" FileName=\"c.gif\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/><DefActor ID=\"a3\" Content=\"m3\"/></A-Group>"
                + "<T-Group><seq ID=\"s1\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:4000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Duration=\"pref:4000ms\"/></seq>"
                + "<Interval ID=\"i3\" MediaObject=\"a3\" Begin=\"pref:1000ms\" Duration=\"pref:2000ms\"/></T-Group>"
                + "<S-Group/><E-Group/><L-Group/>");
        TimeLineView view = timeline(document);
        assertNotNull(view);

        final double[] scale = new double[2];
        final Rectangle[] bars = new Rectangle[2];
        SwingUtilities.invokeAndWait(() -> {
            scale[0] = view.getXScale();
            TimeLineNode root = view.getTimeLineDocument().getRootItem();
            // s1's bar is only checked to exist; i3's bar gives the numbers.
            bars[0] = bar(root, "s1");
            bars[1] = bar(root, "i3");
        });
        assertNotNull(bars[0]);
        // With a scale of 0.1 pixel a millisecond, i3's bar starts near x 100 and is about 201
        // wide, since width less one is 2000 * 0.1; each check allows one pixel.
        assertEquals(1000 * scale[0], bars[1].x, 1);
        assertEquals(2000 * scale[0], bars[1].width - 1, 1);

        SwingUtilities.invokeAndWait(() -> {
            JSlider slider = view.getContentPanel().zoomSlider;
            // Raises the slider by 10; the mouse-release listeners are then called directly, since
            // setValue sends no release, and the scale is read after they run.
            slider.setValue(slider.getValue() + 10);
            for (MouseListener l : slider.getMouseListeners())
                l.mouseReleased(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            scale[1] = view.getXScale();
        });
        // A rise of 10 multiplies the scale by 1.1: 0.1 becomes 0.11.
        assertEquals(scale[0] * 1.1, scale[1], 1e-9);
    }

    @Test(timeout = 60000)
    public void meetsFromTheToolbarStartsTheSecondMediaWhenTheFirstEnds() throws Exception {
        // Both intervals begin at 0: i1 lasts 3000 ms and i2 2000 ms.
        DocumentManager document = open("<C-Group><Image ID=\"m1\" FileName=\"a.gif\"/><Image ID=\"m2\" FileName=\"b.gif\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Begin=\"pref:0ms\" Duration=\"pref:3000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Begin=\"pref:0ms\" Duration=\"pref:2000ms\"/></T-Group>"
                + "<S-Group/><E-Group/><L-Group/>");
        assertNotNull(timeline(document));
        TemporalElement first = (TemporalElement) document.getDocument().getElementById("i1");
        TemporalElement second = (TemporalElement) document.getDocument().getElementById("i2");
        document.attachNode(first); // the anchor is selected first
        document.attachNode(second);

        // the toolbar button is clicked from the test thread, so the relation is set when doClick returns
        BehindTheCheck.find(BehindTheCheck.showWindow(), "Meets").doClick(0);

        // i2 now begins where i1 ends, at 3000, and keeps its 2000 ms, ending at 5000.
        assertEquals(3000, second.getBegin());
        assertEquals(5000, second.getEnd());
    }

    private static JTree tree(Container c) {
        // Returns the first JTree in depth-first order, or null.
        for (Component k : c.getComponents()) {
            JTree found = k instanceof JTree ? (JTree) k : k instanceof Container ? tree((Container) k) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void selectingAMediaInTheTreeShowsTheTemporalElementOfItsSceneWithNoError() throws Exception {
        DocumentManager document = open("<C-Group><Image ID=\"m1\" FileName=\"a.gif\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group ID=\"tg\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group ID=\"sg\"><Region ID=\"r1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/></S-Group><E-Group/>"
                + "<L-Group sref=\"sg\" tref=\"tg\"><ImageIcon ID=\"ic1\" sref=\"r1\" tref=\"i1\" cref=\"m1\"/></L-Group>");
        TimeLineView view = timeline(document);
        MainWindow window = (MainWindow) BehindTheCheck.showWindow();
        // Polls up to 10 s for the structure view, then until its tree holds the document's model
        // with more than the root row.
        for (int n = 0; n < 100 && window.getStructureView() == null; n++) Thread.sleep(100);
        JTree tree = tree(window.getStructureView());
        for (int n = 0; n < 100 && !(tree.getModel() instanceof VN.tellazo.tienthinh.Eman.Controls.Structure.XMLTreeModel && tree.getRowCount() > 1); n++) Thread.sleep(100);

        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1)); // the ImageIcon
        // tg is the T-Group that the L-Group's tref names.
        Node scene = document.getDocument().getElementById("tg");
        // Polls up to 5 s for the timeline to switch to that T-Group.
        for (int n = 0; n < 50 && view.getReferenceNode() != scene; n++) Thread.sleep(100);
        assertSame(scene, view.getReferenceNode());
        // Gives an error dialog time to show before the check.
        Thread.sleep(500);
        // Any dialog still showing fails the test.
        for (Window w : Window.getWindows()) assertTrue("an error dialog shows", !(w instanceof JDialog && w.isShowing()));
    }
}
