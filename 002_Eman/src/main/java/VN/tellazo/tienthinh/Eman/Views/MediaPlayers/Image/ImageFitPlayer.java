/*
 * Draws one image, loaded through the shared ImageCache, inside a styled shape whose size follows
 * the image. The owner's region fit value picks the drawing: tiling for empty or hidden, scaling
 * by the inherited scaleX and scaleY for fill, and a single unscaled draw at the origin otherwise.
 * A model change with no property name or with FileName reloads the image, and dispose drops its
 * cache entry.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.StyledShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.net.URL;

/**
 * A shape component that draws an image according to the owner's region fit
 * value. Images are loaded through ImageCache.
 */
public final class ImageFitPlayer extends StyledShapeComponent {
    protected Image image;

    public ImageFitPlayer(ShapePlayer player) {
        super(player);
    }

    @Override
    protected final void drawContent(Graphics2D g2) {
        if (image != null) {
            String fitProp = owner.getRegionFitValue();
            if (fitProp.equals("") || fitProp.equals("hidden")) {
                // tile the image over the whole component
                int w = getWidth();
                int h = getHeight();
                int imgWidth = image.getWidth(null);
                int imgHeight = image.getHeight(null);
                // Example: a 40x30 image on a 100x60 component is drawn at x 0, 40, 80 and y 0,
                // 30, giving six copies, with the right-hand ones cut at the edge.
                for (int x = 0; x < w; x += imgWidth)
                    for (int y = 0; y < h; y += imgHeight)
                        g2.drawImage(image, x, y, this);
            } else {
                if (owner.getRegionFitValue().equals("fill")) {
                    if (scaleX != 1.0 || scaleY != 1.0) {
                        g2.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
                    }
                    g2.drawImage(image, 0, 0, this);
                } else {
                    g2.drawImage(image, 0, 0, this);
                }
            }
        }
    }

    @Override
    protected final void applyScale(Graphics2D g2) {
    }

    @Override
    protected final void applyProperty(String propName, String subName, Object value) {
        super.applyProperty(propName, subName, value);
    }

    @Override
    protected final Shape createShape() {
        // Without an image the shape is a 20 by 20 square.
        if (image != null) {
            return (new Rectangle(image.getWidth(null), image.getHeight(null)));
        } else {
            return (new Rectangle(20, 20));
        }
    }

    private void loadImage(URL url) {
        image = ImageCache.loadImage(url, this);
    }

    @Override
    protected final void applyModelChange(ShapePlayer model, String propName) {
        // A null propName is the full update and reloads too, but dirty is set only for a named
        // FileName change.
        if (propName == null || propName.equals("FileName")) {
            loadImage(model.getModel().getMedia().getURL());
            if (propName != null)
                dirty = true;
        }
        super.applyModelChange(model, propName);
    }

    @Override
    public final void dispose() {
        // The shared cache entry for this path goes as well, so the next load from any caller
        // reads the file again.
        if (image != null)
            ImageCache.removeFromCache(owner.getModel().getMedia().getURL());
        super.dispose();
        image = null;
    }

}
