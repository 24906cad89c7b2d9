/*
 * Checks that the player MediaPlayerFactory picks for a path-shape media stretches the media's 10
 * x 10 square over its 40 x 20 region and paints it with the style's fill. Each test builds a
 * DefaultPlayerModel from the Square media, a Style map and a Region, calls Load and then Map on a
 * fresh JLayeredPane, and paints the component into a 40 x 20 ARGB image whose pixels are read
 * back. The first test checks the component's bounds right after Map. The third test changes the
 * style after mapping and calls updatePlayer so the player rereads it.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DefaultPlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLayeredPane;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.junit.Test;

/** The shape player draws its media's path scaled to its region, filled and outlined as its style says. */
public class Java2DPathMediaPlayerTest {

    /** A 10 x 10 square path media. */
    static final class Square implements PathShapeModel {
        /**
         * getShape returns the same 0,0,10,10 box that the four size getters report, so the
         * expected picture depends only on scaling 10 x 10 to the region's 40 x 20: a factor of 4
         * across and 2 down.
         */
        public Shape getShape() { return new Rectangle(0, 0, 10, 10); }
        public int getLeft() { return 0; }
        public int getTop() { return 0; }
        public int getWidth() { return 10; }
        public int getHeight() { return 10; }
        public boolean isKeepRelationDuringAnimation() { return false; }
        public boolean isSpatialTemporal() { return false; }
        public Point getPositionAt(double percentage) { return null; }
        public String getAdditive(AnimatedValue av) { return null; }
        public Object getValueAt(AnimatedValue av, double percentage) { return null; }
        public String getAttributeName(AnimatedValue av) { return null; }
        public int getMediaType() { return 34; }
        public String getContentType() { return "image/rectangle"; }
        public void addMediaListener(TextEventListener listener) { }
        public void removeMediaListener(TextEventListener listener) { }
        public String getAbsoluteFileName() { return ""; }
        public String getURLFileName() { return ""; }
        public URL getURL() { return null; }
    }

    /**
     * Properties live in a raw HashMap, and set returns this so a test can chain its calls.
     */
    static final class Style implements StyleProperties {
        final Map values = new HashMap();
        Style set(String name, String value) { values.put(name, value); return this; }
        /**
         * An unset name reads as the empty string, never null; the third test clears AlphaSource
         * by writing that same empty string.
         */
        public String getProperty(String name) { return values.containsKey(name) ? (String) values.get(name) : ""; }
        /**
         * Parses the stored text, so asking for an unset name, whose value is empty, throws
         * NumberFormatException.
         */
        public int getIntProperty(String name) { return Integer.parseInt(getProperty(name)); }
    }

    /**
     * A fixed 40 x 20 region at the origin with fit "fill" and a viewport of the same size;
     * extending the Xerces ElementImpl makes it a DOM element too, owned by a new CoreDocumentImpl
     * made in the constructor.
     */
    static final class Region extends ElementImpl implements VN.tellazo.tienthinh.Eman.Models.Document.RegionView {
        Region() { super(new CoreDocumentImpl(), "region"); }
        public int getLeft() { return 0; }
        public int getTop() { return 0; }
        public int getWidth() { return 40; }
        public int getHeight() { return 20; }
        public int getViewportWidth() { return 40; }
        public int getViewportHeight() { return 20; }
        public int getHScrollbarPolicy() { return 0; }
        public int getVScrollbarPolicy() { return 0; }
        public int getDepth() { return 0; }
        public short getShow() { return 0; }
        public String getFrameTitle() { return ""; }
        public int getMaxWidth() { return 40; }
        public boolean isRegion() { return true; }
        public java.util.List getActors() { return java.util.Collections.EMPTY_LIST; }
        public boolean isSpatialRoot() { return false; }
        public java.awt.LayoutManager getLayout() { return null; }
        public boolean isEditing() { return false; }
        public String getFit() { return "fill"; }
    }

