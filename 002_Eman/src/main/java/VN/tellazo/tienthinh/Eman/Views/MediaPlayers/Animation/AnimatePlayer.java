package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AnimateElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Drives an animated attribute of target actors: each time update maps time into the key-time list
 * and pushes a value to every target.
 */
public class AnimatePlayer extends BasePlayer implements PlayerDependent, Timeable
{
	protected String additive;			
	protected ExecActor[] targets; //composants  animés
	protected ExecInterval dependentPlayer; /**master du player*/

	protected AnimateElement element; /**Element media du player*/
	protected StyleProperties style; /**Style media du player*/

	/* Information interne pour la gestion de l'animation */
	protected String attributeName;
	protected int calcMode; /* Mode d'animation	*/
	protected double keyTimes[]; /*	Liste des temps dans le processus d'animation correspondants
										aux valeurs de 'value'		*/
	protected ArrayList values; /* Liste des valeurs à prendre au cours du temps	*/
	protected double duration; // durée normal

	// Calculation mode names, indexed by calcMode
	static
	{
		// calcMode values: 0 discrete, 1 linear, 2 paced, 3 spline.
		String[] calcModeNames = {"discrete", "linear", "paced", "spline"};
	}

	/**
	 * Constructor for AnimatePlayer.
	 */
	public AnimatePlayer(PlayerModel model)
	{
		super(model);
	}
	public AnimatePlayer(Media media)
	{
		// Only the Media constructor runs initPlayer here; the PlayerModel constructor does not.
		super(media);
		initPlayer();
	}
	public static double linearFonction(double pT, double pt1, double pt2, double o1, double o2)
	{
		// Linear interpolation that also extrapolates outside [pt1, pt2]. Equal pt1 and pt2 divide
		// by zero, giving NaN or infinity.
		return (((pT - pt1) / (pt2 - pt1)) * (o2 - o1) + o1);
	}

	public static double linearFonction(double pT, double pt1, double pt2, int o1, int o2)
	{
		return (((pT - pt1) / (pt2 - pt1)) * (o2 - o1) + o1);
	}

	public void setAdditive()
	{
		additive = element.getProperty("additive");
	}

	public void setEditingLevel(int l)
	{
	}

	public void setListKeyTime()
	{
		// Paced mode derives key times from the values instead of reading them.
		if (calcMode != 2) //n'utilise pas keyTimes
			keyTimes = element.getKeyTimes();
	}
    
	public void setListValues()
	{
		this.values = element.getValues();
		if (this.calcMode == 2)
			normalizeKeyTimes();
	}

	/**
	 * Base paced mode assumes values are numeric strings and spaces key times by value difference.
	 * Example: values 10, 20, 50 give 0, 0.25, 1. Equal first and last values give a zero delta.
	 */
	protected void normalizeKeyTimes()
	{
		int VALUES_NB = values.size();
		keyTimes = new double[VALUES_NB];

		double delta = Double.parseDouble((String)values.get(VALUES_NB - 1)) - Double.parseDouble((String)values.get(0));
		for (int i = 0; i < VALUES_NB; i++)
		{
			double kt = (Double.parseDouble((String)values.get(i))
				- Double.parseDouble((String)values.get(0)))
				/ delta;
			keyTimes[i] = kt;
		}
	}

	/**
	 * Method setMedia.
	 * @param media
	 */
	@Override
	public void setMedia(Media media)
	{
		super.setMedia(media);
	}

	/**
	 * Method setModel.
	 * @param model
	 */
	@Override
	public void setModel(PlayerModel model)
	{
		this.style = model.getStyle();
		this.element = (AnimateElement)model.getMedia();
		super.setModel(model);
	}


	/**
	 * Method setPlayerDepended.
	 * @param player
	 */
	public void setPlayerDepended(ExecInterval player)
	{
		this.dependentPlayer = player;
		// Targets come from the ActOn style property, separated by spaces or semicolons; ids not
		// found remain as whatever findMediaById returns.
		StringTokenizer st = new StringTokenizer(style.getProperty("ActOn"), "; ");
		this.targets = new ExecActor[st.countTokens()];
		int index = 0;
		while (st.hasMoreTokens())
		{
			String id = st.nextToken();
			targets[index++] = player.findMediaById(id);
		}
	}

	/**
	 * Method getMedia.
	 * @return Media
	 */
	@Override
	public Media getMedia()
	{
		return super.getMedia();
	}

	/**
	 * Method Kill.
	 */
	public void Kill()
	{
		this.Stop();
	}

	/**
	 * Method Map.
	 */
	@Override
	public void Map()
	{
		super.Map();
	}

	/**
	 * Method Pause.
	 */
	@Override
	public void Pause()
	{
		super.Pause();
	}

	/**
	 * Method Play.
	 */

