/*
 * Shows an image file in a Swing JLabel whose ImageIcon is built from the media's absolute file
 * path. The label is created lazily. updatePlayer builds it on a full refresh (null key) when no
 * label exists yet, or on a FileName change. Play, Resume and Pause call loadIcon first, so media
 * without a URL gets its icon from the element's resolved source. Width and Height changes resize
 * the label, and the base player's updatePlayer runs after this class's steps, even for a shared
 * model.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Diagnostics.Errors.ErrorReporter;
import VN.tellazo.tienthinh.Eman.Models.Document.ImageMediaElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class GifAnimationMediaPlayer extends MediaPlayerBase implements ImageFitModes {
    /**
     * Null until updatePlayer or loadIcon finds a file name, so getComponent can return null
     * before then.
     */
    private JLabel label;

    public GifAnimationMediaPlayer(PlayerModel model) {
        super(model);
    }

    public GifAnimationMediaPlayer(ImagePlayer player) {
        super(player);
    }

    @Override
    public final Component getComponent() {
        return this.label;
    }

    @Override
    public Shape getIntrinsicDimension() {
        // The label and its icon exist only after a file name has resolved; until then the size
        // is empty.
        if (this.label == null || this.label.getIcon() == null) {
            return new Rectangle();
        }
        return new Rectangle(this.label.getIcon().getIconWidth(), this.label.getIcon().getIconHeight());
    }

    @Override
    public void Pause() {
        // The icon is loaded before the base state change runs, so the label already holds the
        // picture at that point.
        loadIcon();
        super.Pause();
    }

    @Override
    public void Play(long time) {
        loadIcon();
        super.Play(time);
    }

    @Override
    public void Resume() {
        loadIcon();
        super.Resume();
    }

    /**
     * Acts only when the media has no URL. A null resolved source leaves the label untouched
     * without an error, while a source with no absolute file name is reported. Each successful
     * call builds a new ImageIcon from the file.
     */
    private void loadIcon() {
        if (getModel().getMedia().getURL() == null) {
            String fileName = null;
            ImageMediaElement imgElement = (ImageMediaElement) getModel().getMedia();
            String val = imgElement.resolveSource();
            // fileName is assigned only when val is non-null, so reaching the inner block with a
            // null fileName means the source itself was null.
            if (val == null || (fileName = imgElement.getAbsFileName(val)) != null) {
                if (fileName != null) {
                    if (this.label == null) {
                        this.label = new JLabel(new ImageIcon(fileName));
                        return;
                    }
                    this.label.setIcon(new ImageIcon(fileName));
                    return;
                }
                return;
            }
            ErrorReporter.report(this, "updatePlayer(..)", 1, 0, "File doesn't exist " + val, true);
        }
    }

    @Override
    public final void updatePlayer(String key) {
        if (!isModelShared()) {
            // A full refresh loads the icon only while no label exists, but a FileName change
            // always reloads it.
            if ((key == null && this.label == null) || (key != null && key.equals("FileName"))) {
                URL url = getModel().getMedia().getURL();
                if (url != null) {
                    String fileName = getMedia().getAbsoluteFileName();
                    if (fileName != null) {
                        if (this.label == null) {
                            this.label = new JLabel(new ImageIcon(fileName));
                        } else {
                            this.label.setIcon(new ImageIcon(fileName));
                        }
                    }
                } else {
                    loadIcon();
                }
            }
            // -1 marks a dimension this key does not touch, and a null key sets both. For example,
            // "Width" with a spatial width of 300 on a 40x50 label gives 300x50.
            int w = -1;
            int h = -1;
            if (key == null || key.equals("Width")) {
                w = getModel().getSpatial().getWidth();
            }
            if (key == null || key.equals("Height")) {
                h = getModel().getSpatial().getHeight();
            }
            if (this.label != null) {
                if (w != -1 && h != -1) {
                    this.label.setSize(w, h);
                } else if (w != -1) {
                    this.label.setSize(w, this.label.getHeight());
                } else if (h != -1) {
                    this.label.setSize(this.label.getWidth(), h);
                }
            }
        }
        super.updatePlayer(key);
    }
}