    @Test
    public void theSquareIsStretchedOverItsRegionAndFilledWithTheStylesPaint() throws Exception {
        // With LinePaint none, the pixels read back come from the fill alone.
        Style style = new Style().set("FillPaint", "color(#0000ff)").set("LinePaint", "none").set("LineWidth", "1");
        PlayerModel model = new DefaultPlayerModel(new Square(), style, new Region());
        // createPlayer picks the class from the model, and the instanceof check confirms the path
        // player was the one chosen.
        VisibleMediaPlayer player = (VisibleMediaPlayer) MediaPlayerFactory.createPlayer(model);
        assertTrue(player instanceof Java2DPathMediaPlayer);
        player.Load();
        player.Map(new JLayeredPane());
        // The component covers the region's whole box, 40 x 20 at the origin, not the square's 10
        // x 10.
        assertEquals(new Rectangle(0, 0, 40, 20), player.getComponent().getBounds());

        // A TYPE_INT_ARGB image starts fully transparent, so a pixel the player leaves unpainted
        // reads with alpha 0.
        BufferedImage shot = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        player.getComponent().paint(shot.createGraphics());
        // the 10 x 10 square fills the whole 40 x 20 region, not only its own 10 x 10 corner
        assertEquals(Color.blue.getRGB(), shot.getRGB(30, 15));
        // (5, 5) lies inside the unscaled square as well, so it passes with or without stretching;
        // (30, 15) above turns blue only when x is scaled by 4 and y by 2.
        assertEquals(Color.blue.getRGB(), shot.getRGB(5, 5));
    }

    @Test
    public void anRgbaPaintWithAFractionalAlphaFillsHalfSeeThrough() throws Exception {
        // rgba with an alpha of 0.5 asks for a half-opaque blue.
        Style style = new Style().set("FillPaint", "color(rgba(0,0,255,0.5))").set("LinePaint", "none").set("LineWidth", "1");
        VisibleMediaPlayer player = (VisibleMediaPlayer) MediaPlayerFactory.createPlayer(new DefaultPlayerModel(new Square(), style, new Region()));
        player.Load();
        player.Map(new JLayeredPane());

        BufferedImage shot = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        player.getComponent().paint(shot.createGraphics());
        // >>> 24 takes the top byte as the alpha with no sign extension; 0.5 of 255 is 127.5, and
        // 127 is expected.
        assertEquals(127, shot.getRGB(30, 15) >>> 24);
        // getRGB returns non-premultiplied values, so the blue byte stays 255 even though the
        // pixel is half transparent.
        assertEquals(255, shot.getRGB(30, 15) & 0xff);
    }

    @Test
    public void clearingTheTransparencyPaintsTheShapeOpaqueAgain() throws Exception {
        // AlphaSource 0.5 makes the painted shape see-through even though the fill colour itself
        // is opaque.
        Style style = new Style().set("FillPaint", "color(#0000ff)").set("LinePaint", "none").set("LineWidth", "1")
                .set("AlphaSource", "0.5");
        VisibleMediaPlayer player = (VisibleMediaPlayer) MediaPlayerFactory.createPlayer(new DefaultPlayerModel(new Square(), style, new Region()));
        player.Load();
        player.Map(new JLayeredPane());
        BufferedImage shot = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        player.getComponent().paint(shot.createGraphics());
        // Checks only that the alpha dropped below 255, not an exact value.
        assertTrue(shot.getRGB(30, 15) >>> 24 < 255);

        style.set("AlphaSource", ""); // the transparency is cleared in the style
        // Only the changed property's name is handed over, so the player must read the new value
        // back from the style.
        player.updatePlayer("AlphaSource");

        // A new transparent image, so the check sees only what the second paint draws.
        shot = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        player.getComponent().paint(shot.createGraphics());
        // Comparing the whole getRGB value means the alpha is back to 255, not just the blue
        // channel.
        assertEquals(Color.blue.getRGB(), shot.getRGB(30, 15));
    }
}
