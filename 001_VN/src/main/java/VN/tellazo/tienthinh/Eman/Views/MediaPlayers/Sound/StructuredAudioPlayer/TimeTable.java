package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.IntervalElement;
import VN.tellazo.tienthinh.Eman.util.log.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.media.ClockStartedError;
import javax.media.Player;
import javax.media.Time;

/**
 * A TimeTable handles the synchronisation between a carrier player (e.g. audio
 * file) and time-annotated objects.
 *
 * This class maintains a list of media timing values along with a list
 * of corresponding listeners.
 */
public final class TimeTable {

    private int seekCount = 0;
    /**
     * When playState is 0, new times go into endTimes; otherwise they go into times, the list that
     * fires listeners.
     */
    private int playState = 1;
    /**
     * Index in times of the next listener time to fire; fireListeners leaves it at times.size().
     */
    private int i = 0;
    private double startT = 0.0;
    /**
     * MAX_VALUE means there is no pending event, so updateTime never fires.
     */
    private double nextT = Double.MAX_VALUE;
    private double endM = 0.0;
    private HashMap listenersByTime = null;
    private ArrayList times = null;
    private ArrayList endTimes = null;
    JMFStructuredAudioPlayer player;

    /**
     * Construct a new time table.
     * 
     * @param parent the player whose media time drives this table
     */
    public TimeTable(JMFStructuredAudioPlayer parent) {
        player = parent;
        times = new ArrayList(30);
        endTimes = new ArrayList(30);
        listenersByTime = new HashMap(30);
    }

    /**
     * Checks whether any time points are registered
     */
    protected final boolean hasSegments() {
        // True when either times or endTimes holds an entry.
        return (!(times.size() <= 0 && endTimes.size() <= 0));
    }

