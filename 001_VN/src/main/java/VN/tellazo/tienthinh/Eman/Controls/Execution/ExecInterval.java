/*
 * Drives one node of the execution tree through its playback life cycle: the node's state and a
 * shared transition table pick which handler runs next (load, start, activate, pause, resume,
 * select, terminate, unmap or destroy), and each handler acts on the players of the node's actors
 * and on its PlaybackClock before setting the new state. attachNode and handleAttr fill the
 * actors, key values, repeat count and condition expression from the structure node. Public calls
 * such as start, pause, resume, stop, end and unmap run the table toward a target column, and most
 * of them first cancel the repeating event timer. End notifications from the clock or the players
 * reach onIntervalEnd or notifyEndOfTime, which tell the enclosing sequence and ask its scheduler
 * to replay the node while repeats remain.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DefEventElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.structure.temporal.IntervalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.structure.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.TargetedEvent;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.TransitionTable;
import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.expression.ModDivExpression;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Durated;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.VideoObjectPlayer;
import VN.tellazo.tienthinh.Eman.core.diagnostics.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.events.ActionEvent2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Execution counterpart of one temporal structure element, found through getReference; child nodes
 * are cast to ExecInterval, so every child must be one.
 */
public class ExecInterval extends ResolvableElement implements TickListener, AttributeHandler, StatefulNode, PlayerListener, Runnable {

  /**
   * Built with this node, and handed to the execution view by the constructor when this node is
   * the document scheduler.
   */
  protected PlaybackClock clock = new PlaybackClock(this);
  /**
   * Row index into TransitionTable.transitions; each action handler overwrites it, and the
   * constructor sets 5, the same value onDestroy sets.
   */
  private int state;

  /**
   * Edge whose duration is the node's timeline and whose target node is replayed on each repeat.
   */
  private ExecutionEdge arc;
  /**
   * Offset added to the clock's elapsed time and subtracted from the timeline when the clock
   * duration is set.
   */
  protected int startTime;
  /**
   * Raw list of ExecActor; the player of the first entry is the node's player, and it stays null
   * until attachNode or a MediaObject attribute fills it.
   */
  protected List actors;
  /**
   * Timeline used by getTimeline while no arc has been set.
   */
  private static final Duration2 FALLBACK_TIMELINE = new Duration2(10000);

  // records the repeatCount value of various media
  private double repeatCount, iteration;

  /**
   * Set when the node ends by itself, before unmap runs, so that unmapAll fires the end event;
   * onStart clears it.
   */
  protected boolean endOfTime;

  /**
   * Fraction of the timeline that the current iteration plays: 1 for full iterations, the leftover
   * fraction for the last partial one, e.g. 0.5 for repeatCount 2.5.
   */
  private double segmentTime;

  /*
   * Contains all the key values that have to be pushed (entered) for this object to become active.
   */
  private ArrayList keyValues;

  /**
   * ExecutionNavigator objects added through addListener, without duplicates; each one is paused
   * whenever start runs to completion.
   */
  private ArrayList listeners2;

  // Expression if any
  private String expression;

  /**
   * Repeating timer armed by scheduleTimer; every path that leaves the active state cancels it and
   * sets it to null.
   */
  private Timer timer;

  public ExecInterval(Document pOwner) {
    super(pOwner, "ExecInterval");

    // Only the node set as the document's scheduler gives its clock to the execution view.
    if (isDocumentRoot()) {
      ((ExecutionDocument) ownerDocument).getExecutionView().setClock(clock);
    }
    state = 5; // starts in the destroyed state
    expression = null;
    timer = null;
    endOfTime = false;
  }

  /**
   * Subclass constructor; the other fields keep their Java defaults (null, false, 0).
   */
  protected ExecInterval(Document pOwner, String pNodeName) {
    super(pOwner, pNodeName);
    state = 5;
  }

  public final ExecutionEdge getArc() {
    return arc;
  }

  /**
   * @return The clock value
   */
  public final PlaybackClock getClock() {
    return clock;
  }

  /**
   * @return The timeline of the arc, or a default one when there is no arc
   */
  protected final Duration2 getTimeline() {
    // E.g. with no arc, getSeconds on the fallback yields the value it was built with, and
    // onActive then sets the clock from it.
    return (arc != null) ? arc.getDuration() : FALLBACK_TIMELINE;
  }

  /**
   * Gets the current simple time of this element.
   * 
   * @return The currentTime value
   */
  public final long getCurrentTime() {
    // Simple time is the start offset plus the clock's elapsed time, e.g. 2000 plus 1500 elapsed
    // gives 3500.
    return startTime + clock.getElapsedTime();
  }

  /**
   * Finds a descendant execution node in the local context using its temporal reference.
   * 
   * @param pTemporalReference
   *            The temporal element of the descendant node.
   * 
   * @return The execution node corresponding to the described structural node.
   */
  protected final ExecInterval findNode(TemporalElement pTemporalReference) {
    // Depth-first search: this node matches first, then each child subtree in document order, and
    // the first match wins.
    if (getReference() == pTemporalReference) {
      return this;
    }
    for (int i = 0; i < getChildNodes().getLength(); i++) {
      ExecInterval result = null;

      if ((result = ((ExecInterval) getChildNodes().item(i)).findNode(pTemporalReference)) != null) {
        return result;
      }
    }
    return null;
  }

  /**
   * Finds a descendant of the tree, starting from the sequence root
   */
  public final ExecInterval findNodeFromRoot(TemporalElement pTemporalReference) {
    // Searches only below the root of this node's sequence, not the whole document.
    return getSequence().findNode(pTemporalReference);
  }

