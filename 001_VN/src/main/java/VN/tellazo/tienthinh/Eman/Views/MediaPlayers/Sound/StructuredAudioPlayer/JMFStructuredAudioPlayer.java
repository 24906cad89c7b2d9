package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SubIntervalListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer;
import VN.tellazo.tienthinh.Eman.util.log.ErrorReporter;

import java.util.Iterator;
import java.util.List;

import javax.media.Time;

/**
 * JMFStructuredAudioPlayer. A class to play audio media together with its
 * TimeTable, which notifies the sub intervals of the media when the playback
 * reaches their end points. To create an instance of this object, implementers
 * can pass either a model or a Media type.
 */
public class JMFStructuredAudioPlayer extends JMFAudioPlayer implements TimingListener,
        SubIntervalListener {

    /** table of syncronistaion points*/
    private TimeTable timeTable;
    /** Media Time of Player*/
    private double mediaTimeSeconds = 0;

    /** Constructor 
     * @param model the audio player model
     */
    public JMFStructuredAudioPlayer(PlayerModel model) {
        super(model);
        // wait for the player to get ready to work
        waitForRealized();
    }

    /** Constructor 
     * @param media the audio media object
     */
    public JMFStructuredAudioPlayer(Media media) {
        super(media);
        // wait for the player to get ready to work
        waitForRealized();
    }

    /**
     * Constructor of JMFStructuredAudioPlayer
     */
    public JMFStructuredAudioPlayer(Media pAudioMedia, boolean _labeling) {
        super(pAudioMedia);
        // wait for the player to get ready to work
        waitForRealized();
        // Only this constructor builds the table here; the others rely on createPlayer to build
        // it.
        timeTable = new TimeTable(this);
    }

    /** get the duration of the player
     * @return the real duration of the player
     */
    public double getDurationVideoElement() {
        // The duration comes from the table's back reference to this player, so it needs a
        // non-null time table.
        return timeTable.player.getRealDuration();
    }

    /**
     * Not supported by this class; reports an error.
     * @param pFirstFrame the first frame of the subpart
     * @param pLastFrame the last frame of the subpart
     * @return always 0
     */
    public double getDurationVideoElement(int pFirstFrame, int pLastFrame) {
        ErrorReporter.report(timeTable, "getDuration(int pFirstFrame , int pLastFrame)",
                8,
                1,
                "it's called never by this class",
                false);
        return 0;
    }

    /**
     * Get MediaTime in Double type
     * @return double type media time in seconds
     **/
    public final double getMediaTime() {
        return mediaTimeSeconds;
    }

    /**
     * Get the current position of the play head.
     * @return media time in Time type
     * */
    public Time getMediaTimeObj() {
        return (jmfPlayer.getMediaTime());
    }

    /**
     * Map this player to an execution timeline at its begin time
     */
    @Override
    public final void Map() {

        // The clock mode changes only when sub intervals are registered; the listener must be an
        // ExecInterval or the cast throws.
        if (timeTable.hasSegments()) {
            ((ExecInterval) playerListener).getClock().setMode(1);
        }

        super.Map();

    }

    /**
     * Map this player to an execution timeline at specific time
     * @param time the time (milliseconds) at which to start
     */
    @Override
    public final void Map(long time) {
        if (timeTable.hasSegments()) {
            ((ExecInterval) playerListener).getClock().setMode(1);
        }
        super.Map(time);

    }

    /**
     * Start to play the player
     * @param duration not used in this overriding method
     * @param time the time at which to play, relative to the start of player timeline
     */
    @Override
    public final void Play(Duration duration, long time) {
        // Acts only when playMode is non-zero, and resets it to 0, so repeated calls do nothing
        // until the mode is set again.
        if (playMode != 0) {
            if (jmfPlayer != null) {
                playMode = 0;
                // Seeking also fixes the next listener time and starts the player, with time taken
                // as milliseconds after the media start time.
                timeTable.seekTo(time);
                setState(2);
            } else {
                ErrorReporter.report(this, "Play(Duration pDuration, long pStartTime)",
                        8, 1,
                        "Media " + ((ResolvableElement) media).getID() + " Player is NULL", false);
            }
        }

    }

    /**
     * Select the player to a specific time at the begin of this player timeline
     * @param duration not used in this overriding method
     * @param time the time at which to play, relative to the start of player timeline
     */
    @Override
    public final void Select(Duration duration, long time) {
        super.Select(duration, time);

        if (timeTable.hasSegments()) {
            // After a select, the cached media time and the table index are resynced so listeners
            // before the new position are not fired again.
            mediaTimeSeconds = (jmfPlayer.getMediaTime()).getSeconds();

            timeTable.syncIndex();

        }
    }

    /**
     * Play the part of the media given by the start and stop times of a node
     * @param node the node which indicates the part to play
     */
    public final void Play(BaseNode node) {
        // Runs only in state 3 with playMode 1, and clears the mode so the node is played once.
        if (getState() == 3 && playMode == 1) {
            playMode = 0;

            /** use for media start play at begin Time & stop at stop time **/
            double b = Double.parseDouble(node.getAttribute("Start_Time"));
            // Start_Time and Stop_Time are seconds; a missing or non-numeric attribute makes
            // parseDouble throw.
            double c = Double.parseDouble(node.getAttribute("Stop_Time"));
            Time startTime = new Time(b);
            Time stopTime = new Time(c);
            jmfPlayer.setMediaTime(startTime);
            jmfPlayer.setStopTime(stopTime);
            // Waits up to 500 ms for the player to settle after repositioning and before starting.
            waitForState(jmfPlayer, 500, true);
            jmfPlayer.start();
        }
    }

    /** Stop the player **/
    @Override
    public void Stop() {
        // The result is discarded, but the call still throws if the table has already been cleared
        // to null.
        timeTable.hasSegments();
        super.Stop();
    }

    /**
     * Here we take all the sub nodes (IntervalElements) of the object 
     * assigned to this player for rendering. We send them to the TimeTable
     * to be sorted. We also add a DOMAttrModified listener to detect changes to
     * the nodes.
     * @param playerListener the main PlayerListener of this player
     */
    @Override
    public void addPlayerListener(PlayerListener playerListener) {
        super.addPlayerListener(playerListener);

        List subIntervalNodeList;
        // Each sub interval is mapped to its ExecInterval from the root and registered by its end
        // point time.
        if ((subIntervalNodeList = document.getSubIntervalList()) != null) {
            Iterator nodeIterator = subIntervalNodeList.iterator();
            while (nodeIterator.hasNext()) {
                TemporalElement node = (TemporalElement) nodeIterator.next();
                ExecInterval interval = ((ExecInterval) this.playerListener).findNodeFromRoot(node);
                timeTable.addListener(interval);
            }
        }

        // Registers this player for attribute changes, and removePlayerListener unregisters it.
        document.addEventListener("DOMAttrModified", this, false);

    }

    /**
     * This method should remove any listeners to the associated render.
     * @param playerListener the main PlayerListener
     */
    @Override
    public void removePlayerListener(PlayerListener playerListener) {
        if (document != null) {
            // Listeners are detached and references dropped before super runs; later calls that
            // use the table will throw.
            document.removeEventListener("DOMAttrModified", this,
                    false);
            document = null;
        }
        if (timeTable != null) {
            timeTable.clearSegments();
            timeTable = null;
        }

        super.removePlayerListener(playerListener);
    }

    /**
     * timingUpdate handles the timing events between the player and the timetable
     * @param currTime the current time in seconds
     */
    @Override
    public final void timingUpdate(double currTime) {

        // The cached time in seconds is refreshed before the table compares it with the next
        // listener time.
        mediaTimeSeconds = (jmfPlayer.getMediaTime()).getSeconds();
        timeTable.updateTime();
    }

    /**
     * Un-map this player from the execution timeline.
     */
    @Override
    public void unMap() {
        super.unMap();
    }

    // utility methods
    /**
     * Fires the remaining time table listeners, then calls super.
     */
    @Override
    protected final void finishPlayback() {
        // Listeners not yet reached are fired first, so every end point is notified even when
        // playback ends early.
        timeTable.fireListeners();
        super.finishPlayback();
    }

    /**
     * Creates and sets up the player.
     * It calls super, and creates TimeTable
     */
    @Override
    protected final void createPlayer() {
        super.createPlayer();
        // A fresh table drops all registrations made before the player was created.
        this.timeTable = new TimeTable(this);
    }

    /**
     * Prefetch the player
     * Also positions the player at the start and stop times of the media.
     */
    @Override
    protected final void prefetchPlayer() {
        super.prefetchPlayer();
        // The player is positioned only after prefetch, once the base player has set it up.
        timeTable.positionPlayer();
    }

    /**
     * Signal that new sub elements have been added to the interval list
     *
     * @param interval the new interval
     */
    @Override
    public void subIntervalAdded(ExecInterval interval) {
        timeTable.addListener(interval);
    }

    @Override
    protected final void ensurePlayer() {
        // nothing to do
    }

    @Override
    protected final void releasePlayer() {
        // nothing to do
    }

    @Override
    public final boolean isAnimatingPlay() {
        return true;
    }
}
