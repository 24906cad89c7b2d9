/*
 * Keeps one static map from a URL's file part to its loaded image, shared by every caller in the
 * program. loadBufferedImage reads with ImageIO and loadImage reads with the component's toolkit,
 * falling back to ImageIO. Both check the map first, wait on a MediaTracker for the load to
 * finish, and store the result only when it loaded. removeFromCache drops an entry so that the
 * next load reads the resource again.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Simple Image cache implementation, uses HashMap as the key Map
 */
public final class ImageCache extends Component {
    /**
     * Keys are URL.getFile() strings, so URLs that differ only in protocol or host share one
     * entry. Values are whatever either loader stored.
     */
    private static HashMap cache = new HashMap(30); // initial capacity of 30 entries

    public static BufferedImage loadBufferedImage(URL resource, Component imageLoader) {
        BufferedImage img = null;
        try {
            // A cached entry that is not a BufferedImage throws ClassCastException, which is
            // swallowed so the image is read again and replaces it. A null resource throws
            // NullPointerException and returns null.
            img = (BufferedImage) cache.get((Object) resource.getFile());
            if (img != null)
                return (img);
        } catch (ClassCastException cce) {
        } catch (NullPointerException npe) {
            return (null);
        }
        try {
            img = ImageIO.read(resource);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            System.out.println("**** ERROR(NullPointerException): ImageFactory.getBufferedImage(URL fileLoc, Component cmp) URL" + resource.toExternalForm());
            return (null);
        } catch (IOException e) {
            e.printStackTrace();
            return (null);
        }
        if (img != null) {
            MediaTracker tracker = new MediaTracker(imageLoader);

            tracker.addImage(img, 0);
            try {
                tracker.waitForID(0);
                // Only a load the tracker reports without error is cached; a failed one is still
                // returned to the caller.
                if (tracker.isErrorAny()) {
                    System.out.println("Error loading image " + resource.toString());
                } else {
                    cache.put(resource.getFile(), img);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return img;
    }

    /**
     * Load image into cache or re-fetch image from cache
     *
     * @param resource
     * @return the loaded image, or the error image when loading fails
     */
    public static Image loadImage(URL resource, Component imageLoader) {
        Image img;
        try {
            // A null resource lands in the NullPointerException branch and gets the error image at
            // once.
            img = (Image) cache.get((Object) resource.getFile());
            if (img != null) {
                return (img);
            }
        } catch (ClassCastException cce) {
        } catch (NullPointerException npe) {
            img = SystemResources.loadIcon("ERROR.png").getImage();
            return (img);
        }
        try {
            img = imageLoader.getToolkit().getImage(resource);

            MediaTracker tracker = new MediaTracker(imageLoader);
            tracker.addImage(img, 0);
            tracker.waitForID(0);

            // The toolkit reads GIF, JPEG and PNG; ImageIO also reads BMP.
            if (tracker.isErrorAny() && (img = ImageIO.read(resource)) == null) {
                System.out.println("Error loading image " + resource.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            img = null;
        }
        // The error image is never cached, so a URL that failed is tried again on every call.
        if (img != null) {
            cache.put(resource.getFile(), img);
            return img;

        } else {
            // Fall back to the error image when loading failed
            img = SystemResources.loadIcon("ERROR.png" ).getImage();
            return (img);
        }
    }

    /**
     * A null URL is ignored.
     */
    public static void removeFromCache(URL url) {
        if (url != null) {
            cache.remove(url.getFile());
        }
    }
}
