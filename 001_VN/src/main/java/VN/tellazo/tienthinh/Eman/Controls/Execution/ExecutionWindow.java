/*
 * Hosts the execution view's players in a layered pane inside a scroll pane with rulers, and keeps
 * the rulers, the centering offset and the size listener in step with the document layout.
 * buildPanel wires the pieces together: the layered pane observes the ruler model, and mouse moves
 * and element events update that model through setPosition. Resizes, extendUserInterface and
 * updateSizes recompute the center offset and content size into shared arrays, push them to the
 * rulers, then hand the offset to the size listener. A popup trigger either goes to the element
 * under the pointer or, in full screen, builds a play, pause and replay menu, and the editing
 * methods move the red selection handle between players.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;
import VN.tellazo.tienthinh.Eman.Views.windows.BoundsLayout;
import VN.tellazo.tienthinh.Eman.common.debug.ErrorReporter;
import VN.tellazo.tienthinh.Eman.common.ui.toolbar.ExecutionControl;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.PopupMenuListener;

public final class ExecutionWindow extends BasicViewPanel implements ComponentListener {

    /**
     * Player whose handle was last made red; startPlayerEditing and stopPlayerEditing set and
     * clear it.
     */
    public VisualPlayer selectedPlayer = null;
    private Box wrapperBox;
    JLayeredPane layeredPane;
    JScrollPane scrollPane; //This is use for scroll the player
    ExecutionView executionView;
    private RulerModel scaleModel;
    private ValuesListener sizeListener;
    /**
     * Toolbar controls keyed by the name passed to registerToolBar; setControlsVisible shows or
     * hides every entry together.
     */
    private HashMap controls = new HashMap(1);
    /**
     * Reused result arrays, index 0 for the horizontal axis and 1 for the vertical.
     * computeCenterOffset and computeContentSize overwrite them in place and return the same
     * array, so a caller holding one sees later updates, and both arrays keep their old values
     * when no layout exists.
     */
    private int[] centerOffset = new int[2];
    private int[] contentSize = new int[2];
    /**
     * Created lazily on the first full-screen popup and reused after that; onDispose detaches
     * popupListener and drops it.
     */
    protected JPopupMenu popupMenu;
    protected PopupMenuListener popupListener;

    public ExecutionWindow(BaseView pController) {
        super(pController);
    }

    @Override
    protected final void setView(BaseView pView) {
        super.setView(pView);
        // Keeps a typed reference so the rest of the class works with the ExecutionView directly;
        // any other kind of view fails here with a ClassCastException.
        executionView = (ExecutionView) pView;
    }

    public final Container getLayeredPane() {
        return layeredPane;
    }

    /*
     * Offset that centers the layout inside the visible viewport area
     */
    public final int[] computeCenterOffset() {
        ExecutionDocument lDD;
        LayoutRegion lL;

        // Takes half of the spare viewport space on each axis, clamped at zero. A 600-pixel-high
        // visible area and a 400-pixel layout give a vertical offset of 100, while an 800-pixel
        // layout gives -100, stored as 0, so oversized content starts at the top edge.
        if ((lL = (lDD = (ExecutionDocument) executionView.getDocumentView()).layout) != null) {
            centerOffset[1] = (scrollPane.getViewport().getVisibleRect().height - lL.getHeight()) / 2;
            if (centerOffset[1] < 0) {
                centerOffset[1] = 0;
            }
            centerOffset[0] = (scrollPane.getViewport().getVisibleRect().width - lL.getWidth()) / 2;
            if (centerOffset[0] < 0) {
                centerOffset[0] = 0;
            }
        }
        return centerOffset;
    }

    protected final int[] computeContentSize() {
        ExecutionDocument lDD;
        LayoutRegion lL;

        // Copies the layout's width and height; with no document view or no layout the previous
        // values stay.
        if ((lDD = (ExecutionDocument) executionView.getDocumentView()) != null && (lL = lDD.layout) != null) {
            contentSize[0] = lL.getWidth();
            contentSize[1] = lL.getHeight();
        }
        return contentSize;
    }

    public final void setSizeListener(ValuesListener pListener) {
        this.sizeListener = pListener;
    }

    public final void clearSizeListener() {
        sizeListener = null;
    }

    @Override
    public final void actionPerformed(ActionEvent pEvent) {
        String lAction;
        // LocationAction is not dispatched at all, but it still reaches the focus check below.
        // Grid toggles the pane's texture from the toggle button's selected state, rulescale opens
        // the scale dialog, whose handler ignores its event argument, and anything else goes to
        // the base class.
        if ((lAction = pEvent.getActionCommand()).equals("LocationAction") == false) {
            if (lAction.equals("spatialalign.grid")) {
                ((TexturedPane) layeredPane).setTextured(((JToggleButton) pEvent.getSource()).isSelected());
            } else if (lAction.equals("spatialalign.rulescale")) {
                ((RulerScrollPane) scrollPane).actionPerformed(null);
            } else {
                super.actionPerformed(pEvent);
            }
        }
        // After play or pause the panel takes keyboard focus back from the toolbar button.
        if (lAction.equals("execution.pause") || lAction.equals("execution.play")) {
            getPanel().requestFocus();
        }
    }

    /**
     * Returns the ruler model's horizontal scale, not a pointer position.
     */
    public final int getCoordinateX() {
        return scaleModel.scaleX;
    }

    public final int getCoordinateY() {
        return scaleModel.scaleY;
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Registers this window for clicks and motion on the layered pane again after the base
        // refresh.
        layeredPane.addMouseListener(this);
        layeredPane.addMouseMotionListener(this);
    }

    /* Mouse events */
    @Override
    public final void mouseClicked(MouseEvent pEvent) {
        ExecutionSpatialElement lLE;

        // Only popup triggers matter here; the element found for the event source shows its own
        // menu, and nothing happens when no element matches.
        if (pEvent.isPopupTrigger()) {
            if ((lLE = executionView.getExecutionDocument().findElement((Component) pEvent.getSource())) != null) {
                lLE.showPopupMenu(pEvent);
            }
        }
    }

    @Override
    public final void mouseEntered(MouseEvent pEvent) {
    }

    @Override
    public final void mouseExited(MouseEvent pEvent) {
        // Leaving the pane clears the ruler position markers; scaleModel stays null until
        // buildPanel has run.
        if (scaleModel != null) {
            scaleModel.reset();
        }
    }

    @Override
    public final void mousePressed(MouseEvent pEvent) {
        ExecutionSpatialElement lLE;

        if (pEvent.isPopupTrigger()) {
            if ((lLE = executionView.getExecutionDocument().findElement((Component) pEvent.getSource())) != null) {
                lLE.showPopupMenu(pEvent);
            }
        }
        // Every press, popup or not, gives the panel focus so that its key handling works.
        getPanel().requestFocus();
    }

    @Override
    public final void mouseMoved(MouseEvent pEvent) {
        System.out.println("ExecutionWindow.mouseMoved(MouseEvent pEvent) " + pEvent);
        if (scaleModel != null) {
            scaleModel.setPosition(pEvent.getX(), pEvent.getY());
        }
    }

    @Override
    public final void mouseDragged(MouseEvent pEvent) {
    }

    public final void handleViewEvent(AWTEvent pEvent, SpatialElement pElement) {
        int lY, lX;

        // The IDs are java.awt.event.MouseEvent constants: 500 is MOUSE_CLICKED and 504 is
        // MOUSE_ENTERED, and both move the ruler markers to the element, while 505 is MOUSE_EXITED
        // and clears them. Other events are ignored.
        switch (pEvent.getID()) {
            case 500:
            case 504:
                // Integer.MAX_VALUE marks an unresolved position, so the markers use 0 on that
                // axis instead.
                if ((lY = pElement.getAbsoluteTop()) == Integer.MAX_VALUE) {
                    lY = 0;
                }
                if ((lX = pElement.getAbsoluteLeft()) == Integer.MAX_VALUE) {
                    lX = 0;
                }
                scaleModel.setPosition(lX, lY);
                break;
            case 505:
                scaleModel.reset();
                break;
        }
    }

    @Override
    public final void mouseReleased(MouseEvent pEvent) {
        ExecutionSpatialElement lSE;
        JPopupMenu lPM;
        JMenuItem lMI;
        int lX, lY;
        JLayeredPane lLP;

        if (pEvent.isPopupTrigger()) {
            try {
                // A failure while looking up the element is reported and handled as no element,
                // which falls through to the full-screen branch.
                lSE = executionView.getExecutionDocument().findElement((Component) pEvent.getSource());
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.report(this, "mouseReleased(MouseEvent pEvent)", 0, "***** this BUG is known but is not resolved yet !");
                lSE = null;
            }
            // An element under the pointer shows its own menu; the window builds its own menu only
            // when no element is found and the panel is in full screen.
            if (lSE != null) {
                lSE.showPopupMenu(pEvent);
            } else if (getPanel().isFullScreen()) {
                lLP = layeredPane;
                lX = pEvent.getX();
                lY = pEvent.getY();
                // The menu and its listener are set up only once, but removeAll below rebuilds the
                // items on every trigger so they match the current state.
                if ((lPM = popupMenu) == null) {
                    popupMenu = lPM = new JPopupMenu();
                    lPM.addPopupMenuListener(popupListener);
                }
                lPM.removeAll();
                if (getPanel().isFullScreen()) {
                    lMI = new JMenuItem("End fullscreen");
                    lMI.addActionListener(new RefreshActionListener(this));
                    lPM.add(lMI);
                    lPM.addSeparator();
                }
                // State 2 means playing, so the menu offers Pause; any other state offers Play.
                if (executionView.getExecutionDocument().getState() == 2) { //playing
                    lMI = new JMenuItem("Pause", SystemResources.getIcon("pause.gif"));
                    lMI.addActionListener(new BroadcastActionListener(this));
                    lPM.add(lMI);
                } else {
                    lMI = new JMenuItem("Play", SystemResources.getIcon("play.gif"));
                    lMI.addActionListener(new DispatchActionListener(this));
                    lPM.add(lMI);
                }
                // Replay is left out when the document state is 3.
                if (executionView.getExecutionDocument().getState() != 3) {
                    lMI = new JMenuItem("Replay", SystemResources.getIcon("redo.gif"));
                    lMI.addActionListener(new EventSendListener(this));
                    lPM.add(lMI);
                }
                // Placed at the event's x and y on the layered pane.
                lPM.show(lLP, lX, lY);
            }
        }
    }

    @Override
    protected final ExecutionControl findToolBar(String pName) {
        return (ExecutionControl) controls.get(pName);
    }

    @Override
    protected final void registerToolBar(String pName, ExecutionControl pTool) {
        controls.put(pName, pTool);
    }

    protected final void startPlayerEditing(PlayerControls pForVideo, int pLevel) {
        VisualPlayer lVP;

        // Does nothing when the player is already at the requested level. A visual player's handle
        // turns red when the document handler is editing, which also makes it the selected player;
        // it stays red when it is already selected and is green otherwise. Players that are not
        // visible only change level.
        if (pForVideo.getEditingLevel() != pLevel) {
            if (pForVideo.isVisiblePlayer()) {
                lVP = (VisualPlayer) pForVideo;
                if (((DocumentManager2) executionView.getViewManager().getDocumentManager()).getHandler().isEditing()) {
                    lVP.setHandleColor(Color.red);
                    selectedPlayer = lVP;
                } else if (selectedPlayer == lVP) {
                    lVP.setHandleColor(Color.red);
                } else {
                    lVP.setHandleColor(Color.green);
                }
            }
            pForVideo.startEditing(pLevel);
            // Marks the scroll pane's layout invalid so that the next validation lays it out again
            // after the level change.
            scrollPane.invalidate();
        }
    }

    protected final void stopPlayerEditing(PlayerControls pForVideo) {
        ExecutionSpatialElement lEE;
        List lElements;
        int lCount;
        BaseNode lNode;
        int lIndex, lCI;

        // Acts only on a visible player that is being edited.
        if (pForVideo.getEditingLevel() != 0 && pForVideo.isVisiblePlayer()) {
            pForVideo.stopEditing();
            if (selectedPlayer == pForVideo) {
                selectedPlayer = null;
            }
            scrollPane.invalidate();
            // Validated at once, unlike in startPlayerEditing, so the layout is current before the
            // handle moves to another player.
            scrollPane.validate();
            if (pForVideo.isVisiblePlayer()) {
                // When the view's selection holds at least one region, the red handle moves to the
                // player of the first spatial node in the selection.
                if ((lCount = EmanDocument.countRegions(lElements = executionView.getSelectedNodes())) >= 1) {
                    lCI = lElements.size();
                    lNode = (BaseNode) lElements.get(lIndex = 0);
                    // Stops at the last node even if it is not spatial, so with no spatial node
                    // the last selected node is used.
                    while (lIndex < lCI - 1 && !lNode.isSpatialElement()) {
                        lNode = (BaseNode) lElements.get(++lIndex);
                    }
                    // The node's counterpart in the execution document decides the player: a
                    // group's player view or the first actor's player. Without a counterpart
                    // nothing is selected. A counterpart that is neither a group nor has players
                    // leaves the player just stopped in place, so it gets the red handle and is
                    // selected again.
                    if ((lEE = (ExecutionSpatialElement) lNode.getSynchronizedNode(executionView.getExecutionDocument())) != null) {
                        if (lEE.isGroup()) {
                            pForVideo = ((ExecutionGroup) lEE).getPlayerView();
                        } else if (lEE.players != null && lEE.players.size() >= 1) {
                            pForVideo = ((ExecActor) lEE.players.get(0)).getPlayer();
                        }
                    } else {
                        pForVideo = null;
                    }
                    if (pForVideo != null) {
                        ((VisualPlayer) pForVideo).setHandleColor(Color.red);
                        selectedPlayer = (VisualPlayer) pForVideo;
                    }
                    ((TexturedPane) layeredPane).clearBuffer();
                }
            }
        }
    }

    public final ExecutionView getExecutionView() {
        return executionView;
    }

    public final Container getContentPane() {
        return layeredPane;
    }

    /**
     * pPosition is a ScrollPaneConstants corner key; the ruler button occupies UPPER_LEFT_CORNER,
     * so that key replaces it.
     */
    public final void setCornerButton(String pPosition, JButton pButton) {
        scrollPane.setCorner(pPosition, pButton);
    }

    @Override
    protected final void buildPanel() {
        JViewport lViewport;

        wrapperBox = new Box(BoxLayout.Y_AXIS);
        wrapperBox.setOpaque(true);

        // The layered pane holding the players uses BoundsLayout, reports its own resizes to
        // componentResized, and observes the ruler model created next.
        layeredPane = new TexturedPane(this);
        layeredPane.setVisible(true);
        layeredPane.setLayout(new BoundsLayout());
        layeredPane.setName("selectLayer");
        layeredPane.setAutoscrolls(true);
        layeredPane.addComponentListener(this);

        /* The scale model for the rulers */
        scaleModel = new RulerModel();
        // Ruler position and scale changes reach the textured pane through this observer link.
        scaleModel.addObserver((TexturedPane) layeredPane);

        /* ruler items */
        scrollPane = new RulerScrollPane(scaleModel);
        scrollPane.setBorder(null);
        (lViewport = scrollPane.getViewport()).add(layeredPane);
        // Backing-store scrolling keeps an offscreen copy of the view, so a scroll repaints only
        // the newly exposed strip.
        lViewport.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
        layeredPane.addMouseListener(this);
        // Scroll bars stay visible in the editing layout; onActivate switches them to as-needed
        // and onDeactivate restores this policy.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        wrapperBox.add(scrollPane);
        // Created here, but attached to the popup menu only when that menu is first built.
        popupListener = new PopupMenuStateListener(this);

        add(wrapperBox, BorderLayout.CENTER);
    }

    @Override
    public final void componentResized(ComponentEvent pEvent) {
        ExecutionDocument lDD;
        ExecutionGroup lL;

        // On resize, the Left and Top players are refreshed, the pane's buffer is cleared, the
        // rulers get the new offset and size, and the size listener gets the offset; without a
        // document view or layout nothing happens.
        if ((lDD = (ExecutionDocument) executionView.getDocumentView()) != null && (lL = lDD.layout) != null) {
            lL.refreshPlayer("Left", false);
            lL.refreshPlayer("Top", false);
            ((TexturedPane) layeredPane).clearBuffer();
            ((RulerScrollPane) scrollPane).updateRulers(computeCenterOffset(), computeContentSize());
            if (sizeListener != null) {
                sizeListener.onValues(centerOffset);
            }
        }
    }

    @Override
    public final void componentHidden(ComponentEvent pEvent) {
    }

    @Override
    public final void componentMoved(ComponentEvent pEvent) {
    }

    @Override
    public final void componentShown(ComponentEvent pEvent) {
    }

    /**
     * Activation removes both rulers and the corner button, hides every toolbar and shows scroll
     * bars only when needed; onDeactivate undoes each of these steps.
     */
    @Override
    public final void onActivate() {
        ((RulerScrollPane) scrollPane).setColumnHeader(null);
        ((RulerScrollPane) scrollPane).setRowHeader(null);
        ((RulerScrollPane) scrollPane).setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, null);
        setControlsVisible(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * setModel finds the headers already built and installs them again rather than creating new
     * ones, so the rulers come back with their earlier state.
     */
    @Override
    public final void onDeactivate() {
        ((RulerScrollPane) scrollPane).setModel(scaleModel);
        setControlsVisible(true);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    }

    @Override
    protected final void extendUserInterface() {
        super.extendUserInterface();
        String lURL, lTitle, lURLDisplay;
        XmlDocument lDM;
        int i, j;

        // The owning XML document's URL becomes the suffix of the window title.
        lDM = (XmlDocument) executionView.getReferenceNode().getOwnerDocument();
        if (lDM.getDocumentUrl() != null) {
            lURL = lDM.getDocumentUrl().getFile();
            lTitle = getPanel().getTitle();
            // A URL containing ResourceManager.defaultFile is shown as NewApplication.
            if ((j = (lURLDisplay = lDM.getDocumentUrl().toString()).indexOf(ResourceManager.defaultFile)) != -1) {
                lURLDisplay = "NewApplication";
            }
            // Everything after the first " - " is replaced, so "Editor - a.xml" becomes "Editor -
            // " plus the new display URL, while a title with no separator gets " - " and the URL
            // appended.
            if ((i = lTitle.indexOf(" - ")) != -1) {
                lTitle = (lTitle.substring(0, i + 3) + lURLDisplay);
            } else {
                lTitle = (lTitle + " - " + lURLDisplay);
            }
            getPanel().setTitle(lTitle);
        }
        // After the layout refresh, the rulers, the buffer and the size listener are updated as in
        // componentResized.
        executionView.getExecutionDocument().layout.refreshLayout();
        ((RulerScrollPane) scrollPane).updateRulers(computeCenterOffset(), computeContentSize());
        ((TexturedPane) layeredPane).clearBuffer();
        if (sizeListener != null) {
            sizeListener.onValues(centerOffset);
        }
    }

    public final JScrollPane getScrollPane() {
        return scrollPane;
    }

    public final void attachPlayer(Container pTarget, VisualPlayer pPlayer) {
        // Maps the player into the target container and registers it as a drop target with the
        // view's drag-and-drop manager.
        pPlayer.Map(pTarget);
        pPlayer.setDropTarget(1, executionView.getDnDManager());
    }

    @Override
    public final void onDispose() {
        // The popup exists only if a full-screen popup was shown; its listener is detached before
        // the items are cleared.
        if (popupMenu != null) {
            popupMenu.removePopupMenuListener(this.popupListener);
            popupMenu.removeAll();
            popupMenu = null;
        }
        // Removes every player component from the layered pane.
        layeredPane.removeAll();
    }

    public final void setCoordinates(int pX, int pY) {
        // Moves the ruler markers directly, as mouseMoved does with pointer positions.
        scaleModel.setPosition(pX, pY);
    }

    private void setControlsVisible(boolean pVisible) {
        ExecutionControl lTool;

        Collection lToolBars = controls.values();
        for (Iterator lIter = lToolBars.iterator(); lIter.hasNext();) {
            (lTool = (ExecutionControl) lIter.next()).setVisible(pVisible);
        }
    }

    protected final boolean hasControls() {
        if (controls.isEmpty()) {
            return false;
        }
        return true;
    }

    public final void updateSizes() {
        ((RulerScrollPane) scrollPane).updateRulers(computeCenterOffset(), computeContentSize());
        if (sizeListener != null) {
            sizeListener.onValues(centerOffset);
        }
    }

    public final int[] getCenterOffset() {
        // Returns the shared array itself, so it holds the result of the last computeCenterOffset
        // call.
        return centerOffset;
    }
}
