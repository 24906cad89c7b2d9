/*
 * Plays a JMF audio clip as a window between Start_Time and Stop_Time and fires nested
 * sub-intervals at fixed times inside that window. A StructuredAudioTimeTable, built on init,
 * holds those times and their ExecIntervals. addPlayerListener and subIntervalAdded fill the
 * table, prefetchPlayer loads the window, and Play and Select place the table's cursor. Each
 * timingUpdate samples the player clock into mediaTime and lets the table fire whatever is due.
 * finishPlayback flushes every interval the table has not yet fired.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Refreshable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SubIntervalListener;

import java.util.List;

import javax.media.Player;
import javax.media.Time;

public class JMFStructuredAudioPlayer extends JMFAudioPlayer
implements Timeable, SubIntervalListener {

    /**
     * Last sampled player position in seconds, set by timingUpdate and Select; the time table
     * compares it with its notify times and with the stop time.
     */
    protected double mediaTime = 0;

    protected StructuredAudioTimeTable timeTable;

    public JMFStructuredAudioPlayer(PlayerModel pModel) {
        super(pModel);
        waitForRealized();
    }

    public JMFStructuredAudioPlayer(Media pMedia) {
        super(pMedia);
        waitForRealized();
    }

    public JMFStructuredAudioPlayer(Media pMedia,boolean create) {
        super(pMedia);
        waitForRealized();
        // The other constructors leave the table to initState, which builds a fresh one.
        timeTable = new StructuredAudioTimeTable(this);

    }

    public double getDurationVideoElement() {
        return timeTable.getDuration();
    }

    public double getDurationVideoElement(int firstFrame , int lastFrame) {
        return timeTable.getFrameDuration();
    }

    public final double getMediaTime() {
        return mediaTime;
    }

    public Time getMediaTimeObj() {
        return jmfPlayer.getMediaTime();
    }

    // same as video Map
    @Override
    public final void Map() {

        // When notify times exist, the listener's clock is switched to mode 1 before mapping; the
        // cast means the listener has to be an ExecInterval here.
        if (timeTable.hasTimes()) {
            ((ExecInterval) listener).getClock().setMode(1);
        }
        super.Map();
    }

    @Override
    public final void Map(long pTime) {

        if (timeTable.hasTimes()) {
            ((ExecInterval) listener).getClock().setMode(1);
        }
        super.Map(pTime);
    }

    @Override
    public final void Play(Duration2 pDuration, long pStartTime) {
        // playFlag works as a one-shot gate: it is cleared below, so a second Play returns here
        // until something sets it again.
        if (playFlag == 0) {

            return;
        }

        if (jmfPlayer != null) {

            playFlag = 0;
            // pStartTime is in milliseconds from the clip's Start_Time; seekTo moves the cursor to
            // the first notify time at or after that point and starts the player.
            timeTable.seekTo(pStartTime);
            state = 2;
        }
        else {
            String tFunction = "Play(Duration pDuration, long pStartTime)";
            ErrorDisplay.reportErrorFor(this,
                                        tFunction,
                                        8,
                                        1,
                                        "Media "+((EmanNode)media).getID()+" Player is NULL",
                                        false);
        }
    }

    @Override
    public final void Select(Duration2 pDuration, long pStartTime) {
        super.Select(pDuration, pStartTime);
        if (timeTable.hasTimes() == true) {
            // After the base selection moves the player, the cursor is realigned to the new clock
            // position so that advance neither fires times twice nor skips them.
            mediaTime = jmfPlayer.getMediaTime().getSeconds();

            timeTable.resync();
        }
    }

    public final void Play(BaseNode pNode) {
        if (isPrefetched() == true && playFlag == 1) {
            playFlag = 0;

            // Plays only the section named by the node's own Start_Time and Stop_Time, in seconds;
            // a missing or non-numeric attribute makes parseDouble throw before the player is
            // touched.
            double tStartTime = Double.parseDouble(pNode.getAttribute("Start_Time"));
            double tStopTime = Double.parseDouble(pNode.getAttribute("Stop_Time"));

            jmfPlayer.setMediaTime(new Time(tStartTime));

            jmfPlayer.setStopTime(new Time(tStopTime));

            // Start is issued only once the player has reached Prefetched.
            waitForState(jmfPlayer, Player.Prefetched);

            jmfPlayer.start();
        }
    }

    //Stop virtual in AudioPlayer
    @Override
    public void Stop() {
        createJmfPlayer();
        super.Stop();
    }

    @Override
    public void addPlayerListener(Refreshable pListener) {
        super.addPlayerListener(pListener);
        // Each temporal child is matched to its ExecInterval in the listener's group and filed in
        // the table under its end-point notify time; a null list adds nothing.
        List tChildren = temporalModel.getSubIntervalList();
        if (tChildren != null) {
            for (Object tChild : tChildren) {
                TemporalElement tElement = (TemporalElement) tChild;
                ExecInterval tInterval = ((ExecInterval) listener).findInGroup(tElement);
                timeTable.addSubInterval(tInterval);
            }
        }
        // Attribute changes on the temporal model are delivered to this player from here on.
        temporalModel.addEventListener("DOMAttrModified", this, false);
    }

    @Override
    public void removePlayerListener(Refreshable pListener) {
        // The null checks let a repeated removal pass; afterwards both the model and the table are
        // gone.
        if (temporalModel != null) {
            temporalModel.removeEventListener("DOMAttrModified", this, false);
            temporalModel = null;
        }
        if (timeTable != null) {
            timeTable.clearTables();
            timeTable = null;
        }
        super.removePlayerListener(pListener);
    }

    public final void timingUpdate(double pTime) {
        // pTime is ignored; the player's own clock is read so that firing follows the actual audio
        // position.
        mediaTime = jmfPlayer.getMediaTime().getSeconds();
        timeTable.advance();
    }

    @Override
    public void unMap() {
        super.unMap();
    }

    @Override
    protected final void finishPlayback() {
        // Every interval from the cursor to the end of the table is refreshed first, so none is
        // left unfired when playback ends.
        timeTable.fireSubIntervals();
        super.finishPlayback();
    }

    @Override
    protected final void initState() {

        super.initState();
        // A new table is built on each initialization, which discards earlier times and intervals.
        timeTable = new StructuredAudioTimeTable(this);
    }

    @Override
    protected final void prefetchPlayer() {
        super.prefetchPlayer();

        // Once the player is prefetched, the clip window is read from the media node and applied
        // to the player.
        timeTable.loadTimes();
    }

    private void createJmfPlayer() {
        timeTable.hasTimes();
    }

    public void subIntervalAdded(ExecInterval pInterval) {

        timeTable.addSubInterval(pInterval);
    }

    @Override
    public final boolean isAnimatingPlay() {

        return true;
    }

}
