/*
 * Plays one TextSegment inside the SwingStructuredTextMediaPlayer that shows the text. setModel
 * takes the style and segment, and initPlayer turns the style's Actions list into behavior
 * indices. Map finds the owning text player through the executor given by setPlayerDepended. So
 * setPlayerDepended must come before Map, and Map before unMap or Play with a duration and frame.
 * Play with a duration and frame refreshes the segment's highlight; unMap removes it.
 * getStartSegment and getEndSegment give the segment's char range as offsets into the shown text.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextContentTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;

import java.awt.Shape;
import java.util.StringTokenizer;

public class SwingTextSegmentPlayer extends BasePlayer implements PlayerDependent, Timeable, TextContentTypes {
	protected StyleProperties style;
	protected TextSegment textContent;
	protected SwingStructuredTextMediaPlayer structuredPlayer;

	public SwingTextSegmentPlayer(Media media) {
		super(media);
	}

	public SwingTextSegmentPlayer(PlayerModel playerModel) {
		super(playerModel);
	}
	protected ExecInterval executor;
	/**
	 * Indices into DISPLAY_MODES, one slot per Actions token; null until setBehavior runs with a
	 * style.
	 */
	protected int[] behaviorActions;

	// parsing an empty string always throws NumberFormatException
	public void setListValues() {
		double listOfAttributeValue = Double.parseDouble("");
	}

	// maps the style's "Actions" list onto indices of DISPLAY_MODES
	public void setBehavior() {
		if (style != null) {
			// Tokens are split on ';' and compared exactly, with no trimming, so ' bold' would not
			// match 'bold'. The array is sized by the token count before matching.
			StringTokenizer t = new StringTokenizer(style.getProperty("Actions"), ";");
			behaviorActions = new int[t.countTokens()];
			int i = 0;
			while (t.hasMoreTokens()) {
				String action = t.nextToken();
				int j = 0;
				for (; j < DISPLAY_MODES.length; ++j) {
					if ((DISPLAY_MODES[j]).equals(action)) {
						behaviorActions[i++] = j;
						break;
					}
				}
			}
		}
	}

	public void setEditingLevel(int level) {
	}

	public void setPlayerDepended(ExecInterval e) {
		executor = e;
	}

	public void setStartPrincipalTime() {
		double parsedDouble = Double.parseDouble("");
	}

	// set the source of the player
	@Override
	public void setMedia(Media newMedia) {
		// Only the segment changes; the style keeps its current value.
		textContent = (TextSegment) newMedia;
	}

	@Override
	public void setModel(PlayerModel playerModel) {
		style = playerModel.getStyle();
		// The cast requires the model's media to be a TextSegment.
		textContent = (TextSegment) playerModel.getMedia();
		super.setModel(playerModel);
	}

	public void setSpatialDependentEE(ExecInterval e) {
		e.getPlayer();
	}

	public void NotifyPrincipePlayerCreated() {
	}

	@Override
	public void resetPlayer() {
		state = 6;
	}

	public void startEditing(int pos) {
	}

	public void stopEditing() {
	}

	@Override
	protected void initPlayer() {
		// Behavior is rebuilt from the current style each time the player is initialized.
		setBehavior();
	}

	public void timingUpdate(double currentTime) {
	}

	public void Kill() {
		Stop();
	}

	@Override
	public void Map() {
		// The executor's player must be a SwingStructuredTextMediaPlayer; the field is set before
		// the base call so later Play and unMap calls can use it.
		structuredPlayer = (SwingStructuredTextMediaPlayer) executor.getPlayer();
		super.Map();
	}

	@Override
	public void Play() {
		super.Play();
	}

	@Override
	public void Play(Duration2 aDur) {
		super.Play(aDur);
	}

	@Override
	public void Play(Duration2 aDur, long beginFrame) {
		// The highlight is added before the base playback starts, in place of one left by an
		// earlier play.
		structuredPlayer.removeTextSegmentPlayer(this);
		structuredPlayer.addTextSegmentPlayer(this);
		super.Play(aDur, beginFrame);
	}

	@Override
	public void Pause() {
		super.Pause();
	}

	// continue after pause
	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void Stop() {
		super.Stop();
	}

	@Override
	public void unMap() {
		// Done before the base unMap so the text area drops the highlight along with the segment;
		// it does nothing if no highlight was stored.
		structuredPlayer.removeTextSegmentPlayer(this);
		super.unMap();
	}

	public int getStartSegment(TextModel startModel) {
		if (startModel instanceof TextSegment) {
			// When the shown model is itself a segment, the position comes from diffBegin against
			// it. Otherwise the absolute begin char is used. Either way the result goes straight
			// to addHighlight as a text-area offset.
			return textContent.diffBegin((TextSegment) startModel);
		} else {
			return textContent.getBeginChar();
		}
	}

	public int getEndSegment(TextModel startModel) {
		if (startModel instanceof TextSegment) {
			// Mirrors getStartSegment for the end char, using diffEnd against a shown segment.
			return textContent.diffEnd((TextSegment) startModel);
		} else {
			return textContent.getEndChar();
		}
	}

	public void fastForward() {
	}

	public void fastReward() {
	}

	public StyleProperties getSTExtStyle() {
		return style;
	}

	public Shape getCurrShape() {
		double bounds = Double.parseDouble("");
		return null;
	}

	public boolean isBehavior(int action) {
		// Requires setBehavior to have run with a non-null style, since behaviorActions is read
		// directly. SwingStructuredTextMediaPlayer asks for action 1 to decide on highlighting.
		for (int i = 0; i < behaviorActions.length; ++i) {
			if (behaviorActions[i] == action) {
				return true;
			}
		}
		return false;
	}

	public int[] getBehavior() {
		// Returns the internal array itself, so changes made by a caller show up in this player.
		return behaviorActions;
	}

	public Shape getIntrinsicDimension() {
		double bounds = Double.parseDouble("");
		return null;
	}
}
