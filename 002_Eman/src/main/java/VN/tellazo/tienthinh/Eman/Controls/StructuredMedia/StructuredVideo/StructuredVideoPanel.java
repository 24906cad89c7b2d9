/*
 * Plays the time segments of a video content node through JMF, with a region editor layered over
 * the picture. setSegment either reuses the loaded player, reloading the segment times and seeking
 * to the first one, or releases it and builds a new Player or Processor. It drives the new one
 * through configure, realize and prefetch, and waitForState blocks on a shared lock between each
 * step. controllerUpdate, the JMF listener, sets the ready and closed flags and notifies that
 * lock. It also lays out the video on realize and chains segments on each stop-at-time event. DOM
 * mutation events edit the current segment's times and reposition the player, and control
 * listeners hear of starts, stops and ends through onControlUpdate codes.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.MovingRegionEditor;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaPlayerControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTable;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.media.CachingControlEvent;
import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public final class StructuredVideoPanel extends javax.swing.JPanel
        implements ControllerListener, EventListener, StructuredMediaPlayerControls {

    /**
     * Holds the visual component. On realize, a processor's component goes in the BorderLayout
     * center, while an .mpg player's uses a null layout at a fixed 352x288.
     */
    javax.swing.JPanel videoPanel;          // holds the visual component
    /**
     * Holds the overlay on layer 2 above videoPanel on layer 1, both in CENTER, so regions are
     * drawn over the picture.
     */
    JLayeredPane layeredPane=null;
    protected javax.swing.JLabel noVideoLabel;

    /**
     * The JMF control panel shown at SOUTH, or null when there is none; clearVideo nulls it so the
     * next realize fetches a fresh one.
     */
    protected Component controlPanel=null;
    protected VideoContentNode content;

    /**
     * Row 0 holds segment start times and row 1 stop times, one column per segment. For example,
     * values {{1.0,5.0},{3.0,8.0}} give the segments 1–3 s and 5–8 s.
     */
    private Time[][] mediaTimes;  // Value of Javax.media.time (second)
    /**
     * Column of mediaTimes being played; set back to 0 by setSegment, prefetch complete, end of
     * media and after the last segment.
     */
    private int segmentIndex=0;             // Segment Index

    /**
     * Video id of the loaded player; setSegment reuses the player when it matches. It is cleared
     * to "" on release or failure so the next call rebuilds.
     */
    protected String currentUrl = "";
    /**
     * VOEditorControls told by onControlUpdate: 3 when the first segment starts, 2 on a stop, 1 at
     * end of media.
     */
    ArrayList controlListeners=new ArrayList();

    /* A second panel that transperent above videoPanel,
       in that we can Add,Drag and draw a region in video screen */
    MovingRegionEditor overlay=null;

    /* Javax.media.Player
    */
    Player player=null;

    /**
     * Monitor guarding ready and closed; waitForState and releasePlayer wait on it, and
     * controllerUpdate notifies all waiters.
     */
    Object lock=new Object();
    /**
     * While true, waits go on until the state is reached; ResourceUnavailableEvent and
     * ControllerErrorEvent set it false, which ends every wait.
     */
    boolean ready=true;
    /**
     * Set false just before close() in releasePlayer, and true by ControllerClosedEvent or
     * ControllerErrorEvent.
     */
    private boolean closed=false;
    protected javax.swing.JTabbedPane tabbedPane = null;

    // a mechenise to act with event of the editor
    // a player repond to event such that: TimeTable is editting
    private VideoContentEditor editor;
    /**
     * Tabs must hold AttributeTable components, since getSelectedTable casts the selected one.
     */
    final public void setTabbedPane(JTabbedPane tabs) {
        clearTabs();
        this.tabbedPane = tabs;
    }
    /**
     * Stops the player and waits for Prefetched, then picks a path. A matching id such as "a.avi"
     * reuses the player and seeks to segment 0; a different id rebuilds it; an empty id shows the
     * no-video label.
     */
    public final void setSegment(StructuredMediaMarker m)
    {
        if(player!=null) {
            stopPlayer();
        }
        // The wait ends only when a listener branch notifies with ready still true.
        waitForState(Player.Prefetched);
        // The marker must be a VideoContentNode, or the cast throws ClassCastException.
        this.content=(VideoContentNode)m;
        String movie=content.getVideoID();
        // An empty id takes the rebuild path even when currentUrl is also empty, so the label is
        // put back each time.
        if(movie.equals("") || !movie.equals(currentUrl)) {
            if(player!=null){

                // releasePlayer also clears the video panel and empties currentUrl.
                releasePlayer();
            }
            else {
                clearVideo();
            }
            if(movie.equals("")) {
                // The panel was just cleared, so the label becomes its only content.
                videoPanel.add(noVideoLabel,BorderLayout.CENTER);
                editor.getContentPanel().resetDisplay();
                editor.validate();
            }
            else {
                currentUrl = movie;
                // Layout and the first seek happen later in controllerUpdate on realize and
                // prefetch completion; the boolean result is not used here.
                createPlayer();

            }
        }
        else {
            // Same movie: the times are re-read from the new node, because each node has its own
            // segment boundaries.
            updateMediaTimes();
            segmentIndex=0;
            // Only positions the player at the first segment; playback does not start here.
            playSegment(mediaTimes[0][segmentIndex],mediaTimes[1][segmentIndex]);
        }

    }
    /**
     * Leaves a loaded player stopped in Prefetched; does nothing without a player.
     */
    public final void reset() {
        if(player!=null) {
            stopPlayer();
            waitForState(Player.Prefetched);
        }
    }
    public StructuredVideoPanel(VideoContentEditor medi) {
        this.editor = medi;
        // Sets the renderer hint before initUi; createPlayer sets it again for each media type.
        Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
        initUi();
    }

    public final Player getPlayer() { return player; }

    /**
     * Requires a player; the field is null before the first movie and after a release or
     * controller error.
     */
    public final double getMediaSeconds() {
        return player.getMediaTime().getSeconds();
    }

    /**
     * Returns null without a tabbed pane; otherwise the selected tab must be an AttributeTable.
     */
    private AttributeTable getSelectedTable() {
        if (tabbedPane != null) {
            return (AttributeTable) tabbedPane.getSelectedComponent();
        }
        return null;
    }

    public final VideoContentNode getContent() {
        return content;
    }

    public final VideoContentEditor getEditor() {
        return editor;
    }

    public final MovingRegionEditor getOverlay() {
        return overlay;
    }

    /**
     * Builds a plain Player with a heavyweight renderer for .mpg, or a Processor with a
     * lightweight renderer for anything else. A processor is configured and given a null content
     * descriptor first; both are then realized and prefetched, each step waited for.
     */
    private boolean createPlayer(){

        // Resets ready so a false left by the previous player does not end the new waits at once.
        ready = true;
        if (this.content.getURL() == null) {
            // FileName is read only for the message.
            System.err.println("Error: media not found: " + this.content.getAttribute("FileName"));
            currentUrl = "";
            return false;
        }
        try {
            MediaLocator mediaLoc = new MediaLocator(this.content.getURL());

            try {
                // Case-sensitive suffix test: "clip.mpg" gets a Player, while "clip.avi" or
                // "clip.MPG" get a Processor.
                if (content.getURL().toString().endsWith(".mpg")) {
                    isProcessor=false;
                    Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(false));
                    player = Manager.createPlayer(mediaLoc);
                    // The listener is added before any transition so the completion events reach
                    // controllerUpdate, which wakes waitForState.
                    player.addControllerListener(this);
                } else {
                    isProcessor=true;
                    Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
                    player = Manager.createProcessor(mediaLoc);
                    player.addControllerListener(this);
                    ((Processor)player).configure();
                    // waitForState returns false only when ready has been cleared, which the
                    // ResourceUnavailableEvent and ControllerErrorEvent branches do.
                    if(!this.waitForState(Processor.Configured)) {
                        System.err.println("Failed to configure the processor.");
                        // The player and movie are forgotten, as on a realize failure, so that
                        // showing it again rebuilds the player.
                        player = null;
                        currentUrl = "";
                        return false;
                    }
                    ((Processor)player).setContentDescriptor(null);
                }
                // Realizing is asynchronous; the RealizeCompleteEvent branch lays out the
                // components and then wakes this wait.
                player.realize();
                // The Realized constant is shared by all JMF controllers, so this wait also serves
                // the plain player.
                if(!this.waitForState(Processor.Realized)) {
                    System.err.println("Failed to realize the player.");
                    player = null;
                    currentUrl = "";
                    return false;
                }

                player.prefetch();
                // Its result is ignored; the PrefetchCompleteEvent branch also seeks to segment 0.
                waitForState(Player.Prefetched);

            } catch (NoPlayerException e) {
                System.err.println("Error:" + e);
                // The movie is forgotten, as on the failures below, so that showing it again tries
                // to open it again instead of using no player.
                currentUrl = "";
                // Returns true on every path except configure and realize failure, so callers
                // cannot use the result to tell whether a player exists.
                return true;
            }
        } catch (MalformedURLException e) {
            System.err.println("Error:" + e);
            currentUrl = "";
        } catch (IOException e) {
            System.err.println("Error:" + e);
            currentUrl = "";
        }
        return true;
    }

    /**
     * Shuts down in order: stop then wait for Prefetched, deallocate then wait for Realized, close
     * then wait for closed. Each wait lets the previous asynchronous transition finish before the
     * next call.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            waitForState(Player.Prefetched);
            player.deallocate();
            waitForState(Player.Realized);
            synchronized (lock) {
                // Cleared before close() so a true left from earlier cannot end the wait below at
                // once.
                closed = false;
            }
            player.close();

            // wait until the player reports that it is closed
            synchronized (lock) {
                try {
                    while (!closed) {
                        lock.wait();
                    }
                } catch (Exception exx) {}
            }
            // Cleared after close so later callers see that no player exists.
            player = null;
        }
        // Runs even without a player, removing the visual component and control panel.
        clearVideo();
        this.controlPanel = null;
        currentUrl = "";
    }

    /**
     * Only seeks and sets the stop point; start must not exceed stop. For example, 2.0 and 5.0
     * seek to 2 s and stop at 5 s, while 6.0 and 4.0 are reported and change nothing.
     */
    private void playSegment(Time pStarTime, Time pStopTime) {
        if (pStarTime.getSeconds() <= pStopTime.getSeconds()) {
            try {
                player.setMediaTime(pStarTime);
                // JMF throws StopTimeSetError when a stop time is set on a Started controller; it
                // is traced here.
                player.setStopTime(pStopTime);
            }
            catch (javax.media.StopTimeSetError e) {
                ErrorDisplay.traceMessage(this, "PlayerToPosition(Time pStarTime, Time pStopTime)",
                    0, " ERROR!!!: " + e);
            }
            catch (Exception e) {
                ErrorDisplay.traceMessage(this, "PlayerToPosition(Time pStarTime, Time pStopTime)",
                    0, "Exception: " + e);
            }
        }
        else {

            ErrorDisplay.reportErrorFor(this,
                /* method */"PlayerToPosition(Time pStarTime, Time pStopTime)",
                8, 1,
                " : Start time is more than Stop time ", false);
        }
    }

    private void stopPlayer(){
        player.stop();
    }

    public final void addControl(VOEditorControls VOC)  {
        controlListeners.add(VOC);
    }

    /**
     * Called on JMF's event thread for every controller event and dispatched by event class.
     * Branches that end a wait set ready, or closed, and notifyAll on lock.
     */
    public final synchronized void controllerUpdate(ControllerEvent event) {

        try {
            if (event instanceof StartEvent) {
                // Started at or past the segment's stop, for example at 5.2 s with a stop at 5 s:
                // it stops, waits, rewinds to the segment start and starts again.
                if(player.getMediaTime().getSeconds()>= mediaTimes[1][segmentIndex].getSeconds()) {
                    player.stop();
                    waitForState(Player.Prefetched);
                    playSegment(mediaTimes[0][segmentIndex],mediaTimes[1][segmentIndex]);
                    player.start();
                }
                else if(segmentIndex==0) {
                    for (int i = 0; i < controlListeners.size(); i++) {
                        ( (VOEditorControls)controlListeners.get(i)).onControlUpdate(3);
                    }
                    if(isProcessor ) {
                        // Only processors have content updates, since attachProcessor runs only
                        // for them on realize.
                        editor.getContentPanel().startUpdates();
                    }
                    editor.getPrimaryTimeLine().getTimeLineView()
                        .processTimeAction(TimeSelectEvent.MODE_NONE);
                }
            } else if (event instanceof StopAtTimeEvent) {
                System.out.println(" event instanceof StopAtTimeEvent");
                // With segments left it advances and starts the next; with 3 segments, index 1
                // moves to 2, and index 2 falls to the last-segment branch.
                if(segmentIndex< mediaTimes[0].length -1) {
                    segmentIndex++;
                    playSegment(mediaTimes[0][segmentIndex],mediaTimes[1][segmentIndex]);
                    player.start();
                }
                else {
                    // After the last segment: code 2, waiters woken, MODE_EXTEND, then a rewind to
                    // segment 0 without starting.
                    for (int i = 0; i < controlListeners.size(); i++) {
                        ( (VOEditorControls)controlListeners.get(i)).onControlUpdate(2);
                    }
                    synchronized (lock) {
                        ready = true;
                        lock.notifyAll();
                    }
                    editor.getPrimaryTimeLine().getTimeLineView()
                        .processTimeAction(TimeSelectEvent.MODE_EXTEND);
                    segmentIndex=0;
                    playSegment(mediaTimes[0][segmentIndex],mediaTimes[1][segmentIndex]);
                }
            } else if (event instanceof StopByRequestEvent) {
                // A requested stop notifies code 2, wakes waiters and sets the timeline to
                // MODE_POINT.
                for (int i = 0; i < controlListeners.size(); i++) {
                    ( (VOEditorControls)controlListeners.get(i)).onControlUpdate(2);
                }
                synchronized (lock) {
                    ready = true;
                    lock.notifyAll();
                }
                editor.getPrimaryTimeLine().getTimeLineView()
                    .processTimeAction(TimeSelectEvent.MODE_POINT);
                // Stopped at or past the segment's stop, it rewinds to the segment start so the
                // next play covers it again.
                if(player.getMediaTime().getSeconds()>= mediaTimes[1][segmentIndex].getSeconds()) {
                    if(segmentIndex>=0) {
                        playSegment(mediaTimes[0][segmentIndex],mediaTimes[1][segmentIndex]);
                    }
                    else {
                        System.out.println(
                            " ********************* AUSTR controllerUpdate StopByRequestEvent iExeIndex<0 ");
                        player.setStopTime(player.getDuration());
                    }
                }
            } else if (event instanceof EndOfMediaEvent) {
                // End of media notifies code 1, wakes waiters and rewinds to the first segment.
                for (int i = 0; i < controlListeners.size(); i++) {
                    ( (VOEditorControls)controlListeners.get(i)).onControlUpdate(1);
                }
                synchronized (lock) {
                    ready = true;
                    lock.notifyAll();
                }
                segmentIndex=0;
                playSegment(mediaTimes[0][segmentIndex],mediaTimes[1][segmentIndex]);
            }
            else if (event instanceof MediaTimeSetEvent) {
                // A seek while a time cell is being edited writes the new media seconds into that
                // cell.
                if (getSelectedTable() != null) {
                    if (getSelectedTable().isTimeCellEditing()) {
                        getSelectedTable()
                            .printTimeCellEdit(player.getMediaTime().getSeconds());
                    }
                }
            }
            else if (event instanceof RealizeCompleteEvent) {
                int videoWidth=0;
                int videoHeight=0;
                int controlPanelHeight=0;
                // Times are loaded here so the later PrefetchCompleteEvent can seek to segment 0;
                // the duration used when there are no values is known once realized.
                updateMediaTimes();
                Component v ;
                if ((v = player.getVisualComponent()) != null) {
                    invalidate();
                    // A processor's component is shown at its preferred size, and the overlay gets
                    // the same size so regions line up with the picture.
                    if(isProcessor) {
                        videoPanel.add(player.getVisualComponent(), BorderLayout.CENTER);
                        videoHeight =player.getVisualComponent().getPreferredSize().height;
                        videoWidth = player.getVisualComponent().getPreferredSize().width;
                        videoPanel.setSize(videoWidth,videoHeight);
                        layeredPane.setSize(videoWidth,videoHeight);
                        overlay.setSize(videoWidth,videoHeight);
                    }
                    else {
                        // The .mpg player gets a fixed 352x288 frame with absolute bounds.
                        videoWidth =352;
                        videoHeight =288;


                        videoPanel.setLayout(null);
                        videoPanel.setPreferredSize(new Dimension(352,288));

                        videoPanel.add(player.getVisualComponent());

                        v.setBounds(0,0,videoWidth,videoHeight);
                        layeredPane.setPreferredSize(new Dimension(352,288));
                    }
                }
                // A control panel is fetched only when none is held; clearVideo nulls it before a
                // new player.
                if(controlPanel==null && (controlPanel=player.getControlPanelComponent())!=null )
                {
                    controlPanelHeight = controlPanel.getPreferredSize().height;
                    try {
                        this.add(controlPanel, BorderLayout.SOUTH);
                    } catch (LinkageError e) {
                        // JMF's control panel asks for its peer by a method the JDK no longer
                        // has: it is left out, and the video plays without it.
                        this.remove(controlPanel);
                        controlPanelHeight = 0;
                    }
                }
                // Preferred height is video plus controls, for example 288 + 30 = 318.
                this.setPreferredSize(new Dimension(videoWidth,videoHeight+controlPanelHeight));
                // The divider moves only when the total plus 5 exceeds 285: 318 + 5 puts it at
                // 323, while 240 + 0 + 5 leaves it unchanged.
                if(285<videoHeight+controlPanelHeight+5) {
                    editor.setSplitDividerLocation(videoHeight+controlPanelHeight+5);
                }
                validate();
                if(isProcessor) {
                    // The processor is handed to the content panel before the waiter wakes.
                    editor.getContentPanel().attachProcessor( (Processor)player);
                    editor.validate();
                }
                synchronized (lock) {
                    ready = true;
                    lock.notifyAll();
                }
            }
            else if (event instanceof CachingControlEvent) {
                // caching progress is not displayed
                if(player.getState()<= Processor.Realizing) {
                }
            }

            else if (event instanceof ConfigureCompleteEvent) {
                // Wakes createPlayer's wait for Configured.
                synchronized (lock) {
                    ready = true;
                    lock.notifyAll();
                }
            }

            else if (event instanceof PrefetchCompleteEvent) {
                synchronized (lock) {
                    ready = true;
                    lock.notifyAll();
                }
                // Seeks to segment 0 using the times loaded on realize.
                segmentIndex=0;
                playSegment(mediaTimes[0][segmentIndex],mediaTimes[1][segmentIndex]);
            }
            else if (event instanceof ResourceUnavailableEvent) {
                // Clearing ready ends every wait; createPlayer's configure and realize checks then
                // return false.
                synchronized (lock) {
                    ready = false;
                    lock.notifyAll();
                }
            }

            else if (event instanceof ControllerErrorEvent) {
                // After a controller error player is null, so later calls that use player throw
                // and are caught below; the waiters are woken.
                player = null;
                System.err.println("Error:" + ( (ControllerErrorEvent)event).getMessage());
                synchronized (lock) {
                    ready = false;
                    closed = true;
                    lock.notifyAll();
                }
            }

            else if (event instanceof ControllerClosedEvent) {
                // Wakes releasePlayer's wait after close().
                synchronized (lock) {
                    closed = true;
                    lock.notifyAll();
                }
            }
        }
        catch(javax.media.StopTimeSetError e) {
            e.printStackTrace();
        }
        catch(java.lang.NullPointerException e) {
            e.printStackTrace();
            ErrorDisplay.traceMessage(this,"controleUpdate()",0,
                "This code is known but isn't resoved yet!");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * DOM mutation listener registered by registerEventTarget; only text and attribute changes
     * lead to work.
     */
    public final void handleEvent(Event event) {
       if(event.getType()=="DOMNodeInserted") {
       }
       else if(event.getType()=="DOMNodeRemoved") {
       }
       else if(event.getType()=="DOMCharacterDataModified") {
          // not node but its children changed
          onTextChanged((BaseElement)event.getTarget());
       }
       else if(event.getType()=="DOMAttrModified") {
          // Only attribute changes on a VideoSegment are handled, with the changed attribute taken
          // from the event's related node.
          if(event.getTarget() instanceof VideoSegment) {
             onAttributeChanged(((BaseAttr)((MutationEventImpl)event).getRelatedNode()));
          }
       }
    }
     private void clearTabs() {
         tabbedPane = null;
    }

    public final void removeControl(VOEditorControls VOC) {
        controlListeners.remove(VOC);
    }

  /**
   * Registers non-capturing listeners; removeDomListeners must pass the same types and flag for
   * the removal to match.
   */
  public final void registerEventTarget(EventTarget target) {
        target.addEventListener("DOMAttrModified", this, false);
        target.addEventListener("DOMCharacterDataModified", this, false);
    }

    private void removeDomListeners(EventTarget target) {
        target.removeEventListener("DOMAttrModified", this, false);
        target.removeEventListener("DOMCharacterDataModified", this, false);
    }

//  Javax.Manager parameters
    boolean isProcessor;

    /**
     * Copies content.getValues into Time objects in seconds, for example {{0.5},{2.5}} gives one
     * segment from 0.5 s to 2.5 s. A null result gives one segment from 0 to the duration, which
     * needs a player.
     */
    private void updateMediaTimes() {
        double[][] tempMediaTime=null;
        if((tempMediaTime=content.getValues())==null) {
            mediaTimes=new Time[2][1];
            mediaTimes[0][0]=new Time(0L);
            mediaTimes[1][0]=player.getDuration();
            return;
        }
        // The column count comes from row 0, so row 1 must be at least as long.
        mediaTimes=new Time[2][tempMediaTime[0].length];
        for(int i = 0; i< tempMediaTime[0].length; i++) {
            mediaTimes[0][i]=new Time(tempMediaTime[0][i]);
            mediaTimes[1][i]=new Time(tempMediaTime[1][i]);
        }
    }

    private void initUi() {
        this.setLayout(new BorderLayout());
        overlay=new MovingRegionEditor(this);

        // Both panels sit in the layered pane's CENTER; the layers set which one draws on top.
        videoPanel=new JPanel(new java.awt.BorderLayout());
        layeredPane=new javax.swing.JLayeredPane();
        layeredPane.setLayout(new BorderLayout());
        layeredPane.add(overlay,BorderLayout.CENTER);
        layeredPane.add(videoPanel,BorderLayout.CENTER);
        layeredPane.setLayer(overlay,2);
        layeredPane.setLayer(videoPanel,1);
        this.add(layeredPane,BorderLayout.CENTER);
        // Shown until a video is realized, and again whenever setSegment gets an empty id.
        noVideoLabel=new javax.swing.JLabel("<            No Video              >");
        noVideoLabel.setFont(new java.awt.Font("Dialog",Font.BOLD | Font.ITALIC,26));
        noVideoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        videoPanel.add(noVideoLabel,BorderLayout.CENTER);

    }

    /**
     * Removes the visual component and any control panel, and restores BorderLayout, which the
     * .mpg path replaces with a null layout.
     */
    private void clearVideo() {
        videoPanel.removeAll();
        videoPanel.setLayout(new BorderLayout());
        if(controlPanel!=null)
        {
            this.remove(controlPanel);
            controlPanel=null;
        }
        invalidate();
        this.repaint();
    }

    /**
     * Returns true once the player is in exactly the given state and false once ready is cleared.
     * An exception, such as from a null player, is swallowed and ready is returned.
     */
    private boolean waitForState(int state){
        synchronized(lock) {
            try {
                // Blocks until the player reaches the exact state or ready is false; the ready
                // flag is set true for each new player and by the listener, and cleared when the
                // player cannot get its resources (an undecodable or missing media).
                while(player.getState()!=state&&ready) {
                    lock.wait();
                }
            }
            catch (Exception e) {}
        }
        return ready;
    }

    /**
     * The parent node decides the field. MediaTimePoint sets the current start and seeks to it;
     * MediaDuration sets stop to start plus duration, for example 4.0 + 2.5 = 6.5 s.
     */
    private void onTextChanged(BaseElement childTextNode) {
        try {
            if(childTextNode.getParentNode().getNodeName().equals("MediaTimePoint")) {
                mediaTimes[0][segmentIndex]=new Time(
                    Double.parseDouble(childTextNode.getNodeValue()));
                player.setMediaTime(mediaTimes[0][segmentIndex]);
            }
            else if(childTextNode.getParentNode().getNodeName().equals("MediaDuration")) {
                mediaTimes[1][segmentIndex]=new Time(mediaTimes[0][segmentIndex].getSeconds()+
                    Double.parseDouble(childTextNode.getNodeValue()));
                // With one secondary item, it seeks to the new stop so that frame is shown;
                // otherwise it only moves the stop point.
                if(editor.getSecondaryItemCount()==1) {
                player.setMediaTime(mediaTimes[1][segmentIndex]);
                }
                else
               player.setStopTime(mediaTimes[1][segmentIndex]);
            }
        }
        catch(javax.media.StopTimeSetError e) {
            e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops a started player first so stop times can be set, then updates the current segment's
     * Start_Time or Stop_Time. The editor's primary item count decides how the player moves.
     */
    private void onAttributeChanged(BaseAttr editAttr) {
        try {
            if(player.getState()==Player.Started) {
                player.stop();
                waitForState(Player.Prefetched);
            }
            if(editAttr.getName()=="Start_Time") {
                mediaTimes[0][segmentIndex]=new Time(Double.parseDouble(editAttr.getValue()));
                if(editor.getPrimaryItemCount()==0 ||editor.getPrimaryItemCount()==2) {
                    // A start not before the current stop time, for example start 7 s with stop 5
                    // s, widens the stop to the full duration so the seek stays in range.
                    if(!(mediaTimes[0][segmentIndex].getSeconds() < player.getStopTime().getSeconds()))
                        player.setStopTime(player.getDuration());
                    player.setMediaTime(mediaTimes[0][segmentIndex]);
                }
            }
            else if(editAttr.getName()=="Stop_Time") {
                mediaTimes[1][segmentIndex]=new Time(Double.parseDouble(editAttr.getValue()));
                // With count 0, a stop beyond the duration is clamped, for example 90 s on a 60 s
                // video becomes 60 s, and then set as the stop point.
                if(editor.getPrimaryItemCount()==0) {
                    if(mediaTimes[1][segmentIndex].getSeconds() > player.getDuration().getSeconds())
                        mediaTimes[1][segmentIndex]=player.getDuration();
                    player.setStopTime(mediaTimes[1][segmentIndex]);
                }
                else if(editor.getPrimaryItemCount()==1) {
                    if(!(mediaTimes[1][segmentIndex].getSeconds()<player.getStopTime().getSeconds())) {
                        player.setStopTime(player.getDuration());
                        mediaTimes[1][segmentIndex]=player.getDuration();
                    }
                    player.setMediaTime(mediaTimes[1][segmentIndex]);
                }
                else return;
            }
        }
        catch(javax.media.StopTimeSetError e) {
            e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player, removes this panel's DOM listeners from the document that owns the
     * selected segment's reference, resets the overlay and removes all child components.
     */
    protected final void dispose() {
        this.releasePlayer();
        this.removeDomListeners((EventTarget) editor.selectedSegment.getReference().getOwnerDocument());
        overlay.reset();
        this.removeAll();
    }
}
