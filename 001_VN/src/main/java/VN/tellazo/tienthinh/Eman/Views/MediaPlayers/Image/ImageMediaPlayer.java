/*
 * Draws the image of an ImageMediaElement inside the shape component framework. updateFromModel
 * loads the image through ImageLoader's cache when the model's file changes. getShape reports the
 * image size as the component's shape, and drawShape lays the image out according to the player's
 * region fit value. dispose removes the cached image before dropping the reference.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Models.Document.ImageMediaElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.net.URL;

/**
 * View component that draws the image of an {@link ImageMediaElement}.
 */
public final class ImageMediaPlayer extends ShapeComponent
{
    /**
     * Stays null until updateFromModel loads an image; while it is null, drawShape draws nothing
     * and getShape falls back to 20x20.
     */
    private Image image;

    /**
     * Class constructor
     */
    public ImageMediaPlayer(ShapePlayer src)
    {
        super(src);
    }

    /**
     * {@inheritDoc}
     */
    protected final void drawShape(Graphics2D g2)
    {
        if(image != null)
        {
            String region = player.getRegionFitValue();
            // An empty or "hidden" fit value tiles the image, stepping columns by the image width
            // and rows by its height until the component is covered; a 50x40 image in a 120x80
            // component is drawn at x 0, 50, 100 and y 0, 40.
            if(region.equals("") || region.equals("hidden"))
            {
                int w = getWidth();
                int h = getHeight();
                int width = image.getWidth(null);
                int height = image.getHeight(null);
                int i = 0;
                while(i < w)
                {
                    int j = 0;
                    while(j < h)
                    {
                        g2.drawImage(image, i, j, this);
                        j = j + height;
                    }
                    i = i + width;
                }
            }
            else if(player.getRegionFitValue().equals("fill"))
            {
                // "fill" applies the scaleX and scaleY factors inherited from ShapeComponent
                // before drawing at the origin.
                if(scaleX != 1 || scaleY != 1)
                {
                    g2.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
                }
                g2.drawImage(image, 0, 0, this);
            }
            else
            {
                // Any other fit value draws the image unscaled at the top-left corner.
                g2.drawImage(image, 0, 0, this);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected final void applyTransform(Graphics2D g2) {}

    /**
     * {@inheritDoc}
     */
    protected final void applyProperty(String section, String property, Object value)
    {
        super.applyProperty(section, property, value);
    }

    /**
     * {@inheritDoc}
     */
    protected final Shape getShape()
    {
        if(image != null)
        {
            // The shape follows the image's pixel size, so the component reports the image's
            // natural size.
            return new Rectangle(image.getWidth(null), image.getHeight(null));
        }
        else
        {
            return new Rectangle(20, 20);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected final void updateFromModel(ShapePlayer v, String property)
    {
        // A null property, meaning a full refresh, reloads the image as well.
        if(property == null || property.equals("FileName"))
        {
            URL fileLoc = v.getModel().getMedia().getURL();
            ImageMediaPlayer canvas = this;
            if(fileLoc != null)
            {
                canvas.image = ImageLoader.loadImage(fileLoc, canvas);
            }
            else
            {
                // With no URL, the source path is resolved from the ImageMediaElement and
                // converted to a URL; a failed conversion shows the error image, and a null path
                // leaves the current image unchanged.
                ImageMediaElement image = (ImageMediaElement)canvas.player.getModel().getMedia();
                String path = image.resolveSource();
                if(path != null)
                {
                    try
                    {
                        canvas.image = ImageLoader.loadImage(image.castToURL(path), canvas);
                    }
                    catch(Exception e)
                    {
                        canvas.image = ImageLoader.getErrorImage();
                    }
                }
            }
            // dirty is set only for a named FileName change, not for the null-property refresh.
            if(property != null)
            {
                this.dirty = true;
            }
        }
        super.updateFromModel(v, property);
    }

    /**
     * {@inheritDoc}
     */
    public final void dispose()
    {
        if (image != null)
        {
            // Evicts the cache entry keyed by the model's URL so that a later load reads the file
            // again; this is skipped when no image was loaded.
            ImageLoader.removeCached(player.getModel().getMedia().getURL());
        }
        super.dispose();
        this.image = null;
    }
}
