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
 * This class performs image loading by unifying <code>Toolkit.getImage(...)</code> and
 * <code>ImageIO.read(...)</code> - methods used to load, caching them to avoid multiple loading of the same image.
 */
public final class ImageLoader extends Component
{
    /** The loaded images cache, keyed by the file part of the image URL. */
    private static HashMap imageCache = new HashMap(30);

    /**
     * Returns the buffered image with specified URL.
     *
     * @param fileLoc   the URL where the image is
     * @param cmp       a Component necessary to prepare the image from the multimedia tracker
     * @return          the cached <code>BufferedImage</code> object
     */
    public static BufferedImage loadBufferedImage(URL fileLoc, Component cmp)
    {
        // The cache is shared with loadImage under the same key, so a plain Image stored there
        // throws ClassCastException below and falls through to a fresh read.
        BufferedImage newImage = null;
        try
        {
            // first, check if it is stored in hashmap
            if ((newImage = (BufferedImage) imageCache.get(fileLoc.getFile())) != null)
            {
                return newImage;
            }
        }
        catch (ClassCastException e)
        {
            // do nothing
        }
        catch (NullPointerException e)
        {
            // A null URL makes getFile() throw here; null is returned before any load is tried.
            return null;
        }
        try
        {
            // ImageIO.read returns null when no registered reader handles the data, so newImage
            // can still be null after this line.
            newImage = ImageIO.read(fileLoc);
        }
        catch (NullPointerException npEx)
        {
            npEx.printStackTrace();
            System.out.println("**** ERROR(NullPointerException): ImageFactory.getBufferedImage(URL fileLoc, Component cmp) URL" + fileLoc.toExternalForm());
            return null;
        }
        catch (IOException ioEx)
        {
            ioEx.printStackTrace();
            return null;
        }
        // A BufferedImage is already decoded; the tracker wait only gates whether it gets cached.
        if (newImage != null)
        {
            MediaTracker tracker = new MediaTracker(cmp);
            tracker.addImage(newImage, 0);
            try
            {
                tracker.waitForID(0);
                if (tracker.isErrorAny())
                {
                    System.out.println("ImageFactory.getBufferedImage Error loading image " + fileLoc.toString());
                }
                else
                {
                    // Only error-free images are cached, so a failed load is retried on the next
                    // call.
                    imageCache.put(fileLoc.getFile(), newImage);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return newImage;
    }

    /**
     * Returns the image with specified URL.
     *
     * @param fileLoc   the URL where the image is
     * @param cmp       a Component necessary to prepare the image from the multimedia tracker
     * @return          the cached <code>Image</code> object
     */
    public static Image loadImage(URL fileLoc, Component cmp)
    {
        // A cached BufferedImage is also an Image and is returned as is; the ClassCastException
        // path only matters for non-Image entries.
        Image newImage = null;
        try
        {
            // first, check if it is stored in hashmap
            if ((newImage = (Image)imageCache.get(fileLoc.getFile())) != null)
            {
                return newImage;
            }
        }
        catch (ClassCastException e)
        {
            // do nothing
        }
        catch(NullPointerException e)
        {
            // A null URL yields the error image rather than null, unlike loadBufferedImage.
            return SystemResources.getIcon("ERROR.png").getImage();
        }
        try
        {
            // Toolkit.getImage loads asynchronously; waitForID blocks until the pixels are ready
            // or have failed.
            newImage = cmp.getToolkit().getImage(fileLoc);
            MediaTracker tracker = new MediaTracker(cmp);
            tracker.addImage(newImage, 0);
            tracker.waitForID(0);
            if (tracker.isErrorAny())
            {
                System.out.println("ImageFactory.getImage Error loading image " + fileLoc.toString());
                newImage = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            newImage = null;
        }
        // Failed loads are never cached; the caller always gets a non-null image, falling back to
        // the error image.
        if (newImage != null)
        {
            imageCache.put(fileLoc.getFile(), newImage);
        }
        else
        {
            newImage = SystemResources.getIcon("ERROR.png").getImage();
        }
        return newImage;
    }

    /**
     * Removes the specified image from cache.
     *
     * @param resource the URL resource of an image to be removed
     */
    public static void removeCached(URL resource)
    {
        // Entries are keyed by URL.getFile(), so two URLs with the same file part but different
        // hosts share one entry.
        if (resource != null)
        {
            imageCache.remove(resource.getFile());
        }
    }

    /**
     * Returns the "Error" image.
     * The "Error" image is displayed as replacement for the missing or corrupted image files.
     *
     * @return the "Error" image
     */
    public static Image getErrorImage()
    {
        return SystemResources.getIcon("ERROR.png").getImage();
    }
}
