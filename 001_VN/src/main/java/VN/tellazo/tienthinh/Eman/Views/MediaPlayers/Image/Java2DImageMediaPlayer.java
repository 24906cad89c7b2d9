/*
 * Draws an image as a shape through ShapePlayer, handing the rendering component to an
 * ImageMediaPlayer that initPlayer creates with this player as its owner. Until that component
 * exists, getIntrinsicDimension loads an ImageIcon only to measure the image. Playing and resuming
 * set the component's ignoreRepaint flag, and pausing and stopping clear it. Destroy releases the
 * image component only when the model is hidden.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Models.Document.ImageMediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;

import javax.swing.ImageIcon;

public class Java2DImageMediaPlayer extends ShapePlayer implements ImageFitModes {
    /**
     * Null until initPlayer runs, and null again after Destroy disposes it on a hidden model;
     * getShapeComponent returns it as is.
     */
    private ImageMediaPlayer imagePlayer;

    public Java2DImageMediaPlayer(PlayerModel presModel) {
        super(presModel);
    }

    public Java2DImageMediaPlayer(Media media) {
        super(media);
    }

    @Override
    public Shape getIntrinsicDimension() {
        if (this.imagePlayer != null) {
            return this.imagePlayer.getShape();
        }
        // Before initPlayer has run, the size is read by loading the icon straight from the media
        // URL. With no URL the source path is resolved and converted, as ImageMediaPlayer loads
        // it; with neither, the size is ImageMediaPlayer's 20x20 placeholder.
        URL url = getModel().getMedia().getURL();
        if (url == null) {
            ImageMediaElement image = (ImageMediaElement) getModel().getMedia();
            String path = image.resolveSource();
            if (path == null || (url = image.castToURL(path)) == null) {
                return new Rectangle(20, 20);
            }
        }
        ImageIcon icon = new ImageIcon(url);
        return new Rectangle(icon.getIconWidth(), icon.getIconHeight());
    }

    @Override
    protected final ShapeComponent getShapeComponent() {
        return this.imagePlayer;
    }

    @Override
    protected void initPlayer() {
        // Created before super.initPlayer, so getShapeComponent is non-null for the whole base
        // initialization.
        this.imagePlayer = new ImageMediaPlayer(this);
        this.imagePlayer.setDoubleBuffered(true);
        super.initPlayer();
    }

    @Override
    public void Play(Duration2 increment, long timeOut) {
        super.Play(increment, timeOut);
        getComponent().setIgnoreRepaint(true);
    }

    @Override
    public void Resume() {
        super.Resume();
        getComponent().setIgnoreRepaint(true);
    }

    @Override
    public void Pause() {
        super.Pause();
        getComponent().setIgnoreRepaint(false);
    }

    @Override
    public void Stop() {
        super.Stop();
        getComponent().setIgnoreRepaint(false);
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // A player whose model is still visible keeps its image component, and getShapeComponent
        // still returns it.
        if (!this.model.isVisible() && this.imagePlayer != null) {
            this.imagePlayer.dispose();
            this.imagePlayer = null;
        }
    }
}
