/*
 * Drives the timeline view of a temporal document. It holds the horizontal and vertical scale
 * factors that the timeline document uses when it lays out again; each zoom step changes a factor
 * and then calls refreshRoot and updateViewSize, in that order. Opening a reference document
 * checks its duration, fits the horizontal scale to the viewport width and rebuilds the tree. A
 * play/pause/stop state machine runs an ExecClock, whose ticks advance the panel offset by the
 * real milliseconds elapsed. Mouse clicks are redirected to the underlying document nodes before
 * the base view handles them.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecClock;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionController;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Controls.Execution.TimeListener;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectMergeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JSlider;

import org.w3c.dom.Node;

public class TimeLineView
    extends BasicView
    implements TimeListener {
  static {
    SystemResources.loadBundle("I8",
                               "VN.tellazo.tienthinh.Eman.Controls.TimeLine.I8");
  }

  public TimeLineView(ViewManager pViewManager) {
    super(pViewManager);
  }

  public final TimeLineDocument getTimeLineDocument() {
    return (TimeLineDocument) getDocumentView();
  }

  public final TimeLinePanel getContentPanel() {
    return (TimeLinePanel) getKaomiPanel();
  }

  public final int getMaxDuration() {
    return getTimeLineDocument().getRootItem().getTemporalRef().getDuration();
  }

  protected final double getXScale() {
    return xScale;
  }

  protected final double getYScale() {
    return yScale;
  }

  protected final void setXScale(double pXScale) {
    // Only values below 0.11 are taken; a larger value changes nothing and triggers no relayout.
    // The zoom slider moves up one notch only while that stays below its maximum.
    if(pXScale < 0.11) {
      xScale = pXScale;
      JSlider vSlider = getContentPanel().zoomSlider;
      if(vSlider.getValue() + 1 < vSlider.getMaximum()) {
        getContentPanel().setZoomValue(vSlider.getValue() + 1);
      }
      getTimeLineDocument().refreshRoot();
      getTimeLineDocument().updateViewSize();
    }
  }

  protected final void zoomInX() {
    // Grows the scale by 1% while it is at most 0.1, so it can end just above that bound (0.1
    // becomes 0.101), after which further calls do nothing.
    if(xScale <= 0.1) {
      xScale += xScale * 0.01;
      JSlider vSlider = getContentPanel().zoomSlider;
      if(vSlider.getValue() + 1 < vSlider.getMaximum()) {
        getContentPanel().setZoomValue(vSlider.getValue() + 1);
      }
      getTimeLineDocument().refreshRoot();
      getTimeLineDocument().updateViewSize();
    }
  }

  // Changes the horizontal scale by the given number of one-percent steps.
  protected final void zoomXBy(int pSteps) {
    // All steps apply to the current scale at once rather than compounding: 5 steps from 0.02 give
    // 0.021. Negative steps shrink the scale. The zoom slider is not moved here.
    xScale += pSteps * xScale * 0.01;
    getTimeLineDocument().refreshRoot();
    getTimeLineDocument().updateViewSize();
  }

  protected final void zoomOutX() {
    // There is no lower bound: each call removes 1% of the current value. The slider moves down
    // only while it stays above its minimum.
    xScale = xScale - xScale * 0.01;
    JSlider vSlider = getContentPanel().zoomSlider;
    if(vSlider.getValue() - 1 > vSlider.getMinimum()) {
      getContentPanel().setZoomValue(vSlider.getValue() - 1);
    }
    getTimeLineDocument().refreshRoot();
    getTimeLineDocument().updateViewSize();
  }

  protected final void zoomInY() {
    if(yScale < 20) {
      // Grows by 20%, then clamps to 20; for example, 18 becomes 21.6 and then 20.
      yScale += yScale * 0.2;
      if(yScale > 20)
        yScale = 20;
      JSlider vSlider = getContentPanel().scaleSlider;
      // This slider check gates only the scroll back to the current position; the slider value
      // itself is not changed.
      if(vSlider.getValue() - 1 > vSlider.getMinimum()) {
        getContentPanel().scrollToCurrent();
      }
      getTimeLineDocument().refreshRoot();
      getTimeLineDocument().updateViewSize();
    }
  }

  protected final void zoomOutY() {
    // Shrinks by 20% with no lower bound, so repeated calls approach zero.
    yScale = yScale - yScale * 0.2;
    JSlider vSlider = getContentPanel().scaleSlider;
    if(vSlider.getValue() + 1 < vSlider.getMaximum()) {
      getContentPanel().scrollToCurrent();
    }
    getTimeLineDocument().refreshRoot();
    getTimeLineDocument().updateViewSize();
  }

  private void fitView(Dimension pWindowSize) {
    // With no size given, the width is the viewport's visible width and the height is the screen
    // height; only the width is used below.
    if(pWindowSize == null) {
      Dimension vScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      pWindowSize = new Dimension( ( (TimeLinePanel) getKaomiPanel()).
                                  scrollPane.getViewport().getViewRect().width,
                                  vScreenSize.height);
    }

    yScale = 20;

    double vMaxTime = duration;

    // Six pixels are held back, so the root fills the view: a width of 1006 and a duration of 1000
    // give an xScale of 1.0. setReferenceDocument raises duration to at least 1 before calling
    // this.
    xScale = (pWindowSize.width - 6) / vMaxTime;

    getContentPanel().setZoomValue(0);
    getContentPanel().scrollToCurrent();
    Container vFramePtr = getKaomiPanel().getWindow();
    if(vFramePtr != null) {
      vFramePtr.invalidate();
      vFramePtr.validate();
    }
  }

  /**
   * Refits the horizontal scale only when the node's right edge lies far outside the view. For a
   * non-root node, the edge includes its left position and the time from its begin; the root is
   * measured from zero. Integer division means the refit triggers only from six view widths on
   * (5999 over 1000 gives 5). With a view of 1000 and an end time of 50000, xScale becomes
   * 4994/50000 = 0.09988. Returns whether the scale changed; no relayout happens here.
   */
  protected final boolean autoFitNode(TimeLineNode pTLNode) {
    int vWindowW = ( (TimeLinePanel) getKaomiPanel()).scrollPane.getViewport().
        getViewRect().width;
    int vOffset = 0;
    int vNodeOffset = 0;

    if(getTimeLineDocument().getRootItem() != pTLNode) {
      vOffset = pTLNode.getLeft();
      vNodeOffset = pTLNode.getTemporalRef().getBegin();
    }
    int vNodeW = vOffset + pTLNode.getWidth();

    if(vNodeW / vWindowW > 5) {
      int vMaxTime = vNodeOffset + pTLNode.getTemporalRef().getDuration();
      xScale = (double) (vWindowW * 5 - 6) / vMaxTime;
      System.out.println("autoFitVerify vWindowW=" + vWindowW + " vMaxTime=" +
                         vMaxTime + " iXScale=" + xScale);
      return true;
    }

    return false;
  }

  /**
   * Resets the zoom slider, revalidates the window, then lays out again with the scales unchanged.
   */
  protected final void resetScroll() {
    getContentPanel().setZoomValue(0);
    getKaomiPanel().getWindow().invalidate();
    getKaomiPanel().getWindow().validate();
    getTimeLineDocument().refreshRoot();
    getTimeLineDocument().updateViewSize();
  }

  protected final void scrollContent(int value) {
    getContentPanel().setOffset(value);
  }

  /**
   * Uses the same six-pixel formula as fitView, but reads the root duration directly and leaves
   * the relayout to the caller.
   */
  protected final void fitToViewWidth(int pWindowWidth) {
    xScale = (double) (pWindowWidth - 6) / getTimeLineDocument().getRootItem().
        getTemporalRef().getDuration();

    getContentPanel().setZoomValue(0);
    getKaomiPanel().getWindow().invalidate();
    getKaomiPanel().getWindow().validate();
  }

  protected final void notifyNodeEvent(Node pObj) {
    notifyEvent(new ContainerNodeEvent(getEventManager(),
                                       ViewManager.indexOfView("timeline_view"),
                                       pObj, null, null));
  }

  protected final void saveStartPosition() {
    // Records where play began; notifyEndOfTime returns the offset here.
    startPosition = getContentPanel().offset;
  }

  public final TimeLineDocument getContentDocument() {
    return (TimeLineDocument) documentView;
  }

  @Override
  public void CloseDocument() {
    // The layout is flushed before the document view is unsynchronized.
    TimeLineDocument vDocument = this.getContentDocument();
    if(vDocument != null) {
      vDocument.flushLayout();
      documentView.unSynchronize();
    }
  }

  @Override
  protected void Reset() {
    super.Reset();
    getKaomiPanel().onLayoutChanged();
  }

  @Override
  public void setReferenceDocument(Node pRefDoc) {
    // A temporal reference with zero duration is rejected with an error and nothing is opened.
    // Other temporal references move the ruler origin to their absolute begin; non-temporal ones
    // set it to zero.
    if( ( (BaseNode) pRefDoc).isTemporalElement()) {
      duration = ( (TemporalElement) pRefDoc).getDuration();
      if(duration == 0) {
        ErrorDisplay.reportErrorFor(this, "setReferenceDocument(Node pRefDoc)",
                                    15, 1,
                                    "Cannot open this TemporalElement [" +
                                    ( (TemporalElement) pRefDoc).getID() +
                                    "] in the timeline view, because duration of document=0.\n Modify duration of this document (by temporal attribute panel) then retry",
                                    true);
        return;
      } else {
        getContentPanel().setRulerOffset( ( (TemporalElement) pRefDoc).
                                         getAbsoluteBegin());
      }
    } else {
      getContentPanel().setRulerOffset(0);
    }

    if(this.getTimeLineDocument() != null) {
      // The old layout is flushed before the base class switches documents.
      this.getTimeLineDocument().flushLayout();
    }

    super.setReferenceDocument(pRefDoc);
    // Duration is read again from the new root, and zero is raised to 1 so that fitView's division
    // stays finite.
    duration = this.getTimeLineDocument().getRootItem().getTemporalRef().
        getDuration();
    if(duration == 0) {
      duration = 1;
    }

    getTimeLineDocument().updateSelectionList();

    // The tree is laid out with the scales the fit gives, so the bars show at once.
    fitView(null);
    getTimeLineDocument().rebuildTree();
    getContentPanel().canvas.setVisible(false);
    getTimeLineDocument().updateContentSize();
    getContentPanel().canvas.setVisible(true);
  }

  /**
   * Three flags track the clock: stopped, playing and paused. Mode NONE or 5 starts play when
   * stopped, or resumes when paused. EXTEND stops play and sends the offset to zero. POINT or
   * RANGE toggles between pause and resume, or starts play when stopped. Both start paths create
   * the clock on first use and run it for the time left after the current offset: a maximum of
   * 60000 with an offset of 15000 gives 45000. Always returns true.
   */
  public boolean processTimeAction(int pMode) {
    if( (pMode == TimeSelectEvent.MODE_NONE) ||
       (pMode == 5)) {
      if(playback == null) {
        playback = new ExecClock(this);
        playback.setMode(1);
      }

      if(stopped == false) {
        if(paused == true) {
          playback.unfreeze();
          // lastTickTime is reset at every start or resume, so the first tick afterwards does not
          // count the time spent paused.
          lastTickTime = System.currentTimeMillis();
          playing = true;
          paused = false;
        }
        return true;
      } else {
        startPosition = getContentPanel().offset;
        playback.initDuration(getMaxDuration() - startPosition);
        playback.play();
        lastTickTime = System.currentTimeMillis();
      }

      playing = true;
      stopped = false;
    }

    else if(pMode == TimeSelectEvent.MODE_EXTEND) { // stop play
      // Stopping when already stopped does nothing. Otherwise play has started, so the clock
      // exists.
      if(stopped == false) {
        playback.freeze();
        stopped = true;
        playing = false;
        paused = false;
        getContentPanel().setOffset(0);
      }
    } else if( (pMode == TimeSelectEvent.MODE_POINT) ||
              (pMode == TimeSelectEvent.MODE_RANGE)) {
      // While playing, this pauses; while paused, it resumes; a start happens only from the
      // stopped state.
      if(playing == true) { // in executing
        playback.pause();
        paused = true;
        playing = false;
      } else if(paused == true) {
        playback.unfreeze();
        lastTickTime = System.currentTimeMillis();
        paused = false;
        playing = true;
      } else if(stopped == true) {
        if(playback == null) {
          playback = new ExecClock(this);
          playback.setMode(1);
        }

        startPosition = getContentPanel().offset;
        playback.initDuration(getMaxDuration() - startPosition);
        playback.play();
        lastTickTime = System.currentTimeMillis();

        playing = true;
        stopped = false;
      }
    }

    return true;
  }

  @Override
  public boolean processTimeEvent(TimeSelectEvent pEvent) {
    return processTimeAction(pEvent.getStart());
  }

  public void notifyTick() {
    // Adds the wall-clock milliseconds since the previous tick rather than a fixed step, so ticks
    // 40 ms apart advance the offset by 40.
    getContentPanel().setOffset(getContentPanel().offset +
                                (int) (System.currentTimeMillis() -
                                       lastTickTime));
    lastTickTime = System.currentTimeMillis();
  }

  public void notifyEndOfTime() {
    // At the clock's end, every flag returns to the stopped state and the offset goes back to
    // where play began, not to zero as a stop does.
    playback.freeze();
    stopped = true;
    playing = false;
    paused = false;

    getContentPanel().setOffset(startPosition);
    getContentPanel().processSecondaryGroups().repaint();
  }

  public void playAtExecutionView(int startTime) {
    // The view named execution_view is found once and cached. Its controller is then stopped and
    // sought to the given time.
    if(this.executionView == null) {
      Vector vViews = getViewManager().getViews();
      boolean vFind = false;
      for(int i = 0; i < vViews.size() && vFind == false; i++) {
        if( ( (BasicView) vViews.elementAt(i)).getViewName().
           equals("execution_view")) {
          this.executionView = (ExecutionView) vViews.elementAt(i);
          vFind = true;
        }
      }
    }
    ( (ExecutionController) this.executionView.getDocumentView()).stop();
    ( (ExecutionController) this.executionView.getDocumentView()).seekToTime(startTime);
  }

  @Override
  public boolean notifyAWTEvent(AWTEvent pEvent, BaseNode pDoc) {
    BaseNode vDocument = pDoc;
    BaseNode vActualDoc;

    // Slider events are consumed here, and only a mouse release seeks the execution view to the
    // slider value. A plain left double-click expands the item and recycles a pooled player event.
    // A left or shift-left single click is redirected to a different node, and other events pass
    // through with the original node.
    if(pEvent.getSource() instanceof JSlider) {
      if(pEvent.getID() == MouseEvent.MOUSE_RELEASED) {
        playAtExecutionView(( (JSlider) pEvent.getSource()).getValue());
      }
      return true;
    } else if( (pEvent.getID() == MouseEvent.MOUSE_CLICKED) &&
              (( (MouseEvent) pEvent).getModifiers() == InputEvent.BUTTON1_MASK) &&
              (( (MouseEvent) pEvent).getClickCount() > 1)) {
      processHierarchicalAction(new SelectMergeEvent(this, vDocument));
      if(pEvent instanceof MousePlayerEvent) {
        MousePlayerEvent.recycle( (MousePlayerEvent) pEvent);
      }
      return true;
    } else if( (pEvent.getID() == MouseEvent.MOUSE_CLICKED) &&
              ( (( (MouseEvent) pEvent).getModifiers() == InputEvent.BUTTON1_MASK) ||
               (( (MouseEvent) pEvent).getModifiers() ==
                (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)))) {
      vActualDoc = ( (TimeLineMedia) pDoc).getNode();
      // Follows references until one has none, so a chain of references resolves to its last node.
      while(vActualDoc.getReference() != null) {
        vActualDoc = (BaseNode) vActualDoc.getReference();
      }
      vDocument = vActualDoc;
      // A concrete, interval-like node with temporal children is replaced by its first child.
      if( (!EmanDocument.isAbstractElementNode(vActualDoc)) &&
         (EmanDocument.isIntervalLike(vActualDoc)) &&
         ( (TemporalInterval) vActualDoc).getTemporalChildren() != null &&
         ( (TemporalInterval) vActualDoc).getTemporalChildren().size() > 0) {
        vDocument = (BaseNode)
            ( (TemporalInterval) vActualDoc).getTemporalChildren().get(0);
      }
    }

    return super.notifyAWTEvent(pEvent, vDocument);
  }

  public void refresh() {
    getTimeLineDocument().refreshSelection();
  }

  @Override
  public void selectNode(Node pObj) {
    getTimeLineDocument().refreshNodeView(pObj);
  }

  @Override
  protected final void selectMultiNode(List pList) {
    TimeLineDocument vDocument = getTimeLineDocument();
    for(int i = pList.size() - 1; i >= 0; i--) {
      BaseNode vNode = (BaseNode) pList.get(i);
      vDocument.refreshNodeView(vNode);
    }
  }

  @Override
  public void unselectNode(Node pObj) {
    this.getContentDocument().repaintNode(pObj);
  }

  @Override
  protected ViewPanel createKaomiPanel() {
    return new TimeLinePanel(this);
  }

  @Override
  public DocumentView createDocumentView() {
    return new TimeLineDocument(this);
  }

  @Override
  protected final EmanEvent decodeAWTEvent(AWTEvent pEvent) {
    // Uses the same plain left double-click test as notifyAWTEvent, so such clicks decode to a
    // merge-select event; other events go to the base decoder.
    if( (pEvent.getID() == MouseEvent.MOUSE_CLICKED) &&
       (( (MouseEvent) pEvent).getModifiers() == InputEvent.BUTTON1_MASK) &&
       (( (MouseEvent) pEvent).getClickCount() > 1)) {
      return new SelectMergeEvent(this);
    }

    return super.decodeAWTEvent(pEvent);
  }

  @Override
  public final boolean processMenuItem(ValueEvent pEvent) {
    String cmd = pEvent.getValue();

    // Zoom-plus scales both axes by 20% while xScale is under 0.2. Zoom-minus has no lower limit.
    // Both report the command as handled even when nothing changes.
    if(cmd.equals("timeline.zoomplus")) {
      if(xScale < 0.2) {
        xScale = xScale + xScale * 0.2;
        yScale = yScale + yScale * 0.2;

        getTimeLineDocument().refreshRoot();
        getTimeLineDocument().updateViewSize();
      }
      return true;
    } else if(cmd.equals("timeline.zoomminus")) {
      xScale = xScale - xScale * 0.2;
      yScale = yScale - yScale * 0.2;

      getTimeLineDocument().refreshRoot();
      getTimeLineDocument().updateViewSize();
      return true;
    }

    return super.processMenuItem(pEvent);
  }

  @Override
  protected void extendMenuBar() {
    super.extendMenuBar();

    getKaomiPanel().addGroup("timeline");
  }

  @Override
  protected void extendToolBar() {
    super.extendToolBar();
    getKaomiPanel().addSecondaryGroupIfAbsent("timeline");
  }

  @Override
  protected void processHierarchicalAction(SelectMergeEvent pEvent) {
    // A temporal element is mapped to its synchronized timeline node and expanded if one exists. A
    // media wrapper is unwrapped to its node and dispatched again. A timeline node is expanded
    // directly. Any other document is ignored.
    if(pEvent.getDocument() instanceof TemporalElement) {
      TimeLineNode vNode = (TimeLineNode) pEvent.getDocument().
          getSynchronizedNode(getTimeLineDocument());
      if(vNode != null) {
        getTimeLineDocument().expandItem(vNode);
      }
    } else if(pEvent.getDocument() instanceof TimeLineMedia) {
      pEvent.setDocument( ( (TimeLineMedia) pEvent.getDocument()).getNode());
      processHierarchicalAction(pEvent);
    } else if(pEvent.getDocument() instanceof TimeLineNode) {
      getTimeLineDocument().expandItem( (TimeLineNode) pEvent.getDocument());
    }
  }

  protected ExecClock playback = null;
  /**
   * The wall-clock time of the last tick or resume, in milliseconds; notifyTick adds the gap since
   * then to the offset.
   */
  protected long lastTickTime;
  protected boolean paused = false;
  protected boolean playing;
  protected int startPosition = 0;
  /**
   * Starts as true, so the first play action starts playback rather than resuming it.
   */
  protected boolean stopped = true;
  ExecutionView executionView = null;

  /**
   * The time length that fitView divides by; it is set from the root's duration when a document
   * opens.
   */
  public double duration = 1.0;
  /**
   * Pixels per time unit, computed by fitView and fitToViewWidth as the view width minus 6 over
   * the duration.
   */
  private double xScale = 1.0;
  private double yScale = 1.0;
}
