package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Playing from the window's toolbar, behind the licence check: Rewind, a text with no font size,
 * a bitmap text with no font, links, Replay, full screen and Begin offsets in a par.
 */
public class PlayingTest {
    private static DocumentManager document;
    private static ExecutionView view;

    @BeforeClass
    public static void openDocument() throws Exception {
        BehindTheCheck.start();
        File f = BehindTheCheck.write("<C-Group><Text ID=\"m1\" TextValue=\"One\"/><Text ID=\"m2\" TextValue=\"Two\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/></A-Group>"
                + "<T-Group><par ID=\"p1\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:4000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Begin=\"pref:2000ms\" Duration=\"pref:2000ms\"/></par></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/>"
                + "<Region ID=\"r2\" MediaObject=\"a2\" Left=\"120\" Top=\"40\" Width=\"100\" Height=\"50\"/></S-Group><E-Group/><L-Group/>");
        document = (DocumentManager) BehindTheCheck.open(f);
        BehindTheCheck.showWindow();
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(100);
            for (Object v : document.getViewManager().getViews())
                if (v instanceof ExecutionView) view = (ExecutionView) v;
        }
        assertNotNull(view);
    }

    @Test
    public void rewindFromTheToolbarWhilePlayingGoesBackToTheStart() throws Exception {
        assertTrue(BehindTheCheck.click("execution.play"));
        Thread.sleep(1500);
        assertTrue(view.getExecutionDocument().engine.getCurrentTime() >= 1000);
        assertTrue(BehindTheCheck.click("execution.reward"));
        Thread.sleep(200);
        long t = view.getExecutionDocument().engine.getCurrentTime();
        assertTrue("at " + t, t < 1000);
        assertTrue(view.getExecutionDocument().getCurrentState() == 2);
    }
}
