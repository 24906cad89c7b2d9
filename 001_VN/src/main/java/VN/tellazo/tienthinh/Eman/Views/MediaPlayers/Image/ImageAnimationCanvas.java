/*
 * Paints the image of an ImageAnimationMediaPlayer, reading its alpha, scaleX, scaleY and image
 * fields on every repaint. The player changes what is shown by updating those fields and
 * repainting.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

/**
 * This class represents view of the ImageAnimationMediaPlayer.
 */
final class ImageAnimationCanvas extends JComponent
{
    private ImageAnimationMediaPlayer player;

    ImageAnimationCanvas(ImageAnimationMediaPlayer player)
    {
        super();
        this.player = player;
    }

    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        // The composite is set before drawing so the player's alpha fades the image over what is
        // already painted.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, player.alpha));
        if(player.scaleX != 1 || player.scaleY != 1)
        {
            // The scale transform is skipped when both factors are 1.
            g2.transform(AffineTransform.getScaleInstance(player.scaleX, player.scaleY));
        }
        if(player.image != null)
        {
            g2.drawImage(player.image, 0, 0, this);
        }
    }
}
