package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDocument;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MpegSchemaConstants;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.InterpolatedRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer;

import java.awt.Shape;
import java.util.StringTokenizer;

/**
 * This class is an abstraction of VIDEO OBJECT behavior. It 
 * depends to a VIDEO. This VIDEO is an MPEG video containing the
 * VO region. It depends the player of MPEG to run.
 */
public class VideoObjectPlayer extends BasePlayer implements TimingListener, MpegSchemaConstants,
		PlayerDependent {

	/** The media player, a inclusion relation. */
	private JMFStructuredVideoMediaPlayer mediaPlayer;

	/** The video document. */
	private InterpolatedRegion videoDocument;

	/** The VO sytle. */
	private AnchoredProperties voStyle;

	/** The behavior codes. */
	private int[] behaviorCodes;

	/** The principal start time. */
	private double principalStartTime;

	/** The execution. */
	private ExecInterval execution;

	/**
	 * Instantiates a new video object player.
	 *
	 * @param pModel the model
	 */
	public VideoObjectPlayer(PlayerModel pModel){
		super(pModel);
	}

	/**
	 * Instantiates a new video object player.
	 *
	 * @param pMedia the media
	 */
	public VideoObjectPlayer(Media pMedia){
		super(pMedia);
	}

	/**
	 * this sets the bahavior.
	 */
	public void setBehavior() {
		// Without a style the behavior codes stay null, and isBehavior and the overlay painting
		// would then fail on them.
		if (voStyle != null) {
			StringTokenizer behaviorToken = new StringTokenizer(voStyle.getProperty("Actions"), ";");
			// The array is sized for every token, but only names found in actionNames are stored,
			// so unknown names leave trailing zeros that read as action 0.
			behaviorCodes = new int[behaviorToken.countTokens()];
			int i = 0;
			while (behaviorToken.hasMoreTokens()) {
				String nextToken = behaviorToken.nextToken();
				for (int j = 0; j < actionNames.length; j++) {
					if (actionNames[j].equals(nextToken)) {
						// The stored code is the index of the name in actionNames.
						behaviorCodes[i++] = j;
						break;
					}
				}
			}
		}
	}

	/**
	 * This method is unneeded here.
	 *
	 * @param pLevel the level
	 */
	public void setEditingLevel(int pLevel) {

	}

	/**
	 * This method is unneeded here.
	 */
	public void setListValues() {

	}

	@Override
	public void setMedia(Media pMedia) {
		this.videoDocument = (InterpolatedRegion) pMedia;
	}

	@Override
	public void setModel(PlayerModel pNewModel) {
		voStyle = pNewModel.getStyle();
		this.videoDocument = (InterpolatedRegion) pNewModel.getMedia();
		super.setModel(pNewModel);
	}

	@Override
	public void setPlayerDepended(ExecInterval pInterval) {
		execution = pInterval;

	}

	/**
	 * Sets the spatial dependent ee.
	 *
	 * @param pInterval the new spatial dependent ee
	 */
	public void setSpatialDependentEE(ExecInterval pInterval) {
		pInterval.getPlayer();

	}

	/**
	 * Sets the start principe time.
	 */
	public void setStartPrincipalTime() {
		principalStartTime = videoDocument.getStartTime();
	}

	/**
	 * Gets the behavior.
	 *
	 * @return the behavior
	 */
	public int[] getBehavior() {
		return behaviorCodes;
	}

	/** The current shape. */
	private Shape currentShape;

	/**
	 * Gets the current shape.
	 *
	 * @return the current shape
	 */
	public Shape getCurrShape() {

		// The shape follows the media time of the video player that holds this object, so it is
		// only valid after Map has set mediaPlayer.
		currentShape = videoDocument.getShape(mediaPlayer.getMediaTime());

		return currentShape;
	}

	/**
	 * Gets the shape at the principal start time.
	 *
	 * @return the intrinsic dimension
	 */
	public Shape getIntrinsicDimension() {
		return videoDocument.getShape(principalStartTime);
	}

	/**
	 * Gets the vO style.
	 *
	 * @return the vO style
	 */
	public AnchoredProperties getVOStyle() {
		return voStyle;
	}

	/**
	 * Checks if is behavior.
	 *
	 * @param pAction the action
	 * @return true, if is behavior
	 */
	public boolean isBehavior(int pAction) {
		for (int i = 0; i < behaviorCodes.length; i++) {
			if (behaviorCodes[i] == pAction)
				return true;
		}
		return false;
	}

	/**
	 * Kill.
	 */
	public void Kill() {
		Stop();
	}

	@Override
	public void Map() {
		// The video player is taken from the execution set by setPlayerDepended, which must come
		// before Map.
		mediaPlayer = (JMFStructuredVideoMediaPlayer) execution.getPlayer();
		super.Map();
	}

	public void NotifyPrincipePlayerCreated() {

	}

	@Override
	public void Pause() {
		super.Pause();
	}

	@Override
	public void Play() {
		super.Play();
	}

	@Override
	public void Play(Duration2 pDuration) {
		super.Play(pDuration);
	}

	@Override
	public void Play(Duration2 pDuration, long pStartTime) {
		// The player joins the overlay before playing so that its region is painted and hit-tested
		// from the first frame.
		mediaPlayer.getVSComponent().getVideoObject().addPlayer(this);
		super.Play(pDuration, pStartTime);
	}

	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void Stop() {
		super.Stop();
	}

	/**
	 * This method is unneeded here. 
	 */
	@Override
	public void fastForward() {

	}

	/**
	 * This method is unneeded here.
	 */
	@Override
	public void fastReward() {

	}

	@Override
	public void resetPlayer() {
		playerState = 6;
	}

	/**
	 * This method is unneeded here.
	 */
	@Override
	public void startEditing(int pLevel) {

	}

	/**
	 * This method is unneeded here.
	 */
	@Override
	public void stopEditing() {

	}

	/**
	 * This method is TIMING LISTENER.
	 * @param pTime interpolate value
	 */
	@Override
	public final void timingUpdate(double pTime) {
		// The speaker coordinates are the video component's origin plus the shape's bounds;
		// currentShape is refreshed only by getCurrShape, so this uses the last shape read.
		if (currentShape != null) {
			((ExecActor) executionActor).getSpeaker().setCoordinate(0,
					(float) (mediaPlayer.getComponent().getBounds().x + currentShape.getBounds().x));
			((ExecActor) executionActor).getSpeaker().setCoordinate(1,
					(float) (mediaPlayer.getComponent().getBounds().y + currentShape.getBounds().y));
		}
	}

	/**
	 * Removes this player from the video object overlay.
	 */
	@Override
	public void unMap() {
		// Leaving the overlay before unmapping stops the overlay from asking this player for
		// shapes afterwards.
		mediaPlayer.getVSComponent().getVideoObject().removePlayer(this);
		super.unMap();
	}

	/**
	 * The initialization optimization of a PLAYER.
	 */
	@Override
	protected void initPlayer() {
		setStartPrincipalTime();
		setBehavior();
	}

	/**
	 * this perform a hyerlink.
	 */
	protected final void openHyperlink() {
		// HRef takes precedence; a timeref value is checked but does nothing.
		if (!voStyle.getProperty("HRef").equals(""))
		{
			String lUrl = voStyle.getProperty("HRef");
			ExecutionDocument lhmlDocument = (ExecutionDocument) execution.getOwnerDocument();
			ApplicationManager lManager = (ApplicationManager) lhmlDocument.getView().getViewManager()
					.getParentFrame().getApplication();
			// The current document is reset and pushed onto the navigation history before the new
			// address is opened, so going back returns to it.
			lhmlDocument.reset();
			lhmlDocument.getPresentation().getNavigationHistory().add(lhmlDocument);
			lManager.openUrl(((ActorElement) voStyle).castToURL(lUrl), 0, false);

		} else if (!voStyle.getProperty("timeref").equals(""))
		{

		}
	}

	@Override
	public final boolean isAnimatingPlay() {
		return true;
	}

}
