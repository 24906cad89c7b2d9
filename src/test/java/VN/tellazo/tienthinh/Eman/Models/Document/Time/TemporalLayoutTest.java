/*
 * load is shared with other tests: it makes sure one WindowManager with a window exists, writes
 * the given body inside an Eman root in a temp file, and loads it through a DocumentManager the
 * way the program opens a file. The tests use two actors with 3000 ms and 2000 ms intervals and
 * read begin and end from each actor's temporal model. A meets relation and a seq both place the
 * second interval at 3000 to 5000 ms. A pair of meets in opposite directions leaves one relation
 * and shows a message. closeDialog collects and disposes dialogs on a daemon thread, so loading
 * does not wait on them.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModelTest;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The temporal model of a loaded document: the loader builds the intervals of the media and the
 * relations between them, and solves them with the document's solver (SolverFactory, the
 * AUTHORING_SOLVER keys of the user settings) before handing the document over.
 */
public class TemporalLayoutTest {

    /** Loads an Eman document of the given body as the program opens a file. */
    public static EmanDocument load(String body) throws IOException {
        // The WindowManager is created on the first load only; later loads in the same JVM reuse
        // it.
        if (WindowManager.getInstance() == null) {
            new WindowManager();
            WindowManager.getInstance().newWindow((ActionListener) null);
        }
        File f = File.createTempFile("layout", ".eman");
        f.deleteOnExit();
        // try-with-resources closes the stream before loading, so the file is complete when it is
        // read.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\">"
                    + body + "</Eman>\n").getBytes("UTF-8"));
        }
        EmanDocument doc = (EmanDocument) new DocumentManager(new DocumentModelTest.Application()).loadDocument(f.toURI().toURL());
        // Fails here, rather than handing a null document to the caller.
        assertNotNull(doc);
        return doc;
    }

    private static String twoMedia(String relations) {
        // The actors have no Content; the relations go after both intervals inside the T-Group,
        // where they can refer to i1 and i2.
        return "<C-Group/><A-Group><DefActor ID=\"a1\"/><DefActor ID=\"a2\"/></A-Group><T-Group>"
                + "<Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Duration=\"pref:2000ms\"/>"
                + relations + "</T-Group><S-Group/><E-Group/><L-Group/>";
    }

    private static TemporalElement timing(EmanDocument doc, String actorId) {
        // Looks up by actor ID (a1, a2), not by interval ID, and returns the timing held by that
        // media element.
        return ((MediaElement) doc.getDocumentModel().getActorGroup().findElementByID(actorId)).getTemporalModel();
    }

    @Test
    public void theSecondMediaStartsWhereTheFirstMeetsIt() throws IOException {
        EmanDocument doc = load(twoMedia("<meets Interval1=\"i1\" Interval2=\"i2\"/>"));
        TemporalElement first = timing(doc, "a1");
        TemporalElement second = timing(doc, "a2");

        // a1 runs from 0 to 3000, its preferred duration; a2 starts at 3000 and ends at 3000 +
        // 2000 = 5000.
        assertEquals(0, first.getBegin());
        assertEquals(3000, first.getEnd());
        assertEquals(first.getEnd(), second.getBegin());
        assertEquals(5000, second.getEnd());
    }

    /** Closes every modal dialog shown until interrupted (at most 20 s) and keeps their messages in shown. */
    private static Thread closeDialog(final StringBuilder shown) {
        Thread closer = new Thread() {
            public void run() {
                // 400 passes of 50 ms each give the 20-second limit.
                for (int n = 0; n < 400; n++) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            // Takes the dialog's first content component as a JOptionPane and
                            // keeps its message before closing the dialog.
                            shown.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                            w.dispose();
                        }
                    }
                    // An interrupt during the sleep, or one set earlier while scanning, makes
                    // sleep throw, and the thread ends.
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        };
        // A daemon thread does not keep the JVM alive if it is never interrupted.
        closer.setDaemon(true);
        closer.start();
        return closer;
    }

    @Test
    public void aSequencePlaysItsMediaOneAfterTheOther() throws Exception {
        StringBuilder shown = new StringBuilder();
        Thread closer = closeDialog(shown);
        EmanDocument doc = load("<C-Group/><A-Group><DefActor ID=\"a1\"/><DefActor ID=\"a2\"/></A-Group><T-Group><seq ID=\"s1\">"
                + "<Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Duration=\"pref:2000ms\"/></seq></T-Group><S-Group/><E-Group/><L-Group/>");
        // Stopped right after loading, so only dialogs raised during the load are recorded.
        closer.interrupt();
        TemporalElement second = timing(doc, "a2");

        // An empty record means the sequence loaded without any dialog.
        assertEquals("", shown.toString());
        assertEquals(timing(doc, "a1").getEnd(), second.getBegin());
        assertEquals(3000, second.getBegin());
        assertEquals(5000, second.getEnd());
    }

    @Test
    public void aRelationClosingACycleIsRejectedAndReported() throws Exception {
        StringBuilder shown = new StringBuilder();
        Thread closer = closeDialog(shown);
        // The second meets, i2 to i1, closes a cycle with the first.
        EmanDocument doc = load(twoMedia("<meets Interval1=\"i1\" Interval2=\"i2\"/><meets Interval1=\"i2\" Interval2=\"i1\"/>"));
        closer.interrupt();

        assertTrue(shown.toString(), shown.toString().contains("the relation is not coherente"));
        // Only the first relation is kept.
        assertEquals(1, ((TemporalElement2) doc.getDocumentModel().getTemporalElement()).getRelationList().getRelations().size());
        // a2 still begins at 3000, as the first meets placed it.
        assertEquals(3000, timing(doc, "a2").getBegin());
    }
}
