package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.geom.Point2D;

/**
 * The <code>SlideTransition</code> is a concrete strategy that can be applied
 * to the application of any slide filter.
 * 
 * <p>
 * Applies a transition by updating the offset location of the target players.
 * </p>
 */
final class SlideTransition implements TransitionStrategy
{
	// size
	private int width;
	private int height;
	private Point2D offset;

	private TransitionPlayer player;

	SlideTransition(TransitionPlayer a_Player)
	{
		super();
		player = a_Player;
		width = -1;
		height = -1;
		offset = new Point2D.Double();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Suggested subtypes are: fromLeft, fromTop, fromRight, fromBottom
	 */

	public final int parseSubtype(String subtype)
	{
		int subdirection = 0;

		if (subtype.equals("fromLeft"))
		{
			subdirection = 0;
		}
		else if (subtype.equals("fromTop"))
		{
			subdirection = 1;
		}
		else if (subtype.equals("fromRight"))
		{
			subdirection = 2;
		}
		else if (subtype.equals("fromBottom"))
		{
			subdirection = 3;
		}
		else
		{
			// An unknown subtype returns 20, which matches no case in update, so the previous
			// offset is kept.
			subdirection = 20;
		}

		return subdirection;
	}

	// animation
	/**
	 * {@inheritDoc}
	 * 
	 * Understands these subtypes: fromLeft, fromTop, fromRight, fromBottom
	 */
	public final void update(double percent)
	{
		float updatePercent = (float) this.player.clampProgress(percent);

		// stays -1 unless the transition type is 34
		int wipe_animation = -1;

		// reverse for out mode
		if (this.player.isInMode == 0)
		{
			// In out mode the progress is reversed, so the media slides back off screen.
			updatePercent = 1.0F - updatePercent;
		}

		// move the offset based on the loaded subtype
		switch (this.player.direction)
		{
			// from Left to Right
			case 0:
			{
				// For example, a width of 200 at 0.25 gives -150, so the media starts fully off to
				// the left and arrives at 0.
				this.offset.setLocation(-this.width * (1.0F - updatePercent), 0.0);

				// Only type 34 passes a wipe code with the offset; type 35 passes -1.
				if (this.player.transitionType == 34)
				{
					wipe_animation = 0;
				}
			}
			break;

			// from Top to Bottom
			case 1:
			{
				this.offset.setLocation(0.0, -this.height * (1.0F - updatePercent));

				if (this.player.transitionType == 34)
				{
					wipe_animation = 2;
				}
			}
			break;

			// from Right to Left
			case 2:
			{
				this.offset.setLocation(this.width * (1.0F - updatePercent), 0.0);

				if (this.player.transitionType == 34)
				{
					wipe_animation = 1;
				}
			}
			break;

			// from Bottom to Top
			case 3:
			{
				this.offset.setLocation(0.0, this.height * (1.0F - updatePercent));

				if (this.player.transitionType == 34)
				{
					wipe_animation = 3;
				}
			}
			break;
		}

		for (int i = 0; i < this.player.targetPlayers.length; i++)
		{
			if (this.player.targetPlayers[i].getPlayer().isVisiblePlayer())
			{
				VisibleMediaPlayer visualPlayer = (VisibleMediaPlayer) this.player.targetPlayers[i].getPlayer();
				visualPlayer.setTransPoint(this.offset, wipe_animation);
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public final void reset()
	{
		for (int i = 0; i < this.player.targetPlayers.length; i++)
		{
			if (this.player.targetPlayers[i].getPlayer().isVisiblePlayer())
			{
				VisibleMediaPlayer visualPlayer = (VisibleMediaPlayer) this.player.targetPlayers[i].getPlayer();
				// A null point with -1 removes the slide offset from the target.
				visualPlayer.setTransPoint(null, -1);
			}
		}

		// force a repaint since we know we are done
		if (this.player.isInMode == 1)
		{
			for (int i = 0; i < this.player.targetPlayers.length; i++)
			{
				if (this.player.targetPlayers[i].getPlayer().isVisiblePlayer())
				{
					((VisibleMediaPlayer) this.player.targetPlayers[i].getPlayer()).getComponent().repaint();
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
