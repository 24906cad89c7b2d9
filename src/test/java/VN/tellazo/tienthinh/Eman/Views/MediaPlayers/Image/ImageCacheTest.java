/*
 * Writes blank PNGs of known sizes to temporary files and loads them through ImageCache's static
 * methods, with a new Canvas as the loader. The first test expects loadImage to return an image
 * whose size is known at once, and the same instance on a second call for the same URL. The second
 * expects loadBufferedImage to be cached the same way, and a new instance after removeFromCache.
 * Each test uses its own file, so a cache entry left by one cannot satisfy the other.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The image players load their pictures through ImageCache: one load per file until it is dropped. */
public class ImageCacheTest {

    private static URL pictureFile(int width, int height) throws Exception {
        File f = File.createTempFile("imagecache", ".png");
        f.deleteOnExit();
        // The pixels are left blank; only the width and height are checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.toURI().toURL();
    }

    @Test
    public void aLoadedImageIsFullyLoadedAndServedFromTheCache() throws Exception {
        URL url = pictureFile(30, 20);
        Canvas loader = new Canvas();

        Image first = ImageCache.loadImage(url, loader);
        // the sizes are known at once: the players scale with them right after loading
        assertEquals(30, first.getWidth(null));
        // With a null observer, AWT getHeight returns -1 while the size is still unknown, so 20
        // shows loading finished before the method returned.
        assertEquals(20, first.getHeight(null));
        // Compared by identity: the second call must hand back the cached object.
        assertSame(first, ImageCache.loadImage(url, loader));
    }

    @Test
    public void aRemovedImageIsReadAgain() throws Exception {
        URL url = pictureFile(8, 4);
        Canvas loader = new Canvas();
        BufferedImage first = ImageCache.loadBufferedImage(url, loader);
        assertEquals(8, first.getWidth());
        assertSame(first, ImageCache.loadBufferedImage(url, loader));

        ImageCache.removeFromCache(url);
        // A different instance shows that the file was read again after its entry was dropped.
        assertNotSame(first, ImageCache.loadBufferedImage(url, loader));
    }
}
