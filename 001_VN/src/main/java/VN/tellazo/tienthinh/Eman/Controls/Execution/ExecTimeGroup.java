/*
 * Runs a time container during execution. Attaching a model node builds an ExecutionGraph from the
 * model's graph, a causality table re-targeted at this document's nodes, and an optional
 * KeyNavigator from the "Navigation_Buttons" attribute. A SchedulingMachine obtained from the
 * factory under the name "light" plays the children. The lifecycle hooks onLoad, onStart,
 * onActive, onSelect, onPause, onResumeState, onTerminate, unmapAll and onDestroy drive the
 * scheduler, the clock and the state set by setState2. The clock is used only when the "Duration"
 * attribute is not "indefinite", and the scheduler only when a graph exists, except in onLoad and
 * onDestroy. destroyNode disposes everything the group owns.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.Causality;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.CausalityList;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.elements.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulableMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.util.events.PlayerEventSource;

import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class ExecTimeGroup
  extends ExecInterval
  implements SchedulableMedia
{
  /**
   * Rebuilt from the model each time attachNode or onInit creates the graph.
   */
  private CausalityList causalityTable = null;
  /**
   * Built by onLoad or onStart, or borrowed from the parent interval by getScheduler.
   */
  protected SchedulingMachine scheduler;
  /**
   * Null when the model has no graph node; hooks then skip every scheduler call except those in
   * onLoad and onDestroy.
   */
  protected ExecutionGraph graph;
  protected KeyNavigator navigationButtons = null;
  
  public ExecTimeGroup(Document document)
  {
    super(document, "ExecTGroup");
  }
  
  @Override
  public final String getAbsoluteFileName()
  {
    return null;
  }
  
  @Override
  public final String getContentType()
  {
    Node reference = getReference();
    // Only a reference named "excl" gives the exclusive content type; a missing reference or any
    // other name gives the plain container type.
    boolean isExclusive = (reference != null) && (reference.getNodeName().equals("excl"));
    if (isExclusive) {
      return "excl_container/eman";
    }
    return "t_container/eman";
  }
  
  public final GraphContainer scheduleTimer()
  {
    return graph;
  }
  
  @Override
  public final int getMediaType()
  {
    getReferenceElement();
    return 43;
  }
  
  @Override
  public final PlayerControls getPlayer()
  {
    return scheduler;
  }
  
  @Override
  public final URL getURL()
  {
    return null;
  }
  
  @Override
  public final String getURLFileName()
  {
    return null;
  }
  
  @Override
  public final boolean isRoot()
  {
    return true;
  }
  
  @Override
  public final void addMediaListener(PlayerEventSource source) {}

  @Override
  protected final boolean isLoopable()
  {
    return true;
  }
  
 private void createScheduler()
  {
    // Replaces the scheduler field with a new factory player; the cast fails unless the factory
    // returns a SchedulingMachine for this group.
    scheduler = ((SchedulingMachine)MediaPlayerFactory.createPlayer(this, "light"));
  }
  
   public final void notifyEndOfObject2(ExecInterval interval)
  {
    scheduler.notifyEndOfObject(interval);
  }
  
  @Override
  public final void notifyEndOfTime()
  {
    // endOfTime is read later by unmapAll to decide whether the end event fires, so it is set
    // before the scheduler and superclass are notified.
    endOfTime = true;
    scheduler.notifyEndOfScheduler();
    super.notifyEndOfTime();
  }
  
  @Override
  public final void handleAttr(Attr attr)
  {
    if (attr.getNodeName().equals("Navigation_Buttons"))
    {
      // A new navigator is built from the attribute value and selects its first item immediately;
      // every other attribute goes to ExecInterval.
      navigationButtons = new KeyNavigator(this, attr.getValue());
      navigationButtons.selectFirstItem();
    }
    else
    {
      super.handleAttr(attr);
    }
  }
  
  @Override
  public final void removeMediaListener(PlayerEventSource source) {}
  
  @Override
  public final void attachNode(Node node)
  {
    // The superclass attaches first so getReferenceElement returns the new node before the graph
    // and causality table are built from it.
    super.attachNode(node);
    createGraph();
    buildCausalityTable();
    if (getReferenceElement().getID().equals("AbsLayoutMenu_901")) {
      System.out.println();
    }
    // An existing navigator is reused and reset to its first item; otherwise one is built only
    // when the node is a TemporalElement with a non-empty "Navigation_Buttons" attribute.
    if (navigationButtons != null) {
      navigationButtons.selectFirstItem();
    }
    else if (((node instanceof TemporalElement)) && (!((TemporalElement)node).getAttribute("Navigation_Buttons").equals("")))
    {
      navigationButtons = new KeyNavigator(this, ((TemporalElement)node).getAttribute("Navigation_Buttons"));
      navigationButtons.selectFirstItem();
    }
    parseRepeatCount();
  }

  protected final SchedulingMachine getScheduler()
  {
    // A group without its own scheduler borrows its parent's player, so the parent must be an
    // ExecInterval whose player is a SchedulingMachine.
    if (scheduler == null) {
      scheduler = ((SchedulingMachine)((ExecInterval)getParentNode()).getPlayer());
    }
    return scheduler;
  }
  
  @Override
  protected final void onInit()
  {
    try
    {
      // The graph is rebuilt only when missing, and the current arc is saved and restored around
      // the rebuild. Every child is then initialized recursively, so each child must be an
      // ExecInterval.
      if (graph == null)
      {
        ExecutionEdge arc = getArc();
        createGraph();
        buildCausalityTable();
        setArc(arc);
      }
      int count = getChildNodes().getLength();
      for (int i = 0; i < count; i++) {
        ((ExecInterval)getChildNodes().item(i)).onInit();
      }
    }
    catch (Exception e)
    {
      // Any failure during initialization is printed and swallowed, leaving the group partly
      // initialized.
      System.out.println("ExecutionTimeContainer.checkGraph -> ERROR");
      e.printStackTrace();
    }
  }
  
 // Copies the model's causalities, except those of type 9, re-targeted at the synchronized nodes of this document
 private void buildCausalityTable()
  {
    CausalityList sourceTable = ((TemporalContainer)getReferenceElement()).getCausalityTable();
    int count = sourceTable.size();
    causalityTable = new CausalityList(getOwnerDocument(), "CausalityTable");
    for (int i = 0; i < count; i++) {
      if (((Causality)sourceTable.get(i)).getCausalityType() != 9)
      {
        // The model causality is cloned before its source and target are replaced by their
        // synchronized nodes in this document, so the model's table is left untouched. For
        // example, a source table of three with one entry of type 9 yields a table of two.
        Causality causality = (Causality)((Causality)sourceTable.get(i)).clone();
        causality.setSource((ResolvableElement)causality.getSource().getSynchronizedNode(getOwnerDocument()));
        causality.setTarget((ResolvableElement)causality.getTarget().getSynchronizedNode(getOwnerDocument()));
        causalityTable.add(causality);
      }
    }
  }
  
 private void createGraph()
  {
    // Without a graph node in the model, the graph field keeps its previous value.
    if (getReferenceElement().getGraphNode() != null) {
      graph = new ExecutionGraph((Graph)getReferenceElement().getGraphNode(), this);
    }
  }
  
  @Override
  protected final void onDestroy()
  {
    // Requires a scheduler, even when there is no graph; every child is reset after the scheduler
    // is destroyed.
    scheduler.Destroy();
    for (int i = 0; i < getChildNodes().getLength(); i++) {
      ((ExecInterval)getChildNodes().item(i)).reset2();
    }
    setState2(5);
  }
  
  @Override
  protected final void onLoad()
  {
    createScheduler();
    // A fresh scheduler is built on each load and loaded before the state changes.
    scheduler.Load();
    setState2(6);
  }
  
  @Override
  protected final void onStart()
  {
    // Clearing the flag means a stop after this start fires no end event unless notifyEndOfTime
    // runs again.
    endOfTime = false;
    if (graph != null)
    {
      if (scheduler == null) {
        createScheduler();
      }
      scheduler.Map();
    }
    setState2(1);
  }
  
  @Override
  protected final void onPause()
  {
    if (!getReferenceElement().getAttribute("Duration").equals("indefinite")) {
      clock.pause();
    }
    if (graph != null) {
      scheduler.Pause();
    }
    setState2(4);
  }
  
  @Override
  protected final void onActive()
  {
    if (getReferenceElement().getID().equals("AbsLayoutMenu_901")) {
      System.out.println();
    }
    if (graph != null) {
      // The scheduler and clock both start from startTime: with a duration of 10 and a startTime
      // of 4, the clock gets 6 remaining.
      scheduler.Play(startTime);
    }
    setState2(2);
    if (!getReferenceElement().getAttribute("Duration").equals("indefinite"))
    {
      clock.setRemaining(getTimeline().getDuration() - startTime);
      clock.start();
    }
    if (navigationButtons != null) {
      navigationButtons.attachListener();
    }
  }
  
  @Override
  protected final void onSelect()
  {
    if (graph != null) {
      // Prepares like onActive but leaves the group paused: the scheduler only selects and the
      // clock is prepared without starting.
      scheduler.Select(startTime);
    }
    setState2(4);
    if (!getReferenceElement().getAttribute("Duration").equals("indefinite"))
    {
      clock.setRemaining(getTimeline().getDuration() - startTime);
      clock.prepare();
    }
  }
  
  @Override
  public final void unmap()
  {
    super.unmap();
    if (navigationButtons != null) {
      // Keys stop being handled while unmapped; onActive and onResumeState attach the listener
      // again.
      navigationButtons.detachListener();
    }
  }
  
  @Override
  protected final void onResumeState()
  {
    setState2(2);
    if (graph != null) {
      scheduler.Resume();
    }
    if (!getReferenceElement().getAttribute("Duration").equals("indefinite")) {
      clock.resume();
    }
    if (navigationButtons != null) {
      navigationButtons.attachListener();
    }
  }
  
  @Override
  protected final void onTerminate()
  {
    if (!getReferenceElement().getAttribute("Duration").equals("indefinite")) {
      clock.stop();
    }
    if (graph != null) {
      scheduler.Stop();
    }
    // Only the document's root group updates the execution view's state.
    if (isDocumentRoot()) {
      ((ExecutionDocument)getOwnerDocument()).getExecutionView().setState(3);
    }
    setState2(3);
  }
  
  @Override
  protected final void unmapAll()
  {
    if (graph != null) {
      scheduler.unMap();
    }
    setState2(0);
    // The end event fires only when the stop came through notifyEndOfTime.
    if (endOfTime) {
      fireEndEvent();
    }
  }
  
  @Override
  protected final void unlinkReference()
  {
    if (graph != null)
    {
      // The graph is unsynchronized and dropped before the reference is unlinked; the navigator
      // only loses its current item and remains usable.
      graph.unSynchronize();
      graph = null;
    }
    super.unlinkReference();
    if (navigationButtons != null) {
      navigationButtons.clearCurrent();
    }
  }
  
  @Override
  public final Node removeChild(Node node)
  {
    super.removeChild(node);
    // The child is also taken off the scheduler's active list; the argument is returned whatever
    // the superclass returned.
    if ((scheduler != null) && ((node instanceof ExecInterval))) {
      scheduler.RemoveFromActiveList((ExecInterval)node);
    }
    return node;
  }
  
  @Override
  public final void destroyNode()
  {
    if (causalityTable != null)
    {
      causalityTable.destroyNode();
      causalityTable = null;
    }
    if (scheduler != null)
    {
      scheduler.destroyNode();
      scheduler = null;
    }
    if (graph != null)
    {
      graph.destroyNode();
      graph = null;
    }
    if (navigationButtons != null)
    {
      navigationButtons.dispose();
      navigationButtons = null;
    }
    super.destroyNode();
  }
}
