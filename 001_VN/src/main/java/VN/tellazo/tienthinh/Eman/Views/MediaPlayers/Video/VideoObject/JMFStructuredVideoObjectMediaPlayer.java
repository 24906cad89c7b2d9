package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.InterpolatedRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.sections.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkHolder;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMouseListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.ActiveSyncTimesNotify;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.MediaPlayerHost;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.NotifyTable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoLayeredPane;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.TimesNotifyTable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.ExtendedVideoMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.TableFramesNotify;
import VN.tellazo.tienthinh.Eman.support.log.ErrorReporter;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.util.List;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Processor;
import javax.media.Time;
import javax.media.control.FramePositioningControl;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;

/**
 * The Class JMFStructuredVideoObjectMediaPlayer.
 */
public class JMFStructuredVideoObjectMediaPlayer extends JMFVideoMediaPlayer
		implements TimingListener, MediaPlayerHost, HyperlinkHolder {

	/** The temporal player. */
	private NotifyTable temporalPlayer;

	/** The video document. */
	private InterpolatedRegion videoDocument;

	/** The frame position control. */
	private FramePositioningControl framePositionControl = null;

	
	/** The media time. */
	private double mediaTime = 0;

	/** The frame rate. */
	private double frameRate;

	/**
	 * Instantiates a new JMF structured video object media player.
	 *
	 * @param pMedia the media
	 */
	public JMFStructuredVideoObjectMediaPlayer(Media pMedia) {
		super(pMedia);
		// The frame positioning control is looked up only after the player is realized, since JMF
		// controls are not available before that state.
		waitForRealized(jmfPlayer);
		framePositionControl = (FramePositioningControl) jmfPlayer
				.getControl("javax.media.control.FramePositioningControl");
	}

	/**
	 * Instantiates a new JMF structured video object media player.
	 *
	 * @param pMedia the media
	 * @param pCorrectSize the correct size
	 */
	public JMFStructuredVideoObjectMediaPlayer(Media pMedia, boolean pCorrectSize) {
		// This constructor creates the temporal player directly and looks up the frame
		// positioning control once the player is realized.
		super(pMedia, pCorrectSize);
		waitForRealized(jmfPlayer);
		framePositionControl = (FramePositioningControl) jmfPlayer
				.getControl("javax.media.control.FramePositioningControl");
		temporalPlayer = new TimesNotifyTable(this);
	}

	/**
	 * Instantiates a new JMF structured video object media player.
	 *
	 * @param pPlayerModel the player model
	 */
	public JMFStructuredVideoObjectMediaPlayer(PlayerModel pPlayerModel) {
		super(pPlayerModel);
		waitForRealized(jmfPlayer);
		framePositionControl = (FramePositioningControl) jmfPlayer
				.getControl("javax.media.control.FramePositioningControl");
	}

	/**
	 * Sets the default frame rate.
	 */
	public void setDefautFrameRate() {
		getMedia();
		Double.parseDouble("Removed");
		frameRate = Double.parseDouble(((VideoSegment2) null).getAttribute("FrameRate"));
	}

	/**
	 * Sets the media time.
	 *
	 * @param pTime the media time
	 * @return the given time
	 */
	public double setMediaTime(double pTime) {
		mediaTime = pTime;
		return pTime;
	}

	/**
	 * Sets the model and keeps its region as the video document.
	 *
	 * @param pPlayerModel the player model
	 */
	@Override
	public void setModel(PlayerModel pPlayerModel) {
		// The region is kept before the superclass call because setViewComponent, reached from the
		// model setup, reads videoDocument to set the initial clip shape.
		videoDocument = (InterpolatedRegion) pPlayerModel.getMedia();
		super.setModel(pPlayerModel);
	}

	/**
	 * Sets the view component and clips it to the shape at the start time.
	 *
	 * @param pJMFVideoPlayer the JMF player
	 */
	@Override
	public void setViewComponent(Player pJMFVideoPlayer) {
		try {
			super.setViewComponent(pJMFVideoPlayer);
			// The clip starts from the region's shape at its own start time but is left inactive
			// until the view enables it.
			vsComponent.setClipShapeHolder(videoDocument.getShape(videoDocument.getStartTime()));
			vsComponent.setClipActive(false);
		}

		catch (NoSuchMethodError e) {
			e.printStackTrace();
			ErrorReporter.report(this, "setViewComponent(javax.media.Player pJMFVideoPlayer)", 0, 0,
					" This bug because you don't use a good JMF version (JMF2.1.1a of Jordan Sample)",
					true);
		}
	}

	/**
	 * Gets the default frame rate.
	 *
	 * @return the real frame rate
	 */
	public double getDefautFrameRate() {
		return this.frameRate;
	}

	/** 
	 * Get the video length.
	 * @return the duration
	 */
	public double getDurationVideoElement() {
		// Durations come from the temporal player, so the units follow whichever notify table
		// selectTemporalPlayer chose.
		return temporalPlayer.getTotalDuration();
	}

	/** getting the duration of some video frames.
	 * @param pStartFrame the start frame
	 * @param pStopFrame the stop frame
	 * @return the frame duration
	 */
	public double getDurationVideoElement(int pStartFrame, int pStopFrame) {
		return temporalPlayer.getFrameDuration(pStartFrame, pStopFrame);
	}

	/**
	 * Gets the frame position control.
	 *
	 * @return the frame position control
	 */
	public FramePositioningControl getFramePositionControl() {
		return framePositionControl;
	}

	/**
	 * Gets the intrinsic dimension of the video.
	 */
	@Override
	public Shape getIntrinsicDimension() {
		Shape result = null;


		// A Processor exposes its tracks, so the size is read from the first video track's format;
		// if no track is a video track, the result stays null.
		if (jmfPlayer instanceof Processor) {
			TrackControl[] trackControls;
			if ((trackControls = ((Processor) jmfPlayer).getTrackControls()) != null) {
				VideoFormat vformat = null;
				for (int i = 0; i < trackControls.length; i++)
					if (trackControls[i].getFormat() instanceof VideoFormat) {
						vformat = (VideoFormat) trackControls[i]
								.getFormat();
						break;
					}
				if (vformat != null) {
					System.out.println("Video format: " + vformat);
					result = new Rectangle(vformat.getSize().width, vformat.getSize().height);
				}
			}
		} else {
			// A plain Player is measured by its visual component, and a missing or zero-sized
			// component falls back to a fixed 700 by 520 rectangle.
			if (jmfPlayer.getVisualComponent() != null && jmfPlayer.getVisualComponent().getBounds().width != 0
					&& jmfPlayer.getVisualComponent().getBounds().height != 0)
				result = jmfPlayer.getVisualComponent().getBounds();
			else
				result = new Rectangle(700, 520);
		}
		return result;
	}

	@Override
	public Player getJMFPlayer() {
		return jmfPlayer;
	}

	/**
	 * Gets the media time.
	 * @return the mediaTime
	 */
	@Override
	public double getMediaTime() {
		return mediaTime;
	}

	/**
	 * Gets the media time obj.
	 * @return the javax.media.Time
	 */
	public Time getMediaTimeObj() {
		return jmfPlayer.getMediaTime();
	}

	public VideoLayeredPane getVSComponent() {
		return vsComponent;
	}

	@Override
	public void Destroy() {
		Destroy(jmfPlayer);
		jmfPlayer = null;
	}

	@Override
	public void Load() {
		loadPlayer(jmfPlayer);
	}

	/**
	 * This method calls the mediaplayer map method. 
	 */
	@Override
	public void Map(Component pComponent) {
		((ExecInterval) executionElement).getClock().setClockType(1);
		super.Map(jmfPlayer, pComponent);
	}

	@Override
	public void Map() {
		Map(jmfPlayer);
	}

	@Override
	public void Pause() {
		Pause(jmfPlayer);
	}

	/**
	 * This method starts to play the media .
	 * @param pDuration the pDuration
	 * @param pStartTime the pStartTime
	 */
	@Override
	public void Play(Duration2 pDuration, long pStartTime) {

		// A playStatus of 0 marks play as already started, so repeated calls return at once and
		// the temporal player is not sought again.
		if (playStatus == 0)
			return;

		if (jmfPlayer != null) {
			playStatus = 0;
			// The temporal player is moved to the start time before the state changes, so notifies
			// from the new position are the first to fire.
			temporalPlayer.seekTo(pStartTime);
			setState(2);
		} else {
			ErrorReporter.report(this, "Play(Duration pDuration, long pStartTime)", 8, 1,
					"Media " + ((ResolvableElement) media).getID() + " Player is NULL", false);
		}
	}

	/**
	 * Play.
	 *
	 * @param node the node
	 */
	public void Play(BaseNode node) {
		if (isReady()) {
			if (playStatus == 1) {
				playStatus = 0;
				// Start_Time and Stop_Time are read as seconds; a missing or non-numeric attribute
				// throws NumberFormatException before the player is touched.
				double animStart = Double.parseDouble(node.getAttribute("Start_Time"));
				double animStop = Double.parseDouble(node.getAttribute("Stop_Time"));
				jmfPlayer.setMediaTime(new Time(animStart));
				jmfPlayer.setStopTime(new Time(animStop));
				// The player must be back in Prefetched before start, or JMF would go through
				// prefetching again after the new times are set.
				waitForState(jmfPlayer, Controller.Prefetched);
				jmfPlayer.start();
			}
		}
	}

	@Override
	public void PlayerToPosition(double pStartTime, double pStopTime) {
		// JMF accepts media and stop time changes only on a stopped controller, so a started
		// player is stopped and awaited in Prefetched first.
		if (jmfPlayer.getState() == Controller.Prefetched || jmfPlayer.getState() == Controller.Realized) {
			jmfPlayer.setMediaTime(new Time(pStartTime));
			jmfPlayer.setStopTime(new Time(pStopTime));
		} else if (jmfPlayer.getState() == Controller.Started) {
			jmfPlayer.stop();
			waitForState(jmfPlayer, Controller.Prefetched);
			jmfPlayer.setMediaTime(new Time(pStartTime));
			jmfPlayer.setStopTime(new Time(pStopTime));
		} else {
			ErrorReporter.report(this, "PlayerToPosition(double pStarTime, double pStopTime)", 8, 1,
					" error : strange State ", false);
		}
	}

	@Override
	public void Resume() {
		Resume(jmfPlayer);
	}

	@Override
	public void Stop() {
		// The temporal position is reset only when notifies are registered, so a plain stop leaves
		// an empty table untouched.
		if (temporalPlayer.hasNotifies())
			temporalPlayer.resetPosition();
		Stop(jmfPlayer);
	}

	@Override
	public void addMousePlayerListener(PlayerMouseListener pPlayerListener) {
		super.addMousePlayerListener(pPlayerListener);

	}

	/**
	 * Adds the player listener and registers the sections of the document
	 * with the temporal player.
	 */
	@Override
	public void addPlayerListener(PlayerListener pPlayerListener) {
		super.addPlayerListener(pPlayerListener);

		// Each section of the structure is matched to its execution interval from the root, and
		// that interval is what the temporal player is told about.
		List elements = structureElement.getSections();
		if (elements != null)

			for (int i = 0; i < structureElement.getSections().size(); i++) {
				TemporalElement e = (TemporalElement) elements.get(i);
				ExecInterval interval = ((ExecInterval) executionElement).findNodeFromRoot(e);
				temporalPlayer.addNotify(interval);
			}
		// Attribute changes on the structure element are followed so that edits reach this player
		// while it is listened to.
		structureElement.addEventListener("DOMAttrModified", this, false);
	}

	@Override
	public void disabledEvent() {
		super.disabledEvent();

	}

	@Override
	public void enabledEvent() {
		super.enabledEvent();
	}

	@Override
	public void removeMousePlayerListener(PlayerMouseListener pPlayerListener) {
		// The DOM listener added in addPlayerListener is removed here, on the mouse listener path,
		// and not in removePlayerListener.
		structureElement.removeEventListener("DOMAttrModified", this, false);
		super.removeMousePlayerListener(pPlayerListener);

	}

	@Override
	public void removePlayerListener(PlayerListener pPlayerListener) {
		// Notifies are cleared before the listener goes, so a later addPlayerListener does not
		// register the sections twice.
		temporalPlayer.clearNotifies();
		super.removePlayerListener(pPlayerListener);

	}

	@Override
	public void resetPlayer() {
		resetPlayer(jmfPlayer);
	}

	/**
	 * Sets the position of the highest frame value mediaplayer.
	 * @param pTime the position
	 */
	@Override
	public void synchronizeTimeFrame(double pTime) {

		// The offset is added to the player's current time, and the frame index is rate times
		// seconds, cut down: at 25 frames per second and 2.5 s the seek goes to frame 62.
		mediaTime = jmfPlayer.getMediaTime().getSeconds() + pTime;
		getFramePositionControl()
				.seek((int) (getDefautFrameRate() * mediaTime));
	}

	/**
	 * Timing listener: on each pulse it updates the media time, the clip
	 * shape of the view and the temporal player.
	 *
	 * @param pTime the PTime
	 */
	@Override
	public final void timingUpdate(double pTime) {
		try {
			// The clip follows the player's own media time rather than the pulse value, so the
			// region stays aligned with the frame actually shown.
			mediaTime = jmfPlayer.getMediaTime().getSeconds();
			vsComponent.setClipShapeHolder(videoDocument.getShape(mediaTime));
			temporalPlayer.onTick(pTime);

		}

		catch (NoSuchMethodError e) {
			e.printStackTrace();
			ErrorReporter.report(this, "setViewComponent(javax.media.Player pJMFVideoPlayer)", 0, 0,
					" This bug because you don't use a good JMF version (JMF2.1.1a of Jordan Sample)",
					true);
		}
	}

	@Override
	public void unMap() {
		temporalPlayer.playSegment();
		jmfPlayer.prefetch();
		unMap(jmfPlayer);
	}

	@Override
	public boolean waitForRealized() {
		return waitForRealized(jmfPlayer);
	}

	/**
	 * Creates a new JMF video player.
	 */
	@Override
	protected final void createJMFPlayer() {
		// Manager hint 3 is set before any player is created so that players made here pick it up.
		Manager.setHint(3, new Boolean(true));
		
			try {
				 MediaLocator mediaLocator = new MediaLocator(media.getURL());
				if (media.getURL().toString().endsWith(".mpg")) {
					
					 jmfPlayer = Manager.createPlayer(mediaLocator);

					jmfPlayer.addControllerListener(this);

					jmfPlayer.realize();

					waitForState(jmfPlayer, Controller.Realized);
				} else {
					jmfPlayer = Manager.createPlayer(mediaLocator);
					jmfPlayer.addControllerListener(this);
					jmfPlayer.realize();
					waitForState(jmfPlayer, Controller.Realized);
				}
			} catch (IOException e) {
				ErrorReporter.report(this, "createJMFVideoPlayer", 8, 1, media.getAbsoluteFileName() + " : " + e, false);
				// On a failed creation jmfPlayer is left null, which Play reports instead of
				// using.
				jmfPlayer = null;

			} catch (NoPlayerException e) {

				jmfPlayer = null;
				ErrorReporter.report(this, "createJMFVideoPlayer", 8, 1, media.getAbsoluteFileName() + " : " + e, false);

			}


	}

	@Override
	public void endOfPlayer() {
		temporalPlayer.fireNotifies();
		super.endOfPlayer();
	}

	@Override
	protected void initPlayer() {
		// The temporal player is chosen before the superclass setup, because afterPlayerSet,
		// called during that setup, already uses it.
		selectTemporalPlayer();
		super.initPlayer();
	}

	/**
	 * Select the temporalPlayer
	 */
	@Override
	protected final void selectTemporalPlayer() {
		super.selectTemporalPlayer();
		// TemporalDes picks the notify table: 0 chooses active sync times when the media is
		// flagged and a times table otherwise, 1 chooses frame notifies, and any other value falls
		// back to a times table.
		int lmode = ((ResolvableElement) media).getIntAttribute("TemporalDes");

		switch (lmode) {
		case 0:
			if (((ExtendedVideoMedia) media).isFlagged()) {
				temporalPlayer = new ActiveSyncTimesNotify(this);
			} else {
				temporalPlayer = new TimesNotifyTable(this);
			}
			break;
		case 1:
			temporalPlayer = new TableFramesNotify(this);
			break;
		default:
			temporalPlayer = new TimesNotifyTable(this);
		}
	}

	/**
	 * Invoked when the player is set.
	 * @param pJMFPlayer the jMF player
	 */
	@Override
	protected final void afterPlayerSet(Player pJMFPlayer) {
		// The field is passed rather than the argument, so the superclass always sees the player
		// this class holds.
		super.afterPlayerSet(jmfPlayer);
		temporalPlayer.playSegment();
	}

	@Override
	public LinkElement getLinkOfHyperlink() {
		return null;
	}

	@Override
	public final boolean isAnimatingPlay() {
		return true;
	}

}
