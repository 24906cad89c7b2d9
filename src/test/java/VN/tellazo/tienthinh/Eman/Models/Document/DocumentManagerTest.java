package VN.tellazo.tienthinh.Eman.Models.Document;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The document manager's jobs from the main window: its Edit menu, the MIDlet export. */
public class DocumentManagerTest {

    private static JFrame window;

    @BeforeClass
    public static void behindTheCheck() throws Exception {
        BehindTheCheck.start();
    }

    /** Sends a command as the window's menus and buttons do (ViewPanel.actionPerformed). */
    static void command(String cmd) throws Exception {
        ViewPanel panel = panel(window.getContentPane());
        SwingUtilities.invokeAndWait(() -> panel.actionPerformed(new ActionEvent(panel, 0, cmd)));
    }

    private static ViewPanel panel(Container c) {
        return (ViewPanel) find(c, ViewPanel.class, null);
    }

    /** The first component of a kind (and name or button text, when given) in a container. */
    static Component find(Container c, Class<?> kind, String name) {
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k) && (name == null || name.equals(k.getName())
                    || k instanceof JButton && name.equals(((JButton) k).getText()))) return k;
            Component found = k instanceof Container ? find((Container) k, kind, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The shown dialog with this title, once it opens. */
    static JDialog dialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        return null;
    }

    @Test
    public void theMainWindowHasItsEditMenu() throws Exception {
        BehindTheCheck.newDocument();
        window = BehindTheCheck.showWindow();
        assertNotNull(BehindTheCheck.find(window.getJMenuBar(), "edit.undo"));
    }

    @Test
    public void theMidletExportWritesItsJmmBeforeTheBuildStep() throws Exception {
        File jmm = new File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath(),
                "Scripts/mobile_app/res/Ctmanmobile.jmm");
        jmm.delete();
        File f = BehindTheCheck.write("<C-Group/><A-Group/><T-Group/><S-Group Width=\"176\" Height=\"208\"/><E-Group/><L-Group/>");
        String midlet = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8")
                .replace("<Eman ", "<Eman platformStyle=\"Java mobile application (MIDlet)\" ");
        java.nio.file.Files.write(f.toPath(), midlet.getBytes("UTF-8"));
        BehindTheCheck.open(f);
        window = BehindTheCheck.showWindow();
        File out = java.nio.file.Files.createTempDirectory("midlet").toFile();

        command("export.midlet");
        JDialog form = dialog("Mobile Export Form");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(form, JTextField.class, "i_tfDir")).setText(out.getPath());
            ((JButton) find(form, JButton.class, "OK")).doClick();
        });
        for (int i = 0; i < 100 && !jmm.exists(); i++) Thread.sleep(100);

        assertTrue(new File(out, "JM_Mobile").isDirectory());
        assertTrue(jmm.length() > 0);
    }
}
