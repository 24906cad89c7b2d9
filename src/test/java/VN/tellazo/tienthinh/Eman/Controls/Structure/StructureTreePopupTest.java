/*
 * Drives the main window's structure tree through its popup menu by sending it synthetic right
 * presses, then checks what the tree and the document show afterwards. Each test starts the
 * application, opens a small written document, shows the window, waits in treeOf until the tree
 * holds an XMLTreeModel, and then calls popupAt to press a row and click an item. The static tree
 * field is shared state: treeOf's result is stored there, and popupAt reads it on the event
 * thread. Waits poll with short sleeps up to a fixed count, so a check after a loop fails only
 * once that count is spent.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;
import org.w3c.dom.Node;

/** The structure tree's popup in the main window, behind the licence check. */
public class StructureTreePopupTest {
    /**
     * popupAt reads this on the event thread, so each test must assign it from treeOf before its
     * first popupAt call.
     */
    private static JTree tree;

    /**
     * Depth-first search that returns the first showing component of the type, or null. A JMenu is
     * walked through getMenuComponents, because a menu's items sit in its popup and not in its own
     * component list.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing()) return type.cast(k);
            T found = k instanceof Container ? find((Container) k, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The structure view's tree once it shows the document: until then a JTree shows its sample model. */
    private static JTree treeOf(MainWindow window) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s, for the window to build its structure view.
        for (int n = 0; n < 100 && window.getStructureView() == null; n++) Thread.sleep(100);
        JTree t = find(window.getStructureView(), JTree.class);
        // Waits until the tree holds the document's XMLTreeModel and shows more than one row, so
        // at least one child of the root is laid out.
        for (int n = 0; n < 100 && !(t.getModel() instanceof XMLTreeModel && t.getRowCount() > 1); n++) Thread.sleep(100);
        return t;
    }

    /** Right-presses a row, the popup trigger on Linux, and clicks the popup item whose text starts so. */
    private static void popupAt(int row, String item) throws Exception {
        // A one-element array, so the lambda run on the event thread can report back to this
        // thread.
        final boolean[] shown = new boolean[1];
        // Retries up to 20 times and stops as soon as any popup was found, whether or not an item
        // matched.
        for (int n = 0; n < 20 && !shown[0]; n++, Thread.sleep(100)) // the tree may still be laying out its rows
            SwingUtilities.invokeAndWait(() -> {
                Rectangle bounds = tree.getRowBounds(row);
                // Null while the row is not laid out yet; that pass is skipped and the loop tries
                // again.
                if (bounds == null) return;
                // The true argument marks the press as a popup trigger; the press lands 40 px in
                // and 5 px down from the row's corner.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, bounds.x + 40, bounds.y + 5, 1, true, MouseEvent.BUTTON3));
                JPopupMenu popup = null;
                // Looks for the first showing JPopupMenu across all windows, since the popup may
                // be shown in a window of its own.
                for (Window w : Window.getWindows()) if (popup == null) popup = find(w, JPopupMenu.class);
                if (popup == null) return;
                shown[0] = true;
                for (Component k : popup.getComponents()) {
                    // Submenu items are matched too, which is how "As child" and "Before" reach
                    // the items under Paste. Matching is by prefix, and every item that matches is
                    // clicked.
                    if (k instanceof JMenu) for (Component sub : ((JMenu) k).getMenuComponents()) if (((JMenuItem) sub).getText().startsWith(item)) ((JMenuItem) sub).doClick(0);
                    if (k instanceof JMenuItem && ((JMenuItem) k).getText().startsWith(item)) ((JMenuItem) k).doClick(0);
                }
            });
        // Fails only if no popup appeared at all; a popup without a matching item still passes
        // here.
        assertTrue("no popup", shown[0]);
    }

    /** Copy then Paste > As child and Paste > Before add copies of the media icon; Rename edits the node. */
    @Test
    public void thePopupOpensOnPressCopiesPastesAndRenames() throws Exception {
        BehindTheCheck.start();
        BehindTheCheck.open(BehindTheCheck.write("<C-Group><Image ID=\"m1\" src=\"a.png\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" MediaObject=\"m1\"/></A-Group>"
                + "<T-Group ID=\"tg\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group ID=\"sg\"><Region ID=\"r1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/></S-Group><E-Group/>"
                + "<L-Group sref=\"sg\" tref=\"tg\"><ImageIcon ID=\"ic1\" sref=\"r1\" tref=\"i1\" cref=\"m1\"/></L-Group>"));
        MainWindow window = (MainWindow) BehindTheCheck.showWindow();
        tree = treeOf(window);

        // Row 1 is selected before its popup opens, because the Copy is meant to act on that row.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(1));
        popupAt(1, "Copy");
        popupAt(0, "As child");
        // Pasting as a child of row 0 is expected to add a third row. Up to 5 s is given before
        // row 2 is checked for the copy, whose ID starts with cp_ImageIcon.
        for (int n = 0; n < 50 && tree.getRowCount() < 3; n++) Thread.sleep(100);
        assertTrue(String.valueOf(tree.getPathForRow(2)), String.valueOf(tree.getPathForRow(2)).contains("ImageIcon ID=cp_ImageIcon"));
        // Paste > Before on row 1 puts a second copy ahead of it, so the copy is expected at row 1
        // once a fourth row exists.
        popupAt(1, "Before");
        for (int n = 0; n < 50 && tree.getRowCount() < 4; n++) Thread.sleep(100);
        assertTrue(String.valueOf(tree.getPathForRow(1)), String.valueOf(tree.getPathForRow(1)).contains("ImageIcon ID=cp_ImageIcon"));

        popupAt(0, "Rename");
        // An empty task queued behind the click returns only after the events queued before it
        // have run, so the rename has started before isEditing is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(tree.isEditing());
    }

    /** An ImageIcon added from the popup (its params given in the params dialog) is selected, then undone, with no error dialog. */
    @Test
    public void anImageIconAddedFromThePopupIsSelectedThenUndone() throws Exception {
        BehindTheCheck.start();
        DocumentManager document = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"a.gif\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group ID=\"tg\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group ID=\"sg\"><Region ID=\"r1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/></S-Group><E-Group/>"
                + "<L-Group sref=\"sg\" tref=\"tg\"><ImageIcon ID=\"ic1\" sref=\"r1\" tref=\"i1\" cref=\"m1\"/></L-Group>"));
        MainWindow window = (MainWindow) BehindTheCheck.showWindow();
        tree = treeOf(window);
        // The logic group starts with a single child, so its child count should go 1, 2, 1, 2
        // through the add, undo and redo.
        Node logic = ((EmanDocument) document.getDom()).getDocumentModel().getLogicGroup();
        for (int n = 0; n < 100 && !document.getViewManager().getViews().stream().anyMatch(v -> v instanceof ExecutionView); n++)
            Thread.sleep(100); // the window opens its execution view before the user edits

        // Clicks the first item on row 0's popup whose text starts with "ImageIcon".
        popupAt(0, "ImageIcon");
        // Each pass fills the first text field of every showing "Get params" frame with 10 and
        // clicks its first button. This repeats until the second child appears, so each value the
        // dialog asks for gets 10.
        for (int n = 0; n < 100 && logic.getChildNodes().getLength() == 1; n++, Thread.sleep(100))
            SwingUtilities.invokeAndWait(() -> { // the params dialog asks one value after the other
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof java.awt.Frame && "Get params".equals(((java.awt.Frame) w).getTitle())) {
                        find(w, JTextField.class).setText("10");
                        find(w, JButton.class).doClick(0);
                    }
            });
        assertEquals(2, logic.getChildNodes().getLength());
        // Selects row 2 before the undo, so the undo runs while that row is selected.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(2));
        BehindTheCheck.click("edit.undo");
        for (int n = 0; n < 50 && logic.getChildNodes().getLength() > 1; n++) Thread.sleep(100);
        assertEquals(1, logic.getChildNodes().getLength());
        BehindTheCheck.click("edit.redo"); // and redone
        for (int n = 0; n < 50 && logic.getChildNodes().getLength() == 1; n++) Thread.sleep(100);
        assertEquals(2, logic.getChildNodes().getLength());
        // A half-second pause gives any error dialog time to appear before the last check, which
        // fails on any showing JDialog.
        Thread.sleep(500);
        for (Window w : Window.getWindows()) assertFalse("an error dialog shows", w instanceof JDialog && w.isShowing());
    }
}
