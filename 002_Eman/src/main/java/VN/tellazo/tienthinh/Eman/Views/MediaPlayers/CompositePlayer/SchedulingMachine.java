package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecSubIntervalElement;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecTimeContainer;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionController;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionTracker;
import VN.tellazo.tienthinh.Eman.Controls.Execution.GraphEditor;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.DocumentEvent2;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EventGroupElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeFocusEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs a composition's scheduler graph: plays, pauses or shows the intervals of the arcs leaving a
 * node once all arcs into it are visited. The state field here takes 0 (unmapped), 1 (mapped), 2
 * (playing), 3 (stopped) and 4 (paused).
 */
public class SchedulingMachine
        extends BasePlayer
        implements MachineListener
{
  // Fields ==============================================================================
  protected ExecTimeContainer      composition;
  /**
   * Elements which are in active state.
   */
  private ArrayList activeElements = new ArrayList();

  // Constructors ========================================================================
  public SchedulingMachine(Media media)
  {
    super(media);
  }

  public SchedulingMachine(PlayerModel model)
  {
    super(model);
  }

  // Public methods ======================================================================

  /**
   * Set the editing level of the machine. Does nothing here.
   *
   * @param idx int
   */
  public void setEditingLevel(int idx)
  {
  }

  /**
   * Set the associated model
   *
   * @param model The model
   */
  public void setModel(PlayerModel model)
  {
    super.setModel(model);
    // The media of the model must be an ExecTimeContainer, otherwise this cast throws
    // ClassCastException.
    composition = (ExecTimeContainer) model.getMedia();
  }

  /**
   * Get the active scheduling element for the specified simple element.
   *
   * @param simpleElement The simple element which is managed by the searched element
   * @return The last active scheduling element for the specified simple element.
   * If we have not found any ... returns null
   */
  public ExecInterval getActivatingExeElmFromMedia(MediaNode simpleElement)
  {
    ExecInterval res = null;
    // The whole list is scanned, so when several active intervals share the media node, the one
    // added last wins.
    for (Iterator iter = activeElements.iterator(); iter.hasNext(); )
    {
      ExecInterval interval = (ExecInterval) iter.next();
      if (interval.getTemporalReference().getTimeline() == simpleElement)
        res = interval;
    }
    // The result may be null here !
    return res;
  }

  public double getRealDuration()
  {
    return 0;
  }

  public void Kill()
  {
  }

  public void Load()
  {
  }

  public final void Map()
  {
    Map(0);
  }

  public void Map(long startPosition)
  {
    getSchedulerNode().refreshAll();
    // Mapping only refreshes the graph; nothing is played until Play sets state 2.
    state = 1;
  }

  public void Pause()
  {
    // Intervals are stopped but kept in the list, so Resume can restart the same ones.
    for (Iterator iter = activeElements.iterator(); iter.hasNext(); )
    {
      ExecInterval replay = (ExecInterval) iter.next();
      replay.stop();
    }

    state = 4; // paused
  }

  /**
   * Play the specified interval. If it is null, the next child of the
   * composition after the playing one that is not disabled is played.
   *
   * @param element
   */
  public void Play(ExecInterval element)
  {
    ExecTimeContainer container = composition;
    if (element == null)
    {
      // With no element given, the search starts after the first child in state 2; with none
      // playing, it starts at child 0.
      NodeList children = container.getChildNodes();
      int activePos = -1;
      int counter = children.getLength();

      for (int g = 0; g < counter; g++)
      {
        ExecInterval converted = (ExecInterval) children.item(g);
        // counter is never below zero here, so only the state test matters.
        if (converted.getState() == 2 && counter > -1)
        {
          activePos = g;
          break;
        }
      }
      // Wraps round to the first child after the last one. If every child is disabled nothing is
      // played, and an empty child list makes item(0) null and the cast call fails.
      int tries = counter;
      do
      {
        if (activePos < (counter - 1) && activePos != -1)
          activePos++;
        else
          activePos = 0;
      }
      while (((ExecInterval) children.item(activePos)).getTemporalReference().isFictive() &&
             --tries > 0);
      if (tries == 0)
        return;
      element = (ExecInterval) children.item(activePos);
    }


    // Plays only while playing, or while paused on an interval not being edited, and never adds
    // the same interval twice.
    if (((state == 2) ||
        (state == 4 && !element.getController().isEditingMode())) &&
        !activeElements.contains(element))
    {
      // In a "seq" container only one child runs at a time, so the previously active children are
      // reset and dropped first.
      if (container.getReference().getNodeName().equals("seq"))
      {
        int s = activeElements.size();
        for (int l = 0; l < s; l++)
        {
          ((ExecInterval) activeElements.get(l)).resetState();
        }
        activeElements.clear();
      }
      activeElements.add(element);
      element.play();
    }
  }

  /**
   * Show the specified element without playing it
   *
   * @param element The specified element to be shown.
   */
  public void ShowElem(ExecInterval element)
  {
    // Only while paused; the element is added and stopped, so it is shown at rest.
    if (state == 4 && !activeElements.contains(element))
    {
      activeElements.add(element);
      element.stop();
    }
  }


  public void Select(ExecInterval element)
  {
    // While paused, selecting replaces every active element with this one, left stopped.
    if (state == 4)
    {
      for (Iterator e = activeElements.iterator(); e.hasNext(); )
      {
        ExecInterval replay = (ExecInterval) e.next();
        replay.resetState();
      }
      activeElements.clear();

      activeElements.add(element);
      element.stop();
    }
    else
    {
      GraphEditor schedulerNode = getSchedulerNode();

      // Outside the paused state the selection is handed to the scheduler of the root arc's
      // interval.
      ExecInterval rootInterval = (ExecInterval) schedulerNode.getRootArc().document;

      try
      {
        Double.parseDouble("");
      }
      catch (NumberFormatException ex)
      {
        ex.printStackTrace();
      }
      rootInterval.getScheduler().Select(rootInterval);
    }
  }

  /**
   * Play the current scheduler node from a delayed position
   *
   * @param mediaTime Position to start from.
   */
  public void Play(long mediaTime)
  {
    state = 2; // playing

    // From the start, the start node's arcs are played directly; from a later time, the graph is
    // walked forward with code 54 so intervals play from the offset.
    if (mediaTime == 0)
      playNode(getSchedulerNode().getStartNode());
    else
      scheduleChildrenWithSelect(
          getSchedulerNode().getStartNode(),
          mediaTime,
          54
          );
  }

  public void Select(long mediaTime)
  {
    state = 4; // paused
    // Code 511 makes each reached interval pause at the offset instead of playing.
    scheduleChildren(
        getSchedulerNode().getStartNode(),
        mediaTime,
        511
        );
  }

  /**
   * Play again the paused element.
   */
  public void Resume()
  {
    for (Iterator iter = activeElements.iterator(); iter.hasNext(); )
    {
      ExecInterval replay = (ExecInterval) iter.next();
      replay.resume();
    }
    state = 2; // playing
  }

  public void Stop()
  {
    // Each active interval is ended, but the list itself is not cleared here.
    for (Iterator element = activeElements.iterator(); element.hasNext(); )
    {
      ExecInterval stop = (ExecInterval) element.next();
      stop.end();
    }
    state = 3; // stopped
  }

  public void fastForward()
  {
  }

  public void fastReward()
  {
  }

  /**
   * Mark the root arc of the scheduler as visited at the end node.
   *
   * @return true if all arcs of the end node are visited
   */
  public boolean notifyEndOfScheduler()
  {
    // save the visited state
    GraphEditor k = getSchedulerNode();
    // The end node of the graph counts the root arc among its incoming arcs.
    ExecutionTracker m = (ExecutionTracker) k.getEndNode();
    m.markVisited(k.getRootArc());
    return (m.isAllVisited());
  }

  /**
   * Notify the scheduler that the object of this virtual arc is
   * finished. The arc is marked as visited at its end node, and once
   * all arcs of that node are visited the node is played or shown.
   */
  public void notifyEndOfObject(ExecInterval doc)
  {
    AbstractArc vArc;
    ExecutionTracker vNode;

    // The timeline arc is read and tested inside the condition so a null interval or null arc both
    // go to the error branch.
    if (doc != null && (vArc = doc.getTimeline()) != null)
    {
      // save the visited state
      vNode = (ExecutionTracker) vArc.end;
      // Removed before the end node is played, so the finished interval is not left in the active
      // list.
      RemoveFromActiveList(doc);
      vNode.markVisited(vArc);
      if (vNode.isAllVisited())
      {
        // The next node plays only in state 2; in any other state its children are shown stopped.
        if (state == 2)
          playNode(vNode);
        else
          showChildren(vNode);
      }
    }
    else
    {
      ErrorDisplay.logError(
          "SchedulingMachine.notifyEndOfObject vArc=null ID=" +
          (doc != null
          ? doc.getTemporalReference().getID()
          : "")
          );
    }
  }


  /**
   * Handle a player event: follow its link, or run the event actions
   * bound to the event's node.
   */
  public synchronized boolean notifyPlayerEvent(AWTEvent event)
  {
    switch (classifyEvent(event))
    {
      case 0:
        LinkElement link;
        // A link on the player's model takes priority; without one, the player must be a
        // HyperlinkProvider, which classifyEvent checked before returning 0.
        if ((link = ((MousePlayerEvent) event).getPlayer().getModel().getDocument()) == null)
        {
          link = ((HyperlinkProvider) ((MousePlayerEvent) event).getPlayer()).getLinkOfHyperlink();
        }
        applyLinkAction(link);
        return true;

      case 1:
        LinkElement linkByMedia;
        if ((linkByMedia = (LinkElement) event.getSource()) != null)
        {
          applyLinkAction(linkByMedia);
          return true;
        }
        else
          return false;

      // Case -1 falls through to default when no event was found, returning false.
      case -1:
        // Run the event actions of the node
        Node vPlayerModel = null;
        EventGroupElement actorNode;
        if ((actorNode = ((ExecInterval) composition).getController().actorNode) != null)
        {
          if (event instanceof MousePlayerEvent)
          {
            vPlayerModel = (Node) (((MousePlayerEvent) event).getPlayer().getModel());
          }
          else if (event instanceof PlayerEvent)
          {
            vPlayerModel = (Node) (((PlayerEvent) event).getMediaPlayer().getModel());
          }
          else if (event instanceof NodeFocusEvent)
          {
            vPlayerModel = ((NodeFocusEvent) event).getNode();
          }
          else if (event instanceof NodeEvent)
          {
            vPlayerModel = ((NodeEvent) event).getNode();
          }
          if (vPlayerModel != null)
          {
            DefaultEvent defaultEvent;
            if ((defaultEvent = actorNode.findEvent(
                event.getID(),
                vPlayerModel
                )) != null)
            {
              // Every action child of the matched event is run in order; a child whose createEvent
              // gives null only shows a warning dialog.
              for (int iIndx = 0, vSize = defaultEvent.getEventChildren().getLength();
                   iIndx < vSize; iIndx++)
              {
                EmanEvent vEvent;
                if ((vEvent = ((ActionElement) defaultEvent.
                    getEventChildren().item(iIndx)).createEvent()) == null)
                {
                  JOptionPane.showMessageDialog(
                      null,
                      "Sorry! the action isn't implemented.",
                      "Event Action Warning",
                      JOptionPane.WARNING_MESSAGE
                      );
                }
                else
                {
                  ((ExecInterval) composition)
                      .notifyEvent(
                                    ((ActionElement) defaultEvent.
                                        getEventChildren().
                                        item(iIndx)).createEvent()
                                    );
                }
              }
              return true;
            }
          }
          else
          {
            ErrorDisplay.logError(" BUG: notifyPlayerEvent vModel==null");
          }
        }

      default:
    }
    return false;
  }

  /**
   * Start the editing for one level of this player. Does nothing here.
   *
   * @param levelId Int - the level id.
   */
  public void startEditing(int levelId)
  {
  }

  /**
   * Stop the editing for the current level of this player. Does nothing here.
   */
  public void stopEditing()
  {
  }

  public String toString()
  {
    StringBuffer buff = new StringBuffer("[ExecElement = ");
    buff.append(activeElements.toString());
    buff.append("]");
    return buff.toString();
  }

  public void unMap()
  {
    for (Iterator iter = activeElements.iterator(); iter.hasNext(); )
    {
      ExecInterval element = (ExecInterval) iter.next();
      element.resetState();
      element.parseRepeatCount();
    }
    activeElements.clear();
    state = 0;
  }

  // Protected methods ===================================================================

  protected final void releaseActiveElements()
  {
    for (
        Iterator iter = activeElements.iterator();
        iter.hasNext(); )
    {
      ExecInterval s = (ExecInterval) iter.next();
      s.resetState();
      s.parseRepeatCount();
    }

    activeElements.clear();
  }

  /**
   * Return the scheduler graph for this node.
   */
  protected final GraphEditor getSchedulerNode()
  {
    return (GraphEditor) composition.getGraph();
  }

  /**
   * Execute one of the actions associated with the given
   * player event or map notification link.
   */
  protected final void applyLinkAction(LinkElement actionLink)
  {
    // A link may both forward its href and seek; the two steps are independent.
    String vHref;
    double vTime;
    // forward the link as a document event if it has a href
    if (!(vHref = actionLink.getHref()).equals(""))
    {
      ((ExecInterval) composition)
          .notifyEvent(new DocumentEvent2(this, actionLink));
    }
    // seek to the time of the link if it has one
    if ((vTime = actionLink.getTime()) >= 0)
    {
      ExecutionController linkTimeContainer = ((ExecInterval) composition).getController();
      linkTimeContainer.stop();
      linkTimeContainer.collectAncestors(actionLink.getTimeElement());
      // The time is cut to an int, dropping any fraction, before seeking.
      linkTimeContainer.seekTimeline((int) vTime);
    }
  }

  /**
   * Classify the event: 0 for a link of the player, 1 for a link
   * element as source, -1 for any other event.
   */
  protected static int classifyEvent(AWTEvent event)
  {
    // Only mouse clicks can be links; every other event id is classified -1.
    switch (event.getID())
    {
      case MouseEvent.MOUSE_CLICKED:
        if (event.getSource() instanceof LinkElement)
          return 1;
        if (((MousePlayerEvent) event).getPlayer().getModel().getDocument() != null)
          return 0;
        if (((MousePlayerEvent) event).getPlayer() instanceof HyperlinkProvider &&
            (((HyperlinkProvider) ((MousePlayerEvent) event).getPlayer()).
                getLinkOfHyperlink()) != null)
          return 0;
        break;
      default:
    }
    return -1;
  }


  /**
   * Schedule play for the specified arc within the container.
   *
   * @param arc Specified arc to be initiated.
   * @param mediaTime Time to be started to play the specified arc.
   * @param currentState 54 plays from the time, 513 seeks to it.
   */
  protected void scheduleArc(AbstractArc arc, long mediaTime, int currentState)
  {
    ExecInterval mappedElement = (ExecInterval) arc.document;
    if (mappedElement != null)
    {
      // A default interval is a dummy; it is scheduled by its own duration instead of as content.
      if (mappedElement.isDefault())
      {
        // This is a dummy arc
        // so schedule the next arc
        seekElement(mappedElement, mediaTime);
      }
      else if (arc.state == 1232)
      {
        // arcs in this state are only marked as visited
        ((ExecutionTracker) arc.end).markVisited(arc);
      }
      else
      {
        // Added before playFrom so that a fast end notification can remove it again. Any code
        // other than 54 or 513 leaves the interval active but untouched.
        activeElements.add(mappedElement);

        switch (currentState)
        {
          case 54:
            mappedElement.playFrom((int) mediaTime);
            break;
          case 513:
            mappedElement.seek((int) mediaTime);
            break;
        }
      }
    }
    else
      notifyEndOfObject(null);
  }

  /**
   * Schedule the specified arc paused at the given time.
   *
   * @param arc Specified arc to be initiated.
   * @param mediaTime Time at which the specified arc is paused.
   * @param currentState 511 pauses at the time, 513 seeks to it.
   */
  protected void scheduleArcWithSelect(AbstractArc arc, long mediaTime, int currentState)
  {
    ExecInterval mappedElement = (ExecInterval) arc.document;
    if (mappedElement != null)
    {
      if (mappedElement.isDefault())
      {
        // This is a dummy arc so schedule the next arc
        seekElementBackward(mappedElement, mediaTime);
      }
      else
      {
        if (arc.state == 1232)
        {
          // arcs in this state are only marked as visited
          ((ExecutionTracker) arc.end).markVisited(arc);
        }
        else
        {
          activeElements.add(mappedElement);

          switch (currentState)
          {
            case 511:
              mappedElement.pauseAt((int) mediaTime);
              break;
            case 513:
              mappedElement.seek((int) mediaTime);
              break;
          }
        }
      }
    }
    else
      notifyEndOfObject(null);
  }

  /**
   * Update the animations of a sub interval element of this arc
   * when its parent is in state 1, 2 or 4.
   */
  protected static void finishArc(AbstractArc arc)
  {
    ExecInterval mappedNode = (ExecInterval) arc.document;
    if (mappedNode != null)
    {
      if (mappedNode instanceof ExecSubIntervalElement)
      {
        ExecInterval parent = (ExecInterval) mappedNode.getParentNode();
        // States 1, 2 and 4 are mapped, playing and paused; only then are animation values pushed.
        if (parent.getState() == 1 ||
            parent.getState() == 2 ||
            parent.getState() == 4)
        {
          // Force the value of each subnode on this one
          mappedNode.updateAnimations();
        }
      }
    }
  }

  protected final void seekElement(ExecInterval objectInterval, long mediaTime)
  {
    AbstractArc limitsInterval = objectInterval.getTimeline();

    int d = limitsInterval.duration.getSeconds();

    // if the duration is 0 seek to the next arc
    if (d == 0)
    {
      notifyEndOfObject((ExecInterval) limitsInterval.document);
    }
    // an unbounded duration is not scheduled
    else if (d != Integer.MAX_VALUE)
    {
      activeElements.add(objectInterval);
      objectInterval.playFrom((int) mediaTime);
    }
  }

  protected final void seekElementBackward(ExecInterval objectInterval, long mediaTime)
  {
    AbstractArc limitsInterval = objectInterval.getTimeline();
    int d = limitsInterval.duration.getSeconds();

    // if the duration is 0 seek to the next arc
    if (d == 0)
    {
      notifyEndOfObject((ExecInterval) limitsInterval.document);
    }
    // an unbounded duration is not scheduled
    else if (d != Integer.MAX_VALUE)
    {
      activeElements.add(objectInterval);
      objectInterval.pauseAt((int) mediaTime);
    }
  }

  public void ignoredArcNotify(ExecInterval iniVNode)
  {
    AbstractArc vArc;
    ExecutionTracker vNode;
    // Marking an ignored arc can complete its end node, which then ignores all its own outgoing
    // arcs in turn.
    if ((vArc = iniVNode.getTimeline()) != null)
    {
      vNode = (ExecutionTracker) vArc.end;
      vNode.markVisited(vArc);
      if (vNode.isAllVisited())
        ignoreNode(vNode);
    }
    else
      ErrorDisplay.logError("SchedulingMachine.ignoredArcNotify vArc=null ID=" +
                            (iniVNode != null
                             ? iniVNode.getTemporalReference().getID()
                             : ""));
  }

  /**
   * Propagate the mark on visited to every visitable arc that leaves this one
   */
  public void ignoreNode(BaseNode sn)
  {
    ExecInterval playedVArc;
    AbstractArc pthVArc = null;
    ArrayList pthVArcs;
    for (int dIdx = 0, bSize = (pthVArcs = sn.getOutgoing()).size(); dIdx < bSize; dIdx++)
    {
      pthVArc = (AbstractArc) pthVArcs.get(dIdx);
      if ((playedVArc = (ExecInterval) (pthVArc).document) != null)
      {
        // Process this primitive time interval
        ignoredArcNotify(playedVArc);
      }
    }
  }

  /**
   * Initiate every visitable arc that leaves this one.
   */
  public void playNode(BaseNode startingNode)
  {
    ExecInterval playedVArc;
    AbstractArc pthVArc = null;
    ArrayList pthVArcs;
    int vSize;

    // A node with no outgoing arcs is the end of the graph; time ends only once all its incoming
    // arcs are visited.
    if ((vSize = (pthVArcs = startingNode.getOutgoing()).size()) == 0)
    {
      if (((ExecutionTracker) startingNode).isAllVisited())
        ((ExecInterval) composition).notifyEndOfTime();
    }
    else
    {
      for (int dIdx = 0; dIdx < vSize; dIdx++)
      {
        pthVArc = (AbstractArc) pthVArcs.get(dIdx);
        if ((playedVArc = (ExecInterval) (pthVArc).document) != null)
        {
          if (playedVArc.isDefault())
          {
            // This is a dummy arc - notify the next nodes...
            if (playedVArc.getState() != 2)
            {
              seekElement(playedVArc, 0);
            }
          }
          else if (pthVArc.state != 1232)
          {
            if (pthVArc.duration.getSeconds() == 0)
            {
              notifyEndOfObject((ExecInterval) pthVArc.document);
            }
            else
            {
              if (playedVArc.getState() != 2)
              {
                activeElements.add(playedVArc);
                playedVArc.play();
              }
            }
          }
        }
        else
        {
          // Process this arc
          ExecutionTracker vNode;
          vNode = (ExecutionTracker) pthVArc.end;
          vNode.markVisited(pthVArc);
          if (vNode.isAllVisited())
          {
            if (state == 2)
              playNode(vNode);
            else
              showChildren(vNode);
          }
        }
      }
    }
  }

  protected void showChildren(BaseNode sn)
  {
    ExecInterval playedVArc;
    AbstractArc pthVArc = null;
    ArrayList pthVArcs;
    int vSize;

    if ((vSize = (pthVArcs = sn.getOutgoing()).size()) == 0)
    {
      if (((ExecutionTracker) sn).isAllVisited())
        ((ExecInterval) composition).notifyEndOfTime();
    }
    else
    {
      for (int dIdx = 0; dIdx < vSize; dIdx++)
      {
        pthVArc = (AbstractArc) pthVArcs.get(dIdx);
        if ((playedVArc = (ExecInterval) (pthVArc).document) != null)
        {
          if (playedVArc.isDefault())
          {
            // This is a dummy arc - notify the next nodes...
            seekElementBackward(playedVArc, 0);
          }
          else if (pthVArc.state != 1232)
          {
            if (pthVArc.duration.getSeconds() == 0)
              notifyEndOfObject((ExecInterval) pthVArc.document);
            else
            {
              activeElements.add(playedVArc);
              playedVArc.stop();
            }
          }
        }
        else
        {
          // Process this arc
          ExecutionTracker vNode;
          vNode = (ExecutionTracker) pthVArc.end;
          vNode.markVisited(pthVArc);
          if (vNode.isAllVisited())
          {
            if (state == 2)
              playNode(vNode);
            else
              showChildren(vNode);
          }
        }
      }
    }
  }

  protected void scheduleChildrenWithSelect(BaseNode node, long mediaTime,
                                            int currentState)
  {
    AbstractArc pthVArc = null;
    ArrayList pthVArcs;
    int vSize;

    if ((vSize = (pthVArcs = node.getOutgoing()).size()) == 0)
    {
      return;
    }
    else
    {
      for (int dIdx = 0; dIdx < vSize; dIdx++)
      {
        pthVArc = (AbstractArc) pthVArcs.get(dIdx);
        int dur;
        // An arc still running at the offset is scheduled there. Otherwise it is finished and the
        // remaining time passes on, e.g. offset 5000 on a 3000-long arc leaves 2000 for the next
        // node.
        if ((dur = pthVArc.getDurationValue()) != 0 && mediaTime < dur)
        {
          // Calls scheduleArc, so code 54 plays from the offset.
          scheduleArc(pthVArc, mediaTime, currentState);
        }
        else
        {
          // Process this arc
          ExecutionTracker vNode;

          vNode = (ExecutionTracker) pthVArc.end;
          vNode.markVisited(pthVArc);

          finishArc(pthVArc);

          // A node waits until all its incoming arcs are visited; the last arc to finish carries
          // the offset onward.
          if (!vNode.isAllVisited())
          {
            continue;
          }
          else
          {
            scheduleChildrenWithSelect(
                vNode,
                mediaTime -
                dur,
                currentState
                );
          }
        }
      }
    }
    return;
  }

  protected void scheduleChildren(BaseNode node, long mediaTime,
                                  int currentState)
  {
    AbstractArc pthVArc;
    ArrayList pthVArcs;
    int vSize;
    ExecutionTracker vNode;

    if ((vSize = (pthVArcs = node.getOutgoing()).size()) == 0)
    {
      return;
    }
    else
    {
      for (int dIdx = 0; dIdx < vSize; dIdx++)
      {
        pthVArc = (AbstractArc) pthVArcs.get(dIdx);
        if (pthVArc.getDurationValue() != 0 &&
            mediaTime < pthVArc.getDurationValue())
          scheduleArcWithSelect(pthVArc, mediaTime, currentState);
        else
        {
          // Process this arc
          vNode = (ExecutionTracker) pthVArc.end;
          vNode.markVisited(pthVArc);
          finishArc(pthVArc);

          if (!vNode.isAllVisited())
          {
            continue;
          }
          else
          {
            scheduleChildren(
                vNode,
                mediaTime -
                pthVArc.getDurationValue(),
                currentState
                );
          }
        }
      }
    }
  }


  public void RemoveFromActiveList(ExecInterval outp)
  {
    activeElements.remove(outp);
  }

  /**
   * Destroy the specified node and down all of its resources.
   */
  public void destroyNode()
  {
    // After destroyNode the list is null, so other list methods then throw NullPointerException.
    if (activeElements != null)
    {
      releaseActiveElements();
      activeElements = null;
    }

    // Release composition
    composition = null;
  }


}
