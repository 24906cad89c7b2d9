/*
 * Drives the main window as a user would, after BehindTheCheck opens or creates a document. Swing
 * components are found by a depth-first search of the showing windows. Palette drops are made with
 * a Robot, tree popups by dispatching a right-press, and menu commands by clicking the item for a
 * command. Because window changes land asynchronously, each step polls a condition with waitFor
 * and then asserts it. Every test must call open first, since it sets the document, window and
 * tree fields the helpers use; closeWindows disposes every window afterwards.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.AttributesDialog;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Editing from the main window behind the licence check: the palette on a new document, Insert > Image,
 * paste, and Undo/Redo of the edits the window makes (attributes dialog, paste, rename, timeline Meets).
 */
public class EditingUndoTest {
    /**
     * Two images, each with an actor, interval and link. i1 runs 3000ms and i2 2000ms, and both
     * begin at 0. Region r1 has Left 10, and the logic group holds one ImageIcon, ic1, tying r1,
     * i1 and a1. The tests below rely on these values: the Meets begin of 3000, the Left value 10
     * and the single icon.
     */
    private static final String DOC = "<C-Group><Image ID=\"m1\" FileName=\"a.gif\"/><Image ID=\"m2\" FileName=\"b.gif\"/></C-Group>"
            + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/></A-Group>"
            + "<T-Group ID=\"tg\"><Interval ID=\"i1\" MediaObject=\"a1\" Begin=\"pref:0ms\" Duration=\"pref:3000ms\"/>"
            + "<Interval ID=\"i2\" MediaObject=\"a2\" Begin=\"pref:0ms\" Duration=\"pref:2000ms\"/></T-Group>"
            + "<S-Group ID=\"sg\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/></S-Group><E-Group/>"
            + "<L-Group sref=\"sg\" tref=\"tg\"><ImageIcon ID=\"ic1\" sref=\"r1\" tref=\"i1\" mref=\"a1\"/></L-Group>";
    private DocumentManager document;
    private MainWindow window;
    private JTree tree;

