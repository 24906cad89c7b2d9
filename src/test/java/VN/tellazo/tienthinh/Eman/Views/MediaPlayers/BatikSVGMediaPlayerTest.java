/*
 * Writes a 30x20 SVG holding one rect to a temporary file and wraps it as an "image/svg" media in
 * a DefaultPlayerModel with an empty style and a 30x20 region. It asks MediaPlayerFactory for the
 * player, expects a BatikSVGMediaPlayer, and calls Load and then Map. It then checks that the
 * intrinsic dimension equals the SVG's width and height, and polls for up to ten seconds for the
 * canvas's document before reading its first shape.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SVG.BatikSVGMediaPlayer;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLayeredPane;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.Test;

/** An SVG element ("image/svg") is shown by the Batik player the factory registers for it. */
public class BatikSVGMediaPlayerTest {

    @Test
    public void anSvgElementGetsTheBatikPlayerWhichLoadsItsFile() throws Exception {
        File f = File.createTempFile("player", ".svg");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='30' height='20'>"
                + "<rect width='30' height='20' fill='red'/></svg>");
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("image/svg", f.toURI().toURL()),
                new PlayerFixtures.EmptyStyle(), new PlayerFixtures.Region(0, 0, 30, 20, "fill"));

        PlayerControl player = MediaPlayerFactory.createPlayer(model);
        assertTrue(player instanceof BatikSVGMediaPlayer);
        player.Load();
        BatikSVGMediaPlayer svgPlayer = (BatikSVGMediaPlayer) player;
        svgPlayer.Map(new JLayeredPane());

        // Rectangle(30, 20) lies at the origin, so the x and y of the dimension must be 0 as well.
        assertEquals(new Rectangle(30, 20), svgPlayer.getIntrinsicDimension());
        JSVGCanvas canvas = (JSVGCanvas) svgPlayer.getComponent();
        // JSVGCanvas loads its document on a background thread, so getSVGDocument stays null until
        // loading ends.
        for (int i = 0; i < 100 && canvas.getSVGDocument() == null; i++)
            Thread.sleep(100);
        // The first child is the rect only because the source has no whitespace between svg and
        // rect.
        assertEquals("rect", canvas.getSVGDocument().getRootElement().getFirstChild().getLocalName());
    }
}
