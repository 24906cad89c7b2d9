package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * The <code>ShapeTransition</code> is a concrete strategy that can be applied
 * to the application of any shape filter.
 * 
 * <p>
 * Applies a transition by updating the clipping shape of the target players.
 * </p>
 */
final class ShapeTransition implements TransitionStrategy
{
	//size
	private int width;
	private int height;
	
	//store for clipping
	private Arc2D arc;
	private Ellipse2D ellipse;
	
	private TransitionPlayer player;
	
	ShapeTransition(TransitionPlayer a_Player)
	{
		super();
		this.player = a_Player;
		this.width = -1;
		this.height = -1;
		this.arc = new Arc2D.Double();
		this.ellipse = new Ellipse2D.Double();	
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Suggested subtypes are: leftToRight, topToBottom, topLeft, topRight,
	 * bottomRight, bottomLeft, vertical, horizontal, diamond
	 */

	public final int parseSubtype(String subtype)
	{
		int subdirection = 0;

		if (subtype.equals("leftToRight"))
		{
			subdirection = 0;
		}
		else if (subtype.equals("topToBottom"))
		{
			subdirection = 1;
		}
		else if (subtype.equals("topLeft"))
		{
			subdirection = 2;
		}
		else if (subtype.equals("topRight"))
		{
			subdirection = 3;
		}
		else if (subtype.equals("bottomRight"))
		{
			subdirection = 4;
		}
		else if (subtype.equals("bottomLeft"))
		{
			subdirection = 5;
		}
		else if (subtype.equals("vertical"))
		{
			subdirection = 6;
		}
		else if (subtype.equals("horizontal"))
		{
			subdirection = 7;
		}
		else if (subtype.equals("diamond"))
		{
			subdirection = 8;
		}
		else
		{
			// An unknown subtype gives 20, which wipes use as the default left-to-right case.
			subdirection = 20;
		}

		return subdirection;
	}


	/**
	 * {@inheritDoc}
	 * 
	 * Builds a clipping shape from the transition type and the parsed subtype
	 * and applies it to all visible target players.
	 */
	public final void update(double percent)
	{
		double updatePercent = this.player.clampProgress(percent);
		
		// in mode works on the complement of the progress
		if(this.player.isInMode == 1)
			updatePercent = 1.0 - updatePercent;
		
		//Shape that has been generated
		Shape shape;
		
		// clip out a path based on the loaded type
		switch (this.player.transitionType)
		{
			// rectangular wipes
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			{
				//switch and generate shape for direction.
				switch (this.player.direction)
				{
					// leftToRight
					case 0:
					{
						// For example, a width of 200 at progress 0.25 in in mode shows a strip 50
						// wide.
						this.player.clipRect.setRect(0.0, 0.0, (this.width * (1.0-updatePercent)), this.height);
					}
					break;
					// topToBottom
					case 1:
					{
						this.player.clipRect.setRect(0.0, 0.0, this.width, (this.height * (1.0-updatePercent)));
					}
					break;
					// topLeft
					case 2:
					{
						this.player.clipRect.setRect(0.0, 0.0, (this.width * (1.0-updatePercent)), (this.height * (1.0-updatePercent)));
					}
					break;
					// topRight
					case 3:
					{
						this.player.clipRect.setRect(this.width * updatePercent, 0.0, (this.width * (1.0-updatePercent)), (this.height * (1.0-updatePercent)));
					}
					break;
					// bottomRight
					case 4:
					{
						this.player.clipRect.setRect((this.width * updatePercent), (this.height * updatePercent), (this.width * (1.0-updatePercent)), (this.height * (1.0-updatePercent)));
					}
					break;
					// bottomLeft
					case 5:
					{
						this.player.clipRect.setRect(0.0,(this.height * updatePercent), (this.width * (1.0-updatePercent)), (this.height * (1.0-updatePercent)));
					}
					break;					
					// vertical
					case 6:
					{
						// width/2 is integer division, so an odd width is off centre by half a
						// pixel.
						this.player.clipRect.setRect((this.width/2) - (this.width * (1.0-updatePercent))/ 2, 0, (this.width * (1.0-updatePercent)), this.height);
					}
					break;					
					// horizontal
					case 7:
					{
						this.player.clipRect.setRect(0,	(this.height/2) - (this.height * (1.0-updatePercent)) / 2, this.width, (this.height * (1.0-updatePercent)));
					}
					break;
					
					// any or default
					default:
					{
						this.player.clipRect.setRect(0.0, 0.0, (this.width * (1.0-updatePercent)), this.height);
					}
					break;
				}
				shape=this.player.clipRect;
			}
			break;

			case 11:
			{
				if(this.player.direction == 8)
				{
					//wipe in from the four corners
					final double diamondW = (this.width / 2 + ((this.height)/(2*Math.tan(Math.PI / 4))))/ (Math.cos(Math.PI/4)) *(1- updatePercent);
					final double diamondH = diamondW; 					
					this.player.clipRect.setRect((this.width/2 - diamondW/2), (this.height/2 - diamondH/2), diamondW, diamondH);
					AffineTransform diamondMask = AffineTransform.getRotateInstance(Math.PI / 4, this.width/2, this.height/2);
					shape = diamondMask.createTransformedShape(this.player.clipRect);
				}
				else
				{
					final double tempWidth = this.width * (1.0-updatePercent);
					final double tempHeight = this.height * (1.0-updatePercent);
					this.player.clipRect.setRect((this.width/2) - tempWidth/2, (this.height/2) - tempHeight/2, tempWidth, tempHeight);
					
					shape = this.player.clipRect;
				}
			}
			break;
		
			// Although it comes before cases 21 to 28, default only catches types outside 0 to 28,
			// such as 12 to 20.
			default:
			{
				// The 1.3 factor makes the ellipse extend past the corners so it covers the whole
				// rectangle when fully open.
				final double ellipseWidth = ((this.width - (this.width*updatePercent)) * 1.3);
				final double ellipseHeight = ((this.height - (this.height*updatePercent)) * 1.3);
				this.ellipse.setFrame((this.width/2) - (ellipseWidth /2), (this.height/2) - (ellipseHeight /2), ellipseWidth, ellipseHeight);
				shape = this.ellipse;
			}
			break;
			// clock-like sweep
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			{
				// The arc starts at 12 o'clock and sweeps clockwise. The 100-unit margin keeps the
				// pie larger than the area.
				this.arc.setArc(-100, -100, this.width + 200, this.height + 200, 90, -360 * (1 - updatePercent) , Arc2D.PIE);
				shape = this.arc;
			}
			break;
		}
		
		for (int i = 0; i < this.player.targetPlayers.length; i++)
		{
			if (this.player.targetPlayers[i].getPlayer().isVisiblePlayer())
			{
				VisibleMediaPlayer visualPlayer = (VisibleMediaPlayer) this.player.targetPlayers[i].getPlayer();
				visualPlayer.setClip(shape);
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
				// A null clip removes the clipping and shows the whole target.
				visualPlayer.setClip(null);
			}
		}
		
		// force a repaint since we know we are done
		if (this.player.isInMode == 1)
		{
			for (int i = 0; i < this.player.targetPlayers.length; i++)
			{
				if (this.player.targetPlayers[i].getPlayer().isVisiblePlayer())
				{
					((VisibleMediaPlayer)this.player.targetPlayers[i].getPlayer()).getComponent().repaint();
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
