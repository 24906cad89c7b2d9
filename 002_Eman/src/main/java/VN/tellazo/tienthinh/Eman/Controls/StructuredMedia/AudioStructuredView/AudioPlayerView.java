/*
 * Plays the audio of a structured document segment through a JMF player, limited to a list of
 * start and stop intervals taken from the segment's samples, or to the whole media when it has
 * none. setSegment keeps the player when the same audio id is chosen again; otherwise it disposes
 * the player and builds a new one. Building and teardown block on the shared lock object until
 * controllerUpdate reports the wanted state through the ready and closed flags. controllerUpdate
 * steps through the intervals, and document edits arriving as DOM mutation events rewrite the
 * current interval and move the player.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaPlayerControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentBase;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.Time;

import org.w3c.dom.events.EventListener;

public final class AudioPlayerView extends javax.swing.JPanel implements ControllerListener, EventListener, StructuredMediaPlayerControls {

    protected java.awt.Component controlPanel;
    protected java.lang.String currentSegmentId;
    protected javax.swing.JTabbedPane tabbedPane;
    protected AudioContentBase content;
    // row 0 holds the start times, row 1 the stop times of the segments to play
    private javax.media.Time intervals[][];
    /**
     * Index into both rows of intervals for the segment now playing; it goes back to 0 after the
     * last interval, at end of media and after prefetch.
     */
    private int intervalIndex;
    /**
     * Each entry is cast to VOEditorControls and told onControlUpdate 3 when the first interval
     * starts, 2 on a stop and 1 at end of media.
     */
    java.util.ArrayList editors;
    javax.media.Player player;
    /**
     * Only ResourceUnavailableEvent and ControllerErrorEvent set this to false, and that makes
     * waitForState give up and return false; createPlayer sets it back to true.
     */
    boolean ready;
    /**
     * Set by the closed and error events; disposePlayer clears it and then waits for it.
     */
    private boolean closed;
    /**
     * Monitor guarding ready and closed; controllerUpdate calls notifyAll on it after each state
     * change that a waiter may need.
     */
    java.lang.Object lock;
    private AudioStructuredEditor editor;
    // set when playback is started from playSegment, so the next StartEvent is ignored
    private boolean suppressStart;

    public AudioPlayerView(AudioStructuredEditor pEditor) {
        controlPanel = null;
        currentSegmentId = "";
        tabbedPane = null;
        intervalIndex = 0;
        editors = new java.util.ArrayList();
        player = null;
        ready = true;
        lock = new Object();
        suppressStart = false;
        editor = pEditor;
        // Sets the hint to true before any player is created, so every player made here is built
        // with it.
        javax.media.Manager.setHint(javax.media.Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
        initLayout();
    }

    public final void setTabbedPane(javax.swing.JTabbedPane pTabbedPane) {
        clearTabbedPane();
        tabbedPane = pTabbedPane;
    }

    /**
     * Any running player is stopped and brought back to Prefetched before the new segment replaces
     * content, so no stop event can use the old intervals.
     */
    public final void setSegment(StructuredMediaMarker pSegment) {
        if(player != null)
            stopPlayer();
        waitForState(Controller.Prefetched);
        content = (AudioContentBase)pSegment;
        java.lang.String audioId;
        // Same non-empty audio id as the one loaded: the player is reused, only the intervals are
        // rebuilt from the new segment, and playback is moved to its first interval.
        if(!(audioId = content.findAudioContentId()).equals("") && audioId.equals(currentSegmentId))
        {
            computeIntervals();
            intervalIndex = 0;
            playRange(intervals[0][intervalIndex], intervals[1][intervalIndex]);
            return;
        }
        // A different audio: disposePlayer also removes the control panel, so removeControlPanel
        // is only needed when no player exists.
        if(player != null)
            disposePlayer();
        else
            removeControlPanel();
        // An empty id means the segment carries no audio: the info display is cleared and no
        // player is built.
        if(audioId.equals(""))
        {
            editor.playingInfo.resetDisplay();
            editor.validate();
            return;
        } else
        {
            // The id is stored before building; createPlayer clears it again on any failure, so
            // choosing the same segment later retries.
            currentSegmentId = audioId;
            createPlayer();
            return;
        }
    }

    public final void reset() {
        if(player != null)
            stopPlayer();
        waitForState(Controller.Prefetched);
    }

    public final javax.media.Player getPlayer() {
        return player;
    }

    /**
     * Null when no tabbed pane has been set; otherwise the selected tab, which must be an
     * AttributeTable.
     */
    private AttributeTable getAttributeTable() {
        if(tabbedPane != null)
            return (AttributeTable)tabbedPane.getSelectedComponent();
        else
            return null;
    }

    /**
     * Creates a player for the content URL and blocks through realize and then prefetch. It
     * returns false and clears currentSegmentId when the URL is missing, no player exists for it,
     * the URL or I/O fails, or realizing fails.
     */
    private boolean createPlayer() {
        // Reset so that an earlier error does not make the waits below return at once.
        ready = true;
        if(content.getURL() == null) {
            System.err.println("Error: media not found: " + content.getAttribute("FileName"));
            currentSegmentId = "";
            return false;
        }
        try {
            javax.media.MediaLocator ml = new javax.media.MediaLocator(content.getURL());
            try {
                player = javax.media.Manager.createPlayer(ml);
                player.addControllerListener(this);
                // realize runs asynchronously; the RealizeCompleteEvent handler builds the
                // intervals and adds the control panel before it wakes this wait.
                player.realize();
                if(!waitForState(Controller.Realized)) {
                    System.err.println("Failed to realize the player.");
                    player = null;
                    currentSegmentId = "";
                    return false;
                }
                // On PrefetchCompleteEvent the handler moves the player to the first interval.
                player.prefetch();
                waitForState(Controller.Prefetched);
            }
            catch(javax.media.NoPlayerException e) {
                System.err.println("Error:" + e);
                // No player: the id is forgotten, so the same audio is tried again next time.
                currentSegmentId = "";
                return false;
            }
        }
        catch(java.net.MalformedURLException e) {
            System.err.println("Error:" + e);
            currentSegmentId = "";
            return false;
        }
        catch(java.io.IOException e) {
            System.err.println("Error:" + e);
            currentSegmentId = "";
            return false;
        }
        return true;
    }

    /**
     * The teardown order is stop and wait for Prefetched, deallocate and wait for Realized, then
     * close and wait for the closed flag. Afterwards the control panel and currentSegmentId are
     * cleared even when there was no player.
     */
    private void disposePlayer() {
        if(player != null)
        {
            player.stop();
            waitForState(Controller.Prefetched);
            player.deallocate();
            waitForState(Controller.Realized);
            // Cleared under the lock before close(), so the close event that follows is the one
            // that ends the wait below.
            synchronized(lock) {
                closed = false;
            }
            player.close();
            // Blocks until a controller event marks the player closed, normally the
            // ControllerClosedEvent sent by close().
            synchronized(lock) {
                try {
                    while(!closed)
                        lock.wait();
                }
                catch(java.lang.Exception e) { }
            }
            player = null;
        }
        removeControlPanel();
        controlPanel = null;
        currentSegmentId = "";
    }

    /**
     * Sets the media time and stop time without starting. When the player reaches the stop time it
     * sends StopAtTimeEvent, which controllerUpdate uses to move on. Equal times are accepted; a
     * start of 5 s with a stop of 3 s is only reported and leaves the player as it was.
     */
    private void playRange(javax.media.Time pStartTime, javax.media.Time pStopTime) {
        if(pStartTime.getSeconds() <= pStopTime.getSeconds())
            try
            {
                player.setMediaTime(pStartTime);
                player.setStopTime(pStopTime);
                return;
            }
            catch(javax.media.StopTimeSetError st) {
                ErrorDisplay.traceMessage(this, "PlayerToPosition(Time pStarTime, Time pStopTime)", 0, "StopTimeSetError!!!: " + st);
                return;
            }
            catch(java.lang.Exception except) {
                ErrorDisplay.traceMessage(this, "PlayerToPosition(Time pStarTime, Time pStopTime)", 0, "Exception: " + except);
            }
        else
            ErrorDisplay.reportErrorFor(this, "PlayerToPosition(Time pStarTime, Time pStopTime)", 8, 1, " : Start time is more than Stop time ", false);
    }

    private void stopPlayer() {
        player.stop();
    }

    /**
     * Handles each player event by its type; this is what moves playback through the intervals and
     * wakes the threads blocked in waitForState.
     */
    public final synchronized void controllerUpdate(javax.media.ControllerEvent e) {
        try
        {
            if(e instanceof javax.media.StartEvent)
            {
                if(!suppressStart)
                {
                    // A start at or past the end of the current interval would stop at once, so
                    // the player is stopped and restarted from the interval's start.
                    if(player.getMediaTime().getSeconds() >= intervals[1][intervalIndex].getSeconds())
                    {
                        player.stop();
                        waitForState(Controller.Prefetched);
                        playRange(intervals[0][intervalIndex], intervals[1][intervalIndex]);
                        player.start();
                        return;
                    }
                    // Only a start in the first interval is announced to the editors, the info
                    // panel and the timeline, so moving between intervals does not repeat it.
                    if(intervalIndex == 0)
                    {
                        for(int i = 0; i < editors.size(); i++)
                            ((VOEditorControls)editors.get(i)).onControlUpdate(3);

                        editor.playingInfo.startUpdates();
                        editor.timeLine.getTimeLineView().processTimeAction(TimeSelectEvent.MODE_NONE);
                    }
                } else
                {
                    // The start came from playSegment: the flag is used up and nothing is
                    // announced.
                    suppressStart = false;
                }
                return;
            }
            if(e instanceof javax.media.StopAtTimeEvent)
            {
                // More intervals remain, so the next one is played straight away; with three
                // intervals the index goes 0, 1, 2 and the stop at index 2 falls through.
                if(intervalIndex < intervals[0].length - 1)
                {
                    intervalIndex++;
                    playRange(intervals[0][intervalIndex], intervals[1][intervalIndex]);
                    player.start();
                    return;
                }
                // The last interval has ended: listeners hear code 2, waiters are woken, the
                // timeline switches to extend mode, and the player is parked at the first interval
                // without starting.
                for(int i = 0; i < editors.size(); i++)
                    ((VOEditorControls)editors.get(i)).onControlUpdate(2);

                synchronized(lock) {
                    ready = true;
                    lock.notifyAll();
                }
                editor.timeLine.getTimeLineView().processTimeAction(TimeSelectEvent.MODE_EXTEND);
                intervalIndex = 0;
                playRange(intervals[0][intervalIndex], intervals[1][intervalIndex]);
                return;
            }
            // A stop requested through stop() switches the timeline to point mode and wakes the
            // waiters.
            if(e instanceof javax.media.StopByRequestEvent)
            {
                editor.timeLine.getTimeLineView().processTimeAction(TimeSelectEvent.MODE_POINT);
                for(int i = 0; i < editors.size(); i++)
                    ((VOEditorControls)editors.get(i)).onControlUpdate(2);

                synchronized(lock) {
                    ready = true;
                    lock.notifyAll();
                }
                // When stopped at or past the interval's end, the player is moved back to the
                // interval's start so the next start plays it again.
                if(player.getMediaTime().getSeconds() >= intervals[1][intervalIndex].getSeconds())
                    if(intervalIndex >= 0)
                    {
                        playRange(intervals[0][intervalIndex], intervals[1][intervalIndex]);
                        return;
                    } else
                    {
                        System.out.println(" ********************* AUSTR controllerUpdate StopByRequestEvent iExeIndex<0 ");
                        player.setStopTime(player.getDuration());
                        return;
                    }
                return;
            }
            // End of media is reported with code 1 and the player is rewound to the first
            // interval, ready for the next start.
            if(e instanceof javax.media.EndOfMediaEvent)
            {
                for(int i = 0; i < editors.size(); i++)
                    ((VOEditorControls)editors.get(i)).onControlUpdate(1);

                synchronized(lock) {
                    ready = true;
                    lock.notifyAll();
                }
                intervalIndex = 0;
                playRange(intervals[0][intervalIndex], intervals[1][intervalIndex]);
                return;
            }
            if(e instanceof javax.media.MediaTimeSetEvent)
            {
                // While a time cell of the selected attribute table is being edited, the new media
                // time in seconds is written into it.
                if(getAttributeTable() != null && getAttributeTable().isTimeCellEditing())
                {
                    getAttributeTable();
                    AttributeTable.printTimeCellEdit(player.getMediaTime().getSeconds());
                    return;
                }
                return;
            }
            if(e instanceof javax.media.RealizeCompleteEvent)
            {
                int newH = 0;
                int cHeight = 0;
                // Intervals are built here because, with no samples, the single interval ends at
                // the player's duration.
                computeIntervals();
                // The control panel is added only once, and only if the player offers one.
                if(controlPanel == null && (controlPanel = player.getControlPanelComponent()) != null)
                {
                    cHeight = controlPanel.getPreferredSize().height;
                    try {
                        add(controlPanel, "South");
                    } catch(LinkageError le) {
                        // JMF's control panel asks for its peer by a method the JDK no longer
                        // has: it is left out, and the sound plays without it.
                        remove(controlPanel);
                        cHeight = 0;
                    }
                }
                validate();
                // Width is fixed at 320; the height is the control panel's preferred height plus
                // 10, or 10 without a panel, since newH stays 0.
                setSize(320, newH + cHeight + 10);
                // Wakes createPlayer, which waits for Realized.
                synchronized(lock) {
                    ready = true;
                    lock.notifyAll();
                    return;
                }
            }
            if(e instanceof javax.media.CachingControlEvent)
            {
                if(player.getState() > Controller.Realizing)
                    return;
                return;
            }
            if(e instanceof javax.media.ConfigureCompleteEvent)
            {
                synchronized(lock) {
                    ready = true;
                    lock.notifyAll();
                    return;
                }
            }
            // Wakes the prefetch wait in createPlayer and puts the player at the first interval.
            if(e instanceof javax.media.PrefetchCompleteEvent)
            {
                synchronized(lock) {
                    ready = true;
                    lock.notifyAll();
                }
                intervalIndex = 0;
                playRange(intervals[0][intervalIndex], intervals[1][intervalIndex]);
                return;
            }
            // A false ready ends every waitForState loop, and the caller gets false.
            if(e instanceof javax.media.ResourceUnavailableEvent)
            {
                synchronized(lock) {
                    ready = false;
                    lock.notifyAll();
                    return;
                }
            }
            if(e instanceof javax.media.ControllerErrorEvent)
            {
                // After an error the waiters are woken and the player is closed and dropped.
                synchronized(lock) {
                    ready = false;
                    closed = true;
                    lock.notifyAll();
                }
                player.close();
                player = null;
                System.err.println("Error:" + ((javax.media.ControllerErrorEvent)e).getMessage());
                return;
            }
            // The event that disposePlayer waits for after close().
            if(e instanceof javax.media.ControllerClosedEvent)
                synchronized(lock) {
                    closed = true;
                    lock.notifyAll();
                    return;
                }
            return;
        }
        catch(javax.media.StopTimeSetError st) {
            System.out.println("*** StopTimeSetError");
            st.printStackTrace();
            return;
        }
        catch(java.lang.Exception except) {
            except.printStackTrace();
        }
        return;
    }

    /**
     * Insert and remove events are ignored. Text changes go to onTextChanged, and attribute
     * changes are handled only when their target is an audio segment; the changed attribute is
     * read from the Xerces mutation event's related node.
     */
    public final void handleEvent(org.w3c.dom.events.Event evt) {
        if(evt.getType() == "DOMNodeInserted")
            return;
        if(evt.getType() == "DOMNodeRemoved")
            return;
        if(evt.getType() == "DOMCharacterDataModified")
        {
            onTextChanged((BaseElement)evt.getTarget());
            return;
        }
        if(evt.getType() == "DOMAttrModified")
        {
            if(((BaseNode)evt.getTarget()).isAudioSegment())
            {
                BaseAttr attr = (BaseAttr)((org.apache.xerces.dom.events.MutationEventImpl)evt).getRelatedNode();
                evt.getTarget();
                onAttributeChanged(attr);
                return;
            }
        } else
        {
            evt.getType();
        }
    }

    private void clearTabbedPane() {
        tabbedPane = null;
    }

    /**
     * Listens in the bubbling phase; removeListeners must pass the same types and false flag for
     * the removal to match.
     */
    public final void registerEventTarget(org.w3c.dom.events.EventTarget pTarget) {
        pTarget.addEventListener("DOMAttrModified", this, false);
        pTarget.addEventListener("DOMCharacterDataModified", this, false);
    }

    private void removeListeners(org.w3c.dom.events.EventTarget pTarget) {
        pTarget.removeEventListener("DOMAttrModified", this, false);
        pTarget.removeEventListener("DOMCharacterDataModified", this, false);
    }

    /**
     * Row 0 of the samples holds start seconds and row 1 stop seconds, paired by index. For
     * example, {{1.0, 4.0}, {2.5, 6.0}} gives the intervals 1 to 2.5 s and 4 to 6 s. With no
     * samples there is one interval from 0 to the player's duration, which needs a player.
     */
    private void computeIntervals() {
        double samples[][] = content.getSamples();
        if(samples == null)
        {
            intervals = new javax.media.Time[2][1];
            intervals[0][0] = new Time(0L);
            intervals[1][0] = player.getDuration();
            return;
        }
        intervals = new javax.media.Time[2][samples[0].length];
        for(int i = 0; i < samples[0].length; i++)
        {
            intervals[0][i] = new Time(samples[0][i]);
            intervals[1][i] = new Time(samples[1][i]);
        }

    }

    private void initLayout() {
        setLayout(new java.awt.BorderLayout());
    }

    /**
     * Invalidate and repaint run even when there is no panel, so the layout is refreshed either
     * way.
     */
    private void removeControlPanel() {
        if(controlPanel != null)
        {
            remove(controlPanel);
            controlPanel = null;
        }
        invalidate();
        repaint();
    }

    /**
     * Waits on the lock until the player reaches the given state or ready turns false, checking
     * again after each notifyAll in controllerUpdate. An exception ends the wait silently. The
     * result is ready, so it is true only if no error or resource failure came first.
     */
    private boolean waitForState(int state) {
        synchronized(lock) {
            try {
                for(; player.getState() != state && ready; lock.wait());
            }
            catch(java.lang.Exception e) { }
        }
        return ready;
    }

    /**
     * Text under MediaTimePoint becomes the current interval's start. Text under MediaDuration
     * sets the stop to start plus duration, so a start of 2.0 and a duration of 3.5 give 5.5, and
     * the player is moved to that range. Parse and player errors are printed.
     */
    private void onTextChanged(BaseElement node) {
        try
        {
            if(node.getParentNode().getNodeName().equals("MediaTimePoint"))
            {
                intervals[0][intervalIndex] = new Time(java.lang.Double.parseDouble(node.getNodeValue()));
                return;
            }
            if(node.getParentNode().getNodeName().equals("MediaDuration"))
            {
                intervals[1][intervalIndex] = new Time(intervals[0][intervalIndex].getSeconds() + java.lang.Double.parseDouble(node.getNodeValue()));
                player.setMediaTime(intervals[0][intervalIndex]);
                player.setStopTime(intervals[1][intervalIndex]);
            }
            return;
        }
        catch(javax.media.StopTimeSetError st) {
            st.printStackTrace();
            return;
        }
        catch(java.lang.Exception except) {
            except.printStackTrace();
        }
        return;
    }

    /**
     * Attribute edits stop a started player first, then update the current interval;
     * how the player follows depends on the timeline mode.
     */
    private synchronized void onAttributeChanged(BaseAttr content)
    {
        try
        {
            // A started player is stopped first, and the code waits for Prefetched before the
            // interval and player times are changed.
            if(player.getState() == Controller.Started)
            {
                player.stop();
                waitForState(Controller.Prefetched);
            }
            if(content.getName() == "Start_Time")
            {
                double startTime = java.lang.Double.parseDouble(content.getValue());
                intervals[0][intervalIndex] = new Time(startTime);
                // The start is always recorded, but the player only follows it in timeline modes 0
                // and 2.
                if(editor.getTimeLineMode() != 0 && editor.getTimeLineMode() != 2)
                    return;
                // A start at or after the current stop time would leave an empty range, so the
                // stop is pushed to the media end. For example, a stop at 4 s with a new start at
                // 6 s makes the stop the duration.
                if(startTime >= player.getStopTime().getSeconds())
                {
                    player.setStopTime(player.getDuration());
                }
                player.setMediaTime(intervals[0][intervalIndex]);
                return;
            }
            if(content.getName() == "Stop_Time")
            {
                intervals[1][intervalIndex] = new Time(java.lang.Double.parseDouble(content.getValue()));
                // Mode 0 caps the new stop at the media duration and applies it as the stop time.
                if(editor.getTimeLineMode() == 0)
                {
                    if(intervals[1][intervalIndex].getSeconds() > player.getDuration().getSeconds())
                        intervals[1][intervalIndex] = player.getDuration();
                    player.setStopTime(intervals[1][intervalIndex]);
                    return;
                }
                // Mode 1 widens both the stop time and the interval end to the duration when the
                // new stop reaches the current stop time, then moves the player to that stop
                // point. Other modes only record the value.
                if(editor.getTimeLineMode() == 1)
                {
                    if(intervals[1][intervalIndex].getSeconds() >= player.getStopTime().getSeconds())
                    {
                        player.setStopTime(player.getDuration());
                        intervals[1][intervalIndex] = player.getDuration();
                    }
                    player.setMediaTime(intervals[1][intervalIndex]);
                }
            }
            return;
        } catch(javax.media.StopTimeSetError st) {
            st.printStackTrace();
        } catch(java.lang.Exception except) {
            except.printStackTrace();
        }
    }

    /**
     * Disposes the player first, then removes the DOM listeners from the owner document of the
     * editor's document.
     */
    protected final void detachDocument() {
        disposePlayer();
        removeListeners((org.w3c.dom.events.EventTarget)editor.document.getReference().getOwnerDocument());
    }

    /**
     * Starts the current interval from the present position. A position already at or after the
     * interval's end extends the stop time to the media end, so the start does not stop at once.
     */
    protected final void playSegment() {
        try
        {
            if(player != null && player.getState() == Controller.Started)
            {
                player.stop();
                waitForState(Controller.Prefetched);
            }
            if(player.getMediaTime().getSeconds() >= intervals[1][intervalIndex].getSeconds())
                player.setStopTime(player.getDuration());
            // The player starts only if more than 5 ms remain before the stop time; otherwise it
            // is rewound to 0 and not started. suppressStart makes the StartEvent handler skip its
            // restart and its announcements.
            if(player.getMediaTime().getSeconds() + 0.0050000000000000001D < player.getStopTime().getSeconds())
            {
                suppressStart = true;
                player.start();
            } else
            {
                player.setMediaTime(new Time(0L));
            }
            return;
        }
        catch(javax.media.StopTimeSetError st) {
            st.printStackTrace();
            return;
        }
        catch(java.lang.Exception except) {
            except.printStackTrace();
        }
        return;
    }
}
