package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapTextPlayer;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Text element with Player="bitmap" is drawn by BitmapTextPlayer in a bitmap font of the
 * application's Resources/Bitmapfonts folder (here one glyph, a filled 8x10 block, which also
 * stands for every unknown character).
 */
public class BitmapTextPlayerTest {

    private static File font;

    /** A .jmf font as the font generator writes it: glyph table, then the strip of glyphs as an image. */
    @BeforeClass
    public static void writeFont() throws Exception {
        // The strip is 12x10. Columns 0-3 are white for the 4-wide space, and columns 4-11 are
        // black for the 8-wide X.
        BufferedImage strip = new BufferedImage(12, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = strip.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 12, 10);
        g.setColor(java.awt.Color.BLACK);
        g.fillRect(4, 0, 8, 10);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(strip, "png", png);

        // Written under the application root so the player finds it by the FontFamily name. It is
        // deleted after the class runs.
        File dir = new File(ResourceManager.getInstance().getAppRootPath(), "Resources/Bitmapfonts");
        dir.mkdirs();
        font = new File(dir, "TestBlocks.jmf");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(font))) {
            // Glyph count, then each glyph's char and width in strip order, then the PNG length
            // and bytes.
            out.writeInt(2);
            out.writeChar(' ');
            out.writeByte(4);
            out.writeChar('X');
            out.writeByte(8);
            out.writeInt(png.size());
            out.write(png.toByteArray());
        }
    }

    @AfterClass
    public static void removeFont() {
        // Only the font file is removed; the folder made by mkdirs stays.
        font.delete();
    }

    /** The player the factory gives the text (as the execution view asks it), loaded, shown 60x40 and playing. */
    private static BitmapTextPlayer play(String text, String vScroll) {
        return play(text, vScroll, null);
    }

    private static BitmapTextPlayer play(String text, String vScroll, String hScroll) {
        EmanDocument doc = new EmanDocument();
        doc.appendChild(doc.createElement("Eman"));
        MediaNode element = (MediaNode) doc.createElement("Text");
        element.setAttribute("TextValue", text);
        element.setAttribute("FontFamily", "TestBlocks");
        element.setAttribute("VScroll", vScroll);
        if (hScroll != null)
            element.setAttribute("HScroll", hScroll);
        element.setAttribute("Player", "bitmap");
        // The region is 60x40, so at 10 pixels per line the view holds four lines.
        PlayerModel model = new DefaultPlayerModel(element, element.getStyle(), new PlayerFixtures.Region(0, 0, 60, 40, "fill"));

        PlayerControl player = MediaPlayerFactory.createPlayerNamed(model, element.getAttribute("Player"));
        assertTrue(player instanceof BitmapTextPlayer);
        player.Load();
        ((BitmapTextPlayer) player).Map(new JLayeredPane());
        player.Play(0L);
        return (BitmapTextPlayer) player;
    }

    /** Dark opaque pixels of the component's picture in the given rows, left of the scroll bar. */
    private static int inkIn(BitmapTextPlayer player, int fromY, int toY) {
        JComponent c = (JComponent) player.getComponent();
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
        int ink = 0;
        // Columns from 48 on are left out for the scroll bar. Ink means alpha above 200 and an RGB
        // of exactly black.
        for (int y = fromY; y < toY; y++)
            for (int x = 0; x < 48; x++)
                if ((img.getRGB(x, y) >>> 24) > 200 && (img.getRGB(x, y) & 0xffffff) == 0)
                    ink++;
        return ink;
    }

    @Test
    public void aTextWithPlayerBitmapIsDrawnWithItsBitmapFont() {
        // The space is drawn white and adds no ink. Four blocks of 8x10 give 320.
        BitmapTextPlayer player = play("XX XX", "false");
        // "XX XX": four 8-wide blocks on the first 10-pixel line, nothing below it
        assertEquals(4 * 8 * 10, inkIn(player, 0, 10));
        assertEquals(0, inkIn(player, 10, 40));
    }

    @Test
    public void theDownKeyScrollsTheTextUpByOneLine() {
        // five lines in a 40-high view: VScroll lets the keys scroll it
        BitmapTextPlayer player = play("X\nXXXX\nXX\nXX\nXX", "true");
        // Only the one-block first line "X" is at the top: 80.
        assertEquals(8 * 10, inkIn(player, 0, 10));

        // what AWT does with a key pressed while the text has the focus
        JComponent c = (JComponent) player.getComponent();
        KeyEvent down = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners())
            l.keyPressed(down);
        // After one line of scrolling, "XXXX" is at the top: 4x8x10 = 320.
        assertEquals(4 * 8 * 10, inkIn(player, 0, 10));
    }

    @Test
    public void aTextWithHorizontalScrollingOffIsDrawn() {
        // HScroll false together with VScroll false must still draw the same four blocks.
        BitmapTextPlayer player = play("XX XX", "false", "false");
        assertEquals(4 * 8 * 10, inkIn(player, 0, 10));
    }
}
