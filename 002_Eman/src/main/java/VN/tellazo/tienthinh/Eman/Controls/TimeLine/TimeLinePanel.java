/*
 * Builds and runs the timeline editor panel: a scrollable layered canvas with one player component
 * per timeline node, a time ruler as the column header, a vertical toolbar of temporal-relation
 * buttons and a zoom bar along the bottom. Player mouse events arrive through the
 * MousePlayerListener methods. Move and resize events edit a node's timing through its group
 * ancestor; the notDragging and wasMoved flags open an edit on the first event of a drag and close
 * it on release. A hidden CursorPanel overlay and the ruler both draw the borders and times of the
 * node under the cursor. buildUI must run before the other methods, because it creates the canvas,
 * ruler, scroll pane and popup listener they use.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.ChildInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;
import VN.tellazo.tienthinh.Eman.Views.Window.BoundsLayout;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.w3c.dom.Node;

/**
 * Class for managing user interface of TimeLineView
 */
public final class TimeLinePanel extends ViewPanel
  implements MousePlayerListener {
  /**
   * Text color of the duration label drawn by CursorPanel.paint.
   */
  private static Color textColor = new Color(0x99, 0, 0x33);
  // color for the background of the duration label
  private static Color highlightColor = new Color(255, 255, 255, 150);
  /**
   * Dash pattern of 3 pixels drawn and 3 skipped, used for the red node borders in both the cursor
   * overlay and the ruler.
   */
  public static Stroke dashedStroke = new BasicStroke(1.0f,
      BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f,
      new float[] {3, 3}, 0.0f);
  /**
   * area which contains the timelineItems
   */
  protected TexturePane        canvas;
  /**
   * Holds the canvas in its viewport and the TimeRuler as its column header, so the ruler scrolls
   * horizontally with the canvas.
   */
  protected JScrollPane        scrollPane;
  /**
   * Offset value for current cursor position
   */
  protected int                offset       = 0;
  /**
   * to display a context menu
   */
  JPopupMenu                   contextMenu  = null;
  /**
   * True between gestures. The first move or resize event of a drag sets it false after opening
   * the local edit once, and mouseReleased sets it true again. While it is false, entering or
   * leaving other players leaves the overlay on the dragged node.
   */
  private boolean              notDragging  = true;
  /**
   * Panel for displaying information about the timelineitem currently dragged with the cursor
   */
  CursorPanel                  cursorPanel;
  /**
   * The ruler for cursor position
   */
  private TimeRuler            ruler;
  /**
   * Slider for zooming
   */
  JSlider                      zoomSlider;
  JSlider                      scaleSlider;
  /**
   * Set when a drag changes a node's begin, either by a move or by a resize of the left edge, so
   * that only such a release dispatches end-of-editing to the document.
   */
  private boolean              wasMoved     = false;
  /**
   * Back reference
   */
  TimeLineView                 timeLineView;
  /**
   * listener for the context menu
   */
  private PopupMenuListener    popupListener;
  /**
   * last value of the zoom slider
   */
  int                          lastZoom     = 0;
  /**
   * Thread to manage zoom animation
   */
  Thread                       zoomThread;
  /**
   * if the user is zooming
   */
  boolean                      zooming;

  /**
   * Creator
   * @param v the view this panel belongs to
   */
  public TimeLinePanel(BasicView v) {
    // The UI is not built here; buildUI creates the canvas, ruler and scroll pane that the other
    // methods need.
    super(v);

  }

  /**
   * Sets the length of the ruler (= scale)
   * @param length
   */
  protected final void setScale(int length) {
    // The ruler length is in pixels and also sets the ruler's preferred size, so the header spans
    // the scaled timeline.
    ruler.setLength(length);
  }

  /**
   * Sets the preferred size of the canvas
   * @param d Dimension
   */
  protected final void setContentSize(Dimension d) {
    // The scroll pane derives its scroll range from this preferred size.
    canvas.setPreferredSize(d);
  }

  /**
   * Set the offset value
   * @param o value
   */
  protected final void setOffset(int o) {
    // The offset is in time units and the indicator in pixels: an offset of 500 at an x scale of
    // 0.2 places the indicator at pixel 100.
    offset = o;
    ruler.indicator.setPosition( (int) Math.round(offset * getTimeLineView().
        getXScale()), 0);
  }

  /**
   * Sets the position of the cursor Item
   * @param pos value
   */
  public final void setPosition(int pos) {
    // Converts an absolute position to one relative to the ruler's start offset, so pos 1500 with
    // startOffset 1000 gives offset 500. It then places the indicator as setOffset does and
    // repaints the ruler.
    offset = pos - ruler.startOffset;
    ruler.indicator.setPosition((int) Math.round(offset * getTimeLineView().getXScale()), 0);
    ruler.repaint();
  }

  public final void onLayoutChanged() {
    // Drops the cached context menu so that the next showContextMenu builds a fresh one. It also
    // hides the cursor overlay, whose node may no longer be laid out.
    if (contextMenu != null) {
      contextMenu.removePopupMenuListener(popupListener);
      contextMenu.removeAll();
      contextMenu = null;
    }
    hideHandle();

  }

  protected final TimeRuler processSecondaryGroups() {
    // Returns the ruler component itself.
    return ruler;
  }

  public final void mouseClicked(MouseEvent e) {
  }

  public final TimeLineView getTimeLineView() {
    return timeLineView;
  }

  protected final void setView(BasicView v) {
    super.setView(v);
    // Keeps a typed reference so the rest of the panel can reach timeline-specific calls without
    // casting.
    timeLineView = (TimeLineView) v;

  }

  /**
   * Places a component shown for the given node on the canvas, at x, y.
   */
  protected final void addComponent(Component comp, TimeLineNode node, int x, int y) {
    // The location is set after adding; invalidate and validate then make the scroll pane lay out
    // again with the new child.
    canvas.add(comp);
    comp.setLocation(x, y);
    scrollPane.invalidate();
    scrollPane.validate();
  }

  protected final void attachPlayer(TimeLineMedia media) {
    // Maps the media's player onto the canvas and registers this panel for its mouse events, which
    // arrive in the MousePlayerEvent methods below.
    PlayerComponent player = media.getPlayer();
    player.Map(canvas);
    player.addMousePlayerListener(this);
    scrollPane.invalidate();
    scrollPane.validate();
  }

  public final void mouseClicked(MousePlayerEvent e) {
    // Forwards the click to the view, passing the media behind the player as the clicked node.
    getTimeLineView().notifyAWTEvent(e, (BaseNode)e.getPlayer().getModel().getMedia());
  }

  public final void mouseDragged(MousePlayerEvent e) {

    // moveEvent and resizeEvent handle the drags. This handler only returns the pooled event to
    // its pool, after which e must not be used.
    MousePlayerEvent.recycle(e);
  }

  public final void mouseEntered(MousePlayerEvent e) {

    TimeLineNode node = ( (TimeLineMedia) e.getPlayer().getModel().getMedia()).
        getNode();
    // While a drag is in progress the overlay stays on the dragged node instead of following the
    // mouse to other players.
    if (notDragging) {
      showHandle(node);
    }
    MousePlayerEvent.recycle(e);
  }

  public final void mouseExited(MousePlayerEvent e) {
    if (notDragging) {
      hideHandle();
    }
    MousePlayerEvent.recycle(e);
  }

  public final void mouseMoved(MousePlayerEvent e) {
    // The overlay lies above the players, so it copies the hovered component's cursor to keep the
    // move or resize cursor visible.
    if (cursorPanel.isVisible()) {
      cursorPanel.setCursor( ( (Component) e.getSource()).getCursor());
    }

    MousePlayerEvent.recycle(e);
  }

  public final void mousePressed(MouseEvent e) {
    // Pressing on the empty canvas moves keyboard focus to the window.
    getWindow().requestFocus();
  }

  public final void mousePressed(MousePlayerEvent e) {
    getWindow().requestFocus();
    MousePlayerEvent.recycle(e);
  }

  public final void mouseReleased(MouseEvent e) {
    // The popup trigger is tested on release. The menu for the empty canvas has no node, so it
    // shows only the general items.
    if (e.isPopupTrigger()) {
      showContextMenu((Component) e.getSource(), null, e.getX(), e.getY());
    }
  }

  public final void mouseReleased(MousePlayerEvent e) {
    // A release either opens the general context menu or ends a drag started in moveEvent or
    // resizeEvent. A plain release after no drag only recycles the event.
    if (e.isPopupTrigger()) {
      showContextMenu( (Component)e.getSource(), null, e.getX(), e.getY());
    } else if (!notDragging) {
      // Reset first, so that later enter and exit events move the overlay again.
      notDragging = true;

      // update composition
      TimeLineNode node = ( (TimeLineMedia) e.getPlayer().getModel().getMedia()).getNode();
      // Special elements are refused by move and resize, so only ordinary nodes are relocated. A
      // node with no group ancestor is treated as the composite root and relocates itself.
      if (!node.getTemporalRef().isSpecial()) {
        TimeLineElementComposite parent = node.findGroupAncestor() != null ?
            node.findGroupAncestor() : (TimeLineElementComposite) node;
        parent.relocateTo(node);
      }

      // update the timeline structure
      getTimeLineView().getTimeLineDocument().onItemUpdated(node);


      // Only moves and left-edge resizes set wasMoved, so a right-edge resize does not dispatch
      // end-of-editing here.
      if (wasMoved) {
        ((EmanDocument) node.getTemporalRef().getOwnerDocument()).
            dispatchEndEditing(node.getTemporalRef());
        wasMoved = false;
      }
        }
    MousePlayerEvent.recycle(e);
  }

  public final void moveEvent(MousePlayerEvent e) {

    TimeLineNode node = ( (TimeLineMedia) e.getPlayer().getModel().getMedia()).
        getNode();
    TemporalElement t = node.getTemporalRef();
    TimeLineElementComposite parent = node.findGroupAncestor();
    // A move is refused when begin or duration is indefinite, when the element is special, or when
    // it has no group ancestor. The first three cases show a message; a missing ancestor refuses
    // without one.
    if (t.getAttribute("Begin").equals("indefinite") ||
      t.getAttribute("Duration").equals("indefinite") ||
      t.isSpecial() || parent == null) {

      String message = null;
      if (t.isSpecial()) {
        message = "Cannot move the media structure timeline element in this view!";

      }
      else if (t.getAttribute("Duration").equals("indefinite")) {
        message =
            "Cannot move this timeline element because the DUR attribute is INDEFINITE!\n Use temporal attribute view to define this attribute as DEFINITE";
      }
      else if (t.getAttribute("Begin").equals("indefinite")) {
        message =
            "Cannot move this timeline element because the BEGIN attribute of this timeline element is INDEFINITE!\n Use temporal attribute view to define this attribute as DEFINITE";
      }

      if (message != null) {
        javax.swing.JOptionPane.showMessageDialog(this, message);
      }

    }
    else {

      // Only the first event of a drag opens the local edit, with edge 0 meaning a move; later
      // events only drag.
      if (notDragging) {
        parent.applyLocalEdit(node, 0);
        notDragging = false;
        wasMoved = true;
      }

      // The node follows the mouse by the x offset local to its player.
      parent.dragElement(node, e.getLocalX());

      // Repaints the overlay from 5 pixels left of the node to 100 pixels past its right side, so
      // the borders and duration label are redrawn. The ruler then redraws its begin and end
      // labels.
      this.cursorPanel.repaint(node.getLeft()-5, 0, node.getLeft()+node.getWidth()+100, this.canvas.getSize().height);
     this.ruler.repaint();
    }

    MousePlayerEvent.recycle(e);

  }

  public final void resizeEvent(MousePlayerEvent e) {

	  // Edge 2 is the left (begin) edge and edge 1 the right (end) edge, as the checks below show.
	  // The three depth values listed select edge 1.
	  int edge = 2;

	  if(e.getDepth() == 8 || e.getDepth() == 32 || e.getDepth() == 256) {
		  edge = 1;
	  }


    TimeLineNode node = ( (TimeLineMedia) e.getPlayer().getModel().getMedia()).
        getNode();
    TemporalElement t = node.getTemporalRef();


    // The attribute checked depends on the edge: a right-edge resize needs a definite duration,
    // and a left-edge resize needs a definite begin.
    if (node.getTemporalRef().isSpecial() || (
      (edge == 1 && t.getAttribute("Duration").equals("indefinite")) ||
      (edge == 2 && t.getAttribute("Begin").equals("indefinite")))) {
      String message = null;
      if (node.getTemporalRef().isSpecial()) {
	  		message = "Cannot resize the media structure timeline element in this view!";

      }
      else if (edge == 1 &&
               t.getAttribute("Duration").equals("indefinite")) {
	  		message =
            "Cannot resize this timeline element because the DUR & END attributes are INDEFINITE!\n Use temporal attribute view to define these attributes as DEFINITE";
      }
      else if (edge == 2 &&
               t.getAttribute("Begin").equals("indefinite")) {
	  		message =
            "Cannot resize this timeline element because the BEGIN attribute of this timeline element is INDEFINITE!\n Use temporal attribute view to define this attribute as DEFINITE";
      }

      if (message != null) {
        javax.swing.JOptionPane.showMessageDialog(this, message);
      }

    }
    else {
	  	TimeLineElementComposite parent = node.findGroupAncestor();
      if (parent != null) {
        if (notDragging) {
          // The first event opens the local edit for this edge. Only a left-edge resize changes
          // the begin, so only it sets wasMoved.
          parent.applyLocalEdit(node, edge);
          notDragging = false;
			if (edge == 2) {
				wasMoved = true;
			}
          showHandle(node);
        }
        // Pixels are converted to time: x 300 at an x scale of 0.5 moves the edge to 600.
        parent.resizeEdge(edge, node , (int) (e.getX()/ getTimeLineView().getXScale()));
      }
      else {
        // The root has no group ancestor and edits itself, and only its end can be dragged.
        if (edge == 1) {
          if (notDragging) {
            ( (TimeLineElementComposite) node).beginSelfEdit();
            notDragging = false;
            showHandle(node);
          }
          ( (TimeLineElementComposite) node).setEndPosition( (int) (e.getX()/ getTimeLineView().getXScale()));
        }
        else {
          // The early return skips the repaint below, so the event is recycled here.
          javax.swing.JOptionPane.showMessageDialog(this,
              "Cannot left resize the root element");
          MousePlayerEvent.recycle(e);
          return;
        }

      }

      this.cursorPanel.repaint(node.getLeft()-5, 0, node.getLeft()+node.getWidth()+100, this.canvas.getSize().height);
     this.ruler.repaint();
    }
    MousePlayerEvent.recycle(e);
  }

  /**
   * Puts the player of the timelineitem in edit modus
   * @param timeLineItem the node to edit
   * @param edge 0 if the player is moved, otherwise it is scaled
   * @param currentX where the user clicked first
   */
  protected final void startEditingNode(TimeLineNode timeLineItem, int edge,
                                        int currentX) {
	// Nodes without a media part have no player and are skipped.
	if(timeLineItem.getMediaPart() != null) {

    PlayerControl player = timeLineItem.getMediaPart().getPlayer();

    // activate all mouse related events
    this.getTimeLineView().processTimeAction(TimeSelectEvent.MODE_EXTEND);

    // scroll
    this.setOffset( (int) (timeLineItem.getLeft() / getTimeLineView().getXScale()));

    // On visible players, red marks a move and green a resize. The player then starts editing from
    // the first click position.
    if (player != null) {
      if (player.isVisiblePlayer()) {
        PlayerComponent pc = (PlayerComponent) player;
        pc.setHandleColor( (edge == 0) ? Color.red : Color.green);
      }
      player.startEditing(currentX);
      scrollPane.validate();
    }
    }
  }

  /**
   * Puts the player of the timelineitem in edit modus
   * @param timeLineItem the node to edit
   * @param edge passed to the player when editing starts
   */
  protected final void beginEditing(TimeLineNode timeLineItem, int edge) {
    // Unlike startEditingNode, this passes the edge itself to startEditing, and the handle color
    // reflects the document's editing state rather than the kind of edit.
    PlayerControl player = timeLineItem.getMediaPart().getPlayer();

    // activate all mouse related events
    this.getTimeLineView().processTimeAction(TimeSelectEvent.MODE_EXTEND);

    // scroll
    this.setOffset( (int) (timeLineItem.getLeft() / getTimeLineView().getXScale()));

    if (player != null) {

      if (player.isVisiblePlayer()) {
        PlayerComponent pc = (PlayerComponent) player;
        boolean editing = ( (DocumentManager) getView().getViewManager().
                                   getDocument()).
            getDocument().isEditing();

        // Magenta while the document is in editing mode, blue otherwise.
        pc.setHandleColor( (editing) ?
                          Color.MAGENTA : Color.BLUE);
      }

      player.startEditing(edge);

    }

  }

  /**
   * Deactivates the player of the timelineitem
   * @param timeLineItem
   */
  protected final void endEditing(TimeLineNode timeLineItem) {
      // A null node, or one without a media part, has nothing to stop.
      if(timeLineItem == null) return;
	  if(timeLineItem.getMediaPart() != null) {

	PlayerControl player = timeLineItem.getMediaPart().getPlayer();


    if (player != null) {
      player.stopEditing();

      scrollPane.validate();
      // Hides the overlay only if it still shows this node, so an overlay showing another node is
      // kept.
      if (cursorPanel.node == timeLineItem) {
        hideHandle();
      }

      if (player.isVisiblePlayer()) {
        List<BaseNode> nodes = this.getTimeLineView().getSelectedNodes();
        // With several nodes selected, ending the edit of the first one passes the red handle to
        // the second. The second node is found by synchronizing the selected model node into the
        // timeline document.
        if (nodes.size() > 1) {
          TimeLineNode firstSelected = (TimeLineNode) nodes.get(0).getSynchronizedNode(this.getTimeLineView().getTimeLineDocument());

          if (firstSelected == timeLineItem) {
             TimeLineNode secondSelected = (TimeLineNode) nodes.get(1).getSynchronizedNode(this.getTimeLineView().getTimeLineDocument());
             PlayerControl p = secondSelected != null && secondSelected.getMediaPart() != null ? secondSelected.getMediaPart().getPlayer(): null;
             if(p != null) {   
            ((PlayerComponent)p).setHandleColor(Color.red);
            }
            canvas.repaint();
          }
        }
      }
    }
    }
  }

  /**
   * Deactivates the given player
   * @param item TimeLineMedia
   */
  protected final void detachPlayer(TimeLineMedia item) {
    // Reverses attachPlayer. Visible players lose this listener, then the player is unmapped from
    // the canvas and destroyed, and the scroll pane is laid out again.
    PlayerComponent player = item.getPlayer();
    if (player != null) {
      if (player.isVisiblePlayer()) {
        player.removeMousePlayerListener(this);
      }
      player.unMap();
      player.Destroy();

      scrollPane.invalidate();
      scrollPane.validate();
    }
  }

  /**
   * Disables the calculation of the bounds, because they will be done by the layouter
   * @return the calculated rectangle of this new component
   */
  public final Rectangle getDefaultBounds() {

    // getNoBounds yields null, so the check falls through and the superclass's default bounds are
    // returned.
    Rectangle r = getNoBounds();
    if (r != null) {
      return r;
    }
    return super.getDefaultBounds();

  }

  /**
   * @return null
   */
  private final static Rectangle getNoBounds() {
    return null;
  }



  /**
   * Shows contextmenu of timelineitem
   * @param comp
   * @param node
   * @param x
   * @param y
   */
  protected final void showContextMenu(final Component comp, final TimeLineNode node, int x, int y) {

    // One popup is kept and refilled on each call. It is created lazily with the listener built in
    // buildUI, and onLayoutChanged discards it.
    if (contextMenu == null) {
      contextMenu = new JPopupMenu();

      contextMenu.addPopupMenuListener(popupListener);
    }
    else {
      contextMenu.removeAll();
    }

    if (node != null) {
      // The node's reference is the temporal element whose Begin and Duration attributes these
      // submenus switch between definite and indefinite.
      final TemporalElement element = (TemporalElement)node.getReference();
      boolean beginIsIndefinite = element.getAttribute("Begin").equals(
          "indefinite");
      JMenu start = new JMenu("Begin");
      JMenuItem def = new JMenuItem("definite");
      // Only the option that differs from the current state is active; the other one is disabled.
      if (beginIsIndefinite) {
        def.addMouseListener(new MouseListener() {

          public final void mouseClicked(MouseEvent e) {
          }

          public final void mouseEntered(MouseEvent e) {
          }

          public final void mouseExited(MouseEvent e) {
          }

          public final void mousePressed(MouseEvent e) {
            // Writes the currently computed begin back as a definite value, so a begin of 1200
            // becomes pref:1200ms. Like the other items, it acts on mouse press rather than
            // through an action listener.
            element.setNamespacedAttribute("http://www.eman.example/dtd/eman",
                "Begin", "pref:"+element.getBegin()+"ms");

          }

          public final void mouseReleased(MouseEvent e) {
          }
        });
      }
      else {
        def.setEnabled(false);
      }
      start.add(def);

      JMenuItem indef = new JMenuItem("indefinite");
      if (beginIsIndefinite) {
        indef.setEnabled(false);
      }
      else {
        indef.addMouseListener(new MouseListener() {

          public final void mouseClicked(MouseEvent e) {
          }

          public final void mouseEntered(MouseEvent e) {
          }

          public final void mouseExited(MouseEvent e) {
          }

          public final void mousePressed(MouseEvent e) {
            // Marks the begin indefinite and sets the stored begin value to 0.
            element.setNamespacedAttribute("http://www.eman.example/dtd/eman",
                "Begin", "indefinite");
            element.getBeginAttr().setIntValue(0);
          }

          public final void mouseReleased(MouseEvent e) {
          }

        });
      }
      start.add(indef);

      contextMenu.add(start);

      // end time
      JMenu end = new JMenu("Duration");
      boolean endIsIndefinite = element.getAttribute("Duration").
          equals("indefinite");

      JMenuItem defEnd = new JMenuItem("definite");
      if (endIsIndefinite) {
        defEnd.addMouseListener(new MouseListener() {

          public final void mouseClicked(MouseEvent e) {
          }

          public final void mouseEntered(MouseEvent e) {
          }

          public final void mouseExited(MouseEvent e) {
          }

          public final void mousePressed(MouseEvent e) {
            String dur = element.getAttribute("Duration");
            // Only an empty or indefinite duration is replaced. The computed duration is written
            // both as the attribute and as the stored value.
            if (dur.equals("") || dur.equals("indefinite")) {
              element.setNamespacedAttribute("http://www.eman.example/dtd/eman",
                  "Duration", "pref:"+element.getDuration()+"ms");
              element.getDurationAttr().setIntValue(element.getDuration());

            }

          }

          public final void mouseReleased(MouseEvent e) {
          }
        });
      }
      else {
        defEnd.setEnabled(false);
      }
      end.add(defEnd);
      JMenuItem indefEnd = new JMenuItem("indefinite");
      if (endIsIndefinite) {
        indefEnd.setEnabled(false);
      }
      else {
        indefEnd.addMouseListener(new MouseListener() {

          public final void mouseClicked(MouseEvent e) {
          }

          public final void mouseEntered(MouseEvent e) {
          }

          public final void mouseExited(MouseEvent e) {
          }

          public final void mousePressed(MouseEvent e) {
            element.setNamespacedAttribute("http://www.eman.example/dtd/eman",
                "Duration", "indefinite");
              // For an attached element the stored duration becomes what is left of the parent: a
              // parent of 10000 with a begin of 2500 gives 7500.
              if (!element.isDetached()) {
                  element.getDurationAttr().setIntValue(((TemporalElement)element.getParentNode()).getDuration() -
                          element.getBegin());

              }

          }

          public final void mouseReleased(MouseEvent e) {
          }

        });
      }
      end.add(indefEnd);

      contextMenu.add(end);

      contextMenu.addSeparator();

    }


    JMenuItem deselect = new JMenuItem("Unselect all");

    contextMenu.add(deselect);
    // Unselect all is enabled only when the menu was opened on a selection border. It queues a
    // select event that carries no node.
    if (comp instanceof SelectionBorder) {
      deselect.addActionListener(new ActionListener() {

        public final void actionPerformed(ActionEvent e) {
          BasicView view = getView();
          SelectEvent selectEvent = SelectEvent.poolObtain(view.getEventManager(), 20099, (Node) null);
          view.getEventManager().enqueue(selectEvent, (short) 0);
        }

      });
    }
    else {

      deselect.setEnabled(false);
    }


    contextMenu.addSeparator();

    final JMenuItem viewOther = new JMenuItem("View in other timeline");


    contextMenu.add(viewOther);
    // Viewing in the other timeline requires a locked node, and notifies the view with the node's
    // reference.
    if (node != null && node.isLocked()) {
      viewOther.addActionListener(new ActionListener() {

        public final void actionPerformed(ActionEvent e) {

          getTimeLineView().notifyNodeEvent(node.getReference());
          
        }

      });

    }
    else {
      viewOther.setEnabled(false);
    }


    contextMenu.addSeparator();

    JMenuItem refresh = new JMenuItem("Refresh timeLine view", SystemResources.loadIcon("refresh.gif"));

    contextMenu.add(refresh);
    refresh.addActionListener(new ActionListener() {

      public final void actionPerformed(ActionEvent e) {
          getTimeLineView().refresh();  
        
      }

    });

    // Shown at the press point, relative to the component that received the event.
    contextMenu.show(comp, x, y);
  }

  /**
   * Sets the zoom slider value and remembers it
   * @param i int
   */
  protected final void setZoomValue(int i) {
    // Updating lastZoom together with the slider stops the next slider delta from applying this
    // change again.
    zoomSlider.setValue(i);
    lastZoom = i;
  }

  protected final void scrollToCurrent() {
    // Sets the canvas row height to the integer part of the view's y scale.
    canvas.setRowHeight( (int) getTimeLineView().getYScale());
  }

  /**
   * Create TimeLine panel UI
   */
  protected final void buildUI() {

    // The toolbar goes to the west before the scroll pane and zoom bar fill the center and south.
    buildToolBar();

    // canvas
    canvas = new TexturePane();
    canvas.setName("");
    canvas.setVisible(true);
    canvas.setOpaque(true);
    canvas.setBackground(SystemColor.window);
    // The overlay is a child of the canvas and stays hidden until showHandle raises it above the
    // players.
    cursorPanel = new CursorPanel();
    cursorPanel.setVisible(false);
    canvas.add(this.cursorPanel);

    // rulerheader
    PositionModel model = new PositionModel();

    // The ruler starts 1400 pixels wide and setScale resizes it later. The PositionModel drives
    // its indicator.
    ruler = new TimeRuler(1400, SwingConstants.HORIZONTAL);
    ruler.setIndicator(model);

    // scrollPane
    scrollPane = new JScrollPane();
    scrollPane.setBorder(new SoftBevelBorder(
        javax.swing.border.BevelBorder.LOWERED));
    scrollPane.setColumnHeaderView(ruler);

    JButton corner = new JButton(SystemResources.loadIcon("Fix.gif"));
    corner.setToolTipText("Reset");
    scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);

    corner.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        // The reset corner fits the timeline to the visible width, then rebuilds the root and
        // recomputes the view size.
        getTimeLineView().fitToViewWidth(scrollPane.getViewport().getViewRect().
                                     width);
        getTimeLineView().getTimeLineDocument().refreshRoot();
        getTimeLineView().getTimeLineDocument().updateViewSize();
      }
    });

    JViewport viewport = scrollPane.getViewport();
    viewport.add(canvas);
    // Blit scrolling copies the visible pixels and repaints only the exposed strip.
    viewport.setScrollMode( JViewport.BLIT_SCROLL_MODE);
    scrollPane.setHorizontalScrollBarPolicy( JScrollPane.
                                            HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    add(this.scrollPane, BorderLayout.CENTER);

    // Presses and releases on the canvas outside any player come to this panel's mousePressed and
    // mouseReleased.
    canvas.addMouseListener(this);

    // post layouter
    scrollPane.getHorizontalScrollBar().addAdjustmentListener(new
        AdjustmentListener() {

          public final void adjustmentValueChanged(AdjustmentEvent e) {
		  // Each horizontal scroll lets the root item update its children. The guard skips this
		  // before a document or root exists.
		  if (getTimeLineView().getTimeLineDocument() != null &&
		  	getTimeLineView().getTimeLineDocument().getRootItem() != null) {
		  	getTimeLineView().getTimeLineDocument().getRootItem().updateChildren();
		  }
          }
        });

    // zoomer
    JButton zoomIn = new JButton("+ :" + "X-Zoom");
    JButton zoomOut = new JButton("X-Zoom: -");
    zoomOut.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

    zoomIn.addMouseListener(new MouseListener() {
      public final void mouseClicked(MouseEvent e) {
      }

      public final void mouseEntered(MouseEvent e) {
      }

      public final void mouseExited(MouseEvent e) {
      }

      /**
       * Keeps zooming in while the button is held down
       * @param e MouseEvent
       */
      public final void mousePressed(MouseEvent e) {

	  // Zooming runs on a separate thread while the button is held. Each pass runs the action
	  // chosen by step, here 0 for zoomInX, then waits 40 ms, until mouseReleased clears zooming.
	  zoomThread = new Thread(new Runnable() {
	          int step = 0;
	          public void run(){
	       	   while(zooming) {
          switch(step) {
            case 0:
              getTimeLineView().zoomInX();
            break;
            case 1:
              getTimeLineView().zoomInY();
              break;
            case 2:
              getTimeLineView().zoomOutX();
            break;
            case 3:
              getTimeLineView().zoomOutY();
              break;
          }
              try {
                   Thread.sleep(40);
                  }
               catch (InterruptedException e) {
                   System.err.println(e);
                  }
         }
       }
        });
		// Set before start; otherwise the new thread could read zooming while it is still false
		// and stop at once.
		zooming = true;
		zoomThread.start();

      }

      public final void mouseReleased(MouseEvent e) {
	  	zooming = false;
      }

    });


    zoomOut.addMouseListener(new MouseListener() {
      public final void mouseClicked(MouseEvent e) {
      }

      public final void mouseEntered(MouseEvent e) {
      }

      public final void mouseExited(final MouseEvent e) {

      }

      /**
       * Keeps zooming out while the button is held down
       * @param e MouseEvent
       */
      public final void mousePressed(MouseEvent e) {

	  // Same loop as the zoom-in button, with step 2 selecting zoomOutX every 40 ms.
	  zoomThread = new Thread(new Runnable() {
	          int step = 2;
	          public void run(){
	       	   while(zooming) {
          switch(step) {
            case 0:
              getTimeLineView().zoomInX();
            break;
            case 1:
              getTimeLineView().zoomInY();
              break;
            case 2:
              getTimeLineView().zoomOutX();
            break;
            case 3:
              getTimeLineView().zoomOutY();
              break;
          }
              try {
                   Thread.sleep(40);
                  }
               catch (InterruptedException e) {
                   System.err.println(e);
                  }
         }
       }
        });

        zooming = true;
		zoomThread.start();

      }

      public final void mouseReleased(MouseEvent e) {
	  	zooming = false;
      }

    });

    JPanel southPanel = new JPanel();
    southPanel.setLayout(new BorderLayout(0, 0));

    // The slider runs from -100 to 100 and starts at 0. lastZoom holds the value already applied
    // to the view.
    zoomSlider = new JSlider(-100, 100, 0);
    zoomSlider.setName("X"+'-'+"Zoom");


    zoomSlider.addMouseListener(new MouseAdapter() {
      public final void mouseReleased(MouseEvent e) {
        // The x scale is zoomed by the change since the last slider value, one percent a step as
        // the zoom buttons do. Example: going from 20 to 35 zooms by 15 steps, and lastZoom then
        // tracks the slider.
        getTimeLineView().zoomXBy(zoomSlider.getValue() - lastZoom);
        lastZoom = zoomSlider.getValue();
      }

    });

    zoomSlider.addMouseMotionListener(new MouseMotionAdapter() {
      public final void mouseDragged(MouseEvent e) {
        // Dragging applies the same delta as a release, so the zoom follows the thumb. The release
        // then finds a zero delta unless the thumb moved again.
        getTimeLineView().zoomXBy(zoomSlider.getValue() - lastZoom);
        lastZoom = zoomSlider.getValue();
      }

    });

    JPanel zoomPanel = new JPanel();
    zoomPanel.setLayout(new BorderLayout(0, 0));
    zoomPanel.setBorder(BorderFactory.createLineBorder(Color.black));
    zoomPanel.add(zoomSlider, BorderLayout.CENTER);
    zoomPanel.add(zoomIn, BorderLayout.EAST);
    zoomPanel.add(zoomOut, BorderLayout.WEST);
    southPanel.add(zoomPanel, BorderLayout.CENTER);

    // Created here because showContextMenu registers it on the popup; all of its callbacks are
    // empty.
    popupListener = new PopupMenuListener() {

      public final void popupMenuCanceled(PopupMenuEvent e) {
      }

      public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

    };

    add(southPanel, BorderLayout.SOUTH);

  }

  /**
   * Constructs the toolbar
   */
  private final void buildToolBar() {

    // A vertical toolbar holding the time-scale button and the four temporal-relation buttons,
    // added to the west of the panel.
    JToolBar c = new JToolBar(javax.swing.SwingConstants.VERTICAL);

    final TimelineScalePanel scalePanel = new TimelineScalePanel();
    JButton btnBarZoom = new JButton(SystemResources.loadIcon("timescale.gif"));

    // timescale
    btnBarZoom.setBorderPainted(true);
    c.add(btnBarZoom);
    btnBarZoom.addActionListener(new ActionListener() {

      public final void actionPerformed(ActionEvent e) {

        // The dialog opens on the current x scale. On OK the selected scale is applied; Cancel
        // leaves the scale unchanged.
        scalePanel.getScaleCombo().setSelectedItem(new Float(getTimeLineView().getXScale()));

        JOptionPane dlg = new JOptionPane();
        final Object[] components = {
            "",
            scalePanel.getPanel(),
        };
        dlg.setMessage(components);
        dlg.setMessageType(JOptionPane.QUESTION_MESSAGE);
        dlg.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        JDialog win = dlg.createDialog(null, "Temporal Scale Setting");
        win.setVisible(true);
        Object selectedValue = dlg.getValue();
        // getValue holds an Integer only when a button was pressed. Closing the window gives no
        // Integer and is ignored.
        if (selectedValue != null && selectedValue instanceof Integer) {
          int option = ( (Integer) selectedValue).intValue();
          if (option == JOptionPane.OK_OPTION) {
            getTimeLineView().setXScale( ( (Float) scalePanel.getScaleCombo().
                                          getSelectedItem()).doubleValue());
          }

        }

      }

    });

    c.addSeparator();
    btnBarZoom.setActionCommand("TimeScale");
    btnBarZoom.setToolTipText("Time Scale");

    // actions buttons
    final JButton      btnTa1 = new JButton(SystemResources.loadIcon("tb_AligneR.gif"));
    final JButton      btnTa2 = new JButton(SystemResources.loadIcon("meets_n.gif"));
    final JButton      btnTa3 = new JButton(SystemResources.loadIcon("tb_AligneL.gif"));
    final JButton      btnTa4 = new JButton(SystemResources.loadIcon("equal_n.gif"));
// input box
    JLabel             lblDelay;
    (lblDelay = new JLabel("Delay")).setFont(SystemResources.getFont(4));
    JTextField txtDelay;
    (txtDelay = new JTextField("0")).setPreferredSize(new Dimension(6, 10));

    // temporal relation
    ActionListener listener = new ActionListener() {
      public final void actionPerformed(ActionEvent e) {

        // The button's action command names the relation: Starts, Equals, Finishes or Meets.
        String actionCommand = ((JButton)e.getSource()).getActionCommand();
        DocumentManager manager = (DocumentManager) getView().getViewManager().getDocument();
        // The document manager's listeners are taken as the selected nodes, and nothing happens
        // when there are none.
        List list = manager.getListeners();

	if (list == null || list.isEmpty()) {
	        return;
	}

	((Node)list.get(0)).getOwnerDocument();

	// A pooled list, handed back with release once done. Each temporal element is added once, even
	// when several selected nodes map to it.
	ArrayList<TemporalElement> selectList = (ArrayList<TemporalElement>) TimeLineDocument.DEFAULT_SIZE.obtain();
	for (int i=0;i<list.size();i++) {
		TemporalElement element = EmanDocument.getTemporalElement((Node)list.get(i));
		if (element != null && !selectList.contains(element)) {
			selectList.add(element);
		}
	}

	if (selectList.isEmpty()) {
		return;
	}


	// The first element is the anchor. All others must share its temporal parent, whose duration
	// bounds the changes below.
	TemporalElement begin = selectList.get(0);
	TemporalElement2 parent = begin.getTemporalParent();
	int duration = parent.getDuration();
	boolean isSameParent = true;
	for (int i = 1; i < selectList.size(); i ++) {
		if (selectList.get(i).getTemporalParent() != parent) {
			isSameParent = false;
			JOptionPane.showMessageDialog(null,
														 "These slected Nodes have not a same composite Node !",
														 "JM-Mobile: have not a same parent Node",
														 JOptionPane.ERROR_MESSAGE);
			 break;
		}
	}

	// A relation needs at least two distinct elements under one parent.
	if (selectList.size() < 2 || !isSameParent) {
		TimeLineDocument.DEFAULT_SIZE.release(selectList);
		return;
	}

	// A Kill command removes the relations between the anchor and each other element and changes
	// no timing.
	if (actionCommand.equals("Kill")) {
                    // remove the temporal relations between the anchor and the other elements
                    	TemporalElement selected, anchor;
				 anchor = begin;
				 int length = selectList.size();
                                    for (int i = 1; i < length ; i++) {
                      			selected = selectList.get(i);
					parent.removeRelationsBetween(anchor, selected);
                                   }
		TimeLineDocument.DEFAULT_SIZE.release(selectList);
		return;
	   }

	// the parent's timing is recorded before the relation changes it, so that Undo brings it back
	manager.getDocumentState().recordEdit(parent, "EditionManager_temporalattrs");
	parent.onRemoved();
	TemporalElement anchor = begin;
	int beginAnchor = anchor.getBegin();
	int endAnchor = anchor.getEnd();
	int durAnchor = anchor.getDuration();
	String beginAnchorAttr = anchor.getAttribute("Begin");
	String durAnchorAttr = anchor.getAttribute("Duration");

	// A special anchor's begin is taken relative to its root interval: an absolute begin of 4000
	// under a root at 1000 gives 3000, and its end is that plus its duration.
	if (anchor.isSpecial()) {
		TemporalElement anchorParent = ((ChildInterval)anchor).getRootInterval();
		beginAnchor = anchor.getAbsoluteBegin() - anchorParent.getAbsoluteBegin();
		endAnchor = durAnchor + beginAnchor;
	}

	for (int i = 1; i < selectList.size(); i ++) {
		TemporalElement selected = selectList.get(i);
		// Special elements are never changed as targets.
		if (selected.isSpecial()) {
			continue;
	        }

		selected.getBegin();
		int durSelected = selected.getDuration();
		String beginSelectedAttr = selected.getAttribute("Begin");
		String durSelectedAttr = selected.getAttribute("Duration");


		if (!actionCommand.toLowerCase().equals("during")) {
			// Meets: the element begins at the anchor's end, and its duration is cut if it would
			// pass the parent's end. Anchor end 2000, duration 1500 and parent 3000 give 3500, so
			// the duration becomes 1000. An indefinite duration is changed through setDuration, so
			// its attribute stays indefinite.
			if (actionCommand.toLowerCase().equals("meets")) {
				if (durAnchorAttr.equals("indefinite")) {
					continue;
				}
				// change the duration for selected element
				int tailBedSelected = endAnchor + durSelected;
				if (tailBedSelected > duration) {
					if (durSelectedAttr.equals("indefinite")) {
						selected.setDuration(duration - endAnchor);
					} else {
						selected.setAttributeNS("http://www.eman.example/dtd/eman",
									"Duration", "pref:" + (duration - endAnchor)+"ms", (short) 1);
					}
		        }
				// change the begin time for selected element
				selected.setAttributeNS("http://www.eman.example/dtd/eman",
							"Begin", "pref:" + endAnchor+"ms", (short) 1);
			}
			else 	if (actionCommand.toLowerCase().equals("finishes")) {
					if (durAnchorAttr.equals("indefinite")) {
				continue;
						}
					// Finishes: the element ends at the anchor's end, so it begins at the anchor
					// end minus its duration. When that is negative it begins at 0 and takes the
					// anchor end as its duration; anchor end 1000 and duration 1500 give begin 0
					// and duration 1000.
					if (endAnchor - durSelected < 0) {
						if (beginSelectedAttr.equals("indefinite")) {
					selected.setBegin(0);
				} else {
							selected.setAttributeNS("http://www.eman.example/dtd/eman",
										"Begin", "pref:" + 0+"ms", (short) 1);
				}
						selected.setAttributeNS("http://www.eman.example/dtd/eman",
									"Duration", "pref:" + endAnchor + "ms", (short) 1);
					}
					else {
						selected.setAttributeNS("http://www.eman.example/dtd/eman",
									"Begin", "pref:" + (endAnchor - durSelected) + "ms", (short) 1);
					}
			}
			else 	if(actionCommand.toLowerCase().equals("equals")) {
					// Equals copies the anchor's duration, begin and end, and needs both of the
					// anchor's attributes to be definite.
					if (durAnchorAttr.equals("indefinite") || beginAnchorAttr.equals("indefinite")) {
				continue;
					}
				selected.setAttributeNS("http://www.eman.example/dtd/eman",
										"Duration", "pref:" + durAnchor + "ms", (short) 1);
						selected.setAttributeNS("http://www.eman.example/dtd/eman",
										"Begin", "pref:" + beginAnchor + "ms", (short) 1);
				selected.setEnd(endAnchor);
			} else if (actionCommand.toLowerCase().equals("starts")){
				// Starts: the element begins with the anchor, with its duration cut to fit the
				// parent. Anchor begin 500 and duration 3000 in a parent of 3000 give 3500, so the
				// duration becomes 2500.
				if (beginAnchorAttr.equals("indefinite")) {
					continue;
				}

			// change the duration of selected element
				int durBeginSelected = beginAnchor + durSelected;
					if (durBeginSelected > duration) {
					if (durSelectedAttr.equals("indefinite")) {
						selected.setDuration(duration - beginAnchor);
					} else {
						selected.setAttributeNS("http://www.eman.example/dtd/eman",
									"Duration", "pref:" + (duration - beginAnchor) + "ms", (short) 1);
					}
				}
			// change the begin time for selected element
				selected.setAttributeNS("http://www.eman.example/dtd/eman",
							"Begin", "pref:" + beginAnchor + "ms", (short) 1);
		}
	}
	}
	// The parent takes the solved timing of the edited begins and durations, so the ends follow
	// them.
	parent.applyTiming();
	// Returns the pooled list after the relation is applied.
	TimeLineDocument.DEFAULT_SIZE.release(selectList);
      }
     };


    // Each button carries its relation as its action command, which the shared listener reads.
    c.add(btnTa3);
    btnTa3.setActionCommand("Starts");
    btnTa3.addActionListener(listener);
    btnTa3.setToolTipText("Starts");
    c.add(btnTa4);
    btnTa4.setActionCommand("Equals");
    btnTa4.addActionListener(listener);
    btnTa4.setToolTipText("Equals");
    c.add(btnTa1);
    btnTa1.setActionCommand("Finishes");
    btnTa1.addActionListener(listener);
    btnTa1.setToolTipText("Finishes");
    c.add(btnTa2);
    btnTa2.setActionCommand("Meets");
    btnTa2.addActionListener(listener);
    btnTa2.setToolTipText("Meets");
    c.setBorderPainted(false);
    add(c, BorderLayout.WEST);

  }

  /**
   * Refreshes the toolbars of the parent panel
   */
  protected final void refreshToolbars() {

    super.refreshToolbars();

  }

  /**
   * shows the cursor indicator
   * @param node
   */
  private void showHandle(final TimeLineNode node) {
    // Raising the overlay above the canvas's highest layer draws it over every player.
    if (JLayeredPane.getLayer(this.cursorPanel) < this.canvas.highestLayer()) {
      this.canvas.setLayer(this.cursorPanel, this.canvas.highestLayer() + 1);
    }
    // setNode sizes the overlay to the canvas before it is shown.
    cursorPanel.setNode(node);
    cursorPanel.setVisible(true);
  }

  /**
   * hides the cursor indicator
   */
  private void hideHandle() {
    cursorPanel.setVisible(false);
    // The ruler repaints so that the node's begin and end labels disappear.
    this.ruler.repaint();
  }

  /**
   * reset the ruler offset
   * @param offset
   */
  protected final void setRulerOffset(int offset) {
    // The start offset is subtracted from absolute begins on the ruler and added back when
    // playback starts from a dragged position.
    this.ruler.setStartOffset(offset);
  }

  /**
   * Overlay which is visible while user is scaling the timelineitems
   *
   */
  private final class CursorPanel
      extends JPanel {
    /**
     * The node whose borders are drawn. The ruler also reads it while the overlay is visible.
     */
    TimeLineNode node = null;

    CursorPanel() {
      setLayout(new BoundsLayout());
      // Transparent, so the players underneath stay visible.
      setOpaque(false);
      setFont(SystemResources.getFont(7));
    }

    final void setNode(final TimeLineNode node) {
      this.node = node;

      // Covers the whole canvas so the borders can be drawn at any height.
      this.setSize(canvas.getSize());
      ruler.repaint();

    }

    /**
     * Draws the borders and the duration label of the current node
     * @param g Graphics
     */
    public final void paint(Graphics g) {
      Graphics2D g2 = (Graphics2D) g;
      Stroke old = g2.getStroke();
      g2.setStroke(dashedStroke);
      g2.setColor(Color.red);
      if (node.getReference() != null) {
        int xPos = node.getLeft();
        int offset = 0;
        int viewPort = scrollPane.getViewport().getViewPosition().x;
        // offset is how far the node's left edge lies left of the visible area, and 0 when it is
        // visible; it shifts the label toward the visible part.
        if (viewPort > xPos) {
          offset = viewPort - xPos;
        }
        int width = node.getWidth();
        int baseOffset = node.getBaseOffset();
        int rowHeight = canvas.getSize().height;

        g2.drawLine(xPos + offset, 0, xPos, rowHeight);
        g2.drawLine(xPos + width, 0, xPos + width, rowHeight);

        // draw duration label
        g2.setStroke(old);
        String dur;
        int correction;
        // The width correction differs for the text indefinite and for a number. The box is the
        // string width minus the correction plus 20 pixels.
        if (node.getTemporalRef().getAttribute("Duration").equals("indefinite")) {
          dur = "indefinite";
          correction = 10;
        }
        else {
        dur = node.getTemporalRef().getDuration() + "ms";
        correction = 6;

        }

        int durwidth = ruler.metrics.stringWidth(dur) - correction;

        g2.setColor(highlightColor);
        // The label box starts at xPos + (offset + width)/2 - 5: a left of 100 and a width of 200
        // with the viewport at 0 put it at 195.
        g2.fillRect(xPos + (offset + width)/2 - 5,
                    baseOffset + 1,
                    durwidth + 20,
                    9);
        g2.setColor(textColor);
        g2.drawString(dur, xPos + (offset + width)/2 - 5 + 2, baseOffset + 9);
      }
    }

  }

  /**
   * Model for the ruler
   *
   */
  private final static class PositionModel
      extends Observable {
    int position;
    /**
     * Tick spacing in pixels: a minor tick every 7, a medium one every 35 and a labelled one every
     * 70.
     */
    int step = 7;

    PositionModel() {
      position = 0;
    }

    /**
     * Stores the pixel position and notifies observers, which makes the ruler repaint.
     */
    public final void setPosition(int v, int value) {
      updatePosition(v, value);
    }

    private void updatePosition(int v, int value) {
      position = v;
      setChanged();
      notifyObservers();
    }

    public final int getPosition() {
      return position;
    }
  }

  /**
   * Ruler panel
   *
   */
  final class TimeRuler
      extends JComponent
      implements SwingConstants, Observer, MouseMotionListener,
      MouseListener {
    /**
     * Length along the ruler in pixels; ticks are drawn up to it.
     */
    int width;
    /**
     * Time subtracted from absolute node begins, and added back when playback starts from a
     * dragged position.
     */
    int startOffset = 0;

    int orientation;
    FontMetrics metrics;
    Color tickColor = new Color(178, 178, 178);
    PositionModel indicator;
    private boolean dragging;

    /** Optimisation for String building */

    StringBuffer timeText = new StringBuffer();

    /**
     * The ruler is 20 pixels thick and length pixels long in its orientation.
     */
    public TimeRuler(int length, int orient) {
      width = length;
      orientation = orient;
      int w, h;
      if (orient == HORIZONTAL) {
        w = length;
      }
      else {
        w = 20;
      }
      if (orientation == HORIZONTAL) {
        h = 20;
      }
      else {
        h = length;
      }
      setPreferredSize(new Dimension(w, h));
      metrics = getFontMetrics(SystemResources.getFont(4));
      setFont(SystemResources.getFont(4));


      addMouseMotionListener(this);
      addMouseListener(this);

    }

    public final void setLength(int length) {
      width = length;
      if (orientation == HORIZONTAL) {
        this.setPreferredSize(new Dimension(width, 20));
        repaint();
      }
      else {
        this.setPreferredSize(new Dimension(20, width));
      }
    }

    public final void setIndicator(PositionModel model) {
      indicator = model;
      indicator.addObserver(this);
    }

    /**
     * Repaints only the area around the indicator while playing
     * @param obs Observable
     * @param arg Object
     */
    public final void update(Observable obs, Object arg) {
      // While playing, only a strip around the indicator is repainted. span is the elapsed time in
      // pixels plus 3, so 100 at a scale of 0.5 gives 53, and the strip runs 50 pixels past that.
      if (timeLineView.playing) {
        int span = (int)
                   Math.round(timeLineView.playback.
                        getElapsedTime() *
                        timeLineView.getXScale()) + 3;

      repaint(indicator.getPosition() - span, 0, span + 50, 20);
      }
      else {
        repaint();
      }

    }

    /**
     * Formats milliseconds as hh:mm:ss.mmm using one reused buffer: 3723045 becomes 01:02:03.045.
     * Hours do not wrap, so they can take more than two digits.
     */
    private String formatTime(long time) {
        timeText.delete(0, timeText.length());
        long milliseconds = time % 1000;
        long seconds = (time / 1000) % 60;
        long minutes = ( (time / 1000) / 60) % 60;
        long hours = ( (time / 1000) / 60) / 60;
        if (hours < 10) {
          timeText.append("0").append(hours);
        }
        else {
          timeText.append(hours);
        }

        if (minutes < 10) {
          timeText.append(":0").append(minutes);
        }
        else {
          timeText.append(":").append(minutes);
        }

        if (seconds < 10) {
          timeText.append(":0").append(seconds);
        }
        else {
          timeText.append(":").append(seconds);
        }

        if (milliseconds < 10) {
          timeText.append(".0").append("0").append(milliseconds);
        }
        else if(milliseconds < 100) {
          timeText.append(".0").append(milliseconds);
        }
        else {
          timeText.append(".").append(milliseconds);
        }

        return timeText.toString();
    }
    /**
     * Draws the ticks, the position indicator and the borders of the current node
     * @param g Graphics
     */
    protected final void paintComponent(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.GRAY);
        int tick = 0;
        while (tick < width) {

          // A tick is drawn every step pixels, and the labels give the time at that pixel: tick 70
          // at a scale of 0.1 reads 00:00:00.700.
          if (tick % (indicator.step * 10) == 0) {
            g2.drawLine(tick, 1, tick, 10);
            String ticklabel = formatTime(Math.round(tick / timeLineView.getXScale()));
            g2.drawString(ticklabel, tick - 4, 19);
          }
          else if (tick % (indicator.step * 5) == 0) {
            g2.drawLine(tick, 1, tick, 6);
          }
          else {
            g2.drawLine(tick, 1, tick, 3);
          }

          tick += indicator.step;
        }

        int pos;
        // A position of Integer.MIN_VALUE counts as no position, and then no indicator is drawn.
        if (indicator != null && (pos = indicator.getPosition()) != Integer.
            MIN_VALUE) {

          String timeContent = formatTime(Math.round(pos / timeLineView.getXScale()));

          g2.setColor(Color.white);
          g2.fillRect(pos + 1, 0, metrics.stringWidth(timeContent) + 4,
                      metrics.getHeight() / 2 + 1);

          // Five red lines, 17 to 19 pixels high, form the indicator, with its time shown on a
          // white box to the right.
          g2.setColor(Color.red);
          (g2).drawLine(pos - 2, 0, pos - 2, 17);
          (g2).drawLine(pos - 1, 0, pos - 1, 18);
          (g2).drawLine(pos, 0, pos, 19);
          (g2).drawLine(pos + 1, 0, pos + 1, 18);
          (g2).drawLine(pos + 2, 0, pos + 2, 17);
          g2.drawString(timeContent, pos + 4, 8);

          g2.setColor(tickColor);

        }

       // While the overlay shows a node, its begin and end are drawn relative to startOffset. An
       // absolute begin of 3000, a start offset of 1000 and a duration of 2000 give 2000ms and
       // 4000ms; indefinite attributes replace the text.
       if (cursorPanel.isVisible() && cursorPanel.node != null && cursorPanel.node.getTemporalRef() != null) {
         TemporalElement te = cursorPanel.node.getTemporalRef();

         int beginNode = te.getAbsoluteBegin()-startOffset;
         int endNode = beginNode + te.getDuration();
         String startContent = beginNode + "ms";
         String endContent = endNode + "ms";
		if (te.getAttribute("Begin").equals("indefinite")) {
		   endContent = "indefinite";
		   startContent = "indefinite";
		}

		else if (te.getAttribute("Duration").equals("indefinite")) {
		   endContent = "indefinite";
		}

         // The times are converted to pixels. The begin label sits low and to the right of the
         // begin line, and the end label high and to the left of the end line.
         beginNode = (int)(beginNode * getTimeLineView().getXScale());
         endNode = (int)(endNode * getTimeLineView().getXScale());

         int beginNodeWd = metrics.stringWidth(startContent);
         int endNodeWd = metrics.stringWidth(endContent);
         g2.drawRect(beginNode + 1, 10, beginNodeWd + 2, 9);
         g2.drawRect(endNode - endNodeWd - 4, 0, endNodeWd + 3, 10);

         g2.setStroke(dashedStroke);
         g2.setColor(Color.red);
         g2.drawLine(beginNode, 0, beginNode, 20);
         g2.drawLine(endNode, 0, endNode, 20);

         g2.setColor(Color.white);
         g2.fillRect(beginNode + 2, 11, beginNodeWd + 1, 9);
         g2.fillRect(endNode - endNodeWd - 3, 1, endNodeWd + 2, 9);
         g2.setColor(Color.red);
         g2.drawString(startContent, beginNode + 3, 19);
         g2.drawString(endContent, endNode - endNodeWd - 2, 9);
         } // end if not null
    }

    public final void mouseDragged(final MouseEvent e) {

      if (dragging) {
        // Dragging converts the pixel to time in the panel's offset and moves the indicator with
        // the mouse.
        offset = (int) Math.round(e.getX() / getTimeLineView().getXScale());
        indicator.setPosition(e.getX(), 0);
      }
    }

    public final void mouseMoved(MouseEvent e) {}

    public final void mouseClicked(MouseEvent e) {}

    public final void mouseEntered(MouseEvent e) {}

    public final void mouseExited(MouseEvent e) {}

    /**
     * Starts dragging when the indicator is grabbed
     * @param e MouseEvent
     */
    public final void mousePressed(MouseEvent e) {
      // A drag starts only when the press lands within 2 pixels of the indicator.
      if (Math.abs(e.getX() - indicator.getPosition()) < 3) {
        dragging = true;
      }
    }

    public final void setStartOffset(int i) {
      startOffset = i;
    }

    /**
     * Plays from the dragged position
     * @param e MouseEvent
     */
    public final void mouseReleased(MouseEvent e) {
      if (dragging) {
        dragging = false;
        // Playback starts at the absolute time, which is the start offset plus the dragged offset.
        getTimeLineView().playAtExecutionView(startOffset + offset);
      }
    }
  }
}
