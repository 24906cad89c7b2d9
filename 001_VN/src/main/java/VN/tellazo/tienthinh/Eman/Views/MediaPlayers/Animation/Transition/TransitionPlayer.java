package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.TransitionFilter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;

import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

/**
 * Applies transition type of animation over media
 * 
 */
public class TransitionPlayer extends BasePlayer implements Timeable, PlayerDependent
{
	/**
	 * Drives a transition over the target actors by delegating each timing step to a strategy
	 * chosen from the filter's type index.
	 */
	private ExecInterval host;
	private StyleProperties properties;
	private TransitionFilter element;
	
	//visual targets
	ExecActor[] targetPlayers;
	int transitionType;
	int direction; 
	
	//store for clipping
	Rectangle2D clipRect;
	
	private double duration;

	private TransitionStrategy strategy;
		
	// 0 - OUT, 1 - IN
	int isInMode;

	public TransitionPlayer(PlayerModel a_Play)
	{
		super(a_Play);
		clipRect = new Rectangle2D.Double();
		
	}

	// PlayerDependent methods
	public void setPlayerDepended(ExecInterval a_Context)
	{
		host = a_Context;

		// The ids in "ActOn" are split on semicolons and spaces, the same way AnimateSetPlayer
		// splits them.
		StringTokenizer strtok = new StringTokenizer(properties.getProperty("ActOn"), "; ");
		targetPlayers = new ExecActor[strtok.countTokens()];
		int i = 0;
		while (strtok.hasMoreTokens())
		{
			targetPlayers[i++] = a_Context.findMediaById(strtok.nextToken());
		}
		
	}	

	
	/**
	 * Interface method that actually applies the transition
	 * 
	 * @see Timeable#timingUpdate(double)
	 */
	public final void timingUpdate(double updatePercent)
	{
		strategy.update(updatePercent);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Handles updates to the type, subtype, and mode attributes on a transition
	 * set.
	 * </p>
	 */
	public void updatePlayer(String what)
	{
		final String name = what;
		if (name != null)
		{
			// parse the new type, and if it is different, change our type and
			// strategy
			if (name.equals("type"))
			{
				// This assumes setModel already created a strategy, because the old one is reset
				// before it is replaced.
				final int newType = this.element.indexOfType();

				// if the type really has changed,
				// destroy the old strategy and make a new one
				if (transitionType != newType)
				{
					// set the type
					transitionType = newType;

					// reset and destroy any old strategy
					// create the new strategy for this transition type
					final int type = transitionType;
					switch (type)
					{
						// Types 0 to 28 share ShapeTransition. ShapeTransition itself chooses
						// between wipes, iris, ellipse and sweep from transitionType.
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
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 17:
						case 18:
						case 19:
						case 20:
						{
							// A strategy of the same class is kept as it is, since it reads the
							// type from this player on every update.
							if ( !(strategy instanceof ShapeTransition) )
							{
								strategy.reset();
								strategy = new ShapeTransition(this);
							}
						}
						break;
						
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						case 26:
						case 27:
						case 28:
						{
							if ( !(strategy instanceof ShapeTransition) )
							{
								strategy.reset();
								strategy = new ShapeTransition(this);
							}
						}
						break;

						case 34:
						case 35:
						{
							if ( !(strategy instanceof SlideTransition) )
							{
								strategy.reset();
								strategy = new SlideTransition(this);
							}
						}
						break;

						case 37:
						{
							if ( !(strategy instanceof TransitionAnimation) )
							{
								strategy.reset();
								strategy = new TransitionAnimation(this);
							}
						}
						break;

						default:
						{
							if ( !(strategy instanceof FadeTransition) )
							{
								strategy.reset();
								strategy = new FadeTransition(this);
							}
						}
						break;
					}
				}
				//force subtype update after changing the strategy
				direction = strategy.parseSubtype(this.element.getAttribute("subtype"));
			}

			// handle subtype changes
			else if (name.equals("subtype"))
			{
				//update the current direction based on the parsed subtype
				direction = strategy.parseSubtype(this.element.getAttribute("subtype"));
			}

			// handle mode changes
			else if (name.equals("mode"))
			{
				//determine the value of the attribute, defaulting to "in" for other values
				final String whatDirection = this.element.getAttribute("mode");

				// save 1 if this transition should run in the normal direction
				if (whatDirection.equals("in"))
				{
					isInMode = 1;
				}
				else if (whatDirection.equals("out"))
				{
					isInMode = 0;
				}
				else
				{
					// default to in
					isInMode = 1;
				}
			}
		}
	}

	public void setMedia(Media a_Media)
	{
		super.setMedia(a_Media);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * This method initializes the strategy based on the type, subtype, and mode
	 * attributes in the <code>a_Model</code> model.
	 * </p>
	 **/
	public void setModel(PlayerModel a_Model)
	{
		//store the attribute holder
		this.properties = a_Model.getStyle();
		this.element = (TransitionFilter)a_Model.getMedia();
		
		//determine the direction of the transition, defaulting to in for other values
		final String whatDirection = this.element.getAttribute("mode");
		
		//save 1 if this transition should run in the normal direction
		//additionally, save 0 for a reverse transition
		if (whatDirection.equals("in"))
		{
			isInMode = 1;
		}
		else if (whatDirection.equals("out"))
		{
			isInMode = 0;
		}
		else
		{
			//default to in
			isInMode = 1;
		}
		
		//parse the type and create a strategy to handle it.
		this.transitionType = this.element.indexOfType();
		final int type = this.transitionType;
		
		// This mapping must stay in step with the one in updatePlayer("type"). Types 29 to 33, 36
		// and above 37 fall through to fade.
		switch (type)
		{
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
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
				strategy = new ShapeTransition(this);
				break;
		
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
				strategy = new ShapeTransition(this);
				break;

			case 34:
			case 35:
				strategy = new SlideTransition(this);
				break;
				
			case 37:
				strategy = new TransitionAnimation(this);
				break;			
		
			default:
				strategy = new FadeTransition(this);
				
				break;
		}
		//force a reset on the strategy by sending direction info to it
		this.direction = strategy.parseSubtype(this.element.getAttribute("subtype"));
		
		// The strategy and direction are set before the superclass call, which may start using
		// them.
		super.setModel(a_Model);
	}

	/**
	 * stop this player
	 */
	public void Kill()
	{
		Stop();
	}

	/**
	 * setup transition animation based upon the filter, the size of the first
	 * target and the initial state
	 */
	@Override
	public void Map()
	{
		//this is needed for the transition percent calculation
		this.duration = ((ActorDefElement)this.properties).getTemporalModel().getDuration();
		// Only the first target's size is used, so at least one target is required and all targets
		// share that size.
		this.strategy.setSize(this.targetPlayers[0].getContent().getWidth(), this.targetPlayers[0].getContent().getHeight());
		
		// set initial state of the animation
		this.strategy.update(0);
		
		super.Map();
	}

	/**
	 * pause current action
	 */

	public void Pause()
	{
		super.Pause();
	}	

	/**
	 * play player
	 */

	public void Play()
	{
		super.Play();
	}

	/**
	 * play with given duration.
	 * 
	 * @param duration
	 *            the duration to play
	 */

	public void Play(Duration2 duration)
	{
		super.Play(duration);
	}

	/**
	 * play with given duration.
	 * 
	 * @param duration
	 *            the duration to play, also used for the transition progress
	 * @param a_TimeOut
	 *            time out value
	 */

	public void Play(Duration2 duration, long a_TimeOut)
	{
		// Storing the seconds here makes the progress equal elapsed divided by duration. For
		// example, 1.5 over 3 gives 0.5.
		this.duration = duration.getSeconds();
		super.Play(duration, a_TimeOut);
	}

	/**
	 * select this player
	 * 
	 * @param a_Duration
	 *            the duration, also used for the transition progress
	 * @param a_Offset
	 *            time out value
	 */
	public void Select(Duration2 a_Duration, long a_Offset)
	{
		this.duration = a_Duration.getSeconds();
		super.Select(a_Duration, a_Offset);
	}

	/**
	 * resume this player
	 */
	public void Resume()
	{
		super.Resume();
	}

	/**
	 * stop player.
	 */
	public void Stop()
	{
		// The strategy clears its clip, offset or alpha before the player stops, so targets are
		// not left half transitioned.
		strategy.reset();
		super.Stop();
	}
	
	/**
	 * Converts the elapsed value into a fraction of the duration, capped at
	 * 1.0.
	 * 
	 * @param percent the elapsed value
	 * @return the fraction of the duration, never above 1.0
	 */
	protected final double clampProgress(final double percent)
	{
		//calculate the passed in percent
		final double clampedPercent = percent / this.duration;
		
		double retValue = clampedPercent;
		
		//make sure nothing over 1.0 gets returned to the caller.
		if (clampedPercent > 1.0)
		{
			retValue = 1.0;
		}
		
		return retValue;
	}
	
	public void fastForward()
	{
	}

	public void fastReward()
	{
	}

	public void startEditing(int a_Level)
	{
	}

	public void stopEditing()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean isAnimatingPlay()
	{
		return true;
	}

	public void Destroy() {
		this.targetPlayers=null;
		this.host=null;
		this.clipRect=null;
		this.strategy=null;
		this.element=null;
		this.properties=null;
		super.Destroy();
	}
}