  public final ExecutionDocument getOwner() {
    return ((ExecutionDocument) ownerDocument);
  }

  /*
   * Gets the sequence root associated with the current execution node.
   */
  public final ExecTimeGroup getSequence() {
    // Climbs parents until a node answers true to isRoot; this class answers false, so the climb
    // stops only at a node whose class overrides it, which the cast requires to be an
    // ExecTimeGroup.
    return isRoot() ? ((ExecTimeGroup) this) : ((ExecInterval) getParentNode()).getSequence();
  }

  public PlayerControls getPlayer() {
    // Returns null when there are no actors; otherwise only the first actor's player is returned.
    return (actors == null || actors.size() == 0) ? null : ((ExecActor) actors.get(0)).getPlayer();
  }

  public final int getState() {
    return state;
  }

  public final TemporalElement getReferenceElement() {
    return (TemporalElement) getReference();
  }

  public final boolean isDefault() {
    return getReference().getNodeName().equals("default");
  }

  public final boolean isFictif() {
    return getReference().getNodeName().equals("Fictif");
  }

  public boolean isRoot() {
    return false;
  }

  public final boolean isDocumentRoot() {
    // Identity comparison with the document's scheduler field.
    return (((ExecutionDocument) ownerDocument).scheduler == this) ? true : false;
  }

