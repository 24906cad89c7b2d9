/*
 * Builds HTML players from MediaPlayerFactory with a minimal Media, Page, and a style,
 * NoScrollStyle, that refuses scrolling. A readable file must end up as the editor pane's page,
 * not editable, inside a scroll pane whose horizontal and vertical policies are both NEVER. A null
 * URL must instead leave the editor showing text/html content that contains "new HTML text". The
 * player helper calls Load before handing the player back, so each test reads the state Load
 * leaves.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DefaultPlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import javax.swing.JScrollPane;

import org.junit.Test;

/** An HTML element is shown read-only by the "swing" HTML player, with the scrollbars its style asks for. */
public class SwingHTMLMediaPlayerTest {

    /**
     * Reports the content type text/html and media type 20, and ignores listeners.
     */
    static final class Page implements Media {
        final URL url;
        Page(URL url) { this.url = url; }
        public int getMediaType() { return 20; }
        public String getContentType() { return "text/html"; }
        public void addMediaListener(TextEventListener listener) { }
        public void removeMediaListener(TextEventListener listener) { }
        /**
         * A null URL gives empty strings instead of an exception, so a player can still be built
         * for the unreadable-page case.
         */
        public String getAbsoluteFileName() { return url == null ? "" : url.getPath(); }
        public String getURLFileName() { return url == null ? "" : url.toString(); }
        public URL getURL() { return url; }
    }

    static final class NoScrollStyle implements StyleProperties {
        /**
         * Every name ending in "Scroll" gets "false" and every other name an empty string; integer
         * properties are always 0.
         */
        public String getProperty(String name) { return name.endsWith("Scroll") ? "false" : ""; }
        public int getIntProperty(String name) { return 0; }
    }

    private static SwingHTMLMediaPlayer player(URL page) {
        // No region is given to the model.
        SwingHTMLMediaPlayer p = (SwingHTMLMediaPlayer) MediaPlayerFactory.createPlayer(
                new DefaultPlayerModel(new Page(page), new NoScrollStyle(), null));
        p.Load();
        return p;
    }

    @Test
    public void thePageIsShownReadOnlyWithTheScrollbarsTheStyleAllows() throws Exception {
        File f = File.createTempFile("page", ".html");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<html><body><p>Bonjour</p></body></html>");
        w.close();

        SwingHTMLMediaPlayer p = player(f.toURI().toURL());
        // The page the editor pane loaded is the file's own URL.
        assertEquals(f.toURI().toURL(), p.editorPane.getPage());
        assertFalse(p.editorPane.isEditable());
        JScrollPane pane = (JScrollPane) p.getComponent();
        // Both policies come from the style's "false" answers.
        assertEquals(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER, pane.getHorizontalScrollBarPolicy());
        assertEquals(JScrollPane.VERTICAL_SCROLLBAR_NEVER, pane.getVerticalScrollBarPolicy());
    }

    @Test
    public void aPageThatCannotBeReadIsReplacedByTheNewTextPlaceholder() {
        SwingHTMLMediaPlayer p = player(null);
        assertEquals("text/html", p.editorPane.getContentType());
        assertTrue(p.editorPane.getText().contains("new HTML text"));
    }
}
