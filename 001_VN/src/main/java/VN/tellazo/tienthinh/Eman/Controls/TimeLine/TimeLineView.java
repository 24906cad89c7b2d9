package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDocument;
import VN.tellazo.tienthinh.Eman.Controls.Execution.PlaybackClock;
import VN.tellazo.tienthinh.Eman.Controls.Execution.TickListener;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.IntervalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.common.errors.ErrorReporter;
import VN.tellazo.tienthinh.Eman.common.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.common.events.HierarchicalActionEvent;
import VN.tellazo.tienthinh.Eman.common.events.MenuEvent;
import VN.tellazo.tienthinh.Eman.common.events.TimeAction;
import VN.tellazo.tienthinh.Eman.common.events.ViewEvent2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PooledMouseEvent;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JSlider;

import org.w3c.dom.Node;

/**
 * 
 * The timeline view class implements a view that visualizes the temporal elements of a document
 * along a time axis.
 * 
 * 
 */
public class TimeLineView
    extends BaseView
    implements TickListener {

  static {
    // Loads the I8 resource bundle once, when the class is loaded.
    SystemResources.loadBundle("I8",
                               "VN.tellazo.tienthinh.Eman.Controls.TimeLine.I8");
  }

  protected PlaybackClock playback = null;
  protected long lastTickTime;
  protected boolean paused = false;
  protected boolean playing;
  protected int savedPosition = 0;
  protected boolean stopped = true;

  private ExecutionView executionView = null;
  private double duration = 1;
  /**
   * Pixels per time unit used to lay out the timeline.
   */
  private double timeScale = 1; // 100%
  private double zoomFactor = 1;

  public TimeLineView(ViewManager pManager) {
    super(pManager);
  }

  //-----------------------------------------------------------------
  //                  View's interface implementations
  //-----------------------------------------------------------------

  /**
   * An overriding method for the receiving the document object and loading to the document view.
   */
  public void setReferenceDocument(Node pDocument) {
    // A temporal root with zero duration is reported and rejected before any view state changes.
    if (((BaseNode) pDocument).isTemporalElement()) {
      duration = ( (TemporalElement) pDocument).getDuration();
      if (duration == 0) {
        ErrorReporter.report(this, "setReferenceDocument(Node pRefDoc)",
		  15,
		  1,
		  "Cannot open this TemporalElement [" +
		  ( (TemporalElement) pDocument).getID() +
		  "] in the timeline view, because duration of document=0.\n Modify duration of this document (by temporal attribute panel) then retry",
		  true);
        return;
      }
      getContentPanel().setRulerOffset( ( (TemporalElement) pDocument).
                                       getAbsoluteBegin());
    }
    else
      getContentPanel().setRulerOffset(0);
    if (getTimeLineDocument()!=null){
      getTimeLineDocument().resetLayoutState();
    }
    super.setReferenceDocument(pDocument);
    TimeLineNode vDoc = (TimeLineNode)getTimeLineDocument().getRootNode();
    // The duration is read again from the synchronized root. A zero is replaced by 1 so the field
    // is never zero.
    duration = ((TemporalElement)vDoc.getReference()).getDuration();
    if (duration == 0) duration=1;
    getTimeLineDocument().registerRootView();
    getTimeLineDocument().rebuildTimeLine();
    Dimension vViewportSize = null;
    Container vPanel = null;
    TimeLineView view = this;
    Dimension vScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
    vViewportSize = new Dimension(((TimeLineController)view.
                                   getKaomiPanel()).scrollPane.getViewport().
                                  getViewRect().width, vScreenSize.height);
    // Opening a document resets the zoom factor to its upper bound of 20.
    view.zoomFactor = 20;
    TimeLineNode vDocRootTimelineNode = (TimeLineNode) view.
                                        getTimeLineDocument().getRootNode();
    // Fits the whole root duration into the viewport, keeping 6 pixels spare. For example, a width
    // of 606 and a duration of 60000 give a scale of 0.01.
    view.timeScale = ( (vViewportSize.width - 6) /
                      (double) ( (TemporalElement) vDocRootTimelineNode.getReference()).
                      getDuration());

    view.getContentPanel().setSliderValue(0);
    view.getContentPanel().resetCanvasWidth();
    if ( (vPanel = view.getKaomiPanel().getPanel()) != null) {
      vPanel.invalidate();
      vPanel.validate();
    }
   // The canvas is hidden while its size is updated and then shown again.
   getContentPanel().canvas.setVisible(false);
    getTimeLineDocument().updateContentSize();
    getContentPanel().canvas.setVisible(true);
  }

  /**
   * Besides the base reset, the panel is disposed.
   */
  protected void Reset(){
    super.Reset();
    getKaomiPanel().onDispose();
  }

  /**
   * An overriding method for closing the document view.
   */
  public void CloseDocument() {
    TimeLineDocument xD;
    if ( (xD = getContentDocument()) != null) {
      xD.resetLayoutState();
      documentView.unSynchronize();
    }
  }

  public final TimeLineDocument getContentDocument() {
    return (TimeLineDocument) documentView;
  }

  /**
   * The full length of the root element, used as the end point of playback.
   */
  public int getMaxDuration() {
    TimeLineNode vDocRootTimelineNode = (TimeLineNode) this.getTimeLineDocument().
                                        getRootNode();
    return ( (TemporalElement) vDocRootTimelineNode.getReference()).getDuration();
  }

  /**
   *
   * @return the timeliner document kept in the document view
   */
  public final TimeLineDocument getTimeLineDocument() {
    return (TimeLineDocument) getDocumentView();
  }

  /**
   *
   * @return the time scaling factor in this timeline view. default=1.0.
   */
  protected final double getTimeScale() {
    return this.timeScale;
  }

  /**
   * Setter for the time scaling factor in this timeline view.
   */
  protected final void setTimeScale(double pScale) {
    // Scales of 0.11 or more are ignored without any effect. An accepted value also moves the
    // slider one step up, unless it would reach the maximum.
    if (pScale < 0.11) {
      timeScale = pScale;
      JSlider vSlider = this.getContentPanel().
                        zoomSlider;
      if (vSlider.getValue() + 1 < vSlider.getMaximum())
        this.getContentPanel().setSliderValue(vSlider.
                                              getValue() +
                                              1);
      getTimeLineDocument().clearView();
      getTimeLineDocument().resizeContent();
    }

  }

  /**
   *
   * @return the zoom factor of this timeline view.
   */
  protected final double getZoomFactor() {
    return this.zoomFactor;
  }

  /**
   * A method for zooming-in the view content of this timeline view.
   */
  protected final void zoomIn() {
    // Grows the scale by 1%, only while it is at most 0.1. For example, 0.05 becomes 0.0505.
    if (timeScale <= 0.1) {
      timeScale += timeScale * 0.01;

      JSlider vSlider = this.getContentPanel().
                        zoomSlider;
      if (vSlider.getValue() + 1 < vSlider.getMaximum())
        this.getContentPanel().setSliderValue(vSlider.
                                              getValue() +
                                              1);
      getTimeLineDocument().clearView();
      getTimeLineDocument().resizeContent();
    }
  }

  /**
   * Grows or shrinks the scale by 1% of its current value per unit. For example, 0.05 with 3 units
   * gives 0.0515, and -100 units gives 0. There are no bounds and the slider is not touched.
   */
  protected final void zoomBy(int pUnits) {
    timeScale += pUnits * timeScale * 0.01;
      getTimeLineDocument().clearView();
      getTimeLineDocument().resizeContent();
  }


  /**
   * A method for zooming-out the view content of this timeline view.
   */
  protected final void zoomOut() {
    // Shrinks the scale by 1% with no lower bound. The slider steps down only while it stays above
    // its minimum.
    timeScale -= timeScale * 0.01;

    JSlider vSlider = this.getContentPanel().
                      zoomSlider;
    if (vSlider.getValue() - 1 > vSlider.getMinimum())
      this.getContentPanel().setSliderValue(vSlider.
                                            getValue() -
                                            1);
    getTimeLineDocument().clearView();
    getTimeLineDocument().resizeContent();
  }

  /**
   * increase the zoom factor.
   */
  protected final void increaseZoomFactor() {
    // The factor grows by 20% and is capped at 20.
    if (zoomFactor < 20) {
      zoomFactor += zoomFactor * 0.2;
      if (zoomFactor > 20)
        zoomFactor = 20;
      getContentPanel();
      // the zoom slider of the content panel
      JSlider vSlider = this.getContentPanel().zoomSlider;
      if (vSlider.getValue() - 1 > vSlider.getMinimum()) {
        TimeLineController vPanel = this.getContentPanel();
        vSlider.getValue();
        vPanel.resetCanvasWidth();
      }
      getTimeLineDocument().clearView();
      getTimeLineDocument().resizeContent();
    }
  }

  /**
   * decrease the zoom factor.
   */
  protected final void decreaseZoomFactor() {
    // Shrinks the factor by 20% with no lower bound.
    zoomFactor -= zoomFactor * 0.2;
    getContentPanel();
    // the zoom slider of the content panel
    JSlider vSlider = this.getContentPanel().zoomSlider;
      if (vSlider.getValue() + 1 < vSlider.getMaximum()) {
      TimeLineController vPanel = this.getContentPanel();
      vSlider.getValue();
      vPanel.resetCanvasWidth();
    }
    getTimeLineDocument().clearView();
    getTimeLineDocument().resizeContent();
  }

  /**
	 * This one tries to calculate the scale, with which the timeline view of the given node 
	 * will have the width around 5 times the width of the current timeline view (window).
	 * @param pDocRoot the timeline node to fit.
	 * @return true if the scale was changed.
	 */
  protected final boolean autoFitScale(TimeLineNode pDocRoot) {
    // Uses integer division. For example, a width of 1000 and a tree duration of 7000 give 7,
    // which is over 5, so the scale becomes (5000-6)/(offset+duration). A tree duration below 6000
    // gives at most 5 and leaves the scale unchanged.
    int vWindowW = ( (TimeLineController) (this.getKaomiPanel())).scrollPane.
				getViewport().getViewRect().width;
    int rulerOffset=0;
    int startShift=0;
    // The start shift and ruler offset only apply when fitting a node other than the root.
    if (getTimeLineDocument().getRootNode()!=pDocRoot) {
    	startShift = pDocRoot.getStartShift();
    	rulerOffset= ((TemporalElement)pDocRoot.getReference()).getBegin();
    }
    int treeDuration=startShift+pDocRoot.getTreeDuration();
    int needWindowW = treeDuration/vWindowW;
    if (needWindowW>5) {
    	this.timeScale = ((vWindowW * 5)-6) / (double) (rulerOffset+((TemporalElement)pDocRoot.getReference()).getDuration());
    	System.out.println("autoFitVerify vWindowW="+vWindowW+" vMaxTime="+(rulerOffset+((TemporalElement)pDocRoot.getReference()).getDuration())+" iXScale="+this.timeScale);
    	return true;
    }
    return false;
  }

  /**
   * Resets the slider and relayouts the panel before redrawing with the current scale.
   */
  protected final void refreshLayout(){
 	 	getContentPanel().setSliderValue(0);
        getKaomiPanel().getPanel().invalidate();
        getKaomiPanel().getPanel().validate();
        getTimeLineDocument().clearView();
        getTimeLineDocument().resizeContent();
 	 }

  /**
	 * Sets the time scale so that the whole document fits the given width.
	 * @param pWindowW the width to fit.
	 */
	protected final void setScaleForWidth(int pWindowW) {
		// Sets the scale and relayouts but does not redraw. Callers clear and resize the document
		// afterwards.
		TimeLineNode vDocRoot = (TimeLineNode)this.getTimeLineDocument().getRootNode();
		int vMaxTime = ((TemporalElement)vDocRoot.getReference()).getDuration();
		this.timeScale = (pWindowW-6) / (double) vMaxTime;
		this.getContentPanel().setSliderValue(0);
		this.getKaomiPanel().getPanel().invalidate();
		this.getKaomiPanel().getPanel().validate();
	}

  /**
   *
   * @return a newly created timeline document object for this view.
   */
  public DocumentView createDocumentView() {
    return new TimeLineDocument( (TimeLineView) this);
  }

  protected final void notifyTimelineView(Node pEmbededNode){
	   notifyEvent(new ViewEvent2(getEventManager(),ViewManager.
			   getViewIndex("timeline_view"),pEmbededNode,null,null));
	}

  /**
   * An overriding method for modifying and processing the AWT events notified to the timeline view.
   * @param pEvent the mouse event.
   * @param pReceiver the document node that is related to the pEvent.
   */
  public boolean notifyAWTEvent(AWTEvent
	 pEvent, BaseNode
	 pReceiver) {
	  BaseNode vReceiver=pReceiver;
	// Every slider event is consumed here; only a release jumps the execution view to the slider's
	// value.
	if (pEvent.getSource() instanceof JSlider) { //releasing the slider plays the execution view from the slider's value.
	  if (pEvent.getID() == MouseEvent.MOUSE_RELEASED)
		playAtExecutionView(((JSlider)pEvent.getSource()).getValue());
	  return true;
	}
	else{
	  //process double click to invoke hierachical node data
	  if (pEvent.getID() == MouseEvent.MOUSE_CLICKED && ( (MouseEvent) pEvent).getModifiers() == MouseEvent.BUTTON1_MASK &&
		  ( (MouseEvent) pEvent).getClickCount() > 1) {
		processHierarchicalAction(new HierarchicalActionEvent(this, vReceiver));
		// A pooled event is returned to the pool once handled and must not be used after this
		// point.
		if (pEvent instanceof PooledMouseEvent)
		    PooledMouseEvent.recycle((PooledMouseEvent)pEvent);
		return true;
	  }
	  //a click (or shift-click) on a timeline media goes to its topmost referenced node, or to the first child of an interval.
	  if (pEvent.getID() == MouseEvent.MOUSE_CLICKED && 
		  (( (MouseEvent) pEvent).getModifiers() == MouseEvent.BUTTON1_MASK || ( (MouseEvent) pEvent).getModifiers() == (MouseEvent.BUTTON1_MASK | MouseEvent.SHIFT_MASK))) {
		  // A plain or shift click assumes the receiver is a TimeLineMedia, then follows
		  // references up to the topmost node.
		  vReceiver = ((TimeLineMedia) pReceiver).getTimeLineNode();
		  while (vReceiver.getReference()!=null){
			  vReceiver = (BaseNode) vReceiver.getReference();
		  }
		  // A non-abstract interval is replaced by its first child, if it has any.
		  if (!EmanDocument.isAbstractElementNode(vReceiver) &&(
				  EmanDocument.isIntervalLike(vReceiver))){
			  if((( (IntervalElement) vReceiver).getChildrenList() != null &&
					  (( (IntervalElement) vReceiver).getChildrenList()).size() > 0)
					  )
					  vReceiver = (BaseNode)((IntervalElement)vReceiver).getChildrenList().get(0);
		  }
	  }
	  return super.notifyAWTEvent(pEvent, vReceiver);
	}
  }

  /**
   * When playback runs out, the state becomes stopped and the ruler returns to where playback
   * started.
   */
  public void notifyEndOfTime(){
	playback.stop();
	stopped = true;
	playing = false;
	paused = false;
	getContentPanel().scrollTo(savedPosition);
	getContentPanel().getRuler().repaint();
  }

  /**
   * Advances the ruler by the real milliseconds since the last tick, so one offset unit equals one
   * millisecond.
   */
  public void notifyTick() {
    getContentPanel().scrollTo(getContentPanel().getOffset() +
                               (int) (System.currentTimeMillis()-lastTickTime));
    
    // Must be reset on every start and resume, or the first tick would also count the time spent
    // stopped or paused.
    lastTickTime=System.currentTimeMillis();
  }

  /**
   * Stops the execution view's document and moves it to the given position.
   *
   */
  public void playAtExecutionView(int pBeginFrom){
	  // The execution view is looked up by name once and then cached.
	  if (executionView==null){
		Vector vViews = getViewManager().getViews();
		boolean wasFound = false;
		for (int i = 0; i < vViews.size() && !wasFound; i++) {
		  if ( ( (BaseView) vViews.elementAt(i)).getViewName().equals("execution_view")) {
			executionView=(ExecutionView)vViews.elementAt(i);
			wasFound = true;
		   }
		}
	  } 
	  ((ExecutionDocument)executionView.getDocumentView()).stop();
	  ((ExecutionDocument)executionView.getDocumentView()).jumpTo(pBeginFrom);
  }

  /**
   * An overriding method processing the zoom menu actions of the timeline view.
   *
   * @param pEvent the menu event.
   * @return true if handled; other commands are passed to the super method.
   *
   * @see BaseView#processMenuItem
   * @see MenuEvent
   */
	public final boolean processMenuItem(MenuEvent pEvent){
	   String vCommand = pEvent.getCommand();
	   // Zooming in grows the scale and the factor by 20%, only while the scale is below 0.2.
	   // Zooming out shrinks both by 20% with no lower bound.
	   if (vCommand.equals("timeline.zoomplus")){
		   if (timeScale < 0.2) {
			   timeScale += timeScale * 0.2;
			   zoomFactor+=zoomFactor*0.2;
			   getTimeLineDocument().clearView();
			   getTimeLineDocument().resizeContent();
			 }
	     return true;
	   }
	   else if (vCommand.equals("timeline.zoomminus")){
		 timeScale               =timeScale-(timeScale*0.2);
		 zoomFactor               =zoomFactor-(zoomFactor*0.2);
		 getTimeLineDocument().clearView();
		 getTimeLineDocument().resizeContent();
	     return true;
	   }
	   return super.processMenuItem(pEvent);
	}

  /**
   * An overriding method that passes the action code of the time event to processTimeAction.
   */
  public boolean processTimeEvent(TimeAction pAction) {

    return processTimeAction(pAction.getAction());
  }

  /**
   * Processes a time action code: plays, stops, or pauses and resumes the timeline playback.
   *
   * @param pAction the time action code.
   * @return always true.
   *
   * @see TimeAction
   */
  public boolean processTimeAction(int pAction) {
    try {
      // Codes 0 and 5 only start or resume playback. The other branch handles stop, and pause
      // toggling.
      if (pAction != 0 && pAction != 5) {
        if (pAction == TimeAction.STOP) {
          if (!stopped) {
            playback.stop();
            stopped = true;
            playing = false;
            paused = false;
            getContentPanel().scrollTo(0);
          }
        }
        else if (pAction == TimeAction.PAUSE || pAction == TimeAction.PLAY_PAUSE) {
              if (playing) {
                playback.pause();
                paused = true;
                playing = false;
              }
              else if (paused) {
                playback.resume();
                lastTickTime=System.currentTimeMillis();
                paused = false;
                playing = true;
              }
              else if (stopped) {
                if (playback == null) {
               	  playback = new PlaybackClock(this);
               	  playback.initTimer(1);
                }
                // Playback starts at the current ruler offset and runs for the remaining length.
                // It also stores the position that notifyEndOfTime returns to.
                savedPosition = getContentPanel().getOffset();
                playback.setDuration(getMaxDuration()-savedPosition);
                playback.start();
                lastTickTime=System.currentTimeMillis();
                paused = false;
                playing = true;
                stopped = false;
              }
        }
      }
      else {
          if (playback == null) {
            playback = new PlaybackClock(this);
            playback.initTimer(1);
          }
	      if (stopped) {
		    //play from the current position of the ruler.
		  	savedPosition = getContentPanel().getOffset();
		  	playback.setDuration(getMaxDuration()-savedPosition);
		  	playback.start();
		  	lastTickTime=System.currentTimeMillis();
		  	playing = true;
	        stopped = false;
	    }
	    else if (paused) {
	          playback.resume();
	          lastTickTime=System.currentTimeMillis();
 		  playing = true;
	      paused = false;
   	     }
      }
    }
    catch (NullPointerException ex) {
      ex.printStackTrace();
    }
    // Every code returns true, including unknown ones.
    return true;
  }

  /**
   * Scrolls the ruler to the given pointer position.
   * @param pPointer specified pointer (or time) position.
   */
  protected final void scrollTo(int pPointer) {
    getContentPanel().scrollTo(pPointer);
  }

  /**
   * Save the current temporal position of the pointer.
   */
  protected final void saveCurrentPosition() {
    savedPosition = getContentPanel().getOffset();
  }

  public void refresh() {
    getTimeLineDocument().refreshView();
  }

  public void selectNode(Node
			 pNode) {
    getTimeLineDocument().updateNodeView(pNode);
   }

  /**
   * Selects each node of the list in the timeline document, from the last to the first.
   * @param pList list of nodes selected.
   */
  protected final void selectMultiNode(List
						 pList) {
	// Updates the nodes from the last to the first; an empty list does nothing.
	TimeLineDocument vDocument = getTimeLineDocument();
	int vCount=pList.size() - 1;
	for (int i = vCount; i >= 0; --i) {
	  vDocument.updateNodeView( (BaseNode) pList.get(i));
	}
  }


  /**
   * Updates the content of an unselected node.
   * @param pNode the unselected node.
   */
  public void unselectNode(Node pNode) {
    ( (TimeLineDocument) getContentDocument()).updateNodeContent(
		pNode);
  }

  /**
   *
   * @return the Kaomi panel of this view as a TimeLineController.
   */
  public final TimeLineController getContentPanel() {
    return (TimeLineController) getKaomiPanel();
  }

  /**
   * An overriding method for creating a KaomiPanel for this timeline view.
   *
   * @return the TimeLineController object.
   *
   * @see TimeLineController
   */
  protected BasicViewPanel createKaomiPanel() {
    return new TimeLineController(this);
  }

  /**
   * Decodes a double click into a hierarchical action event; other events go to the super method.
   *
   * @param pEvent the AWT event.
   * @return the decoded event.
   */
  protected final ActionEvent2 decodeAWTEvent(AWTEvent
									     pEvent) {
	//process double click to invoke hierachical node data
	if (pEvent.getID() == MouseEvent.MOUSE_CLICKED && ( (MouseEvent) pEvent).getModifiers() == MouseEvent.BUTTON1_MASK &&
		( (MouseEvent) pEvent).getClickCount() > 1) {
	  return new HierarchicalActionEvent(this);
	}
	return super.decodeAWTEvent(pEvent);
  }

  /**
   * extend and update the menu bar owned to this view with the timeline menu group.
   */
  protected void extendMenuBar() {
    super.extendMenuBar();
    getKaomiPanel().addMenuGroup("timeline");
  }

  /**
   * extend and update the tool bar owned to this view with the timeline tool group.
   */
  protected void extendToolBar() {
    super.extendToolBar();
    getKaomiPanel().addToolbarGroup("timeline");
  }

  /**
   * Process the hierarchical actions.
   * @param pAction the hierarchical action event.
   */
  protected void processHierarchicalAction(HierarchicalActionEvent
		  					  pAction) {
	// A temporal element is mapped to its timeline node, and is selected only if one is
	// synchronized.
	if (pAction.getNode() instanceof TemporalElement) {
		TimeLineNode vNode = (TimeLineNode)pAction.getNode().getSynchronizedNode(getTimeLineDocument());
		if (vNode != null) {
		  getTimeLineDocument().selectNode3(vNode);
		}
		return;
	}
	// Media is replaced by its timeline node and handled again.
	if (pAction.getNode() instanceof TimeLineMedia) {
		pAction.setNode(((TimeLineMedia) pAction.getNode()).getTimeLineNode());
		processHierarchicalAction(pAction);
		return;
	}
	if (pAction.getNode() instanceof TimeLineNode) {
		getTimeLineDocument().selectNode3( (TimeLineNode) pAction.getNode());
		return;
	}
  }
}
