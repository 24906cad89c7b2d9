/*
 * Paints a label's text using the clip shape, scroll offset, direction and alpha read from its
 * single line text player on each repaint, so changes to the player show on the next paint. When a
 * clip shape is set, the label clips to it and, if an offset is also set, draws the shared tile
 * image and then shifts the text by the offset. It then applies an alpha composite and lets JLabel
 * paint the text.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A JLabel that paints its text using the clip shape, scroll offset and
 * transparency of its single line text player.
 */
final class SingleLineTextLabel extends JLabel {
    /**
     * Read on every paint with no null check, so it must be non-null before the first repaint.
     */
    private SingleLineTextMediaPlayer player;

    /**
     * Simple constructor.
     */
    SingleLineTextLabel(SingleLineTextMediaPlayer player) {
        super();
        this.player = player;
    }
    /**
     * Paints the label clipped, shifted by the player's offset and blended with
     * the player's alpha value.
     */
    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // The offset and tile image are used only when a clip shape is set.
        if (player.clipShape != null) {
            g2.clip(player.clipShape);
            if (player.offset != null) {
                if (MediaPlayerBase.tileImage != null) {
                    // Direction picks where the tile is drawn: for 0 with width 200 and offset x
                    // -50, x = 150. Values 1 to 3 mirror this leftward, downward or upward, and
                    // any other value draws at the origin.
                    switch (player.direction) {
                        case 0 :
                            g2.drawImage(MediaPlayerBase.tileImage,
                                null,
                                getWidth() + (int) player.offset.getX(),
                                0);
                            break;
                        case 1 :
                            g2.drawImage(MediaPlayerBase.tileImage,
                                null,
                                -getWidth() + (int) player.offset.getX(),
                                0);
                            break;
                        case 2 :
                            g2.drawImage(MediaPlayerBase.tileImage,
                                null,
                                0,
                                getHeight() + (int) player.offset.getY());
                            break;
                        case 3 :
                            g2.drawImage(MediaPlayerBase.tileImage,
                                null,
                                0,
                                -getHeight() + (int) player.offset.getY());
                            break;
                        default :
                            g2.drawImage(MediaPlayerBase.tileImage, null, 0, 0);
                            break;

                    }
                }
                // The tile is drawn before this translation, so only the text is moved by the
                // offset.
                g2.translate(player.offset.getX(), player.offset.getY());
            }
        }
        // Handle alpha blending
        if (player.alphaOverride != -1.0f) {
            g2.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER,
                player.alphaOverride));
        } else {
            g2.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER,
                player.alpha));
        }

        super.paintComponent(g2);
    }
}