    /**
     * Check for any new additions to the event queue and send them to relevant handler
     */
    protected final void fireListeners() {

        // Resumes from the current index, so listeners already fired by updateTime are not fired
        // twice.
        for (; i < times.size(); ++i) {
            Double time = (Double) times.get(i);
            ArrayList list = (ArrayList) listenersByTime.get(time);

            // Send message to all BaseNodes in this list
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                ExecInterval listener = (ExecInterval) iter.next();

                if (listener instanceof ExecInterval) {
                    listener.onPlayerEvent();
                }
            }
        }

    }

    /**
     * Seek to the next event queue to search for a timing listener with time offset.
     * 
     * @param time offset in milliseconds
     */
    protected final void seekTo(long time) {
        i = times.size();
        for (int p = 0; p < times.size(); p++) {
            Double t = (Double) times.get(p);
            // Media time in seconds equals startT plus the offset in ms divided by 1000; e.g.
            // startT 2.0 and 1500 ms give 3.5 s.
            if (t.doubleValue() >= this.startT + (time) / 1000.0d) {
                i = p;
                break;
            }
        }
        if (times.size() > i) {
            nextT = ((Double) times.get(i)).doubleValue();
        } else {
            nextT = Double.MAX_VALUE;
        }
        player.getJMFPlayer().setMediaTime(new Time(this.startT + (time) / 1000.0d));
        player.getJMFPlayer().start();

    }

    /**
     * Adds a Double and its listener to the hashmap
     * @param interval the execution code, activated at the stop point of this interval
     */
    protected final void addListener(ExecInterval interval) {

        //		time in second
        double time;
        // The end point notify attribute is in seconds.
        time = ((IntervalElement) interval.getReferenceElement()).getFloatAttribute("EndPointNotify");

        ArrayList table;
        table = (playState == 0) ? endTimes : times;
        int size = table.size();
        int pos = -1;
        boolean insertNew = true;
        // Find the insertion point, scanning the sorted times from the end
        for (int i = size - 1; i >= 0; i--) {
            Double value;
            value = (Double) table.get(i);
            if (time >= value.doubleValue()) {
                pos = i;
                // An equal time reuses the existing key, so several intervals can share one time
                // slot.
                insertNew = (time != value.doubleValue());

                break;
            }
        }
        if (insertNew) {
            table.add(pos + 1, new Double(time));
            pos++;
        }

        // Get sorted list of all intervals listening to this time
        //		--keys is a HashMap between time and ArrayList(intervals)
        Double key = (Double) table.get(pos);
        ArrayList nodes;
        nodes = (ArrayList) listenersByTime.get(key);
        // We are first ones to interval to this time: create arraylist to reflect this
        if (nodes == null) {
            nodes = new ArrayList(3);
            listenersByTime.put(key, nodes);
        }
        nodes.add(interval);
    }

    /**
     * Positions the JMF player at the start and stop times of the media.
     */
    protected final void positionPlayer() {
        try {

            this.startT = Double.parseDouble(((ResolvableElement) player.getMedia()).getAttribute("Start_Time"));
            this.endM = Double.parseDouble(((ResolvableElement) player.getMedia()).getAttribute("Stop_Time"));

            // The player is positioned only when start is strictly before stop; equal times are
            // reported as an error.
            if (this.startT < this.endM) {
                Player srcPlayer = player.getJMFPlayer();

                try {
                    // The media time cannot be set while the clock is started, so the player is
                    // stopped first.
                    if (srcPlayer.getState() == Player.Started) {
                        srcPlayer.stop();
                        player.waitForState(srcPlayer, 500, false);

                    }
                    srcPlayer.setMediaTime(new Time(this.startT));
                    srcPlayer.setStopTime(new Time(this.endM));
                } catch (ClockStartedError err) {
                    err.printStackTrace();
                }
            } else {
                ErrorReporter.report(this, "PlayerToPosition(double pStarTime, double pStopTime)",
                        8,
                        1,
                        " pStarTime > pStopTime",
                        true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(this, "release()",
                    8,
                    1,
                    "VideoMedia " + ((ResolvableElement) player.getMedia()).getID() + " not have the START_TIME & STOP_TIME informations for loading",
                    false);
        }

    }

    /**
     * Flush all the existing timing listeners.
     */
    protected final void clearSegments() {
        times.clear();
        // endTimes is not cleared, so hasSegments can still report true afterwards.
        listenersByTime.clear();
    }

    /**
     * Updates the time in every timed event from this time table
     */
    protected final void updateTime() {
        // If the player has exceeded the stop time, finish the playback
        if (player.getMediaTime() > this.endM) {
            // Past the stop time, playback ends and the remaining listeners are fired through
            // finishPlayback.
            player.finishPlayback();

        } else if ((player.getMediaTime()) >= nextT) {
            Double time = (Double) times.get(i++);
            ArrayList list = (ArrayList) listenersByTime.get(time);

            //			 Fire all listeners whose time has expired.
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                ExecInterval asi = (ExecInterval) iter.next();
                asi.onPlayerEvent();
            }

            if (times.size() > i) {
                nextT = ((Double) times.get(i)).doubleValue();
            } else {
                nextT = Double.MAX_VALUE;
            }
        }
    }

    /**
     * Updates next event to search for a timing listener every time the player is seeked.
     */
    protected final void syncIndex() {
        try {

            double mediaTime;
            mediaTime = player.getMediaTime();
            if (mediaTime >= nextT) {
                // Moving forward, the index advances past every listener time at or before the new
                // media time.
                while (mediaTime >= nextT) {
                    i++;
                    if (times.size() > i) {
                        nextT = ((Double) times.get(i)).doubleValue();
                    } else {
                        nextT = Double.MAX_VALUE;
                    }
                }

            } else {
                // Moving backward, the scan steps down until a time at or below the media time is
                // found, then steps up one index.
                while (mediaTime < nextT) {
                    i--;
                    if (i < 0) {
                        nextT = 0.0;
                        break;
                    }
                    nextT = ((Double) times.get(i)).doubleValue();

                }
                if (times.size() > i + 1) {
                    nextT = ((Double) times.get(++i)).doubleValue();

                } else {
                    // With no later slot, every time has passed and nothing is left to fire.
                    i = times.size();
                    nextT = Double.MAX_VALUE;
                }
            }

        } catch (Exception e) {
            System.out.println("StrAudioTableTimesNotify.Select ERROR ->");

            e.printStackTrace();
        }
    }
}
