package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.geom.Rectangle2D;

/**
 * The <code>TransitionAnimation</code> is the concrete strategy of the
 * <code>fillBar</code> transition.
 *
 * <p>
 * Applies a transition by growing a bar over the target players, from the side
 * or corner given by the subtype; the players fill their content only inside
 * the bar.
 * </p>
 */
final class TransitionAnimation implements TransitionStrategy
{
	// size
	private int width;
	private int height;
	private Rectangle2D bar;

	private TransitionPlayer player;

	TransitionAnimation(TransitionPlayer a_Player)
	{
		super();
		player = a_Player;
		width = -1;
		height = -1;
		bar = new Rectangle2D.Double();
	}

	/**
	 * {@inheritDoc}
	 *
	 * Suggested subtypes are: fromLeft, fromTop, fromRight, fromBottom, topLeft,
	 * topRight, bottomLeft, bottomRight
	 */
	public final int parseSubtype(String subtype)
	{
		// These codes must match the cases of update's switch on player.direction.
		int subdirection;

		if (subtype.equals("fromLeft"))
			subdirection = 0;
		else if (subtype.equals("fromTop"))
			subdirection = 1;
		else if (subtype.equals("fromRight"))
			subdirection = 2;
		else if (subtype.equals("fromBottom"))
			subdirection = 3;
		else if (subtype.equals("topLeft"))
			subdirection = 4;
		else if (subtype.equals("topRight"))
			subdirection = 5;
		else if (subtype.equals("bottomLeft"))
			subdirection = 6;
		else if (subtype.equals("bottomRight"))
			subdirection = 7;
		else
			// like SlideTransition, an unknown subtype matches no case in update
			subdirection = 20;

		return subdirection;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void update(double percent)
	{
		float updatePercent = (float) this.player.clampProgress(percent);

		// reverse for out mode
		if (this.player.isInMode == 0)
		{
			// With isInMode 0, the bar shrinks from full to empty instead of growing.
			updatePercent = 1.0F - updatePercent;
		}

		// Example: width 400 at 0.25 gives w 100; fromRight then covers x 300 to 400.
		double w = this.width * updatePercent;
		double h = this.height * updatePercent;

		switch (this.player.direction)
		{
			case 0:
				this.bar.setRect(0, 0, w, this.height);
				break;
			case 1:
				this.bar.setRect(0, 0, this.width, h);
				break;
			case 2:
				// Anchored at the right edge, the bar grows to the left.
				this.bar.setRect(this.width - w, 0, w, this.height);
				break;
			case 3:
				this.bar.setRect(0, this.height - h, this.width, h);
				break;
			case 4:
				this.bar.setRect(0, 0, w, h);
				break;
			case 5:
				this.bar.setRect(this.width - w, 0, w, h);
				break;
			case 6:
				this.bar.setRect(0, this.height - h, w, h);
				break;
			case 7:
				this.bar.setRect(this.width - w, this.height - h, w, h);
				break;
			default:
				break;
		}

		for (int i = 0; i < this.player.targetPlayers.length; i++)
		{
			// Players that are not visible have no fill bar and are skipped.
			if (this.player.targetPlayers[i].getPlayer().isVisiblePlayer())
			{
				VisibleMediaPlayer visualPlayer = (VisibleMediaPlayer) this.player.targetPlayers[i].getPlayer();
				// The same Rectangle2D goes to every target and is changed in place by the next
				// update.
				visualPlayer.setFillBar(this.bar);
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
				// A null bar lets the target fill its whole content again.
				visualPlayer.setFillBar(null);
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
