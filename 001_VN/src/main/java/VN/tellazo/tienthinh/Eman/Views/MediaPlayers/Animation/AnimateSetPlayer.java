package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.AnimationElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Point;
import java.util.StringTokenizer;

/**
 * Applies one fixed value to an attribute of every target actor listed in the "ActOn" property,
 * and can withdraw it on unMap.
 */
public class AnimateSetPlayer extends BasePlayer implements PlayerDependent
{
	/**
	 * Passed as the mode argument of updatePlayer so the targets replace their value instead of
	 * combining with it.
	 */
	private static String replaceMode = "replace"; // used to set value
	private ExecActor[] targetPlayers;
	private ExecInterval playerContext;
	private AnimationElement animationElement;
	private AnchoredProperties properties;
	private String attributeName;
	private Object targetValue;

	/**
	 * create a player
	 * 
	 * @param play
	 *            any player
	 */

	public AnimateSetPlayer(PlayerModel play)
	{
		// This constructor does not call initPlayer, so attributeName and targetValue stay null
		// until updatePlayer("attributeName") runs.
		super(play);
	}	

	public AnimateSetPlayer(Media media)
	{
		super(media);
		initPlayer();
	}	

	/**
	 * set media for this player
	 * 
	 * @param a_Media
	 *            any media
	 */

	public void setMedia(Media a_Media)
	{
		super.setMedia(a_Media);
	}

	/**
	 * set new model for player
	 * 
	 * @param a_Model
	 *            any model
	 */

	public void setModel(PlayerModel a_Model)
	{
		// The style and the AnimationElement are stored before the superclass call, so anything it
		// triggers can already read them.
		properties = a_Model.getStyle();
		animationElement = (AnimationElement) a_Model.getMedia();

		super.setModel(a_Model);
	}

	public void setPlayerDepended(ExecInterval a_Context)
	{
		playerContext = a_Context;
		// Ids may be separated by semicolons or spaces, for example "a; b" gives two targets. An
		// unknown id leaves its slot as whatever findActorById returns.
		StringTokenizer strtok = new StringTokenizer(properties.getProperty("ActOn"), "; ");
		targetPlayers = new ExecActor[strtok.countTokens()];
		int i = 0;
		while (strtok.hasMoreTokens())
		{
			targetPlayers[i++] = a_Context.findActorById(strtok.nextToken());
		}
	}

	/**
	 * get media for this player
	 * 
	 * @return return instance media control
	 */

	public Media getMedia()
	{
		return super.getMedia();
	}	

	/**
	 * stop this player
	 */

	public void Kill()
	{
		Stop();
	}

	/**
	 * map player.
	 */

	public void Map()
	{
		super.Map();
	}	

	/**
	 * pause player.
	 */

	public void Pause()
	{
		super.Pause();
	}


	/**
	 * play player, applying the target value to all target players
	 */

	public void Play()
	{
		// Like the timed overloads, this loop skips null slots and null players.
		for (int i = 0; targetPlayers != null && i < targetPlayers.length; i++)
		{
			if (targetPlayers[i] != null && targetPlayers[i].getPlayer() != null)
			((BasePlayer) targetPlayers[i].getPlayer()).updatePlayer(this.attributeName, replaceMode, this.targetValue);
		}
		super.Play();
	}


	public void Play(Duration2 a_duration)
	{
		super.Play(a_duration);
	}

	public void Play(Duration2 a_duration, long a_imeout)
	{
		// The value is only pushed once the dependency context exists, because targetPlayers is
		// built in setPlayerDepended.
		if (playerContext != null)
		{
			for (int i = 0; i < targetPlayers.length; i++)
			{
				if (targetPlayers[i] != null && targetPlayers[i].getPlayer() != null)
				{
					((BasePlayer) targetPlayers[i].getPlayer()).updatePlayer(this.attributeName, replaceMode, this.targetValue);
				}
			}
		}
		super.Play(a_duration, a_imeout);
	}

	public void Select(Duration2 a_duration, long a_imeout)
	{
		if (playerContext != null)
		{
			for (int i = 0; i < targetPlayers.length; i++)
			{
				if (targetPlayers[i] != null && targetPlayers[i].getPlayer() != null)
				{
					((BasePlayer) targetPlayers[i].getPlayer()).updatePlayer(this.attributeName, replaceMode, this.targetValue);
				}
			}
		}
		super.Select(a_duration, a_imeout);
	}

