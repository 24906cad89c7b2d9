/*
 * Checks that a failed save on closing the XML source view is reported exactly once. A minimal
 * document is opened and shown, the textual view is opened by its command, and the document's file
 * is replaced by a folder of the same name. A space is then typed and the view removed, while a
 * helper thread answers the save question and collects each message; the finally block puts the
 * file back whatever the outcome.
 */
package VN.tellazo.tienthinh.Eman.Controls.TextualView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The XML source view's job, as View > Open a view gives it: the document's file shown as text,
 * which is written back to the file when the modified view is closed with "Save".
 */
public class TextualViewTest {

    @Test
    public void aSourceThatCannotBeSavedOnClosingSaysSo() throws Exception {
        BehindTheCheck.start();
        DocumentManager manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group/><A-Group/><T-Group/>"
                + "<S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
        BehindTheCheck.showWindow();
        assertTrue(BehindTheCheck.click("view.new.textual_view"));
        TextualView[] view = new TextualView[1];
        // Polls up to 200 times, 50 ms apart, for a TextualView among the views; the ternary keeps
        // an earlier find when a later view is not one.
        for (int i = 0; i < 200 && view[0] == null; i++) {
            for (Object v : manager.getViewManager().getViews()) {
                view[0] = v instanceof TextualView ? (TextualView) v : view[0];
            }
            Thread.sleep(50);
        }
        File file = new File(((XmlDocument) manager.getDom()).getDocumentUrl().getFile());
        File aside = new File(file + ".aside");
        // With a directory at the file's path, writing the file fails.
        assertTrue(file.renameTo(aside) && file.mkdir()); // a folder stands where the file is written
        List<Object> told = new ArrayList<>();
        Thread user = new Thread(() -> { // answers "Save" to the question, and reads the messages
            for (int n = 0; n < 100; n++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        // A pane with its own options is the save question; one without is a
                        // message, which is recorded and closed.
                        if (pane.getOptions() != null) {
                            pane.setValue("Save");
                        } else {
                            told.add(pane.getMessage());
                            w.dispose();
                        }
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        user.setDaemon(true);
        user.start();
        try {
            // The helper is started before this, so it is already polling when closing the
            // modified view shows its dialogs.
            SwingUtilities.invokeAndWait(() -> { // typed in, then the view is closed
                find(view[0].getKaomiPanel()).replaceSelection(" ");
                manager.getViewManager().removeView(view[0]);
            });
            assertEquals(1, told.size());
        } finally {
            // Interrupting the helper's sleep ends it; the empty folder is deleted before the file
            // is moved back.
            user.interrupt();
            file.delete();
            aside.renameTo(file);
        }
    }

    private static JTextComponent find(Container c) {
        // Returns the first text component in depth-first order, or null.
        for (Component k : c.getComponents()) {
            JTextComponent found = k instanceof JTextComponent ? (JTextComponent) k : k instanceof Container ? find((Container) k) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
