/*
 * Label that stands in for an object media while it is not being edited, drawing an orange border
 * and, when the player has a clip shape, a sliding transition. On every paint it reads the
 * player's clipShape, transitionOffset, transitionDirection and opacity fields, together with
 * MediaPlayerBase's shared transitionImage. The player therefore drives the animation by updating
 * those fields and repainting.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Object;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Label used as the view of the {@link ObjectMediaPlayer}.
 */
final class ObjectLabel extends JLabel
{
    private ObjectMediaPlayer player;

    public ObjectLabel(ObjectMediaPlayer player, String text)
    {
        super(text);
        this.player = player;
    }

    public final void paintComponent(Graphics g)
    {
        // While the player is editing, nothing is painted, not even the label text.
        if( ! player.isEditing())
        {
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(Color.ORANGE);
            // Subtracting one from the width and height keeps the one-pixel border inside the
            // component.
            g2.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);
            if(player.clipShape != null)
            {
                g2.clip(player.clipShape);
                if(player.transitionOffset != null)
                {
                    if(MediaPlayerBase.transitionImage != null)
                    {
                        // Directions 0 to 3 place the transition image one component width or
                        // height to the right, left, below or above, shifted by the offset;
                        // direction 0 with width 200 and offset x -50 draws it at x 150. Any other
                        // value draws it at the origin.
                        switch(player.transitionDirection)
                        {
                            case 0:
                                g2.drawImage(MediaPlayerBase.transitionImage, null, getWidth() + (int) player.transitionOffset.getX(), 0);
                                break;
                            case 1:
                                g2.drawImage(MediaPlayerBase.transitionImage, null, -getWidth() + (int) player.transitionOffset.getX(), 0);
                                break;
                            case 2:
                                g2.drawImage(MediaPlayerBase.transitionImage, null, 0, getHeight() + (int) player.transitionOffset.getY());
                                break;
                            case 3:
                                g2.drawImage(MediaPlayerBase.transitionImage, null, 0, -getHeight() + (int) player.transitionOffset.getY());
                                break;
                            default:
                                g2.drawImage(MediaPlayerBase.transitionImage, null, 0, 0);
                        }
                    }
                    // Translating after drawing the transition image moves the label text by the
                    // same offset, so both slide together.
                    g2.translate(player.transitionOffset.getX(), player.transitionOffset.getY());
                }
            }
            // An opacity of -1 means none is set, and the current composite is kept.
            if(player.opacity != -1.0f)
            {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, player.opacity));
            }
            super.paintComponent(g2);
        }
    }
}
