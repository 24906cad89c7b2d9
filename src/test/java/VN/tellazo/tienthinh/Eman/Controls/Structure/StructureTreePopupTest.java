package VN.tellazo.tienthinh.Eman.Controls.Structure;

import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The structure tree's popup in the main window, behind the licence check. */
public class StructureTreePopupTest {

    private static JTree treeIn(Container c) {
        for (Component k : c.getComponents()) {
            JTree found = k instanceof JTree ? (JTree) k : k instanceof Container ? treeIn((Container) k) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The popup opens on the press that is the popup trigger (as on Linux), and its Rename edits the node. */
    @Test
    public void thePopupOpensOnPressAndRenames() throws Exception {
        BehindTheCheck.start();
        BehindTheCheck.newDocument();
        MainWindow window = (MainWindow) BehindTheCheck.showWindow();
        for (int n = 0; n < 100 && window.getStructureView() == null; n++) Thread.sleep(100);
        JTree tree = treeIn(window.getStructureView());
        for (int n = 0; n < 100 && !(tree.isShowing() && tree.getRowCount() > 0); n++) Thread.sleep(100);
        JPopupMenu[] popup = new JPopupMenu[1];
        SwingUtilities.invokeAndWait(() -> {
            Rectangle row = tree.getRowBounds(0);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, row.x + 40, row.y + 5, 1, true, MouseEvent.BUTTON3));
            for (Window w : Window.getWindows()) {
                AbstractButton play = BehindTheCheck.find(w, "play");
                if (play != null && play.isShowing()) popup[0] = (JPopupMenu) play.getParent();
            }
        });
        assertTrue(popup[0].isShowing());
        SwingUtilities.invokeAndWait(() -> {
            for (Component item : popup[0].getComponents()) {
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().startsWith("Rename")) ((JMenuItem) item).doClick(0);
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(tree.isEditing());
    }
}
