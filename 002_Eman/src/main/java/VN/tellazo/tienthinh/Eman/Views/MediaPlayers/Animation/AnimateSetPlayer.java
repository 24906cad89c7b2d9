/*
 * Applies one fixed value to a list of target actors, with no interpolation. The value comes from
 * the element's to attribute and is parsed into a Point when the attribute is Position. It is
 * pushed unchanged whenever playback or selection starts. Targets are resolved from the style's
 * ActOn id list in setPlayerDepended, which has to run before Play(dur, repeat), Select or unMap
 * use them. On unMap the attribute is reset on each target unless fill is hold.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.AnimationElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Point;
import java.util.StringTokenizer;

public class AnimateSetPlayer extends BasePlayer implements PlayerDependent {
	/**
	 * Static, so it is shared by all instances; every target update from this player passes it.
	 */
	static String additiveMode = "replace";
	protected ExecActor[] targets; //composants media animés
	protected ExecInterval dependentPlayer; //master du player
	protected AnimationElement element; /**Element media du player*/

	protected StyleProperties style; /*Style media du player*/

	protected String attributeName;
	protected Object toValue;

	/**
	 * Constructor for AnimateSetPlayer.
	 */
	public AnimateSetPlayer(PlayerModel model) {
		super(model);
	}
	
	public AnimateSetPlayer(Media media) {
		super(media);
		initPlayer();
	}

	/**
	 * Method setMedia.
	 * @param m
	 */
	@Override
	public void setMedia(Media m) {
		super.setMedia(m);
	}

	/**
	 * Method setModel.
	 * @param model
	 */
	@Override
	public void setModel(PlayerModel model) {
		this.style = model.getStyle();
		this.element = (AnimationElement) model.getMedia();
		super.setModel(model);
	}

	/**
	 * Method setPlayerDepended.
	 * @param player
	 */
	public void setPlayerDepended(ExecInterval player) {
		//Mapper le element d'animation
		this.dependentPlayer = player;
		// Ids are split on semicolons and spaces, so "a; b" yields two slots; the update loops
		// skip any slot that is null.
		StringTokenizer st = new StringTokenizer(style.getProperty("ActOn"), "; ");
		this.targets = new ExecActor[st.countTokens()];
		int index = 0;
		while (st.hasMoreTokens()) {
			String id = st.nextToken();
			targets[index++] = player.findMediaById(id);
		}
	}

	/**
	 * Method getMedia.
	 * @return Media
	 */
	@Override
	public Media getMedia() {
		return super.getMedia();
	}

	/**
	 * Method Kill.
	 */
	public void Kill() {
		this.Stop();
	}

	/**
	 * Method Map.
	 */
	@Override
	public void Map() {
		super.Map();
	}

	/**
	 * Method Pause.
	 */
	@Override
	public void Pause() {
		super.Pause();
	}

	/**
	 * Method Play.
	 */

	@Override
	public void Play() {
		// Like the guarded loops below, this one skips null targets and null players.
		for (int i = 0; targets != null && i < targets.length; i++) {
			if (targets[i] != null && targets[i].getPlayer() != null)
			((BasePlayer) targets[i].getPlayer())
				.updatePlayer(this.attributeName, this.additiveMode, this.toValue);
		}
		super.Play();
	}

	/**
	 * Method Play.
	 * @param dur
	 */

	@Override
	public void Play(Duration2 dur) {
		super.Play(dur);
	}

	/**
	 * Method Play.
	 * @param dur
	 * @param numberOfRepeat
	 */
	@Override
	public void Play(Duration2 dur, long numberOfRepeat) {
		// Checking dependentPlayer covers targets as well, since setPlayerDepended assigns both
		// together.
		if (dependentPlayer != null) {
			for (int i = 0; i < targets.length; i++) {
				if (targets[i] != null && targets[i].getPlayer() != null)
					((BasePlayer) targets[i].getPlayer())
						.updatePlayer(this.attributeName, this.additiveMode, this.toValue);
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
	public void Select(Duration2 dur, long numberOfRepeat) {
		if (this.dependentPlayer != null) {
			for (int i = 0; i < targets.length; i++) {
				if (targets[i] != null && targets[i].getPlayer() != null)
					((BasePlayer) targets[i].getPlayer())
						.updatePlayer(this.attributeName, this.additiveMode, this.toValue);
			}
		}
		super.Select(dur, numberOfRepeat);
	}

	/**
	 * Method Resume.
	 */
	@Override
	public void Resume() {
		super.Resume();
	}

	/**
	 * Method Stop.
	 */
	@Override
	public void Stop() {
		super.Stop();
	}

	/**
	 * Method fastForward.
	 */
	public void fastForward() {
	}

	/**
	 * Method fastReward.
	 */
	public void fastReward() {
	}

	/**
	 * Method resetPlayer.
	 */
	@Override
	public void resetPlayer() {
		state = 6;
	}

	/**
	 * Method startEditing.
	 */
	public void startEditing(int l) {
	}

	/**
	 * Method stopEditing.
	 */
	public void stopEditing() {
	}

	/**
	 * Method unMap.
	 */
	@Override
	public void unMap() {
		if (dependentPlayer != null && targets != null) {
			if (dependentPlayer.getState() != 0
				|| dependentPlayer.getState() != 3) {
				// Unless fill is hold, the one-argument updatePlayer is called on each target for
				// this attribute; with hold, the value set at Play is left in place.
				if (!element.getAttribute("fill").equals("hold"))
				{
					for (int index = 0; index < targets.length; index++) {
						if (targets[index] != null && targets[index].getPlayer() != null)
							((BasePlayer) targets[index].getPlayer())
								.updatePlayer(this.attributeName);
					}
				}
			}
		}
		super.unMap();
	}

    /**
     * Method loadAttributeName
     */
	protected final void loadAttributeName() {
		attributeName = element.getProperty("attributeName");
	}
    
    /**
     * Method initPlayer
     */
	@Override
	protected void initPlayer() {
		// attributeName must be loaded first because loadToValue decides from it how to parse the
		// to value.
		loadAttributeName();
		loadToValue();
	}

	/**
	 * Method loadToValue
	 */
	private void loadToValue() {
		// Any attribute other than Position keeps the raw to value exactly as read from the
		// element.
		toValue = element.getAttribute("to");

		// ici l'on swiche en fonction de l'attribut à  retirer
		if (attributeName.equals("Position")) {
			String s = (String) toValue;
			int virgule = s.indexOf(",");
			int x = 0;
			int y = 0;
			// With no comma both coordinates stay 0, and each half that fails to parse falls back
			// to 0 on its own. For example, "12,34" gives (12,34), "a,5" gives (0,5), and "12, 34"
			// gives (12,0) because parseInt rejects the space.
			if (virgule != -1) {
				try {
					x = Integer.parseInt(s.substring(0, virgule));
				} catch (NumberFormatException e) {
					x = 0;
				} catch (StringIndexOutOfBoundsException e1) {
					x = 0;
				}

				try {
					y = Integer.parseInt(s.substring(virgule + 1));
				} catch (StringIndexOutOfBoundsException e2) {
					y = 0;
				} catch (NumberFormatException e3) {
					y = 0;
				}

			}
			toValue = new Point(x, y);
		}
	}

	/**
	 * Method update
	 * 
	 * @param attrProp
	 */
	@Override
	public void updatePlayer(String attrProp) {
		if (attrProp.equals("to"))
			loadToValue();
		else if (attrProp.equals("attributeName")) {
			// A new attribute name can change how the to value is parsed, so it is reloaded as
			// well.
			loadAttributeName();
			loadToValue();
		}
	}

	@Override
	public final boolean isAnimatingPlay() {
		// Unlike AnimatePlayer, this player computes no values over time; it only pushes toValue
		// at start.
		return false;
	}

    /**
     * Method Destroy
     */
	@Override
	public void Destroy() {
		targets = null;
		dependentPlayer = null;
		element = null;
		style = null;
		attributeName = null;
		toValue = null;
		super.Destroy();
	}
}
