package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

/**
 * The <code>FadeTransition</code> is a concrete strategy that fades one
 * image over by gradually changing its alpha values.
 * 
 * <p>
 * Applies a transition by either fading in or out based on the in or out mode
 * of the strategy.
 * </p>
 */
final class FadeTransition implements TransitionStrategy
{
	private TransitionPlayer player;
	
	FadeTransition(TransitionPlayer a_Player)
	{
		super();
		this.player = a_Player;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public final int parseSubtype(String subtype)
	{
		// Fade has no subtypes, so direction is always 0 for this strategy.
		return 0;
	}

	public final void update(double percent)
	{
		// take the overall total and create a real percent based on fraction
		float updatePercent = (float) this.player.clampProgress(percent);

		// adjust for fade out
		if (this.player.isInMode == 0)
		{
			// In out mode alpha goes from 1 down to 0.
			updatePercent = 1.0F - updatePercent;
		}		
		
		// loop over all subscribers and set the alpha
		for (int i = 0; i < this.player.targetPlayers.length; i++)
		{
			if (this.player.targetPlayers[i].getPlayer().isVisiblePlayer())
			{
				VisibleMediaPlayer visualPlayer = (VisibleMediaPlayer) this.player.targetPlayers[i].getPlayer();
				visualPlayer.setAlpha(updatePercent);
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
				// An alpha of -1 marks the target as having no fade, unlike 0, which would make it
				// invisible.
				visualPlayer.setAlpha(-1.0F);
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
		//do nothing since width and height are not being used.
	}
}
