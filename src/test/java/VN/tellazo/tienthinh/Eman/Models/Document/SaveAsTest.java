/*
 * Copies one bundled logo as a.png and b.png into a temp folder, writes a document naming both by
 * relative FileName, and opens it. It runs Save as into a second temp folder by driving the file
 * chooser and waits for the saved file to have content. It then loads that file with a new
 * DocumentManager and checks that each image's FileName still resolves to an absolute file name.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import static org.junit.Assert.assertNotNull;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.Test;

/** File > Save as into another folder, then the saved file as a new start of the program reads it. */
public class SaveAsTest {

    @AfterClass
    public static void closeWindows() throws Exception {
        // Disposes every window the JVM still holds, on the event thread, once all tests of the
        // class are done.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    @Test
    public void aDocumentSavedAsIntoAnotherFolderStillFindsItsImages() throws Exception {
        BehindTheCheck.start();
        File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
        for (String name : new String[] {"a.png", "b.png"})
            Files.copy(SaveAsTest.class.getResourceAsStream("/res/bmp/3TMANLogo.png"), new File(from, name).toPath());
        File doc = new File(from, "show.eman"), saved = new File(to, "show.eman");
        BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"a.png\"/><Image ID=\"m2\" FileName=\"b.png\"/></C-Group>"
                + "<A-Group/><T-Group/><S-Group/><E-Group/><L-Group/>").renameTo(doc);
        DocumentModel manager = BehindTheCheck.open(doc);
        BehindTheCheck.showWindow();

        DocumentManagerTest.command(manager, "file.save_as");
        JFileChooser chooser = (JFileChooser) DocumentManagerTest.find(DocumentManagerTest.dialog("Save as"), JFileChooser.class, null);
        // Selecting the file and approving it on the event thread stands for the user choosing it
        // and pressing Save.
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(saved); chooser.approveSelection(); });
        // Up to 10 seconds; length() is 0 both before the file exists and while it is empty.
        for (int i = 0; i < 100 && saved.length() == 0; i++) Thread.sleep(100);

        // a new start reads the file with no cache: each path is found from the saved file alone
        EmanDocument reread = (EmanDocument) new DocumentManager(BehindTheCheck.app).loadDocument(saved.toURI().toURL());
        for (String id : new String[] {"m1", "m2"}) {
            EmanNode image = (EmanNode) reread.getElementById(id);
            // The stored FileName is the failure message, so a failure names the path that did not
            // resolve.
            assertNotNull(image.getAttribute("FileName"), image.getAbsFileName(image.getAttribute("FileName")));
        }
    }
}
