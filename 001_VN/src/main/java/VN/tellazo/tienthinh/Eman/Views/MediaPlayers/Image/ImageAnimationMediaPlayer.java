/*
 * Plays an image through an ImageAnimationCanvas and keeps horizontal and vertical scale factors
 * and an opacity. These follow the model's spatial size and its "AlphaSource" style. The first
 * full refresh (null key) of updatePlayer builds the canvas and loads the picture through
 * ImageLoader. Each later call recomputes scale and alpha for the changed key before handing off
 * to the base class. imageUpdate repaints the canvas area as frames complete, but only while the
 * state is 2. getIntrinsicDimension reads the size from the file with an ImageIO reader, without
 * using the loaded image.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

public class ImageAnimationMediaPlayer extends MediaPlayerBase implements ImageFitModes, ImageObserver {
    private ImageAnimationCanvas component;
    protected Image image;
    /**
     * Ratio of the model's spatial size to the image's pixel size on each axis; it is 1.0 when
     * there is no image or no spatial data.
     */
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    /**
     * Opacity taken from the style's AlphaSource property, reset to 1.0 when that property is
     * empty.
     */
    protected float alpha = 1.0f;

    public ImageAnimationMediaPlayer() {}

    public ImageAnimationMediaPlayer(PlayerModel model) {
        super(model);
    }

    public ImageAnimationMediaPlayer(Media media) {
        super(media);
    }

    @Override
    public Component getComponent() {
        return this.component;
    }

    @Override
    public Shape getIntrinsicDimension() {
        // Returns null, not an empty shape, when the file is missing, when no reader handles its
        // suffix, or when reading throws an IOException.
        try {
            String strFileName = getModel().getMedia().getAbsoluteFileName();
            File file = new File(getModel().getMedia().getAbsoluteFileName());
            if (!file.exists()) {
                return null;
            }
            // The reader is picked from the file name's suffix after the last dot; an unknown
            // suffix finds no reader and yields null.
            Iterator r = ImageIO.getImageReadersBySuffix(strFileName.substring(strFileName.lastIndexOf('.') + 1));
            if (!r.hasNext()) {
                return null;
            }
            ImageReader reader = (ImageReader) r.next();
            FileImageInputStream in = new FileImageInputStream(file);
            try {
                // Only the first image's (index 0) width and height are read. The finally block
                // disposes the reader and closes the stream however the read ends.
                reader.setInput(in, true);
                return new Rectangle(reader.getWidth(0), reader.getHeight(0));
            } finally {
                reader.dispose();
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        // Bit 64 is ImageObserver.ERROR, so the canvas is marked red and returning false stops
        // further notifications for this image.
        if ((infoflags & 64) == 64) {
            this.component.setForeground(Color.red);
            return false;
        }
        // Bit 16 is ImageObserver.FRAMEBITS, meaning a frame of a multi-frame image is complete.
        // The canvas's bounds are repainted in playerView only while the state is 2.
        if ((infoflags & 16) == 16 && getState() == 2) {
            playerView.repaint(this.component.getBounds().x, this.component.getBounds().y, this.component.getBounds().width, this.component.getBounds().height);
        }
        // Returning true keeps notifications coming only in state 2; any other state ends them.
        if (getState() == 2) {
            return true;
        }
        return false;
    }

    @Override
    public void updatePlayer(String key) {
        if (!isModelShared()) {
            // The canvas exists only after the first full refresh, and the later branches assume
            // it.
            if (key == null && this.component == null) {
                this.component = new ImageAnimationCanvas(this);
                this.component.setDoubleBuffered(true);
                loadImage(getModel().getMedia().getURL());
            }
            if (key == "FileName") {
                this.component.removeAll();
                loadImage(getModel().getMedia().getURL());
            }
            // For example, a spatial width of 200 over an image 100 pixels wide gives scaleX 2.0.
            if (key == null || key == "Width" || key == "FileName") {
                if (this.image == null || getModel() == null || getModel().getSpatial() == null) {
                    this.scaleX = 1.0f;
                } else {
                    this.scaleX = ((float) getModel().getSpatial().getWidth()) / ((float) this.image.getWidth(null));
                }
            }
            if (key == null || key == "Height" || key == "FileName") {
                if (this.image == null || getModel() == null || getModel().getSpatial() == null) {
                    this.scaleY = 1.0f;
                } else {
                    this.scaleY = ((float) getModel().getSpatial().getHeight()) / ((float) this.image.getHeight(null));
                }
            }
            if (key == null || key.equals("AlphaSource")) {
                this.alpha = 1.0f;
                // A null style or an empty AlphaSource keeps full opacity. A repaint of the canvas
                // area is requested only on an AlphaSource change, not during a full refresh.
                if (!(getModel().getStyle() == null || getModel().getStyle().getProperty("AlphaSource").equals(""))) {
                    this.alpha = Float.parseFloat(getModel().getStyle().getProperty("AlphaSource"));
                    if (key != null) {
                        Rectangle rect = this.component.getBounds();
                        this.component.getParent().repaint(rect.x, rect.y, rect.width, rect.height);
                    }
                }
            }
        }
        super.updatePlayer(key);
    }

    private void loadImage(URL url) {
        // A URL with an empty file part leaves the previous image in place.
        if (!url.getFile().equals("")) {
            this.image = ImageLoader.loadImage(url, this.component);
        }
    }
}
