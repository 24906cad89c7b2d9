/*
 * Drives a JMF video player and reports timed events from the video through a pluggable
 * NotifyTable strategy. The strategy is picked by initPlayer from the media's TemporalDes
 * attribute, or built directly by the three-argument constructor. addPlayerListener and
 * subIntervalAdded register execution intervals with it, and timingUpdate feeds it clock ticks.
 * Select, Stop, unMap, releasePlayer and endOfPlayer move it between segment states alongside the
 * JMF player. mediaTime caches the player position so callers and the strategy can read it without
 * querying JMF.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkHolder;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMouseListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SubIntervalListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.util.logging.ErrorReporter;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Processor;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.media.control.FramePositioningControl;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;

public class JMFStructuredVideoMediaPlayer extends JMFVideoMediaPlayer implements TimingListener, MediaPlayerHost,  HyperlinkHolder, SubIntervalListener {
    /**
     * Cached position in seconds, refreshed by timingUpdate, Select, synchronizeTimeFrame and
     * setMediaTime; getMediaTime returns this cache, while getMediaTimeObj reads the live player.
     */
    private double mediaTime = 0;
    /**
     * Set only by the first two constructors; it stays null when the player offers no frame
     * control, and synchronizeTimeFrame then seeks by time instead.
     */
    private FramePositioningControl framePositionControl = null;
    /**
     * Frames per second, used by synchronizeTimeFrame to turn seconds into a frame number.
     */
    private double defaultFrameRate;
    /**
     * Most methods use this without a null check, so it must be set by initPlayer or the
     * three-argument constructor before they run.
     */
    private NotifyTable temporalStrategy;


    public JMFStructuredVideoMediaPlayer(PlayerModel pP) {
        super(pP);
        // For Frame positioning
        waitForRealized(jmfPlayer);
        // JMF raises NotRealizedError when controls are requested from an unrealized controller,
        // so the wait above must come first.
        framePositionControl = (FramePositioningControl) jmfPlayer.getControl("javax.media.control.FramePositioningControl");
    }

    public JMFStructuredVideoMediaPlayer(Media pMedia) {
        super(pMedia);
        //For Frame Positioning
        waitForRealized(jmfPlayer);
        framePositionControl = (FramePositioningControl) jmfPlayer.getControl("javax.media.control.FramePositioningControl");
    }

    public JMFStructuredVideoMediaPlayer(Media pVideoMedia, boolean canBeRealized) {
        super(pVideoMedia, canBeRealized);
        waitForRealized(jmfPlayer);
        // This constructor builds a TimesNotifyTable directly and never looks up the frame
        // control, so framePositionControl stays null.
        temporalStrategy = new TimesNotifyTable(this);
    }

    public void setDefautFrameRate() {
        getMedia();
        Double.parseDouble("Removed");
        defaultFrameRate = Double.parseDouble(((VideoSegment) null).getAttribute("FrameRate"));
    }

    /**
     * Returns the assigned value so the call can be used inside an expression.
     */
    public double setMediaTime(double pTime) {
        return (this.mediaTime = pTime);
    }

    @Override
    public void setModel(PlayerModel pP) {
        super.setModel(pP);
    }

    public double getDefautFrameRate() {
        return defaultFrameRate;
    }

    public double getDurationVideoElement() {
        return temporalStrategy.getTotalDuration();
    }

    public double getDurationVideoElement(int frameBegin, int frameEnd) {
        return temporalStrategy.getFrameDuration(frameBegin, frameEnd);
    }

    public FramePositioningControl getFramePositionControl() {
        return framePositionControl;
    }

    /**
     * For a Processor the size comes from the first track whose format is a VideoFormat; a plain
     * Player reports its visual component bounds instead.
     */
    public Shape getIntrinsicDimensionDel() {
        if (this.jmfPlayer instanceof Processor) {
            TrackControl[] vTrackControlList;
            if ((vTrackControlList = ((Processor) this.jmfPlayer).getTrackControls()) == null) {
                // No track controls means no format to read, so no size is reported.
                return null;
            }
            // Find the Video format...
            VideoFormat vVideoFormatPlayed = null;
            for (int vTrackIndex = 0; vTrackIndex < vTrackControlList.length; vTrackIndex++) {
                if (((Object)vTrackControlList[vTrackIndex].getFormat()) instanceof VideoFormat) {
                    vVideoFormatPlayed = (VideoFormat) ((Object)vTrackControlList[vTrackIndex].getFormat());
                    break;
                }
            }
            if (vVideoFormatPlayed == null) {
                return null;
            } else {
                System.out.println("Video format: " + vVideoFormatPlayed);
                return new Rectangle(vVideoFormatPlayed.getSize().width, vVideoFormatPlayed.getSize().height);
            }
        } else {
            if (jmfPlayer.getVisualComponent() == null
                    || jmfPlayer.getVisualComponent().getBounds().width == 0
                    || jmfPlayer.getVisualComponent().getBounds().height == 0) {
                // Fallback size when there is no visual component or it has not been given a width
                // and height yet.
                return new Rectangle(700, 520);
            } else {
                return jmfPlayer.getVisualComponent().getBounds();
            }
        }

    }

    @Override
    public Player getJMFPlayer() {
        return jmfPlayer;
    }

    @Override
    public double getMediaTime() {
        return this.mediaTime;
    }

    public Time getMediaTimeObj() {
        return this.jmfPlayer.getMediaTime();
    }

    public VideoLayeredPane getVSComponent() {
        return videoPane;
    }

    @Override
    public void Destroy() {
        // Nothing may be called after this, because the player, control, handler and renderer
        // references are all cleared.
        Destroy(this.jmfPlayer);
        jmfPlayer = null;
        framePositionControl = null;
        eventHandler = null;
        renderer = null;
    }

    @Override
    public void Load() {
        loadPlayer(this.jmfPlayer);
    }

    @Override
    public void Map(java.awt.Component component) {
        // Intervals are registered with the strategy, so the execution clock is switched to mode 1
        // before the view is attached.
        if (temporalStrategy.hasNotifies()) {
            ((ExecInterval) execNode).getClock().setMode(1);
        }
        super.Map(jmfPlayer, component);
    }

    @Override
    public void Map() {
        Map(this.jmfPlayer);
    }

    @Override
    public void Pause() {
        Pause(this.jmfPlayer);
    }

    @Override
    public void Select(Duration boundaryBeginTime, long AttachID) {
        super.Select(boundaryBeginTime, AttachID);
        if (temporalStrategy.hasNotifies()) {
            // Captures the player position at selection time before the strategy stops its current
            // segment.
            mediaTime = jmfPlayer.getMediaTime().getSeconds();
            temporalStrategy.stopSegment();
        }
    }

    @Override
    public void Play(Duration boundaryBeginTime, long AttachID) {
        // playState 0 marks playing, so a second Play is ignored; the start position is handed to
        // the strategy as AttachID rather than set on JMF here.
        if (playState != 0) {
            if (jmfPlayer != null) {
                playState = 0;
                temporalStrategy.seekTo(AttachID);
                setState(2);
            } else {
                // playState is left unchanged, so a later Play can try again.
                ErrorReporter.report(this, "Play(Duration pDuration, long pStartTime)", 8, 1, "Media " + ((ResolvableElement) media).getID() + " Player is NULL", false);
            }
        }
    }

    public void Play(BaseNode pLocalMask) {
        if (isReady()) {
            // Only a player in playState 1 is started; the attributes are seconds as text, e.g.
            // Start_Time "12.5" and Stop_Time "20" play 7.5 seconds, and non-numeric text throws
            // NumberFormatException.
            if (playState == 1) {
                playState = 0;
                //Set the Start time and the Stop time
                double startTime = Double.parseDouble(pLocalMask.getAttribute("Start_Time"));
                double stopTime = Double.parseDouble(pLocalMask.getAttribute("Stop_Time"));
                jmfPlayer.setMediaTime(new Time(startTime));
                jmfPlayer.setStopTime(new Time(stopTime));
                // Waits for Prefetched so the new start and stop times are in place before start
                // is called.
                waitForState(jmfPlayer, Processor.Prefetched);
                jmfPlayer.start();

            }
        }
    }

    @Override
    public void PlayerToPosition(double pStarTime, double pStopTime) {
        try {
            // JMF accepts a stop time on a Realized or Prefetched player; a Started one raises
            // StopTimeSetError, so the next branch stops it and waits for Prefetched first.
            if (jmfPlayer.getState() == Controller.Realized || jmfPlayer.getState() == Controller.Prefetched) {
                jmfPlayer.setMediaTime(new Time(pStarTime));
                jmfPlayer.setStopTime(new Time(pStopTime));
            } else if (jmfPlayer.getState() == Controller.Started) {
                jmfPlayer.stop();
                waitForState(jmfPlayer, Processor.Prefetched);
                jmfPlayer.setMediaTime(new Time(pStarTime));
                jmfPlayer.setStopTime(new Time(pStopTime));

            } else {
                // Unrealized, Realizing and Prefetching states are reported rather than
                // repositioned.
                ErrorReporter.report(this, "PlayerToPosition(double pStarTime, double pStopTime)", 8, 1, " error : strange State ", false);
                Double.parseDouble("");
            }
        } catch (StopTimeSetError ste) {
            ste.printStackTrace();
            ErrorReporter.log(this, "PlayerToPosition(...)", 0, "This bug is know but not resolved yet");
        }
    }

    @Override
    public void Resume() {
        Resume(this.jmfPlayer);
    }

    @Override
    public void Stop() {

        JMFStructuredVideoMediaPlayer _thisHost = this;

        if(temporalStrategy.hasNotifies()){
            // The strategy's position is reset before the JMF player is stopped.
            _thisHost.temporalStrategy.resetPosition();
        }
        Stop(this.jmfPlayer);
    }

    @Override
    public void addMousePlayerListener(PlayerMouseListener pL) {
        super.addMousePlayerListener(pL);
    }

    @Override
    public void addPlayerListener(PlayerListener pL) {
        super.addPlayerListener(pL);
        List vtexElements;
        // Each temporal element of the document is matched to its ExecInterval by searching from
        // the root of the execution tree, then registered as a notify; a null list registers
        // nothing.
        if ((vtexElements = documentElement.getTemporalElements()) != null) {
            for (int i = 0; i < vtexElements.size(); i++) {
                TemporalElement pElement = (TemporalElement) vtexElements.get(i);
                ExecInterval pNode = ((ExecInterval) execNode).findNodeFromRoot(pElement);
                temporalStrategy.addNotify(pNode);
            }
        }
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
    public void removeMousePlayerListener(PlayerMouseListener pL) {
        // Also detaches this player from the document's ObjListAdded events.
        documentElement.removeEventListener("ObjListAdded", this, false);
        super.removeMousePlayerListener(pL);
    }

    @Override
    public void removePlayerListener(PlayerListener pL) {
        // The strategy is kept after removal and runs on without notifies.
        if (temporalStrategy != null) {
            temporalStrategy.clearNotifies();
        }
        super.removePlayerListener(pL);
    }

    @Override
    public void resetPlayer() {
        resetPlayer(this.jmfPlayer);
    }

    @Override
    public void synchronizeTimeFrame(double pSynTime) {
        // The offset is added to the live position: at 10.0 s with pSynTime 0.5 the cache becomes
        // 10.5, and at 25 fps the frame seek goes to 262 because the cast truncates 262.5.
        this.mediaTime = jmfPlayer.getMediaTime().getSeconds() + pSynTime;
        if (getFramePositionControl() != null) {
            getFramePositionControl().seek((int) (getDefautFrameRate() * this.mediaTime));
        } else {
            jmfPlayer.setMediaTime(new Time(this.mediaTime));
        }
    }

    @Override
    final public void timingUpdate(double pClockTime) {
        // The cache is refreshed before the tick, so a getMediaTime call made during onTick sees
        // the player's current position.
        mediaTime = jmfPlayer.getMediaTime().getSeconds();
        temporalStrategy.onTick(pClockTime);
    }

    @Override
    public void unMap() {
        // The strategy resumes its segment and the player is prefetched before the view is
        // detached.
        temporalStrategy.playSegment();
        jmfPlayer.prefetch();
        unMap(this.jmfPlayer);
    }

    @Override
    public boolean waitForRealized() {
        return waitForRealized(this.jmfPlayer);
    }

    @Override
    protected final void createJMFVideoPlayer() {
        // The hint is set on the global Manager, so it also applies to players created afterwards.
        Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
        try {

            URL temp = media.getURL();
            MediaLocator videoLocator = new MediaLocator(temp);
            String videoName = temp.getFile();
            if (videoName.endsWith(".mpg")) {

            }

            // Create, listen, realize, then block until Realized; on IOException or
            // NoPlayerException jmfPlayer is left null and the failure is reported.
            jmfPlayer = Manager.createPlayer(videoLocator);
            jmfPlayer.addControllerListener(this);
            jmfPlayer.realize();
            waitForState(jmfPlayer, Controller.Realized);

        } // error
        catch (IOException ie) {
            //Wrong file path
            ErrorReporter.report(this, "createJMFVideoPlayer", 8, 1, media.getAbsoluteFileName() + " : " + ie, false);
            jmfPlayer = null;
        } catch (NoPlayerException ne) {
            //Wrong file path for player
            jmfPlayer = null;
            ErrorReporter.report(this, "createJMFVideoPlayer", 8, 1, media.getAbsoluteFileName() + " : " + ne, false);
        }
    }

    @Override
    public void endOfPlayer() {
        // Pending notifies fire before the superclass handles the end of media.
        temporalStrategy.fireNotifies();
        super.endOfPlayer();
    }

    @Override
    protected void initPlayer() {
        // The strategy is selected first so it exists before the superclass initialization runs.
        selectTemporalStrategy();
        super.initPlayer();
    }

    @Override
    protected final void selectTemporalStrategy() {
        super.selectTemporalStrategy();
        // TemporalDes 0 picks ActiveSyncTimesNotify for flagged media, else TimesNotifyTable; 1
        // picks TableFramesNotify; any other value falls back to TimesNotifyTable. The cast to
        // ExtendedVideoMedia throws ClassCastException for other media types.
        int delTemporalSpecification = ((ResolvableElement) media).getIntAttribute("TemporalDes");
        switch (delTemporalSpecification) {
            case 0:
                if (((ExtendedVideoMedia) media).isFlagged()) {
                    this.temporalStrategy = new ActiveSyncTimesNotify(this);
                } else {
                    this.temporalStrategy = new TimesNotifyTable(this);
                }
                break;
            case 1:
                this.temporalStrategy = new TableFramesNotify(this);
                break;
            default:
                this.temporalStrategy = new TimesNotifyTable(this);
                break;
        }
    }

    @Override
    protected final void releasePlayer(Player pPlayer) {
        super.releasePlayer(jmfPlayer);
        // The strategy returns to playing its segment once the player is released.
        temporalStrategy.playSegment();
    }

    @Override
    public LinkElement getLinkOfHyperlink() {
        return null;
    }

    @Override
    public void subIntervalAdded(ExecInterval epAdded) {
        // Intervals added after setup are registered the same way addPlayerListener registers the
        // existing ones.
        temporalStrategy.addNotify(epAdded);
    }

    @Override
    public final boolean isAnimatingPlay() {
        // Fixed at true, and final so subclasses cannot change it.
        return true;
    }
}
