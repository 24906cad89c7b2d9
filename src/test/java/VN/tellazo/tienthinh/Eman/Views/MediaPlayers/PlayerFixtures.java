/*
 * Builds the inputs that player tests hand to DefaultPlayerModel: an image written to a temporary
 * PNG, a Media that points at a URL, a style with no properties and a region of a given place,
 * size and fit. A test writes the file first with pngFile and then passes its URL to FileMedia;
 * the other pieces stand alone.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;

import java.awt.LayoutManager;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ScrollPaneConstants;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;

/** Inputs for the player tests: a media file of a content type, its style and the region it is shown in. */
final class PlayerFixtures {

    /**
     * Writes a width x height PNG with every pixel set to rgb and returns its file: URL. The image
     * type has no alpha channel, so the top byte of rgb is dropped and the picture is opaque;
     * Color.green.getRGB(), for example, gives a plain green file. The file is deleted when the
     * JVM exits, not when the test ends.
     */
    static URL pngFile(int width, int height, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                img.setRGB(x, y, rgb);
        File f = File.createTempFile("player", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f.toURI().toURL();
    }

    /**
     * Media over a URL of any content type: the absolute file name is the URL's path and the URL
     * file name is its full text. The listener methods do nothing, so this media never reports a
     * change.
     */
    static final class FileMedia implements Media {
        final String type;
        final URL url;
        FileMedia(String type, URL url) { this.type = type; this.url = url; }
        public int getMediaType() { return 15; }
        public String getContentType() { return type; }
        public void addMediaListener(TextEventListener listener) { }
        public void removeMediaListener(TextEventListener listener) { }
        public String getAbsoluteFileName() { return url.getPath(); }
        public String getURLFileName() { return url.toString(); }
        public URL getURL() { return url; }
    }

    /** A style that sets nothing: every property is empty. */
    static final class EmptyStyle implements StyleProperties {
        public String getProperty(String name) { return ""; }
        /**
         * Integer properties read as 0, unlike the empty string that getProperty returns.
         */
        public int getIntProperty(String name) { return 0; }
    }

    /** A region element of the given place and fit (a plain DOM element, as the execution view's regions are). */
    static final class Region extends ElementImpl implements RegionView {
        final int left, top, width, height;
        final String fit;
        Region(int left, int top, int width, int height, String fit) {
            super(new CoreDocumentImpl(), "region");
            this.left = left; this.top = top; this.width = width; this.height = height; this.fit = fit;
        }
        public int getLeft() { return left; }
        public int getTop() { return top; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
        /**
         * The viewport and, below, the maximum width equal the region's own size, so a player is
         * never offered more room than is shown.
         */
        public int getViewportWidth() { return width; }
        public int getViewportHeight() { return height; }
        /**
         * No scrollbar is shown in either direction.
         */
        public int getHScrollbarPolicy() { return ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER; }
        public int getVScrollbarPolicy() { return ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER; }
        public int getDepth() { return 0; }
        public short getShow() { return 0; }
        public String getFrameTitle() { return ""; }
        public int getMaxWidth() { return width; }
        public boolean isRegion() { return true; }
        public List getActors() { return Collections.EMPTY_LIST; }
        public boolean isSpatialRoot() { return false; }
        public LayoutManager getLayout() { return null; }
        public boolean isEditing() { return false; }
        public String getFit() { return fit; }
    }
}
