package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SVG;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImagePlayerInterface;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.net.URL;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Document;

/**
 * Player of SVG images ("image/svg"): shows the SVG file of the element in Batik's JSVGCanvas,
 * which loads and renders it in the background.
 */
public class BatikSVGMediaPlayer extends VisibleMediaPlayer implements ImagePlayerInterface {
	protected JSVGCanvas canvas;

	public BatikSVGMediaPlayer(PlayerModel model) { super(model); }
	public BatikSVGMediaPlayer(Media media) { super(media); }

	/**
	 * Null until updatePlayer runs with a null property on a player whose model is not shared.
	 */
	public Component getComponent() { return canvas; }

	/**
	 * The size the SVG file gives itself, measured by Batik; null when the file cannot be read
	 * (the region's size is used).
	 */
	public Shape getIntrinsicDimension() {
		URL url = getMedia().getURL();
		if (url == null)
			return null;
		UserAgent agent = new UserAgentAdapter();
		DocumentLoader loader = new DocumentLoader(agent);
		BridgeContext context = new BridgeContext(agent, loader);
		// STATIC mode: the document is only measured here, so Batik sets up no scripting or
		// dynamic updates.
		context.setDynamicState(BridgeContext.STATIC);
		try {
			Document svg = loader.loadDocument(url.toString());
			// Building the graphics tree is what lets the bridge context work out the document
			// size, so getDocumentSize is read only after it.
			new GVTBuilder().build(context, svg);
			Dimension2D size = context.getDocumentSize();
			// Sizes are rounded up, e.g. 100.2 by 50.0 gives a 101 by 50 rectangle at 0,0.
			return new Rectangle((int) Math.ceil(size.getWidth()), (int) Math.ceil(size.getHeight()));
		} catch (IOException e) {
			return null;
		} finally {
			// The context is disposed on every path, including a successful return.
			context.dispose();
		}
	}

	public void updatePlayer(String updateProperty) {
		// A shared model skips the canvas work here and only forwards to the superclass.
		if (!isModelShared()) {
			// The canvas is made once, on the first full update (null property), and loaded right
			// away; later full updates keep it.
			if (updateProperty == null && canvas == null) {
				canvas = new JSVGCanvas();
				loadSVG();
			}
			// A new file name only sets the canvas's URI again; a media without a URL passes null.
			if ("FileName".equals(updateProperty))
				loadSVG();
		}
		super.updatePlayer(updateProperty);
	}

	private void loadSVG() {
		URL url = getMedia().getURL();
		canvas.setURI(url != null ? url.toString() : null);
	}

	public void Destroy() {
		super.Destroy();
		// The canvas is kept while the model is still available, so the player can be reused.
		if (canvas != null && !model.isAvailable()) {
			canvas.dispose();
			canvas = null;
		}
	}
}
