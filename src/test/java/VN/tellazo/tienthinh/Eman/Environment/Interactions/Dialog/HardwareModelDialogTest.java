/*
 * Opens a plain XML note behind the licence check and shows its window. For each of the Close and
 * Cancel buttons, it clicks the hardprop command, waits for the HardwareModelDialog and presses
 * the button on the Swing thread. The dialog must then be hidden. The dialog is found by searching
 * all windows, and every window is disposed after the class.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

/** Options > Hardware properties... of a plain XML document's window, behind the licence check. */
public class HardwareModelDialogTest {

    @AfterClass
    public static void closeWindows() throws Exception {
        // Disposal runs on the event thread, so later test classes do not start with these windows
        // open.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** The hardware dialog, once it shows. */
    private static Window shown() throws Exception {
        // Polls up to 50 times at 100 ms, about five seconds. A null result means the dialog never
        // showed.
        for (int i = 0; i < 50; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof HardwareModelDialog && w.isShowing()) return w;
        return null;
    }

    @Test
    public void theCloseAndCancelButtonsCloseTheHardwareDialog() throws Exception {
        BehindTheCheck.start();
        File f = File.createTempFile("note", ".xml");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), "<?xml version=\"1.0\"?>\n<note/>\n".getBytes("UTF-8"));
        assertNotNull(BehindTheCheck.open(f));
        BehindTheCheck.showWindow();
        for (String button : new String[] {"Close", "Cancel"}) {
            assertTrue(BehindTheCheck.click("hardprop"));
            Window dialog = shown();
            assertNotNull(dialog);
            SwingUtilities.invokeAndWait(() -> {
                // doClick(0) presses the button without a visual delay. It runs inside
                // invokeAndWait, so the button's handler has finished before the visibility check.
                for (JButton b : buttons(dialog)) if (button.equals(b.getText())) b.doClick(0);
            });
            assertFalse(button, dialog.isShowing());
        }
    }

    /**
     * Collects buttons depth-first through nested containers, so buttons inside panels are found
     * too.
     */
    private static List<JButton> buttons(Container c) {
        List<JButton> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (k instanceof JButton) found.add((JButton) k);
            if (k instanceof Container) found.addAll(buttons((Container) k));
        }
        return found;
    }
}
