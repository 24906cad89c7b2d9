/*
 * Schedules refreshes of sub-interval ExecIntervals against an audio player's clock. Notify times,
 * in seconds, sit in a sorted list without duplicates, and each time maps to the intervals due at
 * that moment. currentIndex points at the next time to fire, and nextTime caches its value, or
 * Double.MAX_VALUE once none are left. advance moves the cursor on by at most one time per call,
 * seekTo and resync place it after jumps, and fireSubIntervals drains the rest. startTime and
 * stopTime, read from the media node, bound the player and serve as the origin for seeks and as
 * the end check.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.ClockStartedError;
import javax.media.Player;
import javax.media.Time;

/**
 * Class representing a time table for structured Audio content nodes.
 * It handles the start/stop events of the sub-intervals.
 */
public final class StructuredAudioTimeTable {

    /**
     * Selector passed to findOrInsertTime: this kind picks pendingTimes, while subIntervalsKind
     * picks times.
     */
    protected int timesKind = 0;

    protected int subIntervalsKind = 1;

    private int currentIndex = 0;// current position of the list

    private double startTime = 0;

    /**
     * Holds the value at currentIndex, or Double.MAX_VALUE when the cursor is past the end, in
     * which case advance only checks the stop time.
     */
    private double nextTime = Double.MAX_VALUE;

    private double stopTime = 0;

    /**
     * Maps each Double notify time in times to the list of ExecIntervals that share it.
     */
    private HashMap subIntervals = null;

    private ArrayList times = null;

    private ArrayList pendingTimes = null;

    JMFStructuredAudioPlayer owner = null;

    public StructuredAudioTimeTable(JMFStructuredAudioPlayer pOwner) {
        owner = pOwner;
        times = new ArrayList(30);
        pendingTimes = new ArrayList(30);
        subIntervals = new HashMap(30);
    }

    /**
     * Requires currentIndex to be below times.size().
     */
    private double currentTime() {
        return (Double) times.get(currentIndex);
    }

    protected final double getDuration() {
        return owner.getRealDuration();
    }

    protected final double getFrameDuration() {
        String tFunction = "getDuration(int pFirstFrame , int pLastFrame)";
        ErrorDisplay.reportErrorFor(this,
                                    tFunction,
                                    8,
                                    1,
                                    "it's called never by this class",
                                    false);
        return 0;
    }

