/*
 * Runs the program's own window through BehindTheCheck: it opens a document, fires a menu command
 * with DocumentManagerTest.command, then polls windows or files with sleeps, because the command
 * finishes on other threads. The MIDlet test adds a platformStyle attribute to the written file,
 * fills the export form's folder field, presses OK, and reads the progress window until an error
 * line appears. The snapshot test puts the document and a generated WAV file into a folder whose
 * name contains a space. It then expects a PNG under Snapshots and no reported message dialog.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A document's exports from its window: the MIDlet build step, and snapshots of a document in a folder with a space. */
public class ExportsTest {

    /**
     * Both tests open documents and show the window through BehindTheCheck, so the program is
     * started once, before either of them.
     */
    @BeforeClass
    public static void behindTheCheck() throws Exception {
        BehindTheCheck.start();
    }

    /** The windows opened here close, as DocumentManagerTest's do. */
    @AfterClass
    public static void closeWindows() throws Exception {
        DocumentManagerTest.closeWindows();
    }

    /** The text of the progress window's text areas. */
    private static String text(Container c) {
        // Walks nested containers recursively; components that are neither text areas nor
        // containers add nothing, so the result joins the text areas in component order.
        StringBuilder sb = new StringBuilder();
        for (Component k : c.getComponents())
            sb.append(k instanceof JTextArea ? ((JTextArea) k).getText() : k instanceof Container ? text((Container) k) : "");
        return sb.toString();
    }

    @Test
    public void theMidletBuildStepGetsItsFiveValuesAndReportsOnlyItsMissingHost() throws Exception {
        File f = BehindTheCheck.write("<C-Group/><A-Group/><T-Group/><S-Group Width=\"176\" Height=\"208\"/><E-Group/><L-Group/>");
        // The written file is edited as text, putting the attribute just after the root's opening
        // tag; this relies on the written root starting with "<Eman ".
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8")
                .replace("<Eman ", "<Eman platformStyle=\"Java mobile application (MIDlet)\" ").getBytes("UTF-8"));
        DocumentModel manager = BehindTheCheck.open(f);
        BehindTheCheck.showWindow();
        File out = Files.createTempDirectory("midlet").toFile();

        DocumentManagerTest.command(manager, "export.midlet");
        JDialog form = DocumentManagerTest.dialog("Mobile Export Form");
        // The field is filled and the button clicked on the event thread, in that order, so OK
        // sees the folder.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) DocumentManagerTest.find(form, JTextField.class, "i_tfDir")).setText(out.getPath());
            ((JButton) DocumentManagerTest.find(form, JButton.class, "OK")).doClick();
        });
        Window progress = DocumentManagerTest.frame("Application Exporting");
        assertNotNull(progress);
        String shown = "";
        // Reads the window at most 100 times, sleeping 100 ms after each read, which gives about
        // 10 seconds.
        for (int i = 0; i < 100 && !shown.contains("Error!"); i++, Thread.sleep(100)) shown = text(progress);
        // Passes only when the error is a failure to start a program and names build.bat.
        assertTrue(shown, shown.contains("Error! java.io.IOException: Cannot run program") && shown.contains("build.bat"));
        // Waits up to 15 seconds and stops as soon as the window is hidden; nothing is asserted if
        // it stays.
        for (int i = 0; i < 150 && progress.isShowing(); i++) Thread.sleep(100); // it closes after a while
    }

    @Test
    public void aDocumentInAFolderWithASpacePlaysItsSoundAndItsSnapshotIsWrittenBesideIt() throws Exception {
        // The folder "my docs" sits inside a fresh temp folder, so the document's path contains a
        // space.
        File dir = new File(Files.createTempDirectory("exports").toFile(), "my docs");
        assertTrue(dir.mkdir());
        // 8000 zero samples at 8000 Hz, 8-bit signed mono, make one second of silence, matching
        // the interval's 1000 ms.
        byte[] silence = new byte[8000];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), new AudioFormat(8000, 8, 1, true, false), silence.length),
                AudioFileFormat.Type.WAVE, new File(dir, "sound.wav"));
        File doc = new File(dir, "show.eman");
        // The document is written elsewhere and then renamed into the folder; renameTo returns
        // false on failure, and the assertion catches that.
        assertTrue(BehindTheCheck.write("<C-Group><Audio ID=\"m1\" FileName=\"sound.wav\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:1000ms\"/></T-Group><S-Group/><E-Group/><L-Group/>").renameTo(doc));
        List<Object> reported = new ArrayList<>();
        // Started before the document is opened, so dialogs raised while loading are collected
        // too.
        Thread reader = BehindTheCheck.closeMessages(reported); // the error reports are dialogs: a user reads and closes them
        DocumentModel manager = BehindTheCheck.open(doc);
        BehindTheCheck.showWindow();

        DocumentManagerTest.command(manager, "snapshot");
        File snapshots = new File(dir, "Snapshots");
        // Up to 10 seconds, until Snapshots exists and has at least one entry.
        for (int i = 0; i < 100 && !(snapshots.isDirectory() && snapshots.list().length > 0); i++) Thread.sleep(100);
        // The reader is stopped before the checks, so the list is not changed while it is being
        // compared.
        reader.interrupt();
        assertTrue(snapshots.isDirectory() && snapshots.list()[0].endsWith(".png"));
        assertEquals("[]", reported.toString()); // the sound's player was made: no "url is null" report
    }
}
