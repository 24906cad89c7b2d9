/*
 * Shows an image through an ImageFitPlayer that initPlayer creates and that hasModelSource
 * exposes. Its size comes from that view once the view exists; before then it comes from loading
 * the media URL. Play and Resume make the component ignore operating-system paint messages, and
 * Pause and Stop restore them. Destroy releases the view only when the model reports it is no
 * longer available.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.StyledShapeComponent;

import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * This Image player produces images using the object ImageFitPlayer.
 */
public class Java2DImageMediaPlayer extends ShapePlayer implements ImagePlayerInterface {
	protected ImageFitPlayer imageView;
	
	public Java2DImageMediaPlayer(PlayerModel _model) { super(_model); }
	public Java2DImageMediaPlayer(Media _media) { super(_media); }
	public Shape getIntrinsicDimension() {
		// Before initPlayer, the size comes from loading the media URL through ImageIcon; a media
		// with no URL is sized as the error image that ImageFitPlayer then shows.
		if (imageView != null) {
			return imageView.createShape();
		}
		else {
			URL url = getModel().getMedia().getURL();
			ImageIcon image = (url != null) ? new ImageIcon(url) : SystemResources.loadIcon("ERROR.png");
			return new Rectangle(image.getIconWidth(), image.getIconHeight());
		}
	}
	protected final StyledShapeComponent hasModelSource() {
		return imageView;
	};
	protected void initPlayer() {
		// Built before super.initPlayer so that the view already exists when the superclass setup
		// runs.
		imageView = new ImageFitPlayer(this);
		imageView.setDoubleBuffered(true);
		super.initPlayer();
	}
	public void Play(Duration2 playTime, long periodIndex) {
		super.Play(playTime, periodIndex);
		getComponent().setIgnoreRepaint(true);
	}
	public void Resume() {
		super.Resume();
		getComponent().setIgnoreRepaint(true);
	}
	public void Pause() {
		super.Pause();
		getComponent().setIgnoreRepaint(false);
	}
	public void Stop() {
		super.Stop();
		getComponent().setIgnoreRepaint(false);
	}
	public void Destroy() {
		super.Destroy();
		// While the model is still available the view is kept; otherwise it is disposed and
		// cleared, so getIntrinsicDimension goes back to loading the URL.
		if (!model.isAvailable()) {
			if (imageView != null) {
				imageView.dispose();
				imageView = null;
			}
		}
	}
}
