package VN.tellazo.tienthinh.Eman.Controls.Structure;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The structure tree's Import PowerPoint on a scene, behind the licence check (no PowerPoint is here: PowerPointImporterTest). */
public class ImportPowerPointTest {

    /** The n-th shown component of a type in a container, in the order of the component tree. */
    private static <T> T find(Container c, Class<T> type, int n) {
        java.util.List<T> found = new java.util.ArrayList<>();
        collect(c, type, found);
        return found.size() > n ? found.get(n) : null;
    }

    private static <T> void collect(Container c, Class<T> type, java.util.List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing()) found.add(type.cast(k));
            if (k instanceof Container) collect((Container) k, type, found);
        }
    }

    private static JDialog dialog(String title) throws InterruptedException {
        for (int n = 0; n < 100; n++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        return null;
    }

    @Test
    public void aScenesPopupImportsAPowerPointFile() throws Exception {
        BehindTheCheck.start();
        BehindTheCheck.open(BehindTheCheck.write("<C-Group/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group><GenericScene ID=\"sc1\"/></L-Group>"));
        JFrame window = BehindTheCheck.showWindow();
        JTree tree = null;
        // until the tree holds the document's model, and not the sample one a JTree starts with
        for (int n = 0; n < 100 && (tree == null || !(tree.getModel() instanceof XMLTreeModel) || tree.getRowCount() < 2); n++, Thread.sleep(100))
            tree = find(window.getContentPane(), JTree.class, 0);
        final JTree sceneTree = tree;
        final JMenuItem[] item = new JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> sceneTree.setSelectionRow(1));
        // a right press on the scene, the popup trigger on Linux, again while the tree may still be laying out its rows
        for (int n = 0; n < 20 && item[0] == null; n++, Thread.sleep(100)) SwingUtilities.invokeAndWait(() -> {
            Rectangle row = sceneTree.getRowBounds(1);
            if (row == null) return;
            sceneTree.dispatchEvent(new MouseEvent(sceneTree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, row.x + 20, row.y + 5, 1, true, MouseEvent.BUTTON3));
            for (Window w : Window.getWindows()) {
                JPopupMenu popup = find(w, JPopupMenu.class, 0);
                if (popup != null) for (Component k : popup.getComponents())
                    if (k instanceof JMenuItem && "Import PowerPoint".equals(((JMenuItem) k).getText())) item[0] = (JMenuItem) k;
            }
        });
        assertTrue(item[0].isEnabled());
        SwingUtilities.invokeLater(() -> item[0].doClick(0));

        JDialog form = dialog("EMAN - Import Microsoft PowerPoint");
        assertNotNull(form);
        File slides = File.createTempFile("slides", ".ppt");
        slides.deleteOnExit();
        SwingUtilities.invokeAndWait(() -> {
            find(form, JTextField.class, 0).setText(slides.getPath());
            find(form, JTextField.class, 1).setText(slides.getParent());
            ((JOptionPane) find(form, JOptionPane.class, 0)).setValue(JOptionPane.OK_OPTION);
        });
        for (int n = 0; n < 100 && form.isShowing(); n++) Thread.sleep(100);
        assertTrue(!form.isShowing()); // the importer ran: with no PowerPoint here it makes no slides
    }
}