	@Override
	public void Play()
	{
		// Targets start at the first value before playback begins; like the other Play
		// overloads, this one skips null targets and null players.
		for (int i = 0; targets != null && i < targets.length; i++){
			if (targets[i] != null && targets[i].getPlayer() != null)
				((BasePlayer)targets[i].getPlayer()).updatePlayer(this.attributeName, this.additive, values.get(0));
		}
		super.Play();
	}

	/**
	 * Method Play.
	 * @param dur
	 */

	@Override
	public void Play(Duration2 dur)
	{
		super.Play(dur);
	}

	/**
	 * Method Play.
	 * @param dur
	 * @param numberOfRepeat
	 */
	@Override
	public void Play(Duration2 dur, long numberOfRepeat)
	{
		this.duration = dur.getSeconds();
		if (dependentPlayer != null)
		{
			for (int i = 0; i < targets.length; i++)
			{
				if (targets[i] != null && targets[i].getPlayer() != null)
					(
						(BasePlayer)targets[i]
							.getPlayer())
							.updatePlayer(
								this.attributeName,
								this.additive,
								values.get(0));
			}
		}
		super.Play(dur, numberOfRepeat);
	}

	/**
	 * Method Select.
	 * @param dur
	 * @param numberOfRepeat
	 */

	@Override
	public void Select(Duration2 dur, long numberOfRepeat)
	{
		this.duration = dur.getSeconds();
		if (this.dependentPlayer != null)
		{
			for (int i = 0; i < targets.length; i++)
			{
				if (targets[i] != null && targets[i].getPlayer() != null)
					(
						(BasePlayer)targets[i]
							.getPlayer())
							.updatePlayer(
								this.attributeName,
								this.additive,
								values.get(0));
			}
		}
		super.Select(dur, numberOfRepeat);
	}

	/**
	 * Method Resume.
	 */
	@Override
	public void Resume()
	{
		super.Resume();
	}

	/**
	 * Method Stop.
	 */
	@Override
	public void Stop()
	{
		super.Stop();
	}

	/**
	 * Method fastForward.
	 */
	public void fastForward()
	{
	}

	/**
	 * Method fastReward.
	 */
	public void fastReward()
	{
	}

	/**
	 * Redefinition
	 * 
	 * linear_fonction()
	 * @param pT
	 * @param pTimePoints
	 * @param pValues
	 * @return double
	 */
	public double linearFonction(double pT, double[] pTimePoints, Object[] pValues)
	{
		double p1 = Double.parseDouble((String)pValues[0]);
		double p2 = Double.parseDouble((String)pValues[1]);

		return (linearFonction(pT, pTimePoints[0], pTimePoints[1], p1, p2));
	}

	/**
	 * Method resetPlayer.
	 */
	@Override
	public void resetPlayer()
	{
		state = 6;
	}

	/**
	 * Method startEditing.
	 */
	public void startEditing(int l)
	{
	}

	/**
	 * Method stopEditing.
	 */
	public void stopEditing()
	{
	}

