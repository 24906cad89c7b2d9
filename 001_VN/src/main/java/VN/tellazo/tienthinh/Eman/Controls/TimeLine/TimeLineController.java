/*
 * Swing panel that hosts the timeline, built in buildPanel: a vertical toolbar of time relation
 * buttons, a scrollable canvas under a time ruler with a playhead, and a zoom slider flanked by
 * zoom buttons. Each media player mapped onto the canvas reports pooled mouse events back to this
 * controller. Moves and resizes are forwarded to the node's group ancestor, or to the node itself
 * as a root composite. The matching mouse release then commits the edit to the timeline document.
 * The autoPreview and pendingUpdate flags carry edit state from the first drag event to that
 * release, and the running flag is read by the zoom action thread.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMouseListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PooledMouseEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;
import VN.tellazo.tienthinh.Eman.actions.time.TimeAction;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.PopupMenuListener;

public final class TimeLineController extends BasicViewPanel implements PlayerMouseListener{

    static Color highlightColor = new Color(153, 0, 51);
    static Color translucentWhite = new Color(255, 255, 255, 150);
    /**
     * One-pixel dashed stroke with 3 px dashes and 3 px gaps, square caps and miter joins, public
     * so other painters can share it.
     */
    public static Stroke dashedStroke =
            new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 3f, 3f }, 0.0f);

    protected TimeLineBackground canvas;
    protected JScrollPane scrollPane;
    /**
     * Timeline offset in pixels; scrollTo sets it as given, while updateOffsetFromPixel sets it
     * relative to the ruler's own offset.
     */
    protected int offset = 0;
    /**
     * Built lazily by showContextMenu and dropped in onDispose, so the next context menu creates a
     * fresh one.
     */
    private JPopupMenu popupMenu = null;
    /**
     * True while no drag or resize edit is in progress: the first move or resize event of a
     * gesture clears it, and the pooled mouse release sets it back after committing; while it is
     * false, hovering does not change the preview.
     */
    private boolean autoPreview = true;
    SelectionOverlay elementPreview;
    TimeRuler ruler;
    JSlider zoomSlider;

    /**
     * Set when a move or a left-edge resize starts inside a group, so the release also writes the
     * temporal element back to its EmanDocument; right-edge resizes and root self-edits leave it
     * false.
     */
    private boolean pendingUpdate = false;

    /**
     * Cached cast of the base view, assigned in setView; scrollTo, the editing methods and the
     * mouse handlers all rely on it being set.
     */
    TimeLineView timeLineView;

    private PopupMenuListener popupListener;
    /**
     * Mirror of the zoom slider's value, kept equal to it by setSliderValue.
     */
    int sliderValue = 0;

    Thread thread;
    /**
     * Loop condition read by TimeLineActionThread; clearing it stops a running zoom repeat after
     * its current 40 ms sleep.
     */
    boolean running;

    public TimeLineController(BaseView view) {
        super(view);

    }

    /**
     * Sets the ruler length and its preferred size along the ruler's axis: anchor 0 lays it out
     * horizontally as width by 20 px and repaints, while any other anchor lays it out vertically
     * as 20 px by width without a repaint.
     */
    protected final void setRulerSize(int size) {
        ruler.width = size;
        if (ruler.anchor == 0) {
            ruler.setPreferredSize(new Dimension(ruler.width,
                    20));
            ruler.repaint();
        } else {
            ruler.setPreferredSize(new Dimension(20,
                    ruler.width));
        }
    }

    protected final void setCanvasSize(Dimension dim) {
        canvas.setPreferredSize(dim);
    }

    /**
     * scroll to the desired time offset
     */
    protected final void scrollTo(int pixelOffset) {
        // Stores the offset as given and moves the playhead to offset times the time scale,
        // rounded; for example, offset 100 with time scale 0.5 puts the playhead at 50.
        this.offset = pixelOffset;
        ruler.playhead.setPosition((int) Math.round(offset * timeLineView.getTimeScale()), 0);
    }

    public final void updateOffsetFromPixel(int pixelOffset) {
        // Converts a pixel position into an offset relative to the ruler: pixel 250 with ruler
        // offset 50 gives offset 200, and with time scale 2 the playhead lands at 400.
        offset = pixelOffset - ruler.offset;
        ruler.playhead.setPosition((int) Math.round(offset * timeLineView.getTimeScale()), 0);
        ruler.repaint();
    }

    @Override
    public final void onDispose() {
        // Detaching the listener and clearing the items before dropping the menu lets
        // showContextMenu build a new one later; hiding the preview leaves no overlay showing
        // after disposal.
        if(popupMenu!=null){
            popupMenu.removePopupMenuListener(popupListener);
            popupMenu.removeAll();
            popupMenu = null;
        }
        hidePreview();

    }

    protected final TimeRuler getRuler() {
        return ruler;
    }

    protected final int getOffset() {
        return offset;
    }

    public final TimeLineView getTimeLineView() {
        return timeLineView;
    }

    @Override
    protected final void setView(BaseView base) {
        super.setView(base);
        // A base view that is not a TimeLineView fails here with a ClassCastException, so every
        // view passed in must be one.
        timeLineView = (TimeLineView) base;
    }

    protected final void mapPlayer(TimeLineMedia media) {

        VisualPlayer player = media.getPlayerView();
        // The player is placed on the canvas and reports its pooled mouse events back to this
        // controller; revalidating the scroll pane lets the new component change the canvas
        // layout.
        player.Map(canvas);
        player.addMousePlayerListener(this);
        scrollPane.invalidate();
        scrollPane.validate();
    }

    protected final void unmapPlayer(TimeLineMedia media) {

        VisualPlayer player = media.getPlayerView();
        // A media with no player is skipped; the mouse listener is removed only from visible
        // players, and the player is then unmapped and destroyed before the scroll pane is
        // revalidated.
        if (player != null) {
            if(player.isVisiblePlayer()) {
                player.removeMousePlayerListener(this);
            }
            player.unMap();
            player.Destroy();
            scrollPane.invalidate();
            scrollPane.validate();
        }
    }

    /**
     * mouse click event handling
     */
    @Override
    public final void mouseClicked(MouseEvent event) {
    }

    @Override
    public final void mouseClicked(PooledMouseEvent event) {

        // Passes the event, with the clicked player's media cast to BaseNode, on to the timeline
        // view.
        timeLineView.notifyAWTEvent(event, (BaseNode) event.getTarget().getModel().getMedia());
    }

    /**
     * mouse draged event handling
     */
    @Override
    public final void mouseDragged(PooledMouseEvent event) {
        // Drags are handled through moveEvent and resizeEvent, so here the pooled event is only
        // returned to its pool.
        PooledMouseEvent.recycle(event);
    }

    /**
     * mouse enter event handling
     */
    @Override
    public final void mouseEntered(PooledMouseEvent event) {

        TimeLineMedia media = (TimeLineMedia) event.getTarget().getModel().getMedia();
        TimeLineNode node = media.getTimeLineNode();
        // During an edit, the preview stays on the node being edited instead of following the
        // mouse.
        if (autoPreview) {
            showPreview(node);
        }

        // The event is recycled last because its target is read above; it must not be used after
        // this call.
        PooledMouseEvent.recycle(event);

    }

    /**
     * mouse exit event handling
     */
    @Override
    public final void mouseExited(PooledMouseEvent event) {
        // The preview is hidden only outside an edit, so the preview of the element being dragged
        // survives the mouse leaving it.
        if (autoPreview) {
            hidePreview();
        }
        PooledMouseEvent.recycle(event);
    }

    /**
     * mouse release event handling
     */
    @Override
    public final void mouseReleased(MouseEvent event) {
        // A popup trigger on the bare canvas opens the menu with no node, so only the general
        // items appear.
        if (event.isPopupTrigger()) {
            Component comp = (Component) event.getSource();
            showContextMenu(comp, null, event.getX(), event.getY());
        }
    }

    /**
     * mouse press event handling
     */
    @Override
    public final void mousePressed(MouseEvent event) {
        // Pressing on the canvas moves keyboard focus to the view's focus component.
        getFocusComponent().requestFocus();
    }

    /**
     * mouse pressed event handling
     */
    @Override
    public final void mousePressed(PooledMouseEvent event) {
        getFocusComponent().requestFocus();
        PooledMouseEvent.recycle(event);
    }

    /**
     * mouse move event handling
     */
    @Override
    public final void mouseMoved(PooledMouseEvent event) {
        // The overlay is raised above the players, so it takes the cursor of the player under the
        // mouse.
        if (elementPreview.isVisible()) {
            elementPreview.setCursor(((Component) event.getSource()).getCursor());
        }
        PooledMouseEvent.recycle(event);
    }

    /**
     * mouse release event handling
     */
    @Override
    public final void mouseReleased(PooledMouseEvent event) {
        // A popup trigger takes priority over ending an edit; a release with autoPreview false
        // means a move or resize began, so that edit is closed here.
        if (event.isPopupTrigger()) {
            Component comp = (Component) event.getSource();
            showContextMenu(comp, null, event.getX(),
                    event.getY());
        } else if (!autoPreview) {
            autoPreview = true;
            TimeLineMedia media =
                    (TimeLineMedia) event.getTarget().getModel().getMedia();
            TimeLineNode self = media.getTimeLineNode();
            /* self timeline element must be unLinked */
            if (!((TemporalElement) self.getReference()).isLinked()) {
                if (self.findGroupAncestor() != null) {
                    self.findGroupAncestor().finishEdit(self);
                } else {
                    ((TimeLineElementComposite) self).finishEdit(self);
                }
            }
            // The timeline document is told about the node on every edit release, while the
            // EmanDocument is updated only when pendingUpdate was set by a move or a left resize.
            timeLineView.getTimeLineDocument().handleNodeUpdate(self);
            if (pendingUpdate) {
                ((EmanDocument) ((TemporalElement) self.getReference()).getOwnerDocument())
                        .updateTemporalElement(
                                (TemporalElement) self.getReference());
                pendingUpdate = false;
            }
        }
        PooledMouseEvent.recycle(event);
    }

    /**
     * move event handling
     */
    @Override
    public final void moveEvent(PooledMouseEvent event) {

        TimeLineMedia media = (TimeLineMedia) event.getTarget().getModel().getMedia();
        TimeLineNode self = media.getTimeLineNode();
        TemporalElement ref = (TemporalElement) self.getReference();
        TimeLineElementComposite group = self.findGroupAncestor();
        /*
         * The element can be dragged only when DUR and BEGIN attribute are not INDEFINITE,
         * it is not linked and it has a group ancestor
         */
        if (!ref.getAttribute("Begin").equals("indefinite")
                && !ref.getAttribute("Duration").equals("indefinite")
                && !ref.isLinked() && group != null) {
            // Only the first move event of a drag starts the edit, in mode 0, and flags the
            // pending document update; later events only drag.
            if (autoPreview) {
                group.applyChildEdit(self, 0);
                autoPreview = false;
                pendingUpdate = true;
            }
            // The element is moved to the event's origin X; then a strip starting 5 px to its left
            // and spanning the full canvas height is repainted, along with the ruler.
            group.dragElement(self, event.getOriginX());
            elementPreview.repaint(self.getLeftPosition()-5,0,self.getLeftPosition()+ self.getWidthValue() + 100,
                    canvas.getSize().height);
            ruler.repaint();
        } else {
            // Checks run linked first, then Duration, then Begin, so one message explains the
            // first failing rule; an unlinked, definite element with no group ancestor gets no
            // message and simply does not move.
            String message = null;
            /* explain why the element cannot be moved */
            if(ref.isLinked()){
                message = "Cannot move the media structure timeline element in this view!";
            }else if (ref.getAttribute("Duration").equals("indefinite")){
                message = "Cannot move this timeline element because the DUR attribute is INDEFINITE!\n Use temporal attribute view to define this attribute as DEFINITE";
            } else if(ref.getAttribute("Begin").equals("indefinite")){
                message = "Cannot move this timeline element because the BEGIN attribute of this timeline element is INDEFINITE!\n Use temporal attribute view to define this attribute as DEFINITE";
            }

            if(message!=null){
                JOptionPane.showMessageDialog(this,message);
            }
        }
        PooledMouseEvent.recycle(event);
    }

    /**
     * resize event handling
     */
    @Override
    public final void resizeEvent(PooledMouseEvent event) {
        // Handle layers 8, 32 and 256 mean side 1, the right edge, whose drag depends on Duration;
        // any other layer means side 2, the left edge, which is tied to Begin.
        int side = 2;

        if ((event.getLayer() == 8)
                || (event.getLayer() == 32)
                || (event.getLayer() == 256)) {

            side = 1;

        } else {
            side = 2;
        }
        TimeLineMedia media =
                (TimeLineMedia) event.getTarget().getModel().getMedia();
        TimeLineNode self = media.getTimeLineNode();
        TemporalElement ref = (TemporalElement) self.getReference();
        /* the element can be resized only when it is not linked and the
         * attribute changed by the dragged side is not INDEFINITE
         */

        if (!((TemporalElement) self.getReference()).isLinked()
                && ((side == 1)
                && !ref.getAttribute("Duration").equals("indefinite") || ((side == 2)
                && !ref.getAttribute("Begin").equals("indefinite")))) {

            // Inside a group, the first resize event starts the edit for that side and shows the
            // preview, and only a left resize flags pendingUpdate; each event then resizes to the
            // mouse X divided by the time scale, so x 300 at scale 2 gives 150.
            TimeLineElementComposite group = self.findGroupAncestor();
            if (group != null) {
                if (autoPreview) {
                    group.applyChildEdit(self, side);
                    autoPreview = false;
                    if (side == 2) {
                        pendingUpdate = true;
                    }
                    showPreview(self);
                }
                group.resizeElement(side, self,
                        (int) (event.getX() / timeLineView.getTimeScale()));
            } else {
                // A root node has no group, so only its right edge can be edited, through its own
                // composite; a left resize is refused, and the method returns right after
                // recycling the event so it is not recycled twice.
                if (side == 1) {
                    if (autoPreview) {
                        ((TimeLineElementComposite) self).beginSelfEdit();
                        autoPreview = false;
                        showPreview(self);
                    }
                    ((TimeLineElementComposite) self).setEditingPosition((int) (event.getX() / timeLineView.getTimeScale()));
                } else {

                    JOptionPane.showMessageDialog(this,
                            "Cannot left resize the root element");
                    PooledMouseEvent.recycle(event);
                    return;
                }

            }
            // Repaints the same strip as moveEvent so the overlay follows the new size.
            elementPreview.repaint(self.getLeftPosition()-5,0,self.getLeftPosition()+ self.getWidthValue() + 100,
                    canvas.getSize().height);
            ruler.repaint();
        } else {

            // Messages follow the same priority as the condition above: linked first, then the
            // attribute the dragged side depends on.
            String message = null;

            if (((TemporalElement) self.getReference()).isLinked()) {

                message =
                        "Cannot resize the media structure timeline element in this view!";
            } else if (side == 1
                    && ref.getAttribute("Duration").equals("indefinite")) {

                message = "Cannot resize this timeline element because the "
                        + "DUR & END attributes are INDEFINITE!\n Use temporal attribute view"
                        + " to define these attributes as DEFINITE";

            } else if (side == 2
                    && ref.getAttribute("Begin").equals("indefinite")) {

                message =
                        "Cannot resize this timeline element because the BEGIN attribute"
                                + " of this timeline element is INDEFINITE!\n Use temporal attribute view to define this attribute as DEFINITE";

            }

            if (message != null) {
                JOptionPane.showMessageDialog(this, message);
            }
        }
        PooledMouseEvent.recycle(event);
    }

    /**
     * Switches the view into edit mode, scrolls to the node, colours a visible player's handle red
     * for side 0 and green otherwise, and starts editing on the player; a node without a shape is
     * ignored.
     */
    protected final void startEditing(TimeLineNode node, int side, int height) {

        if (node.getShape() != null) {
            PlayerControls player = node.getShape().getPlayer();
            timeLineView.processTimeAction(TimeAction.EDIT);

            // The left position is divided by the time scale here and multiplied back in scrollTo,
            // so left 300 at scale 2 gives offset 150 and puts the playhead back at 300.
            scrollTo((int) (node.getLeftPosition() / timeLineView.getTimeScale()));

            if (player != null) {
                if (player.isVisiblePlayer()) {
                    VisualPlayer videoPlayer = (VisualPlayer) player;

                    if (side == 0) {
                        videoPlayer.setHandleColor(Color.red);
                    } else {
                        videoPlayer.setHandleColor(Color.green);
                    }
                }
                player.startEditing(768);
                scrollPane.validate();
            }

        }
    }

    /**
     * Works like startEditing, except that the handle colour comes from the document manager
     * settings: magenta when they are enabled, blue otherwise.
     */
    protected final void startEditingWithHandle(TimeLineNode node, int handle) {
        PlayerControls player = node.getShape().getPlayer();
        timeLineView.processTimeAction(TimeAction.EDIT);
        scrollTo((int) (node.getLeftPosition() / timeLineView.getTimeScale()));
        if (player != null) {
            if (player.isVisiblePlayer()) {
                VisualPlayer videoPlayer = (VisualPlayer) player;

                if (((DocumentManager2) getView().getViewManager().getDocumentManager()).getSettings().isEnabled()) {
                    videoPlayer.setHandleColor(Color.MAGENTA);
                } else {
                    videoPlayer.setHandleColor(Color.BLUE);
                }
            }
            player.startEditing(768);
        }
    }

    protected final void stopEditing(TimeLineNode node) {

        // Null nodes and nodes without a shape or player are ignored.
        if ((node != null) && (node.getShape() != null)) {
            PlayerControls player = node.getShape().getPlayer();
            if (player != null) {

                player.stopEditing();
                scrollPane.validate();
                // The preview is hidden only when it belongs to this node, so a preview of another
                // element stays up.
                if (elementPreview.item == node) {

                    hidePreview();
                }

                // With several selected nodes, stopping the first one hands the red handle to the
                // second: for a selection of A and B, stopping A colours B's handle red and
                // repaints the canvas, while stopping B changes nothing here.
                if (player.isVisiblePlayer()) {
                    List selection = timeLineView.getSelectedNodes();

                    if (selection.size() > 1) {
                        // Selection entries are model nodes, so each is mapped to its synchronized
                        // node in the timeline document before being compared with the edited node
                        // by identity.
                        TimeLineNode first =(TimeLineNode) ((BaseNode) selection.get(0)).getSynchronizedNode(
                                timeLineView.getTimeLineDocument());
                        if (first == node) {
                            VisualPlayer videoPlayer = null;
                            TimeLineNode second =
                            (TimeLineNode) ((BaseNode) selection.get(1)).getSynchronizedNode(
                                            timeLineView.getTimeLineDocument());

                            if (second != null) {
                                videoPlayer = second.getShape().getPlayer();
                            }

                            if (videoPlayer != null) {
                                videoPlayer.setHandleColor(Color.red);
                            }
                            canvas.repaint();
                        }
                    }

                }

            }
        }

    }

    @Override
    public final Rectangle getDefaultBounds() {
        return super.getDefaultBounds();
    }

    protected final void showContextMenu(Component source,
                                         TimeLineNode self, int x, int y) {

        // The menu is created once with the popup listener attached, and on later calls emptied,
        // so its items are rebuilt for each source and node.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            popupMenu.addPopupMenuListener(popupListener);

        } else {
            popupMenu.removeAll();
        }
        // The Begin and Duration submenus appear only when a node is given; both mouse release
        // handlers in this class pass null.
        if (self != null) {
            TemporalElement element =
                    (TemporalElement) self.getReference();
            /*
             * only the option that differs from the current BEGIN value is enabled
             */
            boolean beginIndefinite =
                    element.getAttribute("Begin").equals("indefinite");
            JMenu menu1 = new JMenu("Begin");
            JMenuItem item;
            item = new JMenuItem("definite");
            if (beginIndefinite) {
                item.addMouseListener(new BeginPrefListener(this, element));
            } else {
                item.setEnabled(false);
            }
            menu1.add(item);
            item = new JMenuItem("indefinite");
            if (beginIndefinite) {
                item.setEnabled(false);
            } else {
                item.addMouseListener(new BeginIndefiniteListener(this, element));
            }
            menu1.add(item);

            popupMenu.add(menu1);

            /*
             * only the option that differs from the current DURATION value is enabled
             */
            menu1 = new JMenu("Duration");
            boolean durationIndef =
                    element.getAttribute("Duration").equals("indefinite");

            item = new JMenuItem("definite");
            if (durationIndef) {

                item.addMouseListener(new DurationPrefListener(this, element));
            } else {
                item.setEnabled(false);
            }
            menu1.add(item);
            item = new JMenuItem("indefinite");

            if (durationIndef) {
                item.setEnabled(false);
            } else {
                item.addMouseListener(new EndSnapListener(this, element));
            }
            menu1.add(item);
            popupMenu.add(menu1);
            popupMenu.addSeparator();
        }

        /*
         * Add the menu item Unselect all
         */
        JMenuItem item = new JMenuItem("Unselect all");
        popupMenu.add(item);


            // Unselect all is active only when the menu was opened from a selection border.
            if (source instanceof SelectionBorder) {
                item.addActionListener(new SendTimelineEventListener(this));
            } else {
                item.setEnabled(false);
            }


        popupMenu.addSeparator();

        item = new JMenuItem("View in other timeline");
        popupMenu.add(item);
        // Only transition nodes can be viewed in another timeline; with no node the item stays
        // disabled.
        if (self != null && self.isTransition()) {
            item.addActionListener(new NodeSelectListener(this, self));
        } else {
            item.setEnabled(false);
        }
        // Add menu item refresh
        popupMenu.addSeparator();
        item = new JMenuItem("Refresh timeLine view",SystemResources.getIcon("refresh.gif"));
        popupMenu.add(item);

        // Refresh is enabled whatever the source or node.
        item.addActionListener(new RefreshListener(this));


        // The menu opens at the event coordinates, taken relative to the source component.
        popupMenu.show(source, x, y);

    }

    protected final void setSliderValue(int value) {
        zoomSlider.setValue(value);
        sliderValue = value;
    }

    protected final void resetCanvasWidth() {

        // Sets the canvas cell height from the view's zoom factor cast to int.
        canvas.setCellHeight((int) (timeLineView.getZoomFactor()));
    }

    @Override
    protected final void buildPanel() {

        JToolBar toolbar;
        JButton toolButton;
        JTextField field;
        JButton b1;
        JButton b2;
        JButton b3;
        JButton b4;
        JLabel delayLabel;
        RelationActionListener listener;
        // Local alias handed to the listener objects below, each of which receives this
        // controller.
        final TimeLineController timeLineController = this;

        TimelineScalePanel timeLinePanel = new TimelineScalePanel();

        toolbar = new JToolBar(SwingConstants.VERTICAL);
        toolButton = new JButton(SystemResources.getIcon("timescale.gif"));

        toolButton.setBorderPainted(true);
        toolbar.add(toolButton);
        toolButton.addActionListener(new ScaleDialogListener(
                timeLineController, timeLinePanel));
        toolbar.addSeparator();
        toolButton.setActionCommand("TimeScale");
        toolButton.setToolTipText("Time Scale");
        b1 = new JButton(SystemResources.getIcon("tb_AligneR.gif"));
        b2 = new JButton(SystemResources.getIcon("meets_n.gif"));
        b3 = new JButton(SystemResources.getIcon("tb_AligneL.gif"));
        b4 = new JButton(SystemResources.getIcon("equal_n.gif"));

        delayLabel = new JLabel("Delay");
        delayLabel.setFont(SystemResources.getFont(4));
        field = new JTextField("0");
        field.setPreferredSize(new Dimension(6, 10));

        // One RelationActionListener serves all four relation buttons, which are told apart by
        // their action commands Starts, Equals, Finishes and Meets.
        listener = new RelationActionListener(timeLineController);
        toolbar.add(b3);
        b3.setActionCommand("Starts");
        b3.addActionListener(listener);
        b3.setToolTipText("Starts");
        toolbar.add(b4);
        b4.setActionCommand("Equals");
        b4.addActionListener(listener);
        b4.setToolTipText("Equals");
        toolbar.add(b1);
        b1.setActionCommand("Finishes");
        b1.addActionListener(listener);
        b1.setToolTipText("Finishes");
        toolbar.add(b2);
        b2.setActionCommand("Meets");
        b2.addActionListener(listener);
        b2.setToolTipText("Meets");
        toolbar.setBorderPainted(false);
        timeLineController.add(toolbar, BorderLayout.WEST);

        canvas = new TimeLineBackground();
        canvas.setName("");
        canvas.setVisible(true);
        canvas.setOpaque(true);
        canvas.setBackground(SystemColor.window);
        // The selection overlay lives on the canvas, hidden until showPreview raises it above the
        // players.
        elementPreview = new SelectionOverlay(timeLineController);
        elementPreview.setVisible(false);
        canvas.add(elementPreview);

        Playhead cursor = new Playhead(timeLineController);
        ruler = new TimeRuler(timeLineController, 1400, 0);
        ruler.playhead = cursor;
        // The ruler observes the playhead, so playhead moves made by scrollTo and
        // updateOffsetFromPixel reach it.
        cursor.addObserver(ruler);
        scrollPane = new JScrollPane();
        scrollPane.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        // As the column header, the ruler scrolls horizontally together with the canvas.
        scrollPane.setColumnHeaderView(ruler);
        JButton button = new JButton(SystemResources.getIcon("width_fix.gif"));
        button.setToolTipText("Reset");
        scrollPane.setCorner("UPPER_RIGHT_CORNER", button);

        button.addActionListener(new ZoomToViewportListener(timeLineController));

        JViewport viewport = scrollPane.getViewport();
        viewport.add(canvas);

        // Blit scrolling copies already painted pixels while scrolling instead of repainting the
        // whole view.
        viewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        timeLineController.add(scrollPane, BorderLayout.CENTER);
        // Presses and releases on the empty canvas reach the plain MouseEvent handlers here, which
        // give focus and open the general context menu.
        canvas.addMouseListener(this);

        scrollPane.getHorizontalScrollBar().addAdjustmentListener(new ScrollSyncListener(timeLineController));
        JButton zoomIn = new JButton("+ :X-Zoom");

        JButton zoomOut = new JButton("X-Zoom: -");
        zoomOut.setHorizontalAlignment(SwingConstants.RIGHT);

        zoomIn.addMouseListener(new ZoomInListener(timeLineController));
        zoomOut.addMouseListener(new ZoomOutListener(timeLineController));
        JPanel p2;
        JPanel p3;
        p3 = new JPanel();
        p3.setLayout(new BorderLayout(0, 0));

        // The slider runs from -100 to 100 and starts at 0; its mouse and mouse-motion events go
        // to two separate listeners.
        zoomSlider = new JSlider(-100, 100, 0);
        zoomSlider.setName("X-Zoom");

        zoomSlider.addMouseListener(new ScrollReleaseListener(timeLineController));
        zoomSlider.addMouseMotionListener(new ScrollDragListener(timeLineController));

        p2 = new JPanel();
        p2.setLayout(new BorderLayout(0, 0));
        p2.setBorder(BorderFactory.createLineBorder(Color.black));
        p2.add(zoomSlider, BorderLayout.CENTER);
        p2.add(zoomIn, BorderLayout.EAST);
        p2.add(zoomOut, BorderLayout.WEST);
        p3.add(p2, BorderLayout.CENTER);
        // Created near the end of the build and attached to the popup menu when showContextMenu
        // first creates it.
        popupListener = new EmptyPopupMenuListener(timeLineController);
        timeLineController.add(p3, BorderLayout.SOUTH);
    }

    /**
     * Configures the user interface of this panel
     */
    @Override
    protected final void extendUserInterface() {
        super.extendUserInterface();

    }

    private void showPreview(TimeLineNode node) {
        try {
            // The overlay is moved above every layer in use on the canvas so it paints over all
            // players; it is left where it is if it already sits at or above the top layer.
            if (JLayeredPane.getLayer(elementPreview) < canvas.highestLayer()) {
                canvas.setLayer(elementPreview, canvas.highestLayer() + 1);
            }
            elementPreview.setItem(node);
            elementPreview.setVisible(true);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hidePreview() {
        elementPreview.setVisible(false);
        ruler.repaint();
    }

    protected final void setRulerOffset(int offset) {
        // Read by updateOffsetFromPixel, which subtracts it from every pixel position it receives.
        ruler.offset = offset;
    }
}