    protected final boolean hasTimes() {
        if ( (times.size() > 0) || (pendingTimes.size() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Refreshes every interval from the cursor to the last time, in time order, and leaves
     * currentIndex equal to times.size().
     */
    protected final void fireSubIntervals() {
        ArrayList tList;
        Iterator tIterator;
        ExecInterval tRI;
        while (currentIndex < times.size()) {
            tList = (ArrayList) subIntervals.get( (Double) times.get(currentIndex));
            tIterator = tList.iterator();

            while (tIterator.hasNext()) {
                ExecInterval tTemp = (ExecInterval) tIterator.next();
                if (tTemp instanceof ExecInterval) {
                    tRI = tTemp;
                    tRI.refresh();
                }
            }

            currentIndex++;
        }
    }

    protected final void seekTo(long pSeekPos) {

        currentIndex = times.size();
        // Example: startTime 10 and pSeekPos 2500 give 12.5; with times 11, 12.5 and 14 the cursor
        // lands on index 1, so the 11 entry is passed over without firing.
        double tSeekPos = startTime + pSeekPos / 1000.0;

        int i = 0;
        // First time at or after the seek position; if none, currentIndex stays past the end.
        while (i < times.size()) {
            if ( ( (Double) times.get(i)).doubleValue() >= tSeekPos) {
                currentIndex = i;
                break;
            }
            i++;
        }

        if (times.size() > currentIndex) {

            nextTime = currentTime();
        }
        else {
            nextTime = Double.MAX_VALUE;
        }

        // The player is moved and restarted even when no notify time remains.
        owner.getJMFPlayer().setMediaTime(new Time(tSeekPos));
        owner.getJMFPlayer().start();

    }

    protected final void addSubInterval(ExecInterval pInterval) {
        TemporalInterval tI = (TemporalInterval) pInterval.getTemporalReference();

        // Intervals that end at the same notify time share one list under the same key.
        Double tTime = findOrInsertTime(tI.getEndPointNotify(), subIntervalsKind);

        ArrayList tList = ( (ArrayList) subIntervals.get(tTime));
        if (tList == null) {
            tList = new ArrayList(3);

            subIntervals.put(tTime, tList);
        }
        tList.add(pInterval);
    }

    protected final void loadTimes() {
        try {

            // Both attributes are seconds on the media timeline; a missing or malformed one lands
            // in the catch and leaves the previous range values in place.
            startTime = Double.parseDouble(((EmanNode) owner.getMedia()).getAttribute("Start_Time"));
            stopTime = Double.parseDouble(((EmanNode) owner.getMedia()).getAttribute("Stop_Time"));

            setPlayerRange(startTime, stopTime);
        }
        catch (Exception e) {
            e.printStackTrace();
            String tFunction = "release()";
            ErrorDisplay.reportErrorFor(this,
                                        tFunction,
                                        8,
                                        1,
                                        "VideoMedia " + ((EmanNode)owner.getMedia()).getID() + " not have the START_TIME & STOP_TIME informations for loading",
                                        false);
        }
    }

    protected final void clearTables() {
        times.clear();
        subIntervals.clear();
    }

    protected final void advance() {
        // A media time past stopTime ends playback before any further times are checked; a time
        // equal to stopTime does not.
        if (owner.getMediaTime() > stopTime) {
            owner.finishPlayback();
            return;
        }

        // Example: with nextTime 11, a media time of 10.9 returns here; at 11.2 the list for 11
        // fires and the cursor moves to the next entry.
        if (owner.getMediaTime() < nextTime) {
            return;
        }

        // Only one time fires per call; if the clock jumped past several, the rest fire on later
        // calls.
        ArrayList tList = ( (ArrayList) subIntervals.get(times.get(currentIndex++)));

        Iterator tIterator = tList.iterator();
        while (tIterator.hasNext()) {
            ExecInterval tRI = (ExecInterval) tIterator.next();
            tRI.refresh();
        }

        if (times.size() > currentIndex) {
            nextTime = ( (Double) times.get(currentIndex)).doubleValue();

        }
        else {
            nextTime = Double.MAX_VALUE;
        }

    }

    // Returns the equal time already in the sorted list, or inserts the new one in order.
    private Double findOrInsertTime(double pTime, int pKind) {
        // The local list shadows the field; the kind decides which of the two lists is searched.
        ArrayList times = (pKind == timesKind) ? pendingTimes : this.times;
        int i = times.size();

        boolean insertIt = true;
        i--;
        // Scans backward for the last entry not above pTime. Example: with 1.0 and 3.0, a pTime of
        // 2.0 stops at index 0 and is inserted at 1; 3.0 matches index 1 and is returned
        // unchanged; 0.5 finds nothing and goes to the front.
        while (i >= 0) {
            double tTime = ( (Double) times.get(i)).doubleValue();
            if (pTime >= tTime) {
                insertIt = (pTime != tTime);
                break;
            }
            i--;
        }

        if (insertIt) {
            i++;
            times.add(i, Double.valueOf(pTime));
        }

        return (Double) times.get(i);
    }

    private void setPlayerRange(double pStarTime, double pStopTime) {
        // A start that is not below the stop is reported, and the player range is left untouched.
        if (pStarTime < pStopTime) {

            try {

                Player jmfPlayer = owner.getJMFPlayer();
                // A started player is stopped and brought back to Prefetched before its times are
                // set; a ClockStartedError from those calls is caught and printed.
                if (jmfPlayer.getState() == Player.Started) {
                    jmfPlayer.stop();
                    owner.waitForState(jmfPlayer, Player.Prefetched);

                }
                jmfPlayer.setMediaTime(new Time(pStarTime));
                jmfPlayer.setStopTime(new Time(pStopTime));

            }
            catch (ClockStartedError e) {
                e.printStackTrace();
            }

        }
        else {
            String tFunction = "PlayerToPosition(double pStarTime, double pStopTime)";
            ErrorDisplay.reportErrorFor(this,
                                        tFunction,
                                        8,
                                        1,
                                        " pStarTime > pStopTime",
                                        true);
        }
    }

    protected final void resync() {
        try {

            double tCurrentTime = owner.getMediaTime();
            // The clock moved forward: the cursor steps past every time already reached without
            // firing it. Example: times 11, 12.5 and 14, with the cursor at 11 and the clock at
            // 13, end at index 2 with nextTime 14.
            if (tCurrentTime >= nextTime) {
                while (tCurrentTime >= nextTime) {

                    currentIndex++;

                    if (times.size() > currentIndex) {
                        nextTime = ( (Double) times.get(currentIndex)).doubleValue();

                    }
                    else {
                        nextTime = Double.MAX_VALUE;
                    }
                }
                return;
            }

            // The clock moved back: step down to the last entry at or below the clock, or below
            // index 0 if there is none. Example: a cursor at 14 and a clock of 11.5 stop at 11 and
            // then move up to 12.5; a clock of 5 reaches index -1 and ends at index 0 with
            // nextTime 11.
            while (tCurrentTime < nextTime) {
                currentIndex--;

                if (currentIndex < 0) {
                    nextTime = 0;
                    break;
                }
                nextTime = ( (Double) times.get(currentIndex)).doubleValue();
            }

            // The index then points one past that entry, the next time to fire; past the last
            // entry nothing is left to fire.
            if (times.size() > (currentIndex + 1)) {
                currentIndex++;

                nextTime = ( (Double) times.get(currentIndex)).doubleValue();
            }
            else {
                currentIndex = times.size();
                nextTime = Double.MAX_VALUE;

            }

        }
        catch (Exception e) {
            // Any failure is printed, and the cursor is left wherever the loops stopped.
            System.out.println("StrAudioTableTimesNotify.Select ERROR ->");
            e.printStackTrace();
        }
    }

}