	/**
	 * Method timingUpdate.
	 * @param pT
	 */
	public final void timingUpdate(double pT)
	{
		try
		{
			Object newValue = null; 
			// Time is clamped only from above; a negative time stays below zero.
			pT = normalizeTime(pT); //Rammène pT dans l'intervalle [0,1]
			// A time at or before keyTimes[0] yields index 0, which is taken as the first
			// interval.
			int index = this.findKeyIndex(pT);
			if (index == 0)
				index = 1;
			{
				switch (this.calcMode)
				{
					case 0 : // discrete
						// Discrete mode holds the value of the key time before the current one.
						newValue = values.get(index - 1);
						break;

					case 1 : // linear
					case 2 : // paced
						newValue =
							computeValue(
								index - 1,
								pT, new double[] { keyTimes[index - 1], keyTimes[index] },
								new Object[] {values.get(index - 1), values.get(index)});
						break;

					case 3 : // spline
						// Spline mode ignores the per-segment arrays and hands the full lists to
						// the subclass.
						newValue = splineFonction(pT, keyTimes, values);
						break;
				} //finswitch
				// A null result means computeValue already updated the targets itself, as the base
				// version does.
				if (newValue != null)
				{
					for (int i = 0; i < this.targets.length; i++)
					{
						if (targets[i] != null && targets[i].getPlayer() != null)
						((BasePlayer)targets[i].getPlayer()).updatePlayer(
							this.attributeName,
							this.additive,
							newValue);
					} // for
				} //iffin
			} // fin
		} catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			ErrorDisplay.reportErrorFor(
				this,
				"timingUpdate(double pTime)",
				0,
				0,
				" Attention ! Animation value list and time point list aren't coherent",
				true);
		}
	}

	/**
	 * Method computeValue
	 * @param curLevel
	 * @param pTime
	 * @param pTimePoints
	 * @param pValues
	 * @return Object
	 */
	protected Object computeValue(int curLevel, double pTime, double[] pTimePoints, Object[] pValues)
	{
		Object newValue;
		newValue = linearFonction(pTime, pTimePoints, pValues);
		for (int i = 0; i < targets.length; i++)
		{
			if (targets[i] != null && targets[i].getPlayer() != null)
			((BasePlayer)targets[i].getPlayer()).updatePlayer(
				this.attributeName,
				this.additive,
				newValue);
		} // for
		// Returns null so timingUpdate does not push the same value a second time.
		return null;
	}

	/**
	 * Method unMap.
	 */
	@Override
	public void unMap()
	{
		if (dependentPlayer != null && targets != null) // --- The player can unMap without error even initPlayer in not called. ()
		{
			// This condition holds for every state, since no state equals both 0 and 3.
			if (dependentPlayer.getState() != 0
				|| dependentPlayer.getState() != 3)
			{
				// With fill "remove" the attribute is reset; otherwise the final value stays on
				// the targets.
				if (element.getAttribute("fill").equals("remove"))
				{
					for (int index = 0; index < targets.length; index++)
						{
						if (targets[index] != null && targets[index].getPlayer() != null)
							((BasePlayer)targets[index].getPlayer()).updatePlayer(this.attributeName);
						}
				}
				else
				{
					for (int index = 0; index < targets.length; index++)
						{
						if (targets[index] != null && targets[index].getPlayer() != null)
							((BasePlayer)targets[index].getPlayer()).updatePlayer(
								this.attributeName,
								this.additive,
								values.get(values.size()-1));
						}
				} //else
			}
		}
		super.unMap();
	}
    /**
     * Method splineFonction
     * @param pT
     * @param pTimePoints
     * @param pValues
     * @return Object
     */
	public Object splineFonction(double pT, double[] pTimePoints, ArrayList pValues)
	{
		return null;
	}

	/**
	 * Method loadAttributeName
	 */
	protected final void loadAttributeName()
	{
		attributeName = element.getProperty("attributeName");
	}

	/**
	 * Method loadCalcMode
	 */
	protected final void loadCalcMode()
	{
		calcMode = element.getCalcMode();
	}

	/**
	 * Method loadDuration
	 */
	protected final void loadDuration()
	{
		if (style == null || ((ActorDefElement)style).getTemporalModel() == null)
			System.out.println(" setDuration !!!!");
		// Runs even after the warning, so a null style or temporal model still throws here.
		duration = ((ActorDefElement)style).getTemporalModel().getDuration();
	}

	/**
	 * Method normalizeTime
	 * 
	 * @param pTime
	 * @return double
	 */
	protected final double normalizeTime(double pTime)
	{
		// Duration zero gives infinity or NaN; infinity clamps to 1.
		double t = pTime / duration;
		if (t > 1)
			return 1;
		else
			return t;
	}

	/**
	 * Method findKeyIndex
	 * 
	 * @param pTime
	 * @return int
	 */
	protected final int findKeyIndex(double pTime)
	{
		int index = 0;
		// Returns the first index whose key time is at least pTime, or keyTimes.length when pTime
		// lies past the last one.
		while (index < keyTimes.length && pTime > keyTimes[index])
			++index;

		return index;
	}

    /**
     * Method initPlayer
     */
	@Override
	protected void initPlayer()
	{
		// Calc mode must load before key times and values, since both read it to decide on paced
		// normalization.
		loadCalcMode();
		loadAttributeName();
		setAdditive();
		setListKeyTime();
		setListValues();
		loadDuration();
	}

	/**
	 * Method update
	 * @param attrProp
	 */
	@Override
	public void updatePlayer(String attrProp)
	{
		if (attrProp.equals("values"))
			this.setListValues();
		else if (attrProp.equals("attributeName"))
			{
			System.out.println(" updatePlayer attr=" + attrProp);
			loadAttributeName();
			}
		else if (attrProp.equals("calcMode"))
		{
			int prevCalcMode = calcMode;
			loadCalcMode();

			// Switching into paced recomputes key times; switching out of it reloads the stored
			// ones.
			if (calcMode == 2)
				normalizeKeyTimes();
			if (prevCalcMode == 2)
				this.setListKeyTime();

		}
		else if (attrProp.equals("keyTimes"))
			this.setListKeyTime();
		else if (attrProp.equals("additive"))
			this.setAdditive();
	}

	@Override
	public final boolean isAnimatingPlay()
	{
		return true;
	}

    /**
     * Method Destroy
     */
	@Override
	public void Destroy()
	{
		additive = null;
		targets = null;
		dependentPlayer = null;
		element = null;
		style = null;
		attributeName = null;
		keyTimes = null;
		if (values != null) {
			values.clear();
			values = null;
		}
		super.Destroy();
	}
}
