/*
 * Writes a small plain XML file to a temporary file and opens it behind the licence check. It then
 * checks that the window manager holds a single window, that this window has a view, and that its
 * title is XML Tree.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

/** A plain XML document opened first shows its view, with the view's title, in the first window, as an Eman document does. */
public class XmlDocumentWindowTest {

    @Test
    public void anXmlDocumentOpenedFirstShowsInTheFirstWindow() throws Exception {
        BehindTheCheck.start();
        File f = File.createTempFile("plain", ".xml");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("<?xml version=\"1.0\"?>\n<list><item/></list>\n".getBytes("UTF-8"));
        }
        BehindTheCheck.open(f);

        MainWindow first = (MainWindow) WindowManager.getInstance().getWindows().get(0);
        // Opening the document must reuse the first window, not add a second one.
        assertEquals(1, WindowManager.getInstance().getWindows().size());
        assertFalse(first.hasNoViews());
        assertEquals("XML Tree", first.getTitle());
    }
}