    @After
    public void closeWindows() throws Exception {
        // Disposing every window, including dialogs and popups, keeps the next test's component
        // searches from matching leftovers.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** The document (a new one when groups is null) in the window, its structure tree laid out. */
    private Element open(String groups) throws Exception {
        BehindTheCheck.start();
        // A null groups argument makes a new, empty document; otherwise the given groups are
        // written out and opened.
        document = (DocumentManager) (groups == null ? BehindTheCheck.newDocument() : BehindTheCheck.open(BehindTheCheck.write(groups)));
        window = (MainWindow) BehindTheCheck.showWindow();
        waitFor(() -> window.getStructureView() != null);
        tree = find(window.getStructureView(), JTree.class::isInstance);
        // Rows are read only once the tree shows the XMLTreeModel, since earlier models have no
        // rows for the document.
        waitFor(() -> tree.getModel() instanceof XMLTreeModel && tree.getRowCount() > 0);
        return ((EmanDocument) document.getDocument()).getDocumentModel().getLogicGroup();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 100 times at 100ms, about 10 s, and then always waits another 200ms so
        // queued events can settle. It never fails on a timeout, so callers assert the condition
        // afterwards.
        for (int n = 0; n < 100 && !done.getAsBoolean(); n++) Thread.sleep(100);
        Thread.sleep(200);
    }

    private static <T extends Component> T find(Container c, Predicate<Component> p) {
        // A JMenu keeps its items in its popup rather than its children, so getMenuComponents is
        // searched for menus.
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            // Only showing components match, and the first match in depth-first order wins.
            if (p.test(k) && k.isShowing()) return (T) k;
            T found = k instanceof Container ? find((Container) k, p) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Drags the palette's button of the type with the mouse onto the stage, at x, y in it. */
    private void drop(String type, int x, int y) throws Exception {
        JToggleButton media = find(window, k -> k instanceof JToggleButton && "Media".equals(((JToggleButton) k).getText()));
        if (!media.isSelected()) SwingUtilities.invokeAndWait(media::doClick);
        SwingUtilities.invokeAndWait(() -> { }); // the palette lays its buttons out on a later turn of the event queue
        // The palette button is picked by its tooltip, which must equal the element type passed
        // in.
        JButton button = find(window, k -> k instanceof JButton && type.equals(((JButton) k).getToolTipText()));
        Component stage = null;
        for (int n = 0; n < 50 && stage == null; n++, Thread.sleep(100)) // the new document's stage may not be shown yet
            stage = find(window, k -> k.getDropTarget() != null && !(k instanceof JTextField));
        Point from = button.getLocationOnScreen(), to = stage.getLocationOnScreen();
        to.translate(x, y);
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(from.x + 10, from.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Moves in 40 even steps from the press point (10, 5 inside the button) to the target. For
        // example, at i = 20 the pointer is halfway, so a drag gesture sees continuous motion.
        for (int i = 1; i <= 40; i++) robot.mouseMove(from.x + 10 + i * (to.x - from.x - 10) / 40, from.y + 5 + i * (to.y - from.y - 5) / 40);
        for (int i = 0; i < 6; i++) { // the hand rests on the stage until it takes the drag
            // The x coordinate alternates between to.x+1 and to.x+2, so each move is a real motion
            // event over the stage.
            robot.mouseMove(to.x + 1 + i % 2, to.y + 1);
            Thread.sleep(100);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Allows time for the drop to be handled and the document to change before the caller
        // checks it.
        Thread.sleep(1000);
    }

    /** Right-presses a row of the tree, the popup trigger on Linux, and clicks the popup item whose text starts so. */
    private void popup(int row, String item) throws Exception {
        // A one-element array lets the event-thread lambda hand the found item back to this
        // thread.
        AbstractButton[] found = new AbstractButton[1];
        for (int n = 0; n < 20 && found[0] == null; n++, Thread.sleep(100)) // the tree may still be laying out its rows
            SwingUtilities.invokeAndWait(() -> {
                // A null row bound means the row is not laid out yet; the task returns, and the
                // loop retries up to 20 times.
                Rectangle r = tree.getRowBounds(row);
                if (r == null) return;
                // The press is marked as a popup trigger and lands 40 right and 5 down inside the
                // row's bounds.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, r.x + 40, r.y + 5, 1, true, MouseEvent.BUTTON3));
                // The popup may open in any window, so every window is searched for a JPopupMenu.
                for (Window w : Window.getWindows()) {
                    JPopupMenu menu = find(w, JPopupMenu.class::isInstance);
                    if (menu != null) for (Component k : menu.getComponents())
                        for (Component c : k instanceof JMenu ? ((JMenu) k).getMenuComponents() : new Component[] { k }) // the Paste submenu's items too
                            if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(item)) found[0] = (JMenuItem) c;
                }
                if (found[0] != null) found[0].doClick(0);
            });
        // Fails with the item text when no matching item appeared in any attempt.
        assertNotNull(item, found[0]);
    }

    /** Clicks the item of this window's menus whose command is cmd, as a user does. */
    private void click(String cmd) throws Exception {
        // The menu item is looked up in the window's menu bar by its command and clicked on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> BehindTheCheck.find(window.getJMenuBar(), cmd).doClick(0));
    }

    /** Undo then Redo from the Edit menu, each seen through what it brings back. */
    private void undoRedo(BooleanSupplier undone, BooleanSupplier redone) throws Exception {
        click("edit.undo");
        // waitFor does not fail on its own, so each direction is asserted after its wait.
        waitFor(undone);
        assertTrue("not undone", undone.getAsBoolean());
        click("edit.redo");
        waitFor(redone);
        assertTrue("not redone", redone.getAsBoolean());
    }

    @Test(timeout = 90000)
    public void paletteDropsOnANewDocumentInsertTheImageAndTheTextAndPasteAsChildWorksThere() throws Exception {
        Element logic = open(null);
        drop("ImageIcon", 25, 25);
        waitFor(() -> logic.getChildNodes().getLength() == 1 && !document.getListeners().isEmpty()); // the new media is selected
        SwingUtilities.invokeAndWait(tree::clearSelection); // the stage takes a drop with nothing selected
        // Waiting for no listeners confirms the selection is cleared before the second drop.
        waitFor(() -> document.getListeners().isEmpty());
        drop("TextIcon", 5, 5);
        waitFor(() -> logic.getChildNodes().getLength() == 2);
        assertEquals(2, logic.getChildNodes().getLength());
        for (String type : new String[] { "ImageIcon", "TextIcon" }) {
            // The ImageIcon dropped first is the logic group's first child, and the TextIcon is
            // its last.
            LinkedLogicElement icon = (LinkedLogicElement) (type.equals("ImageIcon") ? logic.getFirstChild() : logic.getLastChild());
            assertEquals(type, icon.getLocalName());
            assertNotNull(icon.getContentElement());
            assertNotNull(icon.findTemporalElement());
            assertNotNull(icon.findSpaceElement());
        }

        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1));
        // Row 1 is the ImageIcon; pasting as a child of row 0 appends the copy to the logic group.
        popup(1, "Copy");
        popup(0, "As child");
        waitFor(() -> logic.getChildNodes().getLength() == 3);
        LinkedLogicElement copy = (LinkedLogicElement) logic.getLastChild();
        assertNotNull(copy.findTemporalElement()); // and its own interval (not the original's ID)
        // The copy must point to a new interval, not share the one that belongs to the ImageIcon.
        assertNotEquals(((LinkedLogicElement) logic.getFirstChild()).findTemporalElement().getAttribute("ID"), copy.findTemporalElement().getAttribute("ID"));
    }

    @Test(timeout = 60000)
    public void insertImagePutsTheMediaInTheTreeAndUndoRemovesIt() throws Exception {
        // The groups are empty but carry IDs, and the L-Group refers to them through sref and
        // tref.
        Element logic = open("<C-Group/><A-Group/><T-Group ID=\"tg\"/><S-Group ID=\"sg\"/><E-Group/><L-Group sref=\"sg\" tref=\"tg\"/>");
        click("insert.image");
        // Two rows: the logic group's own row plus the inserted icon.
        waitFor(() -> tree.getRowCount() == 2);
        assertEquals("ImageIcon", logic.getFirstChild().getLocalName());
        assertNotNull(((LinkedLogicElement) logic.getFirstChild()).findSpaceElement());
        click("edit.undo");
        waitFor(() -> !logic.hasChildNodes());
        assertEquals(0, logic.getChildNodes().getLength());
        // Undo also removes the interval the insert created, leaving the temporal group empty.
        assertEquals(0, ((EmanDocument) document.getDocument()).getDocumentModel().getTemporalElement().getChildNodes().getLength());
    }

    @Test(timeout = 60000)
    public void undoAndRedoBringBackAValueSetInTheAttributesDialog() throws Exception {
        open(DOC);
        Element region = ((EmanDocument) document.getDocument()).getElementById("r1");
        // Selecting r1 first makes the attributes dialog open on the region.
        SwingUtilities.invokeAndWait(() -> document.selectNode(region));
        click("edit.attributes");
        JTable[] table = new JTable[1];
        waitFor(() -> {
            // The dialog is found among all showing windows, and its table is taken once it
            // appears.
            for (Window w : Window.getWindows()) if (w instanceof AttributesDialog && w.isShowing()) table[0] = find(w, JTable.class::isInstance);
            return table[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table[0].getRowCount(); row++)
                if ("Left".equals(table[0].getValueAt(row, 0))) {
                    table[0].editCellAt(row, 1);
                    ((JTextField) find((Container) table[0].getEditorComponent(), JTextField.class::isInstance)).setText("30");
                    // Committing the editor is what writes the new value to the element and
                    // records the edit.
                    table[0].getCellEditor().stopCellEditing();
                }
        });
        assertEquals("30", region.getAttribute("Left"));
        // Undo must restore the Left value of 10 from DOC, and Redo must set 30 again.
        undoRedo(() -> "10".equals(region.getAttribute("Left")), () -> "30".equals(region.getAttribute("Left")));
    }

    @Test(timeout = 60000)
    public void undoAndRedoBringBackAPasteInTheTree() throws Exception {
        Element logic = open(DOC);
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1));
        popup(1, "Copy");
        popup(0, "As child");
        waitFor(() -> logic.getChildNodes().getLength() == 2);
        assertEquals(2, logic.getChildNodes().getLength());
        // DOC has only ic1, so one child means the paste is undone.
        undoRedo(() -> logic.getChildNodes().getLength() == 1, () -> logic.getChildNodes().getLength() == 2);
    }

    @Test(timeout = 60000)
    public void undoAndRedoBringBackARenameInTheTree() throws Exception {
        Element logic = open(DOC);
        Element icon = (Element) logic.getFirstChild();
        // Whatever label ic1 has before the rename is what Undo must bring back.
        String name = icon.getAttribute("label");
        popup(1, "Rename");
        waitFor(tree::isEditing);
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = find(tree, JTextField.class::isInstance);
            field.setText("sun");
            // postActionEvent commits the edit the same way Enter does.
            field.postActionEvent(); // Enter
        });
        assertEquals("sun", icon.getAttribute("label"));
        undoRedo(() -> name.equals(icon.getAttribute("label")), () -> "sun".equals(icon.getAttribute("label")));
    }

    @Test(timeout = 60000)
    public void undoAndRedoBringBackATimelineMeets() throws Exception {
        open(DOC);
        TemporalElement first = (TemporalElement) document.getDocument().getElementById("i1");
        TemporalElement second = (TemporalElement) document.getDocument().getElementById("i2");
        document.attachNode(first); // the anchor is selected first
        document.attachNode(second);
        // The Meets control appears only after both intervals are attached.
        waitFor(() -> BehindTheCheck.find(window, "Meets") != null);
        BehindTheCheck.find(window, "Meets").doClick(0); // from the test thread, so the relation is set when doClick returns
        // i2 now begins where i1 ends: i1 begins at 0 and runs 3000ms, so i2 begins at 3000
        // instead of 0.
        assertEquals(3000, second.getBegin());
        undoRedo(() -> second.getBegin() == 0, () -> second.getBegin() == 3000);
    }
}
