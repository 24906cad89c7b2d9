/*
 * Paints an image onto a lightweight component that it creates itself, scaling the image to the
 * model's content width and height and blending it with the opacity from the style's AlphaSource
 * property. On the first call with a null property, updatePlayer builds the canvas and loads the
 * image. Later calls recompute only what the named property affects, then pass the call to the
 * superclass. The paint routine reads the shared fields image, scaleX, scaleY and sourceAlpha, so
 * a repaint shows whatever updatePlayer last set. As an ImageObserver, the player repaints the
 * canvas area when new frames arrive in state 2.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.swing.JComponent;

/**
 * This type of image player paints an image on its own component, applying
 * scaling and the AlphaSource attribute.
 */
public class ImageAnimationMediaPlayer extends VisibleMediaPlayer implements ImagePlayerInterface, ImageObserver {
	/**
	 * Set by loadImage and stays null until a URL with a non-empty file part loads, in which case
	 * the canvas paints nothing.
	 */
	protected Image image;
	protected JComponent canvas;
	/**
	 * Ratio of content width to image width; for example, content 200 wide over an image 100 wide
	 * gives 2.0, and the value stays 1 with no image or content.
	 */
	private float scaleX = 1f;
	private float scaleY = 1f;
	/**
	 * Opacity for the SRC_OVER composite, parsed from AlphaSource; 1 means fully opaque.
	 */
	protected float sourceAlpha = 1f;
	
	public ImageAnimationMediaPlayer() { }
	public ImageAnimationMediaPlayer(PlayerModel _model) { super(_model); }
	public ImageAnimationMediaPlayer(Media _media) { super(_media); }
	@Override
	public Component getComponent() { return canvas; }
	@Override
	public Shape getIntrinsicDimension() {
		// Reads only the size of the first image, through an ImageIO reader chosen by file suffix,
		// and returns null if the file is missing, no reader matches, or reading fails.
		try {
			String imagePath = getModel().getMedia().getAbsoluteFileName();
			File file = new File(getModel().getMedia().getAbsoluteFileName());
			if (!file.exists())
				return null;
			// Now, process the file to determine the file dimensions
			String suffix = imagePath.substring(imagePath.lastIndexOf('.') + 1);
			// For "photo.png" the suffix is "png"; a name with no dot gives index -1, so the whole
			// name becomes the suffix.
			Iterator readers = ImageIO.getImageReadersBySuffix(suffix);
			if (!readers.hasNext()) return null;
			ImageReader r = (ImageReader) readers.next();
			FileImageInputStream in = new FileImageInputStream(file);
			try {
				// The finally block disposes the reader and closes the stream even if getWidth or
				// getHeight throws.
				r.setInput(in, true);
				return new Rectangle(r.getWidth(0), r.getHeight(0));
			} finally {
				r.dispose();
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
	
	@Override
	public boolean imageUpdate(Image img, int info, int x, int y, int width, int height) {
		// Image loading failed.
		if ((info & ERROR) == ERROR) {
			// Marks the load failure in red and returns false so no further updates are requested.
			canvas.setForeground(Color.red);
			return false;
		}
		// Redraw this component when a new frame has arrived while playing
		if ((info & FRAMEBITS) == FRAMEBITS && this.getState() == 2) {
			// Repaints only the canvas rectangle within the container rather than the whole
			// container.
			container.repaint(canvas.getBounds().x, canvas.getBounds().y, canvas.getBounds().width, canvas.getBounds().height);
		}
		// Returning false stops further notifications once the player is no longer in state 2.
		if (this.getState() != 2) { return false; }
		return true;
	}

	public void updatePlayer(String updateProperty) {
		if (!isModelShared()) {
			if (updateProperty == null && canvas == null) {
	            canvas = new JComponent() {
	                @Override
					public final void paintComponent(Graphics g) {
	                    super.paintComponent( g );
	                    Graphics2D g2d = (Graphics2D) g;
	                    
	                    // The composite and the scale are applied before drawing, so the image is
	                    // both blended and stretched to the content size.
	                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
	                    		sourceAlpha));
	                    if (scaleX != 1 || scaleY != 1) { // Scale the image if desired
	                    	g2d.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
	                    }
	                    if (image != null) {
	                    	g2d.drawImage(image, 0, 0, this);
	                    }
	                }
	            };
	            canvas.setDoubleBuffered(true);
	            loadImage(getModel().getMedia().getURL());
			}
			
			// Replace the image
			if (updateProperty == "FileName") {
				canvas.removeAll();
				// FileName also appears in the width and height checks below, so both scale
				// factors are recomputed against the new image.
				loadImage(getModel().getMedia().getURL());
			}
			
			// Adjust width
			if (updateProperty == null || updateProperty == "Width" || updateProperty == "FileName")
				scaleX = (image != null && getModel() != null && getModel().getContent() != null) ?
	                    (float) getModel().getContent().getWidth() / image.getWidth(null): 1f;
			
			// Adjust height
			if (updateProperty == null || updateProperty == "Height" || updateProperty == "FileName")
	            scaleY = (image != null && getModel() != null && getModel().getContent() != null) ?
	                    (float) getModel().getContent().getHeight() / image.getHeight(null): 1f;
			
			// Apply AlphaSource attribute
			if (updateProperty == null || updateProperty.equals("AlphaSource")) {
				// Reset first so that an empty AlphaSource leaves the image opaque;
				// Float.parseFloat throws on text that is not a number.
				sourceAlpha = 1f;
				if (getModel().getStyle() != null && !getModel().getStyle().getProperty("AlphaSource").equals("")) {
					sourceAlpha = Float.parseFloat(getModel().getStyle().getProperty("AlphaSource"));
					// On the first call the canvas was just created and has no parent to repaint.
					if (updateProperty != null) {
		                Rectangle r = canvas.getBounds();
		                canvas.getParent().repaint(r.x, r.y, r.width, r.height);
					}
				}
			}
		}
		
		// Runs even when the model is shared, in which case this player changes nothing itself.
		super.updatePlayer(updateProperty);
	}
	
	protected final void loadImage(URL url) {
		// A URL with an empty file part leaves the current image unchanged.
		if (!url.getFile().equals("")) {
			image = ImageCache.loadImage(url, canvas);
		}
	}
}
