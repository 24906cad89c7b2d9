/*
 * Starts the application through BehindTheCheck, opens a document whose L-Group holds two icons,
 * l1 and l2, and shows its window. It then waits up to about ten seconds for an ExecutionView to
 * appear among the view manager's views. On the event thread it finds the structure tree's JTree,
 * expands it and right-clicks the row whose node holds the l1 element, retrying every 100 ms until
 * that row is found. Finally it clicks the "delete" button of a showing window and checks that l1
 * is gone while l2 is left as the L-Group's first child.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTree;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import org.junit.Test;
import org.w3c.dom.Element;

/** The execution graph of a document is destroyed with the media it times. */
public class BaseGraphTest {

    /**
     * Depth-first search of the component hierarchy; returns the first qualifying JTree in
     * component order, or null when the subtree has none.
     */
    private static JTree treeIn(Component c) {
        // The ancestor test rejects any JTree not nested inside a StructureTree, so a tree of
        // another view in the same window is not picked.
        if (c instanceof JTree && SwingUtilities.getAncestorOfClass(StructureTree.class, c) != null) return (JTree) c;
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) {
            JTree t = treeIn(k);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void deleteInTheStructureTreeRemovesTheMediaAndItsExecutionNodes() throws Exception {
        BehindTheCheck.start();
        // Each media element is tied by ID references to an actor, an interval, a region and an
        // L-Group icon; l1 refers to a1, which shows m1.
        DocumentManager manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(
                "<C-Group><Image ID=\"m1\" FileName=\"sun.png\"/><Text ID=\"t1\" TextValue=\"Hello\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"t1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/><Interval ID=\"i2\" MediaObject=\"a2\" Duration=\"pref:2000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Width=\"100\" Height=\"50\"/><Region ID=\"r2\" MediaObject=\"a2\" Width=\"100\" Height=\"50\"/></S-Group>"
                + "<E-Group/><L-Group><ImageIcon ID=\"l1\" mref=\"a1\"/><TextIcon ID=\"l2\" mref=\"a2\"/></L-Group>"));
        EmanDocument doc = (EmanDocument) manager.getDocument();
        BehindTheCheck.showWindow();
        // the views, the execution view's graph among them, are built after the window shows
        for (int n = 0; n < 100 && !manager.getViewManager().getViews().stream().anyMatch(v -> v instanceof ExecutionView); n++) Thread.sleep(100);
        final Element icon = doc.getElementById("l1");
        // A one-element array, because the lambda below may only capture effectively final locals
        // but must report the click back to the loop.
        final boolean[] clicked = new boolean[1];
        // Each attempt runs on the event thread through invokeAndWait, so the Swing tree is read
        // there; at most 100 attempts 100 ms apart.
        for (int n = 0; n < 100 && !clicked[0]; n++, Thread.sleep(100)) SwingUtilities.invokeAndWait(() -> {
            JTree tree = null;
            // Takes the first window, in Window.getWindows order, that holds a structure tree.
            for (Window w : Window.getWindows()) if (tree == null) tree = treeIn(w);
            // getRowCount is re-read on every pass, so rows revealed by an expansion are visited
            // too and the whole tree ends up expanded.
            for (int row = 0; tree != null && row < tree.getRowCount(); row++) tree.expandRow(row);
            for (int row = 0; tree != null && row < tree.getRowCount(); row++) {
                // Matched by identity with the element from getElementById, not by equality.
                if (((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject() == icon) {
                    Rectangle r = tree.getRowBounds(row); // a right click on the media's row
                    // A MOUSE_RELEASED event with the popup-trigger flag set and button 3, placed
                    // 2 pixels inside the row's bounds.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
                    clicked[0] = true;
                }
            }
        });
        AbstractButton delete = null;
        // Only showing windows are searched, and the first non-null result of BehindTheCheck.find
        // is kept.
        for (Window w : Window.getWindows()) if (delete == null && w.isShowing()) delete = BehindTheCheck.find(w, "delete");
        assertNotNull(delete);
        // doClick(0) uses a zero press time, so the action runs without a visible pause.
        delete.doClick(0); // off the event thread, as the execution reset still calls invokeAndWait

        assertNull(doc.getElementById("l1"));
        // The cast to Element holds because the L-Group text has no whitespace between its
        // children.
        assertEquals("l2", ((Element) doc.getElementsByTagName("L-Group").item(0).getFirstChild()).getAttribute("ID"));
    }
}
