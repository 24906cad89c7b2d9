/*
 * Tests how the media player factory picks a player for a media model, first by its content type
 * and then by an optional player name. Several tests build player models directly from fixtures,
 * with or without a style or region. The large test writes real media files to the temp folder and
 * opens a document that has one actor per media. It captures the error dialogs that the
 * undecodable media raise, then rebuilds each actor's player through the factory. It loads and
 * maps the visible players and checks what their components show. The last test checks hyperlink
 * lookup inside a text phrase shown on its own.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.GifAnimationMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionController;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathRenderer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.SwingStructuredTextMediaPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Element;

import org.junit.Test;

/** The execution view asks the factory for the player of each media element by its content type. */
public class MediaPlayerFactoryTest {

    /**
     * For image/gif, createPlayer returns the first player registered for the type, and
     * createPlayerNamed selects the other image players by the names swing and gifani.
     */
    @Test
    public void anImageGetsItsTypesFirstRegisteredPlayerOrTheNamedOne() throws Exception {
        URL url = PlayerFixtures.pngFile(4, 4, 0xff0000);
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("image/gif", url), null, null);

        assertTrue(MediaPlayerFactory.createPlayer(model) instanceof Java2DImageMediaPlayer);
        assertTrue(MediaPlayerFactory.createPlayerNamed(model, "swing") instanceof SwingImageMediaPlayer);
        assertTrue(MediaPlayerFactory.createPlayerNamed(model, "gifani") instanceof GifAnimationMediaPlayer);
    }

    /**
     * A name that matches no player of the type falls back to the same default that createPlayer
     * gives.
     */
    @Test
    public void anUnknownPlayerNameFallsBackToTheDefaultPlayer() throws Exception {
        URL url = PlayerFixtures.pngFile(4, 4, 0xff0000);
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("image/jpeg", url), null, null);
        assertTrue(MediaPlayerFactory.createPlayerNamed(model, "no-such-player") instanceof Java2DImageMediaPlayer);
    }

    /**
     * With no player registered for the content type, both calls return null, even when the name
     * exists for other types.
     */
    @Test
    public void aTypeWithoutPlayersGivesNoPlayer() throws Exception {
        URL url = PlayerFixtures.pngFile(1, 1, 0);
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("application/x-none", url), null, null);
        assertNull(MediaPlayerFactory.createPlayer(model));
        assertNull(MediaPlayerFactory.createPlayerNamed(model, "swing"));
    }

    /**
     * createMediaPlayer takes only the media, with no style or region, and still chooses by
     * content type.
     */
    @Test
    public void aPlayerCanBeBuiltFromTheBareMedia() throws Exception {
        URL url = PlayerFixtures.pngFile(4, 4, 0xff0000);
        PlayerControl player = MediaPlayerFactory.createMediaPlayer(new PlayerFixtures.FileMedia("image/bmp", url));
        assertTrue(player instanceof Java2DImageMediaPlayer);
    }

    /** A region takes its image's size before the player loads; an image with no URL (its file is not found) has the size of the error picture its player then shows. */
    @Test
    public void anImageWithNoURLIsSizedAsThePictureItsPlayerShows() throws Exception {
        // The null URL stands for an image whose file was not found. The region is 50 by 50 in
        // fill mode.
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("image/gif", null),
                new PlayerFixtures.EmptyStyle(), new PlayerFixtures.Region(0, 0, 50, 50, "fill"));
        Java2DImageMediaPlayer player = (Java2DImageMediaPlayer) MediaPlayerFactory.createPlayer(model);
        // The intrinsic size is read before Load and compared after Load. A region sized from it
        // before loading then matches the picture shown afterwards.
        Shape before = player.getIntrinsicDimension();
        player.Load();
        assertEquals(player.getIntrinsicDimension().getBounds(), before.getBounds());
    }

    /** The swing player shows no picture for an image with no URL, so it leaves the region its own size. */
    @Test
    public void anImageWithNoURLHasNoSizeOfItsOwnInTheSwingPlayer() throws Exception {
        // No style or region is given; the swing player's null intrinsic dimension means the
        // region keeps its own size.
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("image/gif", null), null, null);
        SwingImageMediaPlayer player = (SwingImageMediaPlayer) MediaPlayerFactory.createPlayerNamed(model, "swing");
        assertNull(player.getIntrinsicDimension());
    }

    /** A media file of the given name in the folder documents are written to, with the given bytes. */
    private static String mediaFile(String name, byte[] bytes) throws Exception {
        // Written to java.io.tmpdir and deleted at JVM exit. Only the bare name is returned, so
        // the FileName attributes stay relative to the folder the document is written to.
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        return f.getName();
    }

    /**
     * Encodes a 40 by 30 picture filled entirely with red in the given ImageIO format, so that any
     * pixel inside it should read as red.
     */
    private static byte[] picture(String format) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** How the component of a loaded, mapped player paints itself at its region's size. */
    private static BufferedImage painted(Component c) throws Exception {
        // The image takes the component's current size, so the component must already be laid out
        // with a nonzero size, or BufferedImage throws.
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> { // on the event thread, so that no repaint of the window runs beside it
            Graphics2D g = img.createGraphics();
            c.paint(g);
            g.dispose();
        });
        return img;
    }

    /**
     * Allows up to 120 s, because opening the document, loading the media and waiting for the HTML
     * and SVG pages can each take seconds.
     */
    @Test(timeout = 120000)
    public void eachPlayerOfAnOpenedDocumentShowsItsMediaAndJmfMediaAreReported() throws Exception {
        // Indexes 0 to 3 are pictures, 4 is text, 5 is HTML, 6 is SVG, 7 is a rectangle and 8 is a
        // variable. These nine are checked visually. Indexes 9 to 11 are media that should fail to
        // load.
        String[][] media = { // element, attributes
            {"Image", "FileName=\"" + mediaFile("players.gif", picture("gif")) + "\""},
            {"Image", "FileName=\"" + mediaFile("players.jpg", picture("jpeg")) + "\""},
            {"Image", "FileName=\"" + mediaFile("players.png", picture("png")) + "\""},
            {"Image", "FileName=\"" + mediaFile("players.bmp", picture("bmp")) + "\" MIMEType=\"image/bmp\""},
            {"Text", "TextValue=\"Hello\" FontSize=\"12\""},
            {"Html", "FileName=\"" + mediaFile("players.html", "<html><body>Bonjour</body></html>".getBytes()) + "\""},
            {"SVG", "FileName=\"" + mediaFile("players.svg", ("<svg xmlns='http://www.w3.org/2000/svg' width='60' height='40'>"
                    + "<rect width='60' height='40' fill='red'/></svg>").getBytes()) + "\""},
            {"Rectangle", "Width=\"30\" Height=\"20\""},
            {"Variable", ""},
            {"Movie", "FileName=\"" + mediaFile("players.mov", new byte[4000]) + "\""}, // undecodable
            {"Movie", "FileName=\"players-missing.mov\""},
            {"Audio", "FileName=\"" + mediaFile("players.wav", new byte[4000]) + "\""}, // undecodable
        };
        // Builds the four groups in parallel, with one element per media entry linked by index:
        // content m<i>, actor a<i>, interval i<i> and region r<i>. The fifth entry, for example,
        // gives m4, a4, i4 and r4.
        StringBuilder c = new StringBuilder(), a = new StringBuilder(), t = new StringBuilder(), r = new StringBuilder();
        for (int i = 0; i < media.length; i++) {
            c.append("<" + media[i][0] + " ID=\"m" + i + "\" " + media[i][1] + "/>");
            a.append("<DefActor ID=\"a" + i + "\" Content=\"m" + i + "\"/>");
            t.append("<Interval ID=\"i" + i + "\" MediaObject=\"a" + i + "\" Begin=\"pref:0ms\" Duration=\"pref:3000ms\"/>");
            r.append("<Region ID=\"r" + i + "\" MediaObject=\"a" + i + "\" Left=\"0\" Top=\"0\" Width=\"60\" Height=\"40\"/>");
        }
        StringBuilder reported = new StringBuilder();
        // Polls every 50 ms until interrupted. For each dialog showing, it appends the message of
        // any option pane in it and then disposes the dialog, so the test never waits on a modal
        // window.
        Thread closer = new Thread(() -> { // the error reports are dialogs: a user reads and closes them
            while (!Thread.interrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        for (Component k : ((JDialog) w).getContentPane().getComponents())
                            if (k instanceof JOptionPane) reported.append(((JOptionPane) k).getMessage());
                        w.dispose();
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        // As a daemon, the closer cannot keep the JVM alive if the test fails before it is
        // interrupted.
        closer.setDaemon(true);
        closer.start();
        BehindTheCheck.start();
        BehindTheCheck.showWindow(); // the execution view the document opens in is shown
        DocumentManager document = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group>" + c + "</C-Group><A-Group>" + a
                + "</A-Group><T-Group>" + t + "</T-Group><S-Group Width=\"320\" Height=\"240\">" + r + "</S-Group><E-Group/><L-Group/>"));
        // By the time open returns, the closer must have captured reports naming both undecodable
        // files. The missing movie's report is not checked.
        assertTrue(reported.toString(), reported.toString().contains("players.mov") && reported.toString().contains("players.wav"));

        // the players the execution view builds for the document's actors, as ExecActor.createPlayer asks the factory
        for (int i = 0; i < 100 && document.getViewManager().getExecutionView() == null; i++)
            Thread.sleep(100); // the views open on the program's event thread
        ExecutionController execution = document.getViewManager().getExecutionView().getExecutionDocument();
        Component[] shown = new Component[media.length];
        // On the event thread, each actor gets a fresh player from the factory, which is then
        // loaded.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < media.length; i++) {
                PlayerModel actor = (PlayerModel) ((BaseNode) document.getDocument().getElementById("a" + i)).getSynchronizedNode(execution);
                PlayerControl player = MediaPlayerFactory.createPlayer(actor);
                player.Load(); // the movies and the sound load with no JMF player: reported above, nothing to show
                // Only the first nine entries, 0 to 8, are mapped into a throwaway layered pane,
                // and their components are kept for the checks below.
                if (i < 9) {
                    ((VisibleMediaPlayer) player).Map(new JLayeredPane());
                    shown[i] = ((VisibleMediaPlayer) player).getComponent();
                }
            }
        });
        // Samples pixel (30, 20), which lies inside both the 60 by 40 region and the 40 by 30
        // picture. It requires red above 240 and green and blue below 10, which leaves room for
        // JPEG's slight colour shift.
        for (int i = 0; i < 4; i++) { // the pictures (JPEG a shade off)
            Color middle = new Color(painted(shown[i]).getRGB(30, 20));
            assertTrue(media[i][1] + " " + middle, middle.getRed() > 240 && middle.getGreen() < 10 && middle.getBlue() < 10);
        }
        // The text player shows its string in a text component wrapped in a scroll pane.
        assertEquals("Hello", ((JTextComponent) ((JScrollPane) shown[4]).getViewport().getView()).getText());
        JEditorPane page = (JEditorPane) ((JScrollPane) shown[5]).getViewport().getView();
        for (int i = 0; i < 100 && !page.getText().contains("Bonjour"); i++)
            Thread.sleep(100); // setPage loads an HTML page on a thread of its own
        assertTrue(page.getText().contains("Bonjour"));
        JSVGCanvas canvas = (JSVGCanvas) shown[6];
        // Like the HTML page, the SVG document loads asynchronously, so this waits up to 10 s for
        // it.
        for (int i = 0; i < 100 && canvas.getSVGDocument() == null; i++)
            Thread.sleep(100);
        // The SVG source has no whitespace between its tags, so the root's first child is the rect
        // element itself rather than a text node.
        assertEquals("rect", canvas.getSVGDocument().getRootElement().getFirstChild().getLocalName());
        assertTrue(shown[7] instanceof PathRenderer);
        assertTrue(shown[8] instanceof JTextField);
        // Stops the dialog closer once all checks have passed.
        closer.interrupt();
    }

    /** A phrase of a text is shown by itself; the link of one of its words is found under the mouse over that word. */
    @Test
    public void theLinkOfAWordIsFoundOverItInAPhraseShownByItself() throws Exception {
        // Offsets into "Hello big world": the phrase starts at char 6, "big", and the word starts
        // at char 10, "world".
        EmanDocument doc = new EmanDocument();
        Element text = doc.createElement("TextContent");
        text.setAttribute("TextValue", "Hello big world");
        TextSegment phrase = (TextSegment) doc.createElement("Phrase"); // "big world"
        phrase.setAttribute("Begin_Char", "6");
        phrase.setAttribute("End_Char", "15");
        text.appendChild(phrase);
        TextSegment word = (TextSegment) doc.createElement("Word"); // its "world"
        word.setAttribute("Begin_Char", "10");
        word.setAttribute("End_Char", "14");
        phrase.appendChild(word);
        ActorDefElement actor = (ActorDefElement) doc.createElement("DefActor");
        actor.setContent(phrase);
        ActorDefElement linked = (ActorDefElement) doc.createElement("DefActor");
        linked.setContent(word);
        Element link = doc.createElement("Link");
        // The link hangs under the word's actor, which in turn is a child of the phrase's actor.
        // That is the tree the player searches for a link under the mouse.
        linked.appendChild(link);
        actor.appendChild(linked);
        PlayerModel model = new DefaultPlayerModel(phrase, actor, new PlayerFixtures.Region(0, 0, 200, 40, "fill"));
        SwingStructuredTextMediaPlayer player = (SwingStructuredTextMediaPlayer) MediaPlayerFactory.createPlayerNamed(model, "swing");
        player.Load();
        player.Map(new JLayeredPane());
        JTextArea area = (JTextArea) ((JScrollPane) player.getComponent()).getViewport().getView();
        // modelToView needs a laid-out area, so the text area is given the region's 200 by 40 size
        // first.
        area.setSize(200, 40);
        // The phrase is shown by itself, so offset 5 in the area is phrase char 5. With the phrase
        // starting at 6, that is text char 11, which falls inside the word starting at 10.
        Rectangle r = area.modelToView(5); // the "o" of "world" in the phrase shown

        // The point is one pixel right of the glyph's left edge and at half its height, so it
        // falls on the "o" itself.
        player.mouseMoved(new MouseEvent(area, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 1, r.y + r.height / 2, 0, false));
        assertSame(link, player.getLinkOfHyperlink());
    }
}
