/*
 * Opens one shared document once for the class and drives the main window, its dialogs and the
 * execution view through BehindTheCheck and synthetic Swing events. Results are read back from the
 * model: relation lists and interval times, region bounds, the manager's listeners and the painted
 * grid. Dialogs, views and edits appear asynchronously, so the helpers poll every 100 ms for a
 * bounded number of rounds and return null when nothing appears. select calls deselectNode(null)
 * before selecting the given ids, so each test sets up its own selection. Edits made by earlier
 * tests stay in the document for the later ones.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Node;

/**
 * The relations dialogs, the Layout menu and toolbar and the selection in the execution view, on a
 * document of three images and a text, behind the licence check. The tests run in the order of
 * their names: the click in the execution view first, while every media shows from time 0.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RelationsAndLayoutTest {
    /**
     * These fields are static, so every test works on the same open document, including the
     * relations and moved regions left by earlier tests.
     */
    private static DocumentManager document;
    private static EmanDocument doc;

    @BeforeClass
    public static void openDocument() throws Exception {
        BehindTheCheck.start();
        File image = File.createTempFile("rel", ".gif");
        // The temporary GIF is removed when the JVM exits.
        image.deleteOnExit();
        // An 8x8 RGB image written as GIF serves as the file for all three Image media. The
        // document names it by file name only, without its directory.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", image);
        // The intervals have no Begin and last 1000, 2000, 3000 and 1000 ms. Each icon ic1..ic4
        // links region rN, interval iN, actor aN and media mN, so tests select by icon and read
        // results by region or interval id.
        File f = BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"" + image.getName() + "\"/><Image ID=\"m2\" FileName=\"" + image.getName() + "\"/><Text ID=\"m3\" TextValue=\"Hello\"/><Image ID=\"m4\" FileName=\"" + image.getName() + "\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/><DefActor ID=\"a3\" Content=\"m3\"/><DefActor ID=\"a4\" Content=\"m4\"/></A-Group>"
                + "<T-Group ID=\"tg\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:1000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Duration=\"pref:2000ms\"/>"
                + "<Interval ID=\"i3\" MediaObject=\"a3\" Duration=\"pref:3000ms\"/><Interval ID=\"i4\" MediaObject=\"a4\" Duration=\"pref:1000ms\"/></T-Group>"
                + "<S-Group ID=\"sg\" Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"150\" Top=\"20\" Width=\"100\" Height=\"50\"/>"
                + "<Region ID=\"r2\" MediaObject=\"a2\" Left=\"10\" Top=\"100\" Width=\"80\" Height=\"40\"/>"
                + "<Region ID=\"r3\" MediaObject=\"a3\" Left=\"200\" Top=\"150\" Width=\"120\" Height=\"60\"/><Region ID=\"r4\" MediaObject=\"a4\" Left=\"10\" Top=\"10\" Width=\"40\" Height=\"30\"/></S-Group><E-Group/>"
                + "<L-Group sref=\"sg\" tref=\"tg\"><ImageIcon ID=\"ic1\" sref=\"r1\" tref=\"i1\" mref=\"a1\" cref=\"m1\"/><ImageIcon ID=\"ic2\" sref=\"r2\" tref=\"i2\" mref=\"a2\" cref=\"m2\"/><TextIcon ID=\"ic3\" sref=\"r3\" tref=\"i3\" mref=\"a3\" cref=\"m3\"/><ImageIcon ID=\"ic4\" sref=\"r4\" tref=\"i4\" mref=\"a4\" cref=\"m4\"/></L-Group>");
        document = (DocumentManager) BehindTheCheck.open(f);
        doc = (EmanDocument) document.getDocument();
        BehindTheCheck.showWindow();
    }

    /**
     * Checks Window.getWindows up to 100 times, about 10 s in all, and returns the first showing
     * JFrame whose title equals the given title exactly, or null.
     */
    private static JFrame frame(String title) throws InterruptedException {
        // The sleep sits in the loop's update part, so the first pass checks at once and each
        // failed pass waits 100 ms.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JFrame && w.isShowing() && title.equals(((JFrame) w).getTitle())) return (JFrame) w;
        return null;
    }

    private static void select(String... ids) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Clearing first makes the selection exactly the given ids; called with no ids, it
            // only clears.
            document.deselectNode(null);
            for (String id : ids) document.selectNode(doc.getElementById(id));
        });
    }

    /** The first component of a kind in a container. */
    private static Component first(Container c, Class<?> kind) {
        for (Component k : c.getComponents()) {
            // Depth-first in getComponents order: a component of the kind is returned before its
            // own children are searched.
            Component found = kind.isInstance(k) ? k : k instanceof Container ? first((Container) k, kind) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Selects the media of the icons, opens Edit > Temporal relations, applies the relation with the delay and closes the dialog. */
    private static void relate(String relation, String delay, String... icons) throws Exception {
        select(icons);
        assertTrue(BehindTheCheck.click("edit.temporal"));
        JFrame dialog = frame("Temporal relations");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) first(dialog, JTextField.class)).setText(delay);
            // relation is the name of the dialog button that picks the operator, for example
            // "Meets" or "During".
            BehindTheCheck.find(dialog, relation).doClick(0);
            BehindTheCheck.find(dialog, "apply").doClick(0);
            dialog.setVisible(false); // closed, so that the next relate waits until it is shown (and laid out) again
        });
    }

    @Test
    public void theTemporalDialogRelatesTwoMediaOnceWithItsDelayAndRefusesACycleOnce() throws Exception {
        // shown is a Vector, whose methods are synchronized, because it is handed to the thread
        // that closeMessages returns. Its size is read as the count of messages shown.
        List<Object> shown = new Vector<>();
        Thread closer = BehindTheCheck.closeMessages(shown);
        TemporalElement2 group = (TemporalElement2) doc.getElementById("tg");
        TemporalElement first = (TemporalElement) doc.getElementById("i1");
        TemporalElement second = (TemporalElement) doc.getElementById("i2");
        TemporalElement third = (TemporalElement) doc.getElementById("i3");

        // Meets with delay 0: i1 runs from 0 to 1000, so i2 must begin at 1000.
        relate("Meets", "0", "ic1", "ic2");
        assertEquals(0, shown.size());
        assertEquals(1, group.getRelationList().getRelations().size());
        assertEquals(first.getEnd(), second.getBegin());
        assertEquals(1000, second.getBegin());

        // Before with delay 500: i2 ends at 1000 + 2000 = 3000, so i3 begins at 3500.
        relate("Before", "500", "ic2", "ic3");
        assertEquals(2, group.getRelationList().getRelations().size());
        assertEquals(second.getEnd() + 500, third.getBegin());

        // i3 meets i1 would close the chain i1, i2, i3 back to i1, so one message is expected and
        // the relation count stays at 2.
        relate("Meets", "0", "ic3", "ic1");
        assertEquals(shown.toString(), 1, shown.size());
        assertEquals(2, group.getRelationList().getRelations().size());

        // During with delay 500 puts i4's begin 500 ms after i3's begin, which is 4000 with the
        // values above.
        relate("During", "500", "ic4", "ic3");
        // The closer thread is interrupted before the last assertion, so it is stopped even if
        // that assertion fails.
        closer.interrupt();
        assertEquals(third.getBegin() + 500, ((TemporalElement) doc.getElementById("i4")).getBegin());
    }

    @Test
    public void theSpatialDialogsLeftAlignGivesTheSecondRegionTheFirstsLeftAndBothKeepTheirSizes() throws Exception {
        // Before the edit, r1 is at 150,20 with size 100x50 and r2 is at 10,100 with size 80x40.
        select("ic1", "ic2");
        int[][] before = {bounds("r1"), bounds("r2")};
        assertTrue(BehindTheCheck.click("edit.spatial"));
        JFrame dialog = frame("Spatial relations");
        SwingUtilities.invokeAndWait(() -> {
            BehindTheCheck.find(dialog, "apply").doClick(0); // no operator chosen yet: nothing to apply
            BehindTheCheck.find(dialog, "Left_align").doClick(0);
            BehindTheCheck.find(dialog, "apply").doClick(0);
            dialog.setVisible(false); // closed, so that the next relate waits until it is shown (and laid out) again
        });
        assertArrayEquals(before[0], bounds("r1")); // the first stays
        // Expected r2 is {150, 100, 80, 40}: it takes r1's Left and keeps its own Top, Width and
        // Height.
        assertArrayEquals(new int[] {before[0][0], before[1][1], before[1][2], before[1][3]}, bounds("r2"));
        int relations = 0;
        // Counts the left_align children of the S-Group sg. Exactly one shows that the first
        // apply, made with no operator chosen, added nothing.
        for (Node n = doc.getElementById("sg").getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeName().equals("left_align")) relations++;
        assertEquals(1, relations);
    }

    /**
     * Polls the view manager like frame does and returns null after about 10 s without an
     * ExecutionView.
     */
    private static ExecutionView view() throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Object v : document.getViewManager().getViews())
                if (v instanceof ExecutionView) return (ExecutionView) v;
        return null;
    }

    /** The formatted Left, Top, Width and Height of a region. */
    private static int[] bounds(String id) {
        SpatialElement r = (SpatialElement) doc.getElementById(id);
        // Each value comes from the element's get*Value getter, not from the raw attribute string.
        return new int[] {r.getLeftValue(), r.getTopValue(), r.getWidthValue(), r.getHeightValue()};
    }

    @Test
    public void eachCenterAndSameItemOfTheLayoutMenuChangesWhatItsLabelNames() throws Exception {
        // The result is discarded; the call only waits until an execution view exists.
        view();
        JFrame window = BehindTheCheck.showWindow();
        List<String> names = Arrays.asList("Left", "Top", "Width", "Height");
        for (String item : new String[] {"hcenter", "vcenter", "hequals", "vequals"}) {
            // Reselecting on every pass starts each item from the same two icons. At the start r3
            // and r1 differ in every value an item targets, for example widths 120 and 100 and
            // heights 60 and 50.
            select("ic3", "ic1"); // the text's region is the reference
            AbstractButton menuItem = BehindTheCheck.find(window.getJMenuBar(), "spatialedit." + item);
            String label = menuItem.getText();
            // The label alone decides which value must change. A label ending in "vertically"
            // names Top, "horizontally" names Left, "height" names Height, and any other label
            // names Width.
            String named = label.endsWith("vertically") ? "Top" : label.endsWith("horizontally") ? "Left" : label.endsWith("height") ? "Height" : "Width";
            int[] before = bounds("r1");
            SwingUtilities.invokeAndWait(() -> menuItem.doClick(0));
            // The edit may land after doClick returns, so this waits up to 50 x 100 ms for r1's
            // bounds to change. The loop below then requires that only the named value differs.
            for (int n = 0; n < 50 && Arrays.equals(before, bounds("r1")); n++) Thread.sleep(100);
            int[] after = bounds("r1");
            for (int i = 0; i < 4; i++)
                assertEquals(label + ": " + names.get(i), names.get(i).equals(named), before[i] != after[i]);
        }
    }

    /** The pixels of the grid's colour that the execution view's document area shows. */
    private static int gridPixels(ExecutionView view) throws Exception {
        // The pane's size is read off the event thread. A zero width or height would make the
        // BufferedImage constructor throw IllegalArgumentException.
        CheckerboardPane pane = view.getExecutionWindow().selectLayer;
        BufferedImage img = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The pane is painted into the offscreen image on the event thread; only pixels exactly
        // equal to CheckerboardPane.lightPink are counted.
        SwingUtilities.invokeAndWait(() -> pane.paint(img.getGraphics()));
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == CheckerboardPane.lightPink.getRGB()) n++;
        return n;
    }

    @Test
    public void theGridShowsAndItsToggleHidesItAtTheFirstClick() throws Exception {
        ExecutionView view = view();
        AbstractButton grid = BehindTheCheck.find(BehindTheCheck.showWindow(), "spatialalign.grid");
        // The grid toggle is expected to start selected.
        assertTrue(grid.isSelected());
        assertTrue(gridPixels(view) > 0);
        SwingUtilities.invokeAndWait(() -> grid.doClick(0));
        // No polling here: the grid must be gone as soon as the click handler on the event thread
        // has run.
        assertEquals(0, gridPixels(view));
    }

    /** The shown component of the execution view at these bounds, or null. */
    private static Component shown(Container c, int[] b) {
        // Depth-first like first, but it matches a showing component by all four of Left, Top,
        // Width and Height.
        for (Component k : c.getComponents()) {
            if (k.isShowing() && k.getX() == b[0] && k.getY() == b[1] && k.getWidth() == b[2] && k.getHeight() == b[3]) return k;
            Component inside = k instanceof Container ? shown((Container) k, b) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    private static void click(Component c, int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
            // Press, release and click share one time and sit at (5,5) in the component's
            // coordinates. Only a button-3 press is marked as the popup trigger.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, 5, 5, 1, button == MouseEvent.BUTTON3, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, 5, 5, 1, false, button));
        });
    }

    /** The shown selection border of the execution view, or null. */
    private static SelectionBorder border(ExecutionView view) {
        Component b = first(view.getExecutionWindow(), SelectionBorder.class);
        // A border that is not showing or has zero width counts as no selection.
        return b != null && b.isShowing() && b.getWidth() > 0 ? (SelectionBorder) b : null;
    }

    @Test
    public void clickingARegionSelectsItWithItsBorderKeepsTheLayoutShownAndUnselectAllClearsIt() throws Exception {
        ExecutionView view = view();
        // With no ids, select only clears the selection.
        select();
        int[] r1 = bounds("r1");
        Component media = null;
        // Waits until r1's media shows at its bounds. If it never appears, media stays null and
        // the next click fails with a NullPointerException.
        for (int n = 0; n < 50 && (media = shown(view.getExecutionWindow(), r1)) == null; n++) Thread.sleep(100);
        click(media.getParent(), MouseEvent.BUTTON3); // the empty frame, nothing selected yet

        click(media, MouseEvent.BUTTON1);
        for (int n = 0; n < 50 && border(view) == null; n++) Thread.sleep(100);
        SelectionBorder border = border(view);
        assertNotNull(border);
        Component selected = shown(view.getExecutionWindow(), r1); // the layout stays shown
        assertNotNull(selected);
        // The media's bounds are converted into the border's parent coordinates, so both
        // rectangles are compared in one space.
        assertTrue(border.getBounds().contains(SwingUtilities.convertRectangle(selected.getParent(), selected.getBounds(), border.getParent())));
        // Selecting r1's media makes its actor a1 one of the document manager's listeners.
        assertTrue(document.getListeners().contains(doc.getElementById("a1")));
        // r2's media must still show while r1 is selected.
        assertNotNull(shown(view.getExecutionWindow(), bounds("r2")));

        // A right click on the border itself should open the window's popup menu.
        click(border, MouseEvent.BUTTON3);
        JPopupMenu menu = view.getExecutionWindow().popupMenu;
        assertTrue(menu.isVisible());
        SwingUtilities.invokeAndWait(() -> BehindTheCheck.find(menu, "media.act.unselectall").doClick(0));
        // The listeners are emptied and the border hidden asynchronously, so each is polled before
        // it is checked.
        for (int n = 0; n < 50 && !document.getListeners().isEmpty(); n++) Thread.sleep(100);
        assertTrue(document.getListeners().isEmpty());
        for (int n = 0; n < 50 && border(view) != null; n++) Thread.sleep(100);
        assertEquals(null, border(view));
    }
}
