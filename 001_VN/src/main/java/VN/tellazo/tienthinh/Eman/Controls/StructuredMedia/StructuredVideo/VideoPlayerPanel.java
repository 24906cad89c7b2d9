package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VideoPaintPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaPlayerHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeTable;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;
import VN.tellazo.tienthinh.Eman.util.log.ErrorReporter;
import VN.tellazo.tienthinh.Eman.util.timing.TimeAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.media.CachingControlEvent;
import javax.media.ConfigureCompleteEvent;
import javax.media.Controller;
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
import javax.swing.SwingConstants;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Hosts one JMF player at a time and also listens to DOM mutations of the attached segment, so
 * player events and document edits both rewrite timePoints at currentIndex.
 */
public final class VideoPlayerPanel extends JPanel implements MediaPlayerHost,
                                                              ControllerListener,
                                                              EventListener {
  private Component controlPanel = null;
  private String currentSource = "";
  private JLabel noVideoLabel;
  private JTabbedPane tabbedPane = null;
  private VideoSegment2 mediaNode;
  /**
   * timePoints[0][i] and timePoints[1][i] are the start and stop of segment i; both rows always
   * have the same length as built by loadTimePoints.
   */
  private Time[][] timePoints;               // row: 0 => start, 1 => stop
  private int currentIndex = 0;
  private VideoEditorView owner;
  private JLayeredPane layeredPane = null;
  private ArrayList controlListeners = new ArrayList();  // preserve VOEditorControls objects
  private JPanel videoPanel = null;
  private VideoPaintPanel playerPanel = null;
  private Player player = null;
  private boolean isProcessor;
  private boolean isReady = true;
  private boolean playerClosed = false;
  /**
   * Monitor shared by waitForState and controllerUpdate; isReady is only read or changed while
   * holding it, except the final return in waitForState.
   */
  private Object lock = new Object();

  // Contructor assumes nothing.
  public VideoPlayerPanel(VideoEditorView editor) {
    // preserve the reference to the view.
    owner = editor;

    // Lightweight rendering lets the visual component sit inside the JLayeredPane under the paint
    // panel; createPlayer turns the hint off for mpg files.
    Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));

    // The panel is built from the outside (player panel), to the
    // inside (here) to the deepest (JPanels).

    // me
    this.setLayout(new BorderLayout());

    // player panel
    playerPanel = new VideoPaintPanel(this);

    // video panel
    videoPanel = new JPanel(new BorderLayout());

    // layered panel
    layeredPane = new JLayeredPane();
    layeredPane.setLayout(new BorderLayout());
    layeredPane.add(playerPanel, BorderLayout.CENTER);
    layeredPane.add(videoPanel, BorderLayout.CENTER);
    // The paint panel is on the higher layer so it is drawn over the video component placed in
    // videoPanel.
    layeredPane.setLayer(playerPanel, 2);
    layeredPane.setLayer(videoPanel, 1);
    this.add(layeredPane, BorderLayout.CENTER);

    // no video label
    noVideoLabel = new JLabel("<            No Video              >");
    noVideoLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 26));
    noVideoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    videoPanel.add(noVideoLabel, BorderLayout.CENTER);
  }

  // attach tabbed pane to this video panel
  @Override
  public final void attachTabbedPane(JTabbedPane pTabbedPane) {
    tabbedPane = null;
    tabbedPane = pTabbedPane;
  }

  /**
   * Attach a video content to the video panel. It will get the location
   * of the video and displays a contorl panel it this is not already done.
   * @param media A node containing the mediacontent i.e.<br>
   * [VideoSegment|Attributes]
   * <br>      [VideoContentId=<b>someurl</b>]
   * <br>      [VideoContentClass=VideoObject]
   * <br>      [VideoContent]........[/VideoContent]
   * <br>[/VideoSegment]
   */
  @Override
  public final void attachMedia(MediaElement media) {

    // if the player is not null then stop it before
    // switching the content
    if (player != null)
      stopPlayer();
    // waitForState with 500 compares against a JMF state constant, so it only returns once an
    // event clears isReady or the player reaches that state; it needs a non-null player.
    waitForState(500);

    // Find the content url attached to the video segment.
    mediaNode = (VideoSegment2)media;
    String contentID = mediaNode.findVideoContentId();

    // Reusing the same source skips rebuilding the player and only reloads the segment list and
    // rewinds to the first segment.
    if (!contentID.equals("") && contentID.equals(currentSource)) {
      // Same content: reload the time points and play from the first one
      loadTimePoints();
      currentIndex = 0;
      playSegment(timePoints[0][currentIndex], timePoints[1][currentIndex]);
      return;
    }

    // Clear the control panel of the player
    if (player != null)
      resetPlayer();
    else
      clearVideoPanel();

    // An empty content id leaves the player reset and shows the placeholder label instead.
    if (contentID.equals("")) {
      // No video so set the noVideoLabel to the video panel and
      // return
      videoPanel.add(noVideoLabel, BorderLayout.CENTER);

      // No video => no control
      owner.getMediaPanel().resetFields();

      // Lay out the panel.
      owner.validate();
      return;
    }
    // Create the player.
    currentSource = contentID;
    // The time points are loaded later, when RealizeCompleteEvent arrives, because loadTimePoints
    // may need the player duration.
    createPlayer();
  }

  // detach A/V content
  @Override
  public final void detach() {
    // stop playing the player
    if (player != null) {
      stopPlayer();
      waitForState(500);
    }
  }

  // get the a/v player
  @Override
  public final Player getPlayer() {
    return player;
  }

  /**
   * Throws NullPointerException when no player has been created.
   */
  public final double getMediaTimeSeconds() {
    return player.getMediaTime().getSeconds();
  }

  /**
   * Get selected atribute table.
   * @return selected atribute table
   */
  private AttributeTable getSelectedTab() {
    if (tabbedPane != null) {
      // Assumes every tab of the attached pane is an AttributeTable; any other component fails the
      // cast.
      return (AttributeTable)tabbedPane.getSelectedComponent();
    }
    return null;
  }

  public final VideoSegment2 getMediaNode() {
    return mediaNode;
  }

  public final VideoEditorView getOwner() {
    return owner;
  }

  public final VideoPaintPanel getVideoEditor() {
    return playerPanel;
  }

  /**
   * Creates the a/v controller and initial to the start state.
   * A plain player is used for mpeg files, a processor for
   * everything else.
   */
  private boolean createPlayer() {

    try {

      // Load the file as a media content locator
      MediaLocator mrl = new MediaLocator(mediaNode.getURL());
      try {
        // Only URLs ending exactly in ".mpg" get a plain player; any other extension, including
        // ".MPG" or ".mpeg", goes through a processor.
        if (mediaNode.getURL().toString().endsWith(".mpg")) {
          isProcessor = false;
          Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(false));
          // If it is a mpeg file use a plain player
          player = javax.media.Manager.createPlayer(mrl);
          player.addControllerListener(this);
        }

        // Else create a processor.
        else {
          isProcessor = true;
          Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
          player = javax.media.Manager.createProcessor(mrl);
          player.addControllerListener(this);
          ((Processor)player).configure();
          // Configure must finish before setContentDescriptor is called; a null descriptor makes
          // the processor render the media instead of producing an output stream.
          if (!waitForState(Processor.Configured)) {
            System.err.println("Failed to configure the processor.");
            // The player and source are forgotten, so that showing it again rebuilds the player.
            player = null;
            currentSource = "";
            return false;
          }

          ((Processor)player).setContentDescriptor(null);
        }

        // Realize the controller.
        player.realize();
        // Processor.Realized has the same value as Player.Realized, so this wait also works on the
        // mpg path.
        waitForState(Processor.Realized);

        // Fatch the controller
        player.prefetch();      // required to fire
        waitForState(500);           // transition events to our listener.
      }
      catch (NoPlayerException e) {
        System.err.println("Error:" + e);
        currentSource = "";
      }
    }
    catch (MalformedURLException e) {
      System.err.println("Error:" + e);
      currentSource = "";
    }
    catch (IOException e) {
      System.err.println("Error:" + e);
      currentSource = "";
    }
    // Returns true even when a NoPlayerException or IOException was caught, leaving player null or
    // unchanged; the source is then forgotten, so that showing it again tries to open it again
    // instead of using no player.
    return true;

  }

  private void resetPlayer() {
    if (player != null) {
      player.stop();
      waitForState(500);

      player.deallocate();
      waitForState(300);
      // close() is asynchronous; the wait below relies on the ControllerClosedEvent handler
      // calling notifyAll on lock.
      synchronized (lock) {
        playerClosed = false;
      }
      player.close();

      // wait until the player notifies that it was closed
      synchronized (lock) {
        try {
          while (!playerClosed) {
            lock.wait();
          }
        }
        catch (Exception ex) {
        }
      }
      player = null;
    }

    clearVideoPanel();
    currentSource = "";
    controlPanel = null;
  }

  private void playSegment(Time pStarTime, Time pStopTime) {
    // Check if start position actaly less than stop position
    if (pStarTime.getSeconds() <= pStopTime.getSeconds()) {
      try {
        player.setMediaTime( pStarTime );
        player.setStopTime(pStopTime);
      }
      catch (StopTimeSetError ex) {
        ErrorReporter.report(this, "PlayerToPosition(Time pStarTime, Time pStopTime)",
                             0, " ERROR!!!: " + ex);
      }
      catch (Exception ex) {
        ErrorReporter.report(this, "PlayerToPosition(Time pStarTime, Time pStopTime)",
                             0, "Exception: " + ex);

      }
    }
    else { ErrorReporter.reportDetailed(this, "PlayerToPosition(Time pStarTime, Time pStopTime)",
                          8, 1, " : Start time is more than Stop time ", false);
    }
  }

  private void stopPlayer() {
    player.stop();
  }

  // add video players control component to this player.
  public final void addControls(VOEditorControls videoPlayerControl) {
    controlListeners.add(videoPlayerControl);
  }

  // Handles the controller events of the player: segment playback,
  // state transitions and errors.
  public final synchronized void controllerUpdate(ControllerEvent evt) {
    try {
      if (evt instanceof ResourceUnavailableEvent) {
        synchronized (lock) {
          isReady = false;
          lock.notifyAll();
        }
      }

      //Play segment from time point start
      else if (evt instanceof StartEvent) {
        // When a start happens at or past the current stop time, the player rewinds to the segment
        // start and starts again, because an expired stop time would stop playback at once.
        if (player.getMediaTime().getSeconds() >=
            timePoints[1][currentIndex].getSeconds()) {
          player.stop();
          waitForState(500);
          playSegment(timePoints[0][currentIndex], timePoints[1][currentIndex]);

          player.start();
        }
        else {
          // Listeners and the timeline are told about playback start only for the first segment,
          // so moving on to later segments does not send the update again.
          if (currentIndex == 0) {
            for (int i = 0; i < controlListeners.size(); i++)
              ( (VOEditorControls) controlListeners.get(i)).onControlUpdate(3);
            if (isProcessor) {
              owner.getMediaPanel().startUpdater();

            }
            owner.getTimeLine().getTimeLineView().
                processTimeAction(0);
          }
        }
      }

      // Stop player currrent segment and play the next
      else if (evt instanceof StopAtTimeEvent) {
        System.out.println(" event instanceof StopAtTimeEvent");
        // StopAtTimeEvent chains segments: each stop moves to the next start/stop pair, and after
        // the last one the index wraps to 0 and the player is left stopped at the first segment.
        if (currentIndex < timePoints[0].length - 1) {
          currentIndex++;
          playSegment(timePoints[0][currentIndex], timePoints[1][currentIndex]);
          player.start();
        }
        else { // stop the player and set player controls button
          for (int i = 0; i < controlListeners.size(); i++)
            ( (VOEditorControls) controlListeners.get(i)).onControlUpdate(2);
          synchronized (lock) {
            isReady = true;
            lock.notifyAll();
          }
          owner.getTimeLine().getTimeLineView().
              processTimeAction(TimeAction.TIME_ACTION_END);
          currentIndex = 0;
          playSegment(timePoints[0][currentIndex], timePoints[1][currentIndex]);
        }
      }
      else if (evt instanceof StopByRequestEvent) {
        for (int i = 0; i < controlListeners.size(); i++)
          ( (VOEditorControls) controlListeners.get(i)).onControlUpdate(2);
        synchronized (lock) {
          isReady = true;
          lock.notifyAll();
        }
        owner.getTimeLine().getTimeLineView().
            processTimeAction(TimeAction.TIME_ACTION_BIN);
                if (player.getMediaTime().getSeconds() >=
                    timePoints[1][currentIndex].getSeconds()) {
                    // currentIndex is never decremented in this class, so the else branch only
                    // runs if some other code sets a negative index.
                    if (currentIndex >= 0) {
                        playSegment(timePoints[0][currentIndex],
                                    timePoints[1][currentIndex]);
                    }
                    else {
                        System.out.println(" ********************* JDOE controllerUpdate StopByRequestEvent iExeIndex<0 ");
                        player.setStopTime(player.getDuration());
                    }
                }
      }
      else if (evt instanceof EndOfMediaEvent) {
        for (int i = 0; i < controlListeners.size(); i++)
          ( (VOEditorControls) controlListeners.get(i)).onControlUpdate(1);
        synchronized (lock) {
          isReady = true;
          lock.notifyAll();
        }
        currentIndex = 0;
        playSegment(timePoints[0][currentIndex], timePoints[1][currentIndex]);

      }

      // time controls RollBack and Forward events!!!
      else if (evt instanceof MediaTimeSetEvent) {
        if (this.getSelectedTab() != null &&
            this.getSelectedTab().isEditingTime()) {
          this.getSelectedTab();
          AttributeTable.logTimeCellEdit(player.getMediaTime().getSeconds());
        }
      }

      // if the player is realized prepare the UI and
      // the validate the panel.
      // this can take some time.
      else if (evt instanceof RealizeCompleteEvent) {
        int vWidth = 0;
        int vheight = 0;
        int cheight = 0;
        // Loaded here rather than in attachMedia because player.getDuration is only meaningful
        // once the player is realized.
        loadTimePoints();
        if (player.getVisualComponent() != null) {
          this.invalidate();
          if (isProcessor) {
            videoPanel.add(player.getVisualComponent(), BorderLayout.CENTER);
            // Set the bounding panels properties
            vWidth = player.getVisualComponent().getPreferredSize().width;
            vheight = player.getVisualComponent().getPreferredSize().height;
            videoPanel.setSize(vWidth, vheight);
            layeredPane.setSize(vWidth, vheight);
            playerPanel.setSize(vWidth, vheight);
          }
          else {
            // No resize since it is the mpeg player.
            vWidth = 352;
            vheight = 288;
            videoPanel.setLayout(null);
            videoPanel.setPreferredSize(new Dimension(352, 288));
            videoPanel.add(player.getVisualComponent());
            player.getVisualComponent().setBounds(0, 0, 352, 288);
            layeredPane.setPreferredSize(new Dimension(352, 288));
          }
        }

        // Add the control panel tothe gui.
        if ( (controlPanel == null) &&
            (controlPanel = player.getControlPanelComponent()) != null) {
          cheight = controlPanel.getPreferredSize().height;
          this.add(controlPanel, BorderLayout.SOUTH);
        }
        this.setPreferredSize(new Dimension(vWidth, vheight + cheight));
        // The divider is moved only when the video plus controls plus 5 pixels is taller than the
        // initial 285 set by VideoEditorView; for example 288 + 30 + 5 = 323 moves it to 323.
        if (285 < vheight + cheight + 5) {
          owner.splitPane.setDividerLocation(vheight + cheight + 5);
        }
        this.validate();

        // initiate the contoller
        // Load file and let the media panel take create the
        // control panel.
        if (isProcessor) {
          owner.getMediaPanel().loadProcessor( (Processor)player );
          owner.validate();
        }
        synchronized (lock) {
          isReady = true;
          lock.notifyAll();
        }
      }

      else if (evt instanceof CachingControlEvent) {
        if (player.getState() <= Player.Realizing)
          return;
      }
      // If the stream just got configured, then
      // release the waiting thread
      else if (evt instanceof ConfigureCompleteEvent) {
        synchronized (lock) {
          // complete waiting in the loop.

          isReady = true;
          lock.notifyAll();

        }
      }

      else if (evt instanceof PrefetchCompleteEvent) {
        // Just set the value of the flag
        // to wake the thread up so it would
        // be able to terminate.
        synchronized (lock) {
          // complete waiting in the loop.

          isReady = true;
          lock.notifyAll();

        }
        // Playback is positioned at the first segment only after prefetch, which follows
        // RealizeCompleteEvent where timePoints is filled.
        currentIndex = 0;
        playSegment(timePoints[0][currentIndex], timePoints[1][currentIndex]);
      }

      else if (evt instanceof ResourceUnavailableEvent) {
        // Here it is required to set the value of ready to false
        // so it would force the thread to end;
        synchronized (lock) {
          isReady = false;
          lock.notifyAll();
          // complete waiting in the loop with failure.
        }
      }

      else if (evt instanceof ControllerErrorEvent) {
        // some bad thing happened to the player, lets just get rid
        // of it.
        player = null;
        System.err.println("Error:" +
                           ( (ControllerErrorEvent)evt).getMessage());
        synchronized (lock) {
          playerClosed = true;
          lock.notifyAll();
        }
      }
      else if (evt instanceof ControllerClosedEvent) {
        // unblock the waiting thread
        synchronized (lock) {
          isReady = true;
          playerClosed = true;
          lock.notifyAll();
        }
      }

    }
    catch (StopTimeSetError ex) {
      ex.printStackTrace();
    }
    catch (NullPointerException ex) {
      ex.printStackTrace();
      ErrorReporter.report(this, "controleUpdate()", 0,
                           "This code is known but isn't resoved yet!");

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  // Updates the time points and the player when the media node changes
  @Override
  public final void handleEvent(Event evt) {
    // Event types are compared with ==, so this only matches when the implementation passes the
    // same interned string literals.
    if (evt.getType() == "DOMNodeInserted" ||
        evt.getType() == "DOMNodeRemoved") {
      return;
    }
    else if (evt.getType() == "DOMCharacterDataModified") {

      BaseElement log = (BaseElement)evt.getTarget();
      // If the elements parent in the media content node is
      // a time point element update the associated media time,
      // for a duration update the stop time
      try {
        if (log.getParentNode().getNodeName().
            equals("MediaTimePoint")) {
          // Only the segment at currentIndex is changed by a DOM text edit; other segments keep
          // their loaded values until loadTimePoints runs again.
          timePoints[0][currentIndex] = new Time( (double) (Double.parseDouble(
              log.getNodeValue())));
          player.setMediaTime(timePoints[0][currentIndex]);
        }
        else if (log.getParentNode().getNodeName().
                 equals("MediaDuration")) {
          // A duration edit is stored as an absolute stop time: start 4.0 with duration 2.5 gives
          // a stop of 6.5.
          timePoints[1][currentIndex] = new Time(timePoints[0][currentIndex].
                                                 getSeconds() +
                                                 Double.parseDouble(log.
              getNodeValue()));
          if (owner.getSecondTimeLineType() != 1) {
            player.setStopTime(timePoints[1][currentIndex]);
          }
          else {
            player.setMediaTime(timePoints[1][currentIndex]);
          }
        }
      }
      catch (StopTimeSetError ex) {
        ex.printStackTrace();
        return;
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    }

    else if (evt.getType() == "DOMAttrModified") {

      // If the nodes that are modified are not part
      // of the media content node just return.

      if (evt.getTarget() instanceof VideoSegment) {

        BaseAttr attr = (BaseAttr) ( (MutationEventImpl)evt).
            getRelatedNode();

        evt.getTarget();

        // Only bother when it is start or stop time.
        try {
          // Stopping first keeps media and stop times from being changed under a running player;
          // setStopTime on a started player throws StopTimeSetError.
          if (player.getState() == Controller.Started) {
            player.stop();
            waitForState(500);
          }

          if (attr.getName() == "Start_Time") {
            timePoints[0][currentIndex] = new Time( (double) (Double.parseDouble(
                attr.getValue())));
            if (owner.getTimeLineType() == 0 ||
                owner.getTimeLineType() == 2) {
              if ( (timePoints[0][currentIndex].getSeconds() >= (player.
                  getStopTime()).getSeconds())
                 ) {
                player.setStopTime(player.getDuration());
              }
              player.setMediaTime(timePoints[0][currentIndex]);
            }

          }
          else if (attr.getName() == "Stop_Time") {
            timePoints[1][currentIndex] = new Time( (double) (Double.parseDouble(
                attr.getValue())));
            if (owner.getTimeLineType() == 0) {
              // Stop times beyond the media duration are clamped to the duration, so a 120 s stop
              // on a 90 s clip becomes 90 s.
              if (timePoints[1][currentIndex].getSeconds() >
                  player.getDuration().getSeconds()) {
                timePoints[1][currentIndex] = player.getDuration();
              }
              player.setStopTime(timePoints[1][currentIndex]);
            }
            else if (owner.getTimeLineType() == 1) {
              if (timePoints[1][currentIndex].getSeconds() >=
                  (player.getStopTime()).getSeconds()
                 ) {
                player.setStopTime(player.getDuration());
                timePoints[1][currentIndex] = player.getDuration();
              }
              player.setMediaTime(timePoints[1][currentIndex]);
            }

          }
        }
        catch (StopTimeSetError ex) {
          ex.printStackTrace();
          return;
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    else {
      evt.getType();
    }
  }

  // remove video contol component from this player
  public final void removeControls(VOEditorControls videoPlayerControl) {
    controlListeners.remove(videoPlayerControl);
  }

  // Attach all the event listeners to the document model
  // to catch the changes in the media player structure
  @Override
  public final void attachEventTarget(org.w3c.dom.events.EventTarget target) {
    target.addEventListener("DOMAttrModified", this, false);
    target.addEventListener("DOMCharacterDataModified", this, false);
  }

  private void loadTimePoints() {
    double[][] tempPoints = mediaNode.getTimePoints();
    if (tempPoints == null) {
      // Add time point to the model
      timePoints = new Time[2][1];
      timePoints[0][0] = new Time(0);
      timePoints[1][0] = player.getDuration();
    }
    else {
      // Add time point to the model
      timePoints = new Time[2][tempPoints[0].length];
      for (int i = 0; i < tempPoints[0].length; i++) {
        timePoints[0][i] = new Time(tempPoints[0][i]);
        timePoints[1][i] = new Time(tempPoints[1][i]);
      }
    }
  }

  private void clearVideoPanel() {
    // Clear any content stored in the panel
    videoPanel.removeAll();

    // Clear the control panel attached to it
    if (controlPanel != null) {
      remove(controlPanel);
      controlPanel = null;
    }

    // Lay out the panel.
    this.invalidate();
    this.repaint();
  }

  // Helper to wait until the controller would receive
  // an event that represent the state the controller is
  // tryng to acchive or if it receives an event that
  // would stop the loopp.
  private boolean waitForState(int state) {
    // Wait for the controller to change state.
    synchronized (lock) {
      try {
        // Returns on the awaited state or when an event sets isReady to false; since isReady
        // starts true and is only set true, most waits end on an event notification.
        while (player.getState() != state && isReady) {
          lock.wait();
        }
      }
      catch (Exception ignored) {
      }
    }
    return isReady;
  }

  // perform some operation to release all the resources
  // used by the video player.
  protected final void release() {
    resetPlayer();
    // The listeners have to be removed from the same owner document where attachEventTarget
    // registered them.
    EventTarget doc = (EventTarget) owner.
                                     getDocument().
                                     getReference().
                     getOwnerDocument();
    doc.removeEventListener("DOMAttrModified", this, false);
    doc.removeEventListener("DOMCharacterDataModified", this, false);
    playerPanel.removeAll();
    removeAll();
  }
}
