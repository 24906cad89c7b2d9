/*
 * Shows an object media, whose label heading calls it Flash/Applet, as a placeholder label instead
 * of playing it. initPlayer casts the model's media and builds a centred HTML JLabel that names
 * the file path of the media URL, and getComponent returns that label. The label's paint override
 * uses the clip, transition point, transition type and alpha inherited from VisibleMediaPlayer to
 * frame the label, slide a shared transition image and fade the text. The single-argument
 * updatePlayer rebuilds the text when FileName changes on an unshared model. getComponent returns
 * null until initPlayer has built the label.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Object;

import VN.tellazo.tienthinh.Eman.Models.Document.ObjectMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;

import javax.swing.JLabel;

public class ObjectMediaPlayer extends VisibleMediaPlayer {
    /**
     * Set by initPlayer from the model's media. A null media leaves label unset.
     */
    protected ObjectMedia source;
    /**
     * The placeholder component. It stays null when the media is null.
     */
    protected JLabel label;
    
    public ObjectMediaPlayer(PlayerModel player) {
        super(player);

    }

    public ObjectMediaPlayer(Media media) {
        super(media);
    }

    @Override
    public Component getComponent() {
        return label;
    }

    @Override
    public Shape getIntrinsicDimension() {
        // a fixed default size is used
        return new Rectangle(160, 100);
    }

    /**
     * Adds nothing to the superclass handling. The FileName text refresh is done in the
     * single-argument overload.
     */
    @Override
    public void updatePlayer(String pEventName, String pCustomAttrName, Object oldValue) {

        super.updatePlayer(pEventName, pCustomAttrName, oldValue);
    }

    @Override
    protected void initPlayer() {
        // The cast assumes the model's media is an ObjectMedia; any other media type throws
        // ClassCastException.
        source = (ObjectMedia)getModel().getMedia();
        if(source!=null) {
            // A null URL keeps the not-found text.
            URL fileURL = getModel().getMedia().getURL();
            String text = "Obiect's source not found";
            if(fileURL!=null) {
                // Only URL.getFile is shown. For example, file:/c/a.swf displays /c/a.swf.
                text = "<html><center><h1 style=\"font-size:13;font-weight: bold;color: #FF0000;\">OBJECT (Flash/Applet)</h1><div style=\"font-size:10;color: #BB7144\">" + fileURL.getFile() + "</div></center></html>";
            }
            
            // An anonymous subclass, so each repaint reads the enclosing player's editing state
            // and transition fields.
            label = new JLabel(text) {
                @Override
                public final void paintComponent(Graphics g) {
                    // Nothing at all is painted while the player is being edited, not even the
                    // text.
                    if(!ObjectMediaPlayer.this.isEditing()) {
                        // orange frame around the placeholder
                        Graphics2D g2d = (Graphics2D) g;
                        g2d.setColor(Color.ORANGE);
                        // Subtracting one keeps the one-pixel frame inside the label: a 160x100
                        // label frames pixels 0..159 by 0..99.
                        g2d.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);

                        // The clip is set before the transition image and the text, so both are
                        // cut by it. The graphics changes made here carry into
                        // super.paintComponent.
                        if(clip!=null) {
                            g2d.clip(clip);
                            if(transPoint!=null) {
                                if(VisibleMediaPlayer.transitionImage!=null) {
                                    // draw the transition image shifted according to the transition type
                                    switch (transType) {
                                        // Type 0 starts one label width to the right plus the X
                                        // offset. A width of 160 and an X of -40 draw the image at
                                        // x 120.
                                        case 0:
                                            g2d.
                                                drawImage(VisibleMediaPlayer.
                                                    transitionImage, null,
                                                    getWidth() +
                                                    (int) transPoint.getX(),
                                                    0);
                                            break;
                                        // Type 1 is the mirror from the left. A width of 160 and
                                        // an X of 40 give x -120.
                                        case 1:
                                            g2d.
                                                drawImage(VisibleMediaPlayer.
                                                    transitionImage, null,
                                                    -getWidth() +
                                                    (int) transPoint.getX(),
                                                    0);
                                            break;
                                        // Types 2 and 3 shift the image vertically by plus or
                                        // minus the label height, using the Y offset instead.
                                        case 2:
                                            g2d.
                                                drawImage(VisibleMediaPlayer.
                                                    transitionImage, null, 0,
                                                    getHeight() +
                                                    (int) transPoint.getY());
                                            break;
                                        case 3:
                                            g2d.
                                                drawImage(VisibleMediaPlayer.
                                                    transitionImage, null, 0,
                                                    -getHeight() +
                                                    (int) transPoint.getY());
                                            break;
                                        default:
                                            g2d.
                                                drawImage(VisibleMediaPlayer.
                                                    transitionImage, null, 0,
                                                    0);
                                            break;
                                    }
                                }
                                // Moves the label text by the same offset, so the text moves
                                // exactly as far as the transition image.
                                g2d.translate(transPoint.getX(), transPoint.getY());
                            }
                        }
                        // -1 means no alpha is set. AlphaComposite.getInstance rejects any value
                        // outside 0 to 1.
                        if (alpha != -1f) {
                            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                        }

                        super.paintComponent(g2d);
                    }
                }
            };
            label.setHorizontalAlignment(JLabel.CENTER);

        }
        // Runs even when source is null and no label was built.
        super.initPlayer();
    }

    @Override
    public void updatePlayer(String pCustomAttrName) {
        // A shared model skips the text rebuild and goes straight to the superclass.
        if(!isModelShared()){
            if (pCustomAttrName=="FileName") {
                URL fileURL = getModel().getMedia().getURL();
                String text = "Obiect's source not found";
                if(fileURL!=null)
                    text = "<html><center><h1 style=\"font-size:13;font-weight: bold;color: #FF0000;\">OBJECT (Flash/Applet)</h1><div style=\"font-size:10;color: #BB7144\">" + fileURL.getFile() + "</div></center></html>";
                // label is null when initPlayer found no ObjectMedia media, and this line would
                // then throw.
                label.setText(text);
            }
        }
        super.updatePlayer(pCustomAttrName);
    }

}