	/**
	 * resume player to state before that.
	 */

	public void Resume()
	{
		super.Resume();
	}

	/**
	 * stop current action
	 */

	public void Stop()
	{
		super.Stop();
	}

	/**
	 * Fast forward this player.
	 * 
	 */
	public void fastForward()
	{
		
	}

	/**
	 * Fast reward this player.
	 * 
	 */
	public void fastReward()
	{
		
	}

	/**
	 * Resets the state of this player.
	 */
	public void resetPlayer()
	{
		// Resetting only sets the state code; the attribute already written into the targets is
		// not undone here.
		state = 6;
	}
	
	/**
	 * Start editing with a_param type.
	 * 
	 * @param a_Param
	 *            the type of editing operation
	 */

	public void startEditing(int a_Param)
	{
		
		
	}

	/**
	 * Stop editing this player.
	 */

	public void stopEditing()
	{
		
	}

	/**
	 * Unmap this player, notifying the target players about the attribute
	 * unless fill is "hold".
	 */

	public void unMap()
	{
		if ((playerContext != null) && (targetPlayers != null))
		{
			// This condition is true for every state, because no state can equal both 0 and 3.
			if ((this.playerContext.getState() != 0)
					|| (this.playerContext.getState() != 3))
			{
				// don't apply if fill == hold
				if (!animationElement.getAttribute("fill").equals("hold"))
				{
					for (int i = 0; i < targetPlayers.length; i++)
					{
						if (targetPlayers[i] != null && targetPlayers[i].getPlayer() != null)
						{
							((BasePlayer) targetPlayers[i].getPlayer()).updatePlayer(this.attributeName);
						}
					}
				}
			}
		}
		super.unMap();
	}

	protected void initPlayer()
	{
		// The attribute name must be loaded first, because parsing the value depends on it.
		loadAttributeName();
		parseTargetValue();
	}

	/**
	 * Concrete helper method used only to parse the target value into the
	 * correct object for a set element
	 * @precondition the attribute name has been loaded
	 */
	private void parseTargetValue()
	{
		// Without a conversion, the raw "to" string is kept as the value.
		targetValue = animationElement.getAttribute("to");

		//parsing the correct type of the value of the attribute.
		if (attributeName.equals("Position"))
		{
			//we expect 123, 456 type of point
			int comma = ((String)targetValue).indexOf(",");
			// If there is no comma or a half fails to parse, that coordinate is 0. For example
			// "12,x" gives (12,0) and "abc" gives (0,0).
			int x =0, y = 0;
			if(comma != -1)
			{
				try {x = Integer.parseInt(((String)targetValue).substring(0,comma));} 
				catch (NumberFormatException e) {x=0;} catch (StringIndexOutOfBoundsException f) {x = 0;}
				try{ y = Integer.parseInt(((String)targetValue).substring(comma+1).trim());}
				catch(StringIndexOutOfBoundsException e){y =0;} catch (NumberFormatException f) {y =0;}
			}
			targetValue = new Point(x,y);
		}
		
		else if (attributeName.equals("LinePaint") || attributeName.equals("FillPaint"))
		{
			// The string is read as a decimal packed RGB integer, so "16711680" gives red.
			// Anything unparsable becomes black.
			try {targetValue = new Color(Integer.parseInt(((String)targetValue)));} 
			catch (Exception e) {targetValue = Color.black; /*Illegal pattern found*/ }
		}
		
	}
	
	public void updatePlayer(String what)
	{
		// Only changes to "to" or "attributeName" reparse the value; other names are ignored.
		if (what.equals("to"))
		{
			parseTargetValue();
		}
		else if (what.equals("attributeName"))
		{
			loadAttributeName();
			parseTargetValue();
		}
	}

	private void loadAttributeName()
	{
		attributeName = animationElement.getProperty("attributeName");
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean isAnimatingPlay()
	{
		return false;
	}

	/**
	 * Release all relative resources to this player.
	 */
	
	public void Destroy() {
		this.targetPlayers=null;
		this.playerContext=null;
		this.animationElement=null;
		this.properties = null;
		this.attributeName = null;
		this.targetValue = null;
		super.Destroy();
	}
}
