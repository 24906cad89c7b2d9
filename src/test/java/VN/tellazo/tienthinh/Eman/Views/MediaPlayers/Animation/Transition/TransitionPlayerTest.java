/*
 * Checks that a transition filter clips the visible media of another actor over time. A document
 * is opened in the running application: a 60 by 40 rectangle plays for 4 s, and a bar wipe starts
 * at 2 s, lasts 2 s and depends on the rectangle's interval. The test waits for the execution view
 * and finds the execution nodes that mirror the document's elements. On the Swing event thread it
 * then builds the wipe's player, maps it and advances its time. The clip width of the rectangle's
 * player is read before and after that step.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionController;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Window;
import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** A transition filter acts on the media of the interval it depends on, over its own interval's duration. */
public class TransitionPlayerTest {

    @Test
    public void aWipeMappedOverAMediaIsHalfWayAfterHalfItsDuration() throws Exception {
        // The application is started and its window shown before any document is opened, because
        // the execution view is created inside that window.
        BehindTheCheck.start();
        BehindTheCheck.showWindow();
        // the wipe begins at 2 s, so the document opens on the image alone
        DocumentManager document = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(
                "<C-Group><Rectangle ID=\"m1\" Width=\"60\" Height=\"40\"/><TransitionFilter ID=\"t1\" type=\"barWipe\" mode=\"in\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"t1\" ActOn=\"a1\"/></A-Group>"
                + "<T-Group><par ID=\"p1\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:4000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Begin=\"pref:2000ms\" Duration=\"pref:2000ms\" DependedTemporal=\"i1\"/></par></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"60\" Height=\"40\"/></S-Group><E-Group/><L-Group/>"));
        // Polls for the execution view up to 100 times at 100 ms, for about 10 s in all. Each
        // round disposes any dialog that is showing so that it cannot block the view from opening.
        ExecutionView view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose();
            view = document.getViewManager().getExecutionView();
        }
        ExecutionController execution = view.getExecutionDocument();
        // getSynchronizedNode maps each DOM element to its counterpart in this execution
        // controller. That counterpart is the actor or interval the players actually read.
        ExecActor wipe = (ExecActor) ((BaseNode) document.getDom().getElementById("a2")).getSynchronizedNode(execution);
        ExecActor shown = (ExecActor) ((BaseNode) document.getDom().getElementById("a1")).getSynchronizedNode(execution);
        ExecInterval depended = (ExecInterval) ((BaseNode) document.getDom().getElementById("i1")).getSynchronizedNode(execution);
        double[] width = new double[2];
        // Creating, mapping and timing the player all touch Swing components, so they run on the
        // event thread, and invokeAndWait blocks until the widths have been recorded.
        SwingUtilities.invokeAndWait(() -> {
            TransitionPlayer player = (TransitionPlayer) MediaPlayerFactory.createPlayer(wipe);
            player.setPlayerDepended(depended); // as the interval prepares a player that depends on another
            player.Map();
            width[0] = ((Rectangle2D) ((VisibleMediaPlayer) shown.getPlayer()).clip).getWidth();
            // One second into the wipe's 2000 ms duration, which is half of the run.
            player.timingUpdate(1000);
            width[1] = ((Rectangle2D) ((VisibleMediaPlayer) shown.getPlayer()).clip).getWidth();
        });
        assertEquals(0.0, width[0], 0.0); // a wipe in starts with nothing shown
        assertEquals(30.0, width[1], 0.0); // half of the 60 wide media after 1 s of 2 s
    }
}
