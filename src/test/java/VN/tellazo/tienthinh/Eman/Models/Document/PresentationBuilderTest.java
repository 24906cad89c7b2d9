/*
 * Writes a one-element schema and a note.xml whose processing instruction names it, opens the
 * note, and clicks transform.new. It then polls: each pass, on the event thread, names the "New
 * presentation" dialog pres and confirms it, and disposes any other showing dialog as a counted
 * error. After that it scans showing frames for a ViewPanel whose view manager lists both a
 * HierarchicalView and an AttributeView. The test passes when such a frame appears within the
 * polls and no other dialog was shown.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeView;
import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Transform > New transformation... on a plain XML document that names its schema: the stylesheets
 * written beside the schema give an Eman document whose views open.
 */
public class PresentationBuilderTest {

    /**
     * Depth-first search: a component is checked before its children, and the first match is
     * returned; null if there is none.
     */
    private static <T> T find(Container c, Class<T> kind) {
        for (Component k : c.getComponents()) {
            T found = kind.isInstance(k) ? kind.cast(k) : k instanceof Container ? find((Container) k, kind) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNewTransformationGivesADocumentWhoseViewsOpen() throws Exception {
        BehindTheCheck.start();
        File dir = Files.createTempDirectory("schema").toFile();
        Files.write(new File(dir, "note.xsd").toPath(), ("<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"note\"/></xs:schema>\n").getBytes("UTF-8"));
        File xml = new File(dir, "note.xml");
        Files.write(xml.toPath(), "<?xml version=\"1.0\"?>\n<?xml-schema href=\"note.xsd\"?>\n<note><to>x</to></note>\n".getBytes("UTF-8"));
        BehindTheCheck.open(xml);
        BehindTheCheck.showWindow();

        assertTrue(BehindTheCheck.click("transform.new"));
        // A one-element array, because the lambda below may only capture effectively final
        // variables but still has to count.
        int[] errors = new int[1];
        List views = null;
        // At most 200 passes, 50 ms apart (about 10 seconds), ending as soon as the views are
        // found.
        for (int i = 0; i < 200 && views == null; i++, Thread.sleep(50)) {
            SwingUtilities.invokeAndWait(() -> { // names the presentation and creates it; an error told is counted
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && "New presentation".equals(((JDialog) w).getTitle())) {
                        find(w, JTextField.class).setText("pres");
                        // Presses the first button found in the dialog, with no press delay.
                        find(w, JButton.class).doClick(0);
                    } else if (w instanceof JDialog && w.isShowing()) {
                        errors[0]++;
                        w.dispose();
                    }
                }
            });
            // This scan runs after invokeAndWait returns, outside the event thread.
            for (Window w : Window.getWindows()) { // the result, in the window of its own document manager
                ViewPanel panel = w instanceof JFrame && w.isShowing() ? find(((JFrame) w).getContentPane(), ViewPanel.class) : null;
                List shown = panel == null ? null : panel.getView().getViewManager().getViews();
                // Both view kinds must be present; a frame showing only one of them does not
                // count.
                if (shown != null && shown.stream().anyMatch(v -> v instanceof HierarchicalView) && shown.stream().anyMatch(v -> v instanceof AttributeView)) {
                    views = shown;
                }
            }
        }
        assertTrue(views != null);
        assertEquals(0, errors[0]);
    }
}
