package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Transitions;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextArea;

/**
 * Extension of TextArea which paints the transition offset, clipping and
 * transparency of a text media player.
 */
final class OverlayTextArea extends JTextArea {
    /** The text media player over/in which to draw this component. */
    private SwingTextMediaPlayer player;

    /**
     * Creates a new OverlayTextArea and attaches it to a text media player.
     * @param player the player over/within which to draw this component
     */
    OverlayTextArea(final SwingTextMediaPlayer player) {
        this.player = player;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void paintComponent(final Graphics g) {
        // The snapshot is drawn before translation, in untranslated coordinates. It is placed one
        // component width or height away from the offset, on the side given by the transition type
        // (0 through 3). Any other type draws it at the origin.
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(player.lineColor);
		if (player.offset != null) {
			if (Transitions.snapshot != null) {
				// the previous image slides in from the side given by the transition type
				switch (player.transitionType) {
				case 0:
					g2d.drawImage(Transitions.snapshot, null, (int) player.offset.getX()
							+ this.getWidth(), 0);
					break;
				case 1:
					g2d.drawImage(Transitions.snapshot, null, (int) player.offset.getX()
							- this.getWidth(), 0);
					break;
				case 2:
					g2d.drawImage(Transitions.snapshot, null, 0, (int) player.offset.getY()
							+ this.getHeight());
					break;
				case 3:
					g2d.drawImage(Transitions.snapshot, null, 0, (int) player.offset.getY()
							- this.getHeight());
					break;
				default:
					g2d.drawImage(Transitions.snapshot, null, 0, 0);
					break;
				}
			}
			// The clip and the text painting that follow are shifted by the transition offset.
			g2d.translate(player.offset.getX(), player.offset.getY());
		}

		if (player.clipShape != null) {
			g2d.clip(player.clipShape);
		}

        // A transitionAlpha of -1 means no transition is active, and in that case the player's own
        // alpha is used when it is below 1.0. An active transition alpha takes priority over the
        // player's alpha.
        if (player.transitionAlpha != -1) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					player.transitionAlpha));
		} else if (player.alpha < 1.0f) {
			g2d
					.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, player.alpha));
		}
        super.paintComponent(g2d);
    }
}
