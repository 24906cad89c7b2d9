package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This type of image player presents an animation in a still gif image.
 * This is supported by the built-in image renderer.
 * 
 * Do NOT apply AlphaSource on this type of image!
 */
public class GifAnimationMediaPlayer extends VisibleMediaPlayer implements ImagePlayerInterface {
	private JLabel label;
	
	public GifAnimationMediaPlayer(PlayerModel model) { super(model); }
	public GifAnimationMediaPlayer(ImagePlayerContract contract) { super(contract); }

	/**
	 * Null until updatePlayer runs with a null property on a player whose model is not shared.
	 */
	public final Component getComponent() { return label; }
	
	public Shape getIntrinsicDimension() {
		// The label exists only once updatePlayer has built it; until then the size is empty.
		if (label == null || label.getIcon() == null) {
			return new Rectangle();
		}
		return new Rectangle(label.getIcon().getIconWidth(), label.getIcon().getIconHeight());
	}
	
	public final void updatePlayer(String updateProperty) {
		// A shared model skips all label work here and only forwards to the superclass.
		if (!isModelShared()) {

			// Initialize the player
			if (updateProperty == null && label == null) {
				String imagePath = getMedia().getAbsoluteFileName();
				label = new JLabel(new ImageIcon(imagePath));
			}
			
			// Replace the image
			if (updateProperty == "FileName") {
				String imagePath = getMedia().getAbsoluteFileName();
				label.setIcon(new ImageIcon(imagePath));
			}
			
			// -1 marks a dimension left unchanged by this update, so only the named property
			// resizes the label.
			int w = -1;
			int h = -1;
			
			// Adjust width
			if (updateProperty == null || updateProperty == "Width")
				w = getModel().getContent().getWidth();
			
			// Adjust height
			if (updateProperty == null || updateProperty == "Height")
				h = getModel().getContent().getHeight();
			
			// When only one dimension changed, the other keeps the label's current size.
			if (w != -1 && h != -1)
				label.setSize(w, h);
			else if (w != -1)
				label.setSize(w, label.getHeight());
			else if (h != -1)
				label.setSize(label.getWidth(), h);
		}
		
		super.updatePlayer(updateProperty);
	}
}
