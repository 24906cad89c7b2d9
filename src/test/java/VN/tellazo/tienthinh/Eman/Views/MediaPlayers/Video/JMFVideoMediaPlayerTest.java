package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A movie's player follows its FileName: the new file is loaded and the movie's size and duration are edited from it. */
public class JMFVideoMediaPlayerTest {

    @Test(timeout = 120000)
    public void aSoundChosenAsAMoviesFileEndsTheEditOfItsSizeAndDuration() throws Exception {
        Thread closer = new Thread(() -> { // the error reports are dialogs: a user reads and closes them
            while (!Thread.interrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) w.dispose();
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
        File sound = File.createTempFile("sound", ".wav"); // a second of silence, beside the document: no picture
        sound.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), new AudioFormat(8000, 8, 1, true, false), 8000),
                AudioFileFormat.Type.WAVE, sound);
        BehindTheCheck.start();
        BehindTheCheck.showWindow();
        DocumentManager document = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(
                "<C-Group><Movie ID=\"m1\" FileName=\"missing.mov\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"0\" Top=\"0\" Width=\"100\" Height=\"50\"/></S-Group>"
                + "<E-Group/><L-Group/>"));
        ExecutionView view = null;
        for (int i = 0; i < 100 && view == null; i++) { // the views open on the program's event thread
            Thread.sleep(100);
            view = document.getViewManager().getExecutionView();
        }
        assertNotNull(view);
        EmanDocument doc = (EmanDocument) document.getDocument();
        ExecActor actor = (ExecActor) ((BaseNode) doc.getElementById("a1")).getSynchronizedNode(view.getExecutionDocument());
        assertTrue(actor.getPlayer() instanceof JMFVideoMediaPlayer);
        assertTrue(doc.isEditing()); // editing has ended: isEditing is true once endEditing has run

        // the file chosen in the movie's attribute panel, as the panel writes it
        SwingUtilities.invokeAndWait(() -> ((MediaNode) doc.getElementById("m1")).setAttribute("FileName", sound.getName(), (short) 1));
        assertTrue(doc.isEditing()); // the sound's missing picture is reported, and the edit the player began is ended
        closer.interrupt();
    }

    @Test(timeout = 10000)
    public void aFrameTimelineWithNoFrameToWaitForEndsItsRun() {
        EmanDocument doc = new EmanDocument();
        doc.appendChild(doc.createElement("Eman"));
        MediaNode movie = (MediaNode) doc.createElement("Movie");
        // a JMF player with no frame positioning or frame rate control, in the player of a movie with no image range
        Player jmf = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, (p, m, a) -> null);
        VideoPlayerHost host = (VideoPlayerHost) Proxy.newProxyInstance(VideoPlayerHost.class.getClassLoader(), new Class[] {VideoPlayerHost.class},
                (p, m, a) -> m.getName().equals("getJMFPlayer") ? jmf : m.getName().equals("getMedia") ? movie : null);
        new FrameTimeline(host).run(); // as a thread started on it runs it
    }
}