  /**
   * Cancels the timer before running the table toward column 5, the state value onDestroy sets.
   */
  public final void reset2() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    runStateTransition(5);
  }

  /**
   * Sets the start offset before the transition, because the map handler passes startTime to each
   * actor.
   */
  public final void setStartTime(int pTime) {
    startTime = pTime;
    runStateTransition(1);
  }

  public final void stop() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    runStateTransition(4);
  }

  public final void begin() {
    start(0);
  }

  /**
   * A false condition ends the node at once instead of starting it; with no expression the node
   * always starts.
   */
  public final void start(int pStartTime) {
    // If the object has a condition specified, then we only start it if the condition is true,
    // otherwise the sequence is notified that this object has ended
    if (expression != null) {
      // A true condition falls through to the normal start below.
      if (evaluateExpression(expression)) {
      } else {
        // For references whose fictional element has media type 13 the scheduler is notified
        // directly, not the sequence.
        if ((expression != null) && (getReference() != null) && ((TemporalElement) getReference()).getFictional() != null && ((TemporalElement) getReference()).getFictional().getMediaType() == 13) {
          getSchedulingMachine().notifyEndOfObject(this);
          return;
        }
        // Notify the sequence that this node has finished and we should start its sibling
        if (!isDocumentRoot()) {
          // A loopable node reports to the sequence above its parent, others to their own
          // sequence; the document root reports to no one.
          ExecTimeGroup execTimeGroup = (isLoopable()) ? ((ExecInterval) getParentNode()).getSequence() : getSequence();
          execTimeGroup.notifyEndOfObject2(this);
        }
        return;
      }
    }

    // startTime must be set before the transition, since the play and map handlers read it.
    startTime = pStartTime;
    runStateTransition(2);

    // Begin events and the repeating timer are scheduled only when the node starts at offset 0,
    // not when it restarts at a later offset.
    if (startTime == 0) {
      if (getReference() != null) {
        ElementRefAttr begineventelementattr = (ElementRefAttr) ((TemporalElement) getReference()).getAttributeNode("begineventelementattr");

        if ((begineventelementattr != null)) {
          // The attribute points at an element whose parent is the event definition; every child
          // action of that definition is turned into an event and sent to the view.
          scheduleEvents((DefEventElement) begineventelementattr.getElement().getParentNode());
        }

        scheduleTimer();
      }
    }

    // Each registered navigator is paused after the node has started.
    if (listeners2 != null) {
      int ll = listeners2.size();
      for (int k = 0; k < ll; k++) {
        ((ExecutionNavigator) listeners2.get(k)).pause();
      }
    }
  }

  public final boolean isConditionMet() {
    // No expression counts as met; otherwise the expression is evaluated now against current
    // values.
    if ((expression == null) || evaluateExpression(expression)) {
      return true;
    }
    return false;
  }

  private boolean evaluateExpression(String pExpression) {
    boolean result = false;

    // The reference resolves the expression in three steps, each feeding the next, and then
    // substitutes current text values for this node.
    ResolvableElement exn = ((ResolvableElement) getReference());
    String expression = exn.resolveExist(pExpression, this);

    int index = exn.resoluteVariable(expression, this);
    expression = exn.resolveXIndex(index, this);

    String truth2 = exn.getUpdatedText(expression, this, null);

    // An empty resolved text counts as false without parsing.
    if (!truth2.equals("")) {
      // Convert the expression to the syntax understood by the parser
      String tempval = new String(truth2);
      // E.g. "{a} % 2 / 3" becomes "(a) mod 2 div 3", the syntax ModDivExpression accepts.
      tempval = tempval.replaceAll("%", "mod");
      tempval = tempval.replaceAll("/", "div");
      tempval = tempval.replaceAll("\\{", "(");
      tempval = tempval.replaceAll("\\}", ")");

      try {
        ModDivExpression tmpparser = new ModDivExpression(tempval, true);
        // Any positive result is true, so 0 and negative values are false.
        if (tmpparser.evaluate() > 0) {
          result = true;
        }
      } catch (Exception pex) {
        // A parse or evaluation error counts as false, so a malformed condition keeps the node
        // from starting.
        result = false;
        pex.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Stores the offset at which playback will continue, then cancels the timer and runs the table
   * toward column 4, the value onPause sets.
   */
  public final void pause(int pStartTime) {
    startTime = pStartTime;

    // Cancel a previous timer, if one was set
    if (timer != null) {
      timer.cancel();
      timer = null;
      System.out.println("Pause(int pStartTime) cancel Timer");
    }

    runStateTransition(4);
  }

  public final void play(BaseNode pChild) {
    // Only structured JMF video players can play a single child; for other players the call does
    // nothing.
    if (getPlayer() instanceof JMFStructuredVideoMediaPlayer) {
      ((JMFStructuredVideoMediaPlayer) getPlayer()).Play(pChild);
    }
  }

  public final void resume() {
    // With a false condition the node is not resumed; a paused node (state 4) is moved toward
    // column 0, which unmaps it.
    if (expression != null && !evaluateExpression(expression)) {
      if (expression != null && !evaluateExpression(expression)) {
        if (state == 4) {
          runStateTransition(0);
        }
      }
      return;
    }

    // Resuming re-arms the repeating timer, which pause cancelled.
    runStateTransition(2);
    scheduleTimer();
  }

  /**
   * Cancels the timer, then runs the table toward column 3, the state onTerminate sets.
   */
  public final void end() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    runStateTransition(3);
  }

  protected PlayerControls preparePlayer(ExecActor pActor) {
    // Creates the actor's player and wires the extra dependencies some player types need.
    PlayerControls player = pActor.createPlayer();

    // Dependent players are linked to the execution node of the DependedTemporal element, searched
    // from the sequence root.
    if (player instanceof PlayerDependent) {
      IntervalElement reference = (IntervalElement) getReference();
      ElementRefAttr dependedAttr = (ElementRefAttr) reference.getAttributeNode("DependedTemporal");
      ((PlayerDependent) player).setPlayerDepended(findNodeFromRoot(dependedAttr != null ? (TemporalElement) dependedAttr.getElement() : null));
    }
    // A video-object player on a locked spatial element makes the clock tick through initTimer(1),
    // as animation media do in attachNode.
    if (player instanceof VideoObjectPlayer && ((ExecutionSpatialElement) pActor.getSpatial()).isLocked()) {
      clock.initTimer(1);
    }
    return player;
  }

  /**
   * Each actor must already have a player; the call goes to every actor in list order.
   */
  public final void fastForward2() {
    if (actors != null) {
      for (ExecActor eActor : (List<ExecActor>) actors) {
        eActor.getPlayer().fastForward();
      }
    }
  }

  public final void fastRewind() {
    if (actors != null) {
      for (ExecActor eActor : (List<ExecActor>) actors) {
        eActor.getPlayer().fastReward();
      }
    }
  }

  /**
   * Finds the actor of this node whose media element has the given ID.
   */
  public final ExecActor findActorById(String pID) {
    // Compares the ID attribute of each actor's media element; returns null when no actor matches,
    // and the list must be non-null.
    for (ExecActor eActor : (List<ExecActor>) actors) {
      if (((MediaElement2) eActor.getReference()).getAttribute("ID").equals(pID)) {
        return eActor;
      }
    }
    return null;
  }

  @Override
  public Node removeChild(Node pChild) {
    // After removal from the tree, an execution child is also dropped from the sequence
    // scheduler's active list so the scheduler stops driving it.
    super.removeChild(pChild);
    if (getSequence().scheduler != null && pChild instanceof ExecInterval) {
      getSequence().scheduler.RemoveFromActiveList(((ExecInterval) pChild));
    }
    return pChild;
  }

  @Override
  public void destroyNode() {
    // Actors are released before the base destruction runs.
    if (actors != null) {
      actors.clear();
      actors = null;
    }
    super.destroyNode();
  }

  /**
   * Handles an end reported by the players; the time argument is not read.
   */
  protected final void onIntervalEnd(double pTime) {
    // Stop the timer
    clock.stop();
    unmap();

    // Reverse references with a fictional element of media type 13 report to the scheduler and
    // skip the repeat logic.
    if (getReference() != null && ((TemporalElement) getReference()).isReverse() && ((TemporalElement) getReference()).getFictional() != null && ((TemporalElement) getReference()).getFictional().getMediaType() == 13) {
      getSchedulingMachine().notifyEndOfObject(this);
      return;
    }

    if (!isDocumentRoot()) {
      // Notify the sequence that we have finished on the first iteration
      if (iteration == 1) {
        getSequence().notifyEndOfObject2(this);
      }
      // remove itself from the active list in the parent sequence
      ((ExecInterval) getParentNode()).getSequence().getScheduler().RemoveFromActiveList(this);
      // E.g. repeatCount 2.5: after iteration 1, segmentTime 1 and iteration 2; after iteration 2,
      // segmentTime 2.5 - 2 = 0.5 and iteration 3; after iteration 3 the counters reset below.
      if (iteration < repeatCount) {
        segmentTime = ((iteration + 1) <= repeatCount) ? 1 : repeatCount - iteration;
        iteration += 1;
        // If we should repeat then send us again to the scheduler
        ((ExecInterval) getParentNode()).getSequence().getScheduler().playNode(arc.getTargetNode());
      } else {
        // prepare for natural states
        iteration = 1;
        // The reset leaves the counters ready for a later fresh play: a repeatCount below 1, e.g.
        // 0.25, plays only that fraction again.
        segmentTime = (repeatCount < 1) ? repeatCount : 1;
      }
    }
  }

  @Override
  public void notifyEndOfTime() {

    // Must be set before unmap so the unmap handler fires the end event.
    endOfTime = true;
    // Stop the timer
    clock.stop();

    unmap();

    if (getReference() != null && ((TemporalElement) getReference()).getFictional() != null && ((TemporalElement) getReference()).getFictional().getMediaType() == 13) {
      getSchedulingMachine().notifyEndOfObject(this);
      return;
    }

    if (!isDocumentRoot()) {
      ExecTimeGroup execTimeGroup = (isLoopable()) ? ((ExecInterval) getParentNode()).getSequence() : getSequence();
      if (iteration == 1) {
        execTimeGroup.notifyEndOfObject2(this);
      }
      execTimeGroup.getScheduler().RemoveFromActiveList(this);
      if (iteration < repeatCount) {
        segmentTime = ((iteration + 1) <= repeatCount) ? 1 : repeatCount - iteration;
        iteration += 1;
        ((ExecInterval) getParentNode()).getSequence().getScheduler().playNode(arc.getTargetNode());
      } else {
        iteration = 1;
        segmentTime = (repeatCount < 1) ? repeatCount : 1;
      }
    }
  }

  /**
   * Builds the event objects based on the event definition and passes them to the view.
   * 
   * @param pEvent
   *            An event definition object.
   */
  private void scheduleEvents(DefEventElement pEvent) {
    // Each child of the definition must be an ActionBase; its created event goes to the view in
    // child order.
    int xx = pEvent.getChildEvents().getLength();

    for (int k = 0; k < xx; k++) {
      notifyEvent2(((ActionBase) pEvent.getChildEvents().item(k)).createEvent());
    }
  }

  /**
   * Passes the event straight to the document's view.
   */
  public final void notifyEvent2(ActionEvent2 pEventSpec) {
    ((ExecutionDocument) ownerDocument).getView().notifyEvent(pEventSpec);
  }

  @Override
  public void handleAttr(Attr pEvent) {

    String pName = pEvent.getNodeName();

    if (pName.equals("MediaObject")) {

      // New media objects become actors, skipping any already present or without a matching player
      // node.
      List nodes = ((NodeListAttr) pEvent).getNodes();

      if (nodes != null) {
        int size = nodes.size();
        if (actors == null) {
          actors = new ArrayList(size);
        }
        for (int k = 0; k < size; k++) {

          ExecActor tmp = ((ExecutionDocument) ownerDocument).findMediaPlayerNode(((MediaElement2) nodes.get(k)));

          if (tmp != null) {
            if (actors.indexOf(tmp) == -1) {

              actors.add(tmp);

              // The actor reports player events back to this node.
              tmp.setListener(this);

              PlayerControls player = tmp.createPlayer();

              // Runs the table for the new actor from the node's current state, so an actor added
              // while the node plays is brought to the same state.
              dispatchAction(state, tmp);

            }
          }
        }
      }
    } else if (TemporalElement.isPrefAttr(pEvent)) {
      // update the duration of the current timed element object, using one of the preferences
      if (pName.equals("DurPref")) {
        // Only a DurPref change resets the clock duration, to the timeline minus the start offset,
        // e.g. 10000 - 2000 gives 8000.
        clock.updateDuration(getTimeline().getSeconds() - startTime);
      }
    } else if (pName.equals("repeatCount")) {
      try {
        // An empty value means one play; any other text that is not a number means an unbounded
        // count (Double.MAX_VALUE).
        repeatCount = Double.parseDouble(pEvent.getValue());
      } catch (NumberFormatException nfe) {
        if (pEvent.getValue().trim().equals("")) {
          repeatCount = 1;
        } else {
          repeatCount = Double.MAX_VALUE;
        }
      }

      // Changing the count restarts the iteration count from the first iteration.
      segmentTime = (repeatCount < 1) ? repeatCount : 1;
      iteration = 1;
    } else if (pName.equals("Key_Value")) {
      String keyValue = pEvent.getValue();

      // Each non-empty value is added to the wait list and registered with the key listener at
      // once; duplicates are not filtered.
      if (!(keyValue == null || keyValue.equals(""))) {
        ErrorReporter.report(this, "notifyRefAttrModified()", 0, keyValue + " " + getID());
        if (keyValues == null) {
          // We have at least one key value that we have to wait for
          keyValues = new ArrayList();
        }
        keyValues.add(keyValue);
        ((ExecutionDocument) ownerDocument).getKeyListener().registerKey(keyValue, this);
      }
    } else if (pName.equals("expr")) {

      // A blank expression clears the condition, so the node starts without a check.
      String expr = pEvent.getValue().trim();

      if (expr.equals("")) {
        expression = null;
      } else {
        expression = expr;
      }
    }

  }

  @Override
  public final void notifyTick() {
    // Pushes the clock's elapsed time to players in animating play; such players must be
    // TimingListeners, and the actor list must be non-null.
    for (ExecActor eActor : (List<ExecActor>) actors) {

      PlayerControls player = eActor.getPlayer();

      if (player.isAnimatingPlay()) {
        ((TimingListener) player).timingUpdate(clock.getElapsedTime());
      }
    }
  }

  public final void updateAnimations() {
    if (actors != null) {
      for (ExecActor eActor : (List<ExecActor>) actors) {
        if (eActor.getPlayer() instanceof TimingListener) {
          // A destroyed node loads the player first so it can take the update.
          if (state == 5) {
            eActor.getPlayer().Load();
          }
          // Sends a time 1000 past the arc duration, e.g. 5000 for a duration of 4000; an arc must
          // be set.
          int timeX = (int) (arc.getDuration().getSeconds() + 1000);
          ((TimingListener) eActor.getPlayer()).timingUpdate(timeX);
        }
      }
    }
  }

  @Override
  public final void onPlayerEvent() {
    // keep track of the end of time situation while the document is playing
    if (((ExecutionDocument) ownerDocument).getState() == 2) {
      endOfTime = true;
      onIntervalEnd(0);
    }
  }

  /**
   * Prepares the players that are going to be associated with this object. This runs in its own
   * thread because the creation may take some time.
   */
  @Override
  public void run() {
    // Players are created at minimum priority so this work yields to running threads.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    // Only reverse references build players, and not those whose fictional element has media type
    // 13; the view's putLoad runs either way.
    if (actors != null && ((TemporalElement) getReference()).isReverse() && (((TemporalElement) getReference()).getFictional() == null || ((TemporalElement) getReference()).getFictional().getMediaType() != 13)) {
      // Prepare players associated with the actors of this object
      if (actors != null) {
        int size = actors.size();
        for (int k = 0; k < size; k++) {
          preparePlayer((ExecActor) actors.get(k));
        }
      }
    }
    ((ExecutionDocument) ownerDocument).getExecutionView().putLoad();
  }

  /**
   * @param pReference
   *            The reference to be set
   */
  @Override
  public void attachNode(Node pReference) {
    // Associate the corresponding structure reference
    setReference(pReference);

    // Only reverse references collect actors, clock settings and key values; the repeat count and
    // expression below are read for every reference.
    if (((TemporalElement) getReference()).isReverse()) {

      List actorList = ((IntervalElement) ((TemporalElement) getReference())).getChildrenList();

      if ((actorList != null) && (!actorList.isEmpty())) {
        // Associate the actors for this node based on its structure declaration
        int size = actorList.size();

        // Replaces any earlier actor list; media elements with no player node are skipped.
        actors = new ArrayList(size);

        for (int k = 0; k < size; k++) {
          ExecActor tmp = ((ExecutionDocument) ownerDocument).findMediaPlayerNode((MediaElement2) actorList.get(k));
          if (tmp != null) {
            actors.add(tmp);
            tmp.setListener(this);
            // An animation media makes the clock tick through initTimer(1) so notifyTick reaches
            // the players.
            if (((MediaElement2) actorList.get(k)).getContentType().startsWith("animation")) {
              clock.initTimer(1);
            }
          }
        }
      }

      // If the first child is not a duration based object then inhibit the clock as well
      if (((IntervalElement) ((TemporalElement) getReference())).getFirstMediaObject() != null) {
        // Without a fixed begin, the clock's duration timer is disabled for a durated first media
        // object unless its Duration attribute exists with origin 1; with a fixed begin it is
        // always disabled.
        if ((!((IntervalElement) ((TemporalElement) getReference())).hasFixedBegin())) {

          if (((IntervalElement) ((TemporalElement) getReference())).getFirstMediaObject().getMedia() instanceof Durated) {
            if (((TemporalElement) getReference()).getAttributeNode("Duration") != null) {
              if (((BaseAttr) ((TemporalElement) getReference()).getAttributeNode("Duration")).getOrigin() != 1) {
                clock.disableDurationTimer(true);
              }
            } else
              clock.disableDurationTimer(true);
          }
        } else {
          // The clock timer should be disabled, and we actually depend on endOfMedia event
          clock.disableDurationTimer(true);
        }
      }

      // E.g. "a;b" gives the key values a and b; they are registered when the node starts, not
      // here.
      String keyValuesStr = ((Element) pReference).getAttribute("Key_Values");

      if (!(keyValuesStr.equals(""))) {

        String[] keyValuesStrs = keyValuesStr.split(";");
        keyValues = new ArrayList(keyValuesStrs.length);

        for (String sstr : keyValuesStrs) {
          keyValues.add(sstr);
        }
      }
    }

    // Read the repeat's number of this node, for every reference: one that is not reverse plays
    // once too, not zero times
    readRepeatCount();

    // Trimmed like the expr attribute in handleAttr, so a blank value means no condition.
    String expr2Str = ((Element) pReference).getAttribute("expr").trim();

    if (expr2Str.equals("")) {
      expression = null;
    } else {
      expression = expr2Str;
    }

  }

  public final void readRepeatCount() {
    try {
      // On a number, a value below 1 sets a partial single segment, e.g. 0.5; otherwise each
      // segment is full.
      repeatCount = Double.parseDouble(((TemporalElement) getReference()).getAttribute("repeatCount"));
      segmentTime = (repeatCount < 1) ? repeatCount : 1;
      iteration = 1;
    } catch (NumberFormatException nfe) {
      // Empty means one play; other text falls back to the reference's integer reading of the
      // attribute, and the segment is full.
      if (((TemporalElement) getReference()).getAttribute("repeatCount").trim().equals("")) {
        repeatCount = 1;
      } else {
        repeatCount = ((TemporalElement) getReference()).getIntAttribute("repeatCount");
      }
      segmentTime = 1;
      iteration = 1;
    }
  }

  /**
   * Cancels the timer, then runs the table toward column 0, the value unmapAll sets.
   */
  public void unmap() {
    // Cancel a previous timer, if one was set
    if (timer != null) {
      timer.cancel();
      timer = null;
      System.out.println("unMap cancel Timer");
    }

    runStateTransition(0);
  }

  @Override
  public void unSynchronize() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    runStateTransition(5);
    clock = null;
    super.unSynchronize();
  }

  /**
   * @param pArc
   *            New arc value
   */
  protected final void setArc(ExecutionEdge pArc) {
    arc = pArc;
  }

  /**
   * @param pState
   *            New state value
   */
  protected final void setState2(int pState) {
    state = pState;
  }

  /**
   * Gets the scheduler associated with the current object
   * 
   * @return The schedulingMachine value
   */
  public final SchedulingMachine getSchedulingMachine() {
    // The document scheduler has no scheduling machine above it and gets null; other nodes get
    // their parent sequence's scheduler.
    return (((ExecutionDocument) ownerDocument).scheduler == this) ? null : ((ExecInterval) getParentNode()).getSequence().getScheduler();
  }

  @Override
  public final String getID() {
    // Read from the reference, so attachNode must have run first.
    return ((Element) getReference()).getAttribute("ID");
  }

  // Runs the actions of the transition table for the current state until the finishing action (516)
  private void runStateTransition(int startX) {
    // Each handler sets state, so the next lookup reads a new row with the same target column
    // until the table gives 516.
    int actionX = nextTransition(startX);
    while (actionX != 516) {
      switch (actionX) {
        case 54:
          onActive();
          break;
        case 56:
          onResumeState();
          break;
        case 59:
          onTerminate();
          break;
        case 60:
          onDestroy();
          break;
        // Resets every existing player and moves to state 6, the value onLoad also sets.
        case 61: {
          if (actors != null) {
            int s0 = actors.size();

            for (int i = 0; i < s0; i++) {
              ExecActor anActor = (ExecActor) actors.get(i);

              if (anActor != null && anActor.getPlayer() != null) {
                anActor.getPlayer().resetPlayer();
              }
            }
          }
          state = 6;
          break;
        }
        case 511:
          onPause();
          break;
        case 513:
          onStart();
          break;
        case 514:
          onSelect();
          break;
        case 515:
          // Unmap ALL players associated with this object
          unmapAll();
          break;
        case 517:
          onLoad();
          break;
        default:
          break;
      }

      // The loop condition already excludes 516, so this lookup always runs.
      if (actionX != 516) {
        actionX = nextTransition(startX);
      }
    }
  }

  // Runs the actions of the transition table for the actor's player state until the finishing action (516)
  protected final void dispatchAction(int fromState, ExecActor pActor) {
    int playerState = pActor.getPlayerState();
    int anAction = TransitionTable.transitions[playerState][fromState];
    while (anAction != 516) {
      switch (anAction) {
        case 54:
          playActorAt(pActor, startTime);
          break;
        case 56:
          resumeActor(pActor);
          break;
        case 59:
          stopActor(pActor);
          break;
        case 60:
          destroyActor(pActor);
          break;
        case 511:
          pauseActor(pActor);
          break;
        case 513:
          mapActor(pActor, startTime);
          break;
        case 515:
          // Unmap ALL players associated with this object
          unmapAll();
          break;
        case 517:
          loadActor(pActor);
          break;
        default:
          break;
      }

      if (anAction != 516) {
        int playerStateZ = pActor.getPlayerState();
        // Re-reads the player state after each action, since the actor changes it.
        anAction = TransitionTable.transitions[playerStateZ][fromState];
      }
    }
  }

  /**
   * Base nodes report their end to their own sequence; a true value sends it to the parent's
   * sequence.
   */
  protected boolean isLoopable() {
    return false;
  }

  /**
   * Does nothing here; playActorAt and onSelect call it on the sequence root when an actor has no
   * player.
   */
  protected void onInit() {
  }

  private static void destroyActor(ExecActor pActor) {
    if (pActor != null && pActor.getPlayer() != null) {
      pActor.getPlayer().Destroy();
    }
  }

  /**
   * Destroys every actor's player, then marks the node with 5, the value its constructors start
   * with.
   */
  protected void onDestroy() {
    if (actors != null) {
      int s0 = actors.size();

      for (int i = 0; i < s0; i++) {
        destroyActor((ExecActor) actors.get(i));
      }
    }

    state = 5;
  }

  private static void loadActor(ExecActor pActor) {
    PlayerControls mediaPlayer;
    // Load runs on the player returned by createPlayer, so a player is made if needed.
    if (pActor != null && (mediaPlayer = pActor.createPlayer()) != null) {
      mediaPlayer.Load();
    }
  }

  protected void onLoad() {
    if (actors != null) {
      int s0 = actors.size();

      for (int i = 0; i < s0; i++) {
        loadActor((ExecActor) actors.get(i));
      }
    }

    // 6 is also what the reset action in the transition loop sets.
    state = 6;
  }

  protected static void mapActor(ExecActor pActor, int pStartTime) {
    if (pActor != null && pActor.getPlayer() != null) {
      // Visible players are mapped through the actor's mouse listener when it has one; audible or
      // dependent players are mapped directly; other players stay unmapped.
      if (pActor.getPlayer().isVisiblePlayer()) {
        if (pActor.mouseListener != null) {
          pActor.mouseListener.mapPlayer(pActor, pStartTime);
        }
      } else if (pActor.getPlayer().isAudible()) {
        pActor.getPlayer().Map();
      } else if (pActor.getPlayer() instanceof PlayerDependent) {
        pActor.getPlayer().Map();
      }
    }
  }

  protected void onStart() {
    // Cleared so that an earlier natural end does not fire the end event when this run is
    // unmapped.
    endOfTime = false;

    if (actors != null) {
      int s0 = actors.size();

      for (int i = 0; i < s0; i++) {
        mapActor((ExecActor) actors.get(i), startTime);
      }
    }

    state = 1;

    // Register the key values this node waits for
    if (keyValues != null) {
      int ll = keyValues.size();

      for (int k = 0; k < ll; k++) {
        ((ExecutionDocument) ownerDocument).getKeyListener().registerKey((String) keyValues.get(k), this);
      }
    }
  }

  private static void pauseActor(ExecActor pActor) {
    if (pActor.getPlayer() != null) {
      pActor.getPlayer().Pause();
    }
  }

  protected void onPause() {
    // Pause the timer
    clock.pause();

    if (actors != null) {
      int s0 = actors.size();

      for (int i = 0; i < s0; i++) {
        pauseActor((ExecActor) actors.get(i));
      }
    }

    state = 4;
  }

  /**
   * Play method for activating the object or starting it for the first time
   */
  protected final void playActorAt(ExecActor pActor, int pStartTime) {
    // With no arc the actor is not played at all; with an arc but no player the sequence's onInit
    // runs first and the play follows if a player then exists.
    if (pActor.getPlayer() != null && arc != null) {
      pActor.getPlayer().Play(arc.getDuration(), pStartTime);
    } else if (arc != null) {
      getSequence().onInit();
      if (pActor.getPlayer() != null) {
        pActor.getPlayer().Play(arc.getDuration(), pStartTime);
      }
    }
  }

  /**
   * Plays the actors, marks state 2, then sets and starts the clock for the part of the timeline
   * this iteration covers.
   */
  protected void onActive() {
    // Play all actors associated with this object
    if (actors != null) {
      for (ExecActor eActor : (List<ExecActor>) actors) {
        playActorAt((ExecActor) eActor, startTime);
      }
    }

    state = 2;

    int xx = getTimeline().getSeconds();
    try {
      // Start the clock timer if there isn't any stopping condition on the duration
      if (!((TemporalElement) getReference()).getAttribute("Duration").equals("indefinite")) {
        // E.g. a timeline of 8000 with startTime 2000 and segmentTime 0.5 gives a clock duration
        // of (8000 - 2000) * 0.5 = 3000; a non-positive timeline or an "indefinite" Duration
        // leaves the clock unstarted.
        if (xx > 0) {
          clock.setDuration((int) ((xx - startTime) * segmentTime));
          clock.start();
        }
      }
    } catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  /**
   * Like onActive, but actors get Select instead of Play and the clock is rewound rather than
   * started, leaving the node in state 4.
   */
  protected void onSelect() {
    if (actors != null) {
      for (ExecActor eActor : (List<ExecActor>) actors) {
        ExecActor pActor = (ExecActor) eActor;
        int pStartTime = startTime;

        // Select all actors associated with this object
        if (pActor.getPlayer() != null && arc != null) {
          pActor.getPlayer().Select(arc.getDuration(), pStartTime);
        } else if (arc != null) {
          getSequence().onInit();
          if (pActor.getPlayer() != null) {
            pActor.getPlayer().Select(arc.getDuration(), pStartTime);
          }
          ErrorReporter.report(this, "internalPlay(ExecutionActorElem pActor,int pStartTime)", 0, " BUG: iArc=NULL");
        }
      }
    }

    int xx = getTimeline().getSeconds();

    if (!((TemporalElement) getReference()).getAttribute("Duration").equals("indefinite")) {
      if (xx > 0) {
        // Same duration formula as onActive, so a later resume runs the clock for this iteration's
        // share.
        clock.setDuration((int) ((xx - startTime) * segmentTime));
        clock.rewind();
      }
    }
    state = 4;
  }

  private static void resumeActor(ExecActor pActor) {
    if (pActor.getPlayer() != null) {
      pActor.getPlayer().Resume();
    }
  }

  /**
   * Resumes every actor and marks state 2; the clock resumes only under the same conditions
   * onActive used to start it.
   */
  protected void onResumeState() {
    if (actors != null) {
      int s0 = actors.size();

      for (int i = 0; i < s0; i++) {
        resumeActor((ExecActor) actors.get(i));
      }
    }
    state = 2;

    int xx = getTimeline().getSeconds();

    if (!((TemporalElement) getReference()).getAttribute("Duration").equals("indefinite")) {
      // Resume the timer
      if (xx > 0) {
        clock.resume();
      }
    }
  }

  private static void stopActor(ExecActor pActor) {
    if (pActor.getPlayer() != null) {
      pActor.getPlayer().Stop();
    }
  }

  /**
   * Fires the end event only if the parent sequence is still in state 2 and this node ends early
   * enough for the event to run.
   */
  protected final void fireEndEvent() {

    TemporalElement lEu = (TemporalElement) getReference();

    Node pParent = getParentNode();

    if (pParent != null && pParent instanceof ExecInterval && lEu != null) {
      ExecInterval execTimeGroup = ((ExecInterval) pParent).getSequence();

      ElementRefAttr endevent = (ElementRefAttr) lEu.getAttributeNode("endeventelementattr");

      if (endevent != null && execTimeGroup.state == 2) {
        // The end event can only fire if the object ends at least 300 ms before its parent
        if (!(lEu.getEnd() + 299 < execTimeGroup.getTimeline().getSeconds())) {

          // Report the error
          String liMsg = "Cannot activate the END_EVENT beceause the parent was terminated.\n\nRESOLUTION: You must specify the ending time of the object at least 300ms less than the duration time of his parent object,\n    if not the parent will be terminated before the ending time of the object, so the end_event can't be activated.\n    In many case, if possible you can specify the Duration time of the parent object being INDEFINITE.";

          ErrorReporter.report(this, "END_EVENT specified error!", 0, 0, liMsg, true);
          return;
        }

        // invoke this event
        scheduleEvents((DefEventElement) endevent.getElement().getParentNode());
        return;
      }
    }
  }

  /**
   * Stops the clock and every actor; only the document root also sets the execution view's state.
   */
  protected void onTerminate() {
    // Stop the timer
    clock.stop();
    if (actors != null) {
      for (ExecActor eActor : (List<ExecActor>) actors) {
        stopActor((ExecActor) eActor);
      }
    }

    if (isDocumentRoot()) {
      ((ExecutionDocument) getOwnerDocument()).getExecutionView().setState(3);
    }

    state = 3;
  }

  /**
   * Unmap all players associated with this object
   */
  protected void unmapAll() {
    // Visible players are unmapped through the mouse listener and skip the direct unMap; other
    // players are unmapped directly.
    if (actors != null) {
      for (ExecActor eActor : (List<ExecActor>) actors) {
        ExecActor pActor = eActor;
        if (pActor != null && pActor.player != null) {
          if (pActor.player.isVisiblePlayer()) {
            if (pActor.mouseListener != null) {
              pActor.mouseListener.unmapPlayer(pActor);
            }
            continue;
          }
          pActor.player.unMap();
        }
      }
    }

    // State 0 is set before the key and end-event steps so that anything they trigger sees the
    // node as unmapped.
    state = 0;

    // Unregister any key link created when entering the state
    if (keyValues != null) {
      int ll = keyValues.size();

      for (int k = 0; k < ll; k++) {
        ((ExecutionDocument) ownerDocument).getKeyListener().unregisterKey((String) keyValues.get(k), this);
      }
    }

    // Only natural ends (notifyEndOfTime, or a player event while the document plays) fire the end
    // event; unmaps caused by pause or stop do not.
    if (endOfTime) {
      // Fire the end event if the object ended by itself
      fireEndEvent();
    }
  }

  private int nextTransition(int startX) {
    // The row is the current state and the column the requested target.
    return (TransitionTable.transitions[state][startX]);
  }

  /**
   * Runs the table for the actor toward column 5, the destroyed value, and only then drops it from
   * the list.
   */
  protected final void removeActorFromTable(ExecActor pActor) {

    // Destroy the actor and its player
    dispatchAction(5, pActor);

    if (actors != null) {
      actors.remove(pActor);
    }
  }

  /**
   * Gets the navigator of the closest sequence that has navigation keys
   * 
   * @return The navigator value
   */
  public final KeyNavigator getNavigator() {

    ExecTimeGroup seq = getSequence();

    // A sequence's navigation buttons are used only when they define keys; otherwise the search
    // continues at the parent, and null comes back when no ancestor qualifies.
    if (seq.navigationButtons != null && seq.navigationButtons.hasNavigationKeys()) {
      return seq.navigationButtons;
    }

    // Looks further up in the structure
    return (getParentNode() instanceof ExecInterval) ? ((ExecInterval) getParentNode()).getNavigator() : null;
  }

  /**
   * Remove the dependency on a certain key table value.
   */
  public final void removeKeyValue(String pKeyTable) {

    // Removing the value also stops the key listener from notifying this node for it.
    if (keyValues != null) {
      keyValues.remove(pKeyTable);
      ((ExecutionDocument) ownerDocument).getKeyListener().unregisterKey(pKeyTable, this);
    }
  }

  /**
   * The list is created on first use and holds each navigator once.
   */
  protected final void addListener(ExecutionNavigator pExec) {
    if (listeners2 == null) {
      listeners2 = new ArrayList();
    }
    if (!listeners2.contains(pExec)) {
      listeners2.add(pExec);
    }
  }

  protected final void removeListener(ExecutionNavigator pExec) {
    if (listeners2 != null) {
      listeners2.remove(pExec);
    }
  }

  private void scheduleTimer() {
    // Arms a repeating timer from the first action of the timer event definition, if the reference
    // has one.
    ElementRefAttr timerEvent = (ElementRefAttr) ((TemporalElement) getReference()).getAttributeNode("timereventelementattr");

    if (timerEvent != null) {
      DefEventElement defEvent = (DefEventElement) timerEvent.getElement().getParentNode();

      if (defEvent != null) {
        TargetedEvent actionEvent = (TargetedEvent) defEvent.getFirstChild();

        if (actionEvent != null) {
          int startDelay = 0; // delay before the first execution
          int period = 0; // period of each execution

          try {
            // A missing or non-numeric startDelay means no delay; a missing or non-numeric period
            // gives -1, which leaves the timer unarmed.
            startDelay = Integer.parseInt(((Element) actionEvent).getAttribute("startDelay"));
          } catch (NumberFormatException ee) {
            startDelay = 0;
          }

          try {
            period = Integer.parseInt(((Element) actionEvent).getAttribute("period"));
          } catch (NumberFormatException ee) {
            period = -1;
          }

          // Only a positive period arms the timer; any earlier timer is cancelled first so that
          // only one runs.
          if (period > 0) {

            if (timer != null) {
              timer.cancel();
            }
            timer = new Timer();
            // Each run of the task receives this node and the event definition; the first run
            // waits startDelay, then runs every period.
            timer.scheduleAtFixedRate(new ExecutionTimerTask(this, defEvent), startDelay, period);
          }
        }
      }
    }
  }

  @Override
  public final void onReferenceCleared() {
    // Reacts only while the parent is in state 2 and this node has a condition; the parent must be
    // an ExecInterval.
    ExecInterval parent = (ExecInterval) getParentNode();
    if (parent.state == 2 && expression != null) {
      // The parent is playing: start or end this node depending on its condition
      boolean check = evaluateExpression(expression);

      // A condition that becomes true starts a node not already in state 2 through the scheduler;
      // one that becomes false ends a node in state 2 as if its players had finished.
      if (check) {
        if (state != 2) {
          ExecTimeGroup parentTimeGroup = ((ExecInterval) getParentNode()).getSequence();
          parentTimeGroup.getScheduler().Play(this);
        }
      } else {
        if (state == 2) {
          onIntervalEnd(0);
        }
      }
    }
  }

  @Override
  public final boolean isReady() {
    // This class always answers false.
    return false;
  }
}
