/*
 * Starts the application with a new document and a shown window, clicks the "help.contents" item,
 * then polls all frames every 100 ms, for about ten seconds at most, for a showing frame titled
 * "Eman Help".
 */
package VN.tellazo.tienthinh.Eman.Utils;

import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import java.awt.Frame;
import org.junit.Test;

/** The help set jmmobile.hs that DocumentManager finds by name, shown by the Help menu. */
public class HelpTest {

    @Test
    public void helpContentsOpensTheHelpBrowser() throws Exception {
        BehindTheCheck.start();
        BehindTheCheck.newDocument();
        BehindTheCheck.showWindow();

        assertTrue(BehindTheCheck.click("help.contents"));
        boolean shown = false;
        for (int n = 0; n < 100 && !shown; n++, Thread.sleep(100))
            for (Frame f : Frame.getFrames()) shown |= f.isShowing() && "Eman Help".equals(f.getTitle());
        assertTrue(shown);
    }
}
