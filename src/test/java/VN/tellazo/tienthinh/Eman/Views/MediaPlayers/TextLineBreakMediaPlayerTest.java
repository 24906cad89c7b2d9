/*
 * Checks that a Text element with Player set to linebreak and scrolling on in both directions gets
 * a TextLineBreakMediaPlayer from the factory, and that after Load, Map and Play its component
 * paints black pixels into a 120 x 40 image.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextLineBreakMediaPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;

import org.junit.Test;

/** A Text element with Player="linebreak" is drawn by TextLineBreakMediaPlayer, line by line. */
public class TextLineBreakMediaPlayerTest {

    @Test
    public void aTextWithScrollingOnIsDrawn() {
        EmanDocument doc = new EmanDocument();
        doc.appendChild(doc.createElement("Eman"));
        MediaNode element = (MediaNode) doc.createElement("Text");
        element.setAttribute("TextValue", "Hello world");
        element.setAttribute("FontSize", "14");
        element.setAttribute("LinePaint", "rgb(0,0,0)");
        element.setAttribute("HScroll", "true");
        element.setAttribute("VScroll", "true");
        element.setAttribute("Player", "linebreak");
        // The region is 120 x 40 at the origin, the same size as the image painted below.
        PlayerModel model = new DefaultPlayerModel(element, element.getStyle(), new PlayerFixtures.Region(0, 0, 120, 40, "fill"));

        PlayerControl player = MediaPlayerFactory.createPlayerNamed(model, element.getAttribute("Player"));
        // The failure message is the player's own string, so a mismatch shows which class the
        // factory returned.
        assertTrue(String.valueOf(player), player instanceof TextLineBreakMediaPlayer);
        player.Load();
        ((TextLineBreakMediaPlayer) player).Map(new JLayeredPane());
        player.Play(0L);

        Component c = ((TextLineBreakMediaPlayer) player).getComponent();
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
        int ink = 0;
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 40; y++)
                if ((img.getRGB(x, y) >>> 24) > 200 && (img.getRGB(x, y) & 0xffffff) == 0) ink++;
        // One such pixel is enough: the check is that text is drawn, not where.
        assertTrue("ink " + ink, ink > 0);
    }
}
