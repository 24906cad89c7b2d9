/*
 * Execution panel that shows the document's rendered layout on a checkerboard select layer, which
 * is the viewport view of a ruler scroll pane. buildUI must run before the other methods, because
 * it creates the select layer, the PositionState overlay and the popup listener; the select layer
 * observes the overlay and the rulers read it. Mouse events on the select layer move or clear the
 * overlay and open element context menus, or in fullscreen a Play/Pause/Replay popup. Resizes,
 * toolbar refreshes and refreshView recompute a centred offset from the layout node's size and
 * scroll to it. They then pass the shared offset array to an optional IntArrayListener.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ToolbarGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.Window.BoundsLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DnDConstants;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ScrollPaneConstants;

public final class ExecutionWindow extends ViewPanel implements ComponentListener
{

    protected javax.swing.JPopupMenu popupMenu;
    protected javax.swing.event.PopupMenuListener popupMenuListener;
    /**
     * Player whose handle is painted red. beginPlayerEdit sets it while the document is editing,
     * endPlayerEdit picks it from the selection, and it is cleared when that player stops editing.
     */
    public PlayerComponent activePlayer = null;
    protected Box verticalBox;
    protected CheckerboardPane selectLayer;
    protected RulerScrollPane scrollPane;
    /**
     * Shared pointer position: the select layer observes it and the rulers receive it, so
     * setPosition and reset here update both.
     */
    public PositionState overlay;
    private ExecutionView executionView;
    private IntArrayListener listener;
    /**
     * Reused [x, y] array that getCenteredOffset overwrites in place; getOffset and the listener
     * get this same instance, so holders see later updates.
     */
    private int offset[] = {
        0, 0
    };
    /**
     * Reused [width, height] array; it keeps the last known values when there is no controller or
     * layout node.
     */
    private int documentSize[] = {
        0, 0
    };
    /**
     * Toolbar groups keyed by menu name, filled by onToolbarAdded and shown or hidden together by
     * setMenusVisible.
     */
    HashMap menus;

    public ExecutionWindow(BasicView basicview)
    {
        super(basicview);
        menus = new HashMap(1);
    }

    @Override
    protected final void setView(BasicView basicview)
    {
        super.setView(basicview);
        // The cast requires the view to be an ExecutionView; the rest of the class reaches the
        // document and controller through this field.
        executionView = (ExecutionView)basicview;
    }

    public final Container processSecondaryGroups()
    {
        return selectLayer;
    }

    /**
     * Centres the layout in the visible viewport by halving the spare space on each axis and
     * clamping it at 0. For example, a viewport 800 wide with a layout 600 wide gives x = 100,
     * while a layout 1000 wide gives -100, which becomes 0. Without a layout node the previous
     * offset is returned unchanged.
     */
    public final int[] getCenteredOffset()
    {
        RegionView layoutNode = ((ExecutionController)executionView.getDocumentView()).layoutNode;
        if(layoutNode != null)
        {
            offset[1] = (scrollPane.getViewport().getVisibleRect().height - layoutNode.getHeight()) / 2;
            if(offset[1] < 0)
                offset[1] = 0;
            offset[0] = (scrollPane.getViewport().getVisibleRect().width - layoutNode.getWidth()) / 2;
            if(offset[0] < 0)
                offset[0] = 0;
        }
        return offset;
    }

    protected final int[] getDocumentSize()
    {
        ExecutionController executioncontroller = (ExecutionController)executionView.getDocumentView();
        if(executioncontroller != null)
        {
            RegionView layoutnode = executioncontroller.layoutNode;
            if(layoutnode != null)
            {
                documentSize[0] = layoutnode.getWidth();
                documentSize[1] = layoutnode.getHeight();
            }
        }
        return documentSize;
    }

    public final void setListener(IntArrayListener intarraylistener)
    {
        listener = intarraylistener;
    }

    public final void clearListener()
    {
        listener = null;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent actionevent)
    {
        // "LocationAction" is swallowed here. The grid command turns the checkerboard on or off
        // from the toggle button's selected state, and every other command goes to the superclass.
        String command = actionevent.getActionCommand();
        if(!command.equals("LocationAction"))
            if(command.equals("spatialalign.grid"))
                selectLayer.setCheckerEnabled(((javax.swing.JToggleButton)actionevent.getSource()).isSelected());
            else
                super.actionPerformed(actionevent);
        // This check runs after the dispatch above, whatever its branch, so play and pause also
        // hand focus back to the window.
        if(command.equals("execution.pause") || command.equals("execution.play"))
            getWindow().requestFocus();
    }

    /**
     * Returns the overlay's width field as the x coordinate.
     */
    public final int getOverlayX()
    {
        return overlay.width;
    }

    /**
     * Returns the overlay's height field as the y coordinate.
     */
    public final int getOverlayY()
    {
        return overlay.height;
    }

    @Override
    public final void onLoad()
    {
        super.onLoad();
        // The motion listener lets mouseMoved track the pointer over the select layer.
        selectLayer.addMouseListener(this);
        selectLayer.addMouseMotionListener(this);
    }

    @Override
    public final void mouseClicked(java.awt.event.MouseEvent mouseevent)
    {
        // Popup triggers depend on the platform (some fire on press, others on release), so
        // clicked, pressed and released each test isPopupTrigger.
        if(mouseevent.isPopupTrigger())
        {
            // The element is looked up by the event's source component; only components that
            // belong to a spatial element get a context menu.
            ExecutionSpatialElement executionspatialelement = getExecutionView().getExecutionDocument().findSpatialElement((Component)mouseevent.getSource());
            if(executionspatialelement != null)
                executionspatialelement.showContextMenu(mouseevent);
        }
    }

    @Override
    public final void mouseEntered(java.awt.event.MouseEvent mouseevent)
    {
    }

    @Override
    public final void mouseExited(java.awt.event.MouseEvent mouseevent)
    {
        // Leaving the select layer clears the overlay position.
        overlay.reset();
    }

    @Override
    public final void mousePressed(java.awt.event.MouseEvent mouseevent)
    {
        if(mouseevent.isPopupTrigger())
        {
            ExecutionSpatialElement executionspatialelement = getExecutionView().getExecutionDocument().findSpatialElement((Component)mouseevent.getSource());
            if(executionspatialelement != null)
                executionspatialelement.showContextMenu(mouseevent);
        }
        // The window is refocused on every press, popup or not, so keyboard handling keeps
        // reaching it.
        getWindow().requestFocus();
    }

    @Override
    public final void mouseMoved(java.awt.event.MouseEvent mouseevent)
    {
    	System.out.println("ExecutionWindow.mouseMoved(MouseEvent pEvent) " + mouseevent);
        overlay.setPosition(mouseevent.getX(), mouseevent.getY());
    }

    @Override
    public final void mouseDragged(java.awt.event.MouseEvent mouseevent)
    {
    }

    
    /**
     * Moves the overlay to an element's absolute top-left corner when it is clicked or entered,
     * and clears it on exit; other event IDs are ignored.
     */
    public final void handleEvent(java.awt.AWTEvent awtevent, VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement spatialelement)
    {
        switch(awtevent.getID())
        {
        case MouseEvent.MOUSE_CLICKED:
        case MouseEvent.MOUSE_ENTERED:
            int i = spatialelement.getAbsoluteTop();
            int j = spatialelement.getAbsoluteLeft();
            // A coordinate of Integer.MAX_VALUE is replaced by 0, so the overlay is not placed at
            // the far edge.
            if(i == 0x7fffffff)
                i = 0;
            if(j == 0x7fffffff)
                j = 0;
            // setPosition takes x (the left value) first and y (the top value) second.
            overlay.setPosition(j, i);
            break;

        case MouseEvent.MOUSE_EXITED:
            overlay.reset();
            break;
        default:
            break;
        }
    }

    @Override
    public final void mouseReleased(java.awt.event.MouseEvent mouseevent)
    {
        if(mouseevent.isPopupTrigger())
        {
            ExecutionSpatialElement executionspatialelement = null;
            // Lookup failures are printed and traced, leaving the element null, so the fullscreen
            // menu path below can still run.
            try
            {
                executionspatialelement = getExecutionView().getExecutionDocument().findSpatialElement((Component)mouseevent.getSource());
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
                ErrorDisplay.traceMessage(this, "mouseReleased(MouseEvent pEvent)", 0, "***** this BUG is known but is not resolved yet !");
            }
            // When no element is found, the window's own popup appears only in fullscreen.
            if(executionspatialelement != null)
                executionspatialelement.showContextMenu(mouseevent);
            else
            if(getWindow().isFullScreen())
                showPopupMenu(selectLayer, mouseevent.getX(), mouseevent.getY());
        }
    }

    /**
     * The popup is created lazily once and reused, but its items are rebuilt on every call from
     * the current state. The listener attached at creation marks the document pending while the
     * popup is visible.
     */
    private void showPopupMenu(Component component, int i, int j){
        javax.swing.JPopupMenu popupmenu=popupMenu;
        if(popupmenu == null)
        {
            popupmenu = new javax.swing.JPopupMenu();
            popupMenu = popupmenu;
            popupmenu.addPopupMenuListener(popupMenuListener);
        }
        popupmenu.removeAll();
        if(getWindow().isFullScreen())
        {
            javax.swing.JMenuItem jmenuitem = new javax.swing.JMenuItem("End fullscreen");
            jmenuitem.addActionListener(new java.awt.event.ActionListener() {

                public final void actionPerformed(java.awt.event.ActionEvent actionevent)
                {
                    getWindow().exitFullScreen();
                }

            });
            popupmenu.add(jmenuitem);
            popupmenu.addSeparator();
        }
        // A current state of 2 offers Pause; any other state offers Play.
        if(getExecutionView().getExecutionDocument().getCurrentState() == 2){
            javax.swing.JMenuItem jmenuitem = new javax.swing.JMenuItem("Pause", SystemResources.loadIcon("pause.gif"));
            jmenuitem.addActionListener(new java.awt.event.ActionListener() {

                public final void actionPerformed(java.awt.event.ActionEvent actionevent)
                {
                    BasicView basicview = getView();
                    // Pause enqueues a TimeSelectEvent in MODE_POINT at 0 on the view's event
                    // manager; Play below does the same with MODE_NONE.
                    TimeSelectEvent timeselectevent = new TimeSelectEvent(basicview.getEventManager(), TimeSelectEvent.MODE_POINT, 0);
                    basicview.getEventManager().enqueue(timeselectevent, (short)0);
                }

            });
            popupmenu.add(jmenuitem);
        }else{
            javax.swing.JMenuItem jmenuitem = new javax.swing.JMenuItem("Play", SystemResources.loadIcon("play.gif"));
            jmenuitem.addActionListener(new java.awt.event.ActionListener() {
                public final void actionPerformed(java.awt.event.ActionEvent actionevent)
                {
                    BasicView basicview = getView();
                    TimeSelectEvent timeselectevent = new TimeSelectEvent(basicview.getEventManager(), TimeSelectEvent.MODE_NONE, 0);
                    basicview.getEventManager().enqueue(timeselectevent, (short)0);
                }
                
            });

            popupmenu.add(jmenuitem);
        }
        // Replay is offered unless the state is 3.
        if(getExecutionView().getExecutionDocument().getCurrentState() != 3)
        {
            javax.swing.JMenuItem jmenuitem = new javax.swing.JMenuItem("Replay", SystemResources.loadIcon("redo.gif"));
            jmenuitem.addActionListener(new java.awt.event.ActionListener() {
                public final void actionPerformed(java.awt.event.ActionEvent actionevent)
                {
                    BasicView basicview = getView();
                    // The same event object is enqueued twice, with setStart(MODE_NONE) called
                    // between the two enqueues.
                    TimeSelectEvent timeselectevent = new TimeSelectEvent(basicview.getEventManager(), TimeSelectEvent.MODE_EXTEND, 0);
                    basicview.getEventManager().enqueue(timeselectevent, (short)0);
                    timeselectevent.setStart(TimeSelectEvent.MODE_NONE);
                    basicview.getEventManager().enqueue(timeselectevent, (short)0);
                }
            });
            popupmenu.add(jmenuitem);
        }
        // The coordinates are relative to the given component.
        popupmenu.show(component, i, j);
    }

    @Override
    protected final ToolbarGroup findToolbar(String menuName)
    {
        // Returns null for a name that was never registered.
        return (ToolbarGroup)menus.get(menuName);
    }

    @Override
    protected final void onToolbarAdded(String menuName, ToolbarGroup toolbargroup)
    {
        menus.put(menuName, toolbargroup);
    }

    /**
     * Does nothing if the player is already at level i. For a visible player, the handle turns red
     * and the player becomes active while the document is editing; otherwise it is red only if
     * already active, and green if not. Editing then starts at level i and the scroll pane is
     * invalidated for relayout.
     */
    protected final void beginPlayerEdit(PlayerControl playercontrol, int i)
    {
        if(playercontrol.getEditingLevel() != i)
        {
            if(playercontrol.isVisiblePlayer())
            {
                // The cast assumes a visible player is a PlayerComponent.
                PlayerComponent playercomponent = (PlayerComponent)playercontrol;
                if(((DocumentManager)getExecutionView().getViewManager().getDocument()).getDocument().isEditing())
                {
                    playercomponent.setHandleColor(java.awt.Color.red);
                    activePlayer = playercomponent;
                } else
                {
                    playercomponent.setHandleColor(activePlayer != playercomponent ? java.awt.Color.green : java.awt.Color.red);
                }
            }
            playercontrol.startEditing(i);
            scrollPane.invalidate();
        }
    }

    /**
     * Does nothing at editing level 0. Otherwise it stops editing, drops the active player if it
     * was this one, and relays out right away. If the player is visible and the selection holds at
     * least one region, it then picks a new active player from the selection.
     */
    protected final void endPlayerEdit(PlayerControl playercontrol)
    {
        if(playercontrol.getEditingLevel() == 0)
            return;
        playercontrol.stopEditing();
        if(activePlayer == playercontrol)
            activePlayer = null;
        scrollPane.invalidate();
        scrollPane.validate();
        List list;
        int i;
        // The condition assigns the selected nodes to list and their region count to i, and needs
        // at least one region.
        if(playercontrol.isVisiblePlayer() && (i = EmanDocument.countRegions(list = getExecutionView().getSelectedNodes())) >= 1)
        {
            int j = 0;
            int k = list.size();
            BaseNode basenode;
            // Take the first spatial element of the selection, or the last node
            for(basenode = (BaseNode)list.get(0); j < k - 1 && !basenode.isSpatialElement(); basenode = (BaseNode)list.get(++j));
            // This is the counterpart of the chosen node in the execution document; it is null
            // when there is none.
            ExecutionSpatialElement executionspatialelement = (ExecutionSpatialElement)basenode.getSynchronizedNode(getExecutionView().getExecutionDocument());
            if(executionspatialelement != null)
            {
                // A media region yields its group's view, and otherwise the first actor's player
                // is used. If neither applies, playercontrol keeps the player just stopped, which
                // is then marked red and active again; with no counterpart it becomes null and
                // nothing is marked.
                if(executionspatialelement.isMediaRegion())
                    playercontrol = ((ExecutionGroup)executionspatialelement).view;
                else
                if(executionspatialelement.players != null && executionspatialelement.players.size() >= 1)
                    playercontrol = ((ExecActor)executionspatialelement.players.get(0)).getPlayer();
            } else
                playercontrol = null;
            if(playercontrol != null)
            {
                ((PlayerComponent)playercontrol).setHandleColor(java.awt.Color.red);
                activePlayer = (PlayerComponent)playercontrol;
            }
            // Clears the select layer's cache so the new handle colours are repainted.
            selectLayer.invalidateCache();
        }
    }

    public final ExecutionView getExecutionView()
    {
        return executionView;
    }

    public final Container getLayer()
    {
        return selectLayer;
    }

    public final javax.swing.JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    public final void setCornerButton(java.lang.String key, javax.swing.JButton jbutton)
    {
        // The key is a JScrollPane corner name.
        scrollPane.setCorner(key, jbutton);
    }

    @Override
    protected final void buildUI()
    {
        // Box(1) lays its children out along the Y axis.
        verticalBox = new Box(1);
        verticalBox.setOpaque(true);
        selectLayer = new CheckerboardPane(this);
        selectLayer.setVisible(true);
        selectLayer.setLayout(new BoundsLayout());
        selectLayer.setName("selectLayer");
        selectLayer.setAutoscrolls(false);
        selectLayer.addComponentListener(this);
        // The overlay is created before the scroll pane because the RulerScrollPane constructor
        // receives it.
        overlay = new PositionState();
        overlay.addObserver(selectLayer);
        scrollPane = new RulerScrollPane(overlay);
        scrollPane.setBorder(null);
        javax.swing.JViewport jviewport = scrollPane.getViewport();
        jviewport.add(selectLayer);
        // Backing-store mode paints the view through an offscreen buffer while scrolling.
        jviewport.setScrollMode(javax.swing.JViewport.BACKINGSTORE_SCROLL_MODE);
        selectLayer.addMouseListener(this);
        // Scrollbars are always shown while inactive; onActivate switches them to as-needed.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        verticalBox.add(scrollPane);
        // The execution document's pending flag is true exactly while the popup is visible.
        popupMenuListener = new javax.swing.event.PopupMenuListener() {

            public final void popupMenuCanceled(javax.swing.event.PopupMenuEvent popupmenuevent)
            {
            }

            public final void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent popupmenuevent)
            {
                executionView.getExecutionDocument().pending = false;
            }

            public final void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent popupmenuevent)
            {
                executionView.getExecutionDocument().pending = true;
            }

        };

        // "Center" is the BorderLayout centre constraint.
        add(verticalBox, "Center");
    }

    /**
     * Only the select layer registers this listener. The layout's left and top are resolved again
     * and the cache is cleared before scrolling; the listener then receives the offset array that
     * getCenteredOffset has just filled.
     */
    public final void componentResized(java.awt.event.ComponentEvent componentevent)
    {
        ExecutionController executioncontroller = (ExecutionController)executionView.getDocumentView();
        if(executioncontroller != null)
        {
            ExecutionGroup executiongroup = executioncontroller.layoutNode;
            if(executiongroup != null)
            {
                executiongroup.updatePlayerState("Left");
                executiongroup.updatePlayerState("Top");
                selectLayer.invalidateCache();
                scrollPane.scrollTo(getCenteredOffset(), getDocumentSize());
                if(listener != null)
                    listener.onValues(offset);
            }
        }
    }

    public final void componentHidden(java.awt.event.ComponentEvent componentevent)
    {
    }

    public final void componentMoved(java.awt.event.ComponentEvent componentevent)
    {
    }

    public final void componentShown(java.awt.event.ComponentEvent componentevent)
    {
    }

    @Override
    public final void onActivate()
    {
        // Activation clears the rulers, hides every registered toolbar group and uses as-needed
        // scrollbars; onDeactivate restores the rulers from the overlay, shows the toolbars and
        // forces the scrollbars again.
        scrollPane.clearRulers();
        setMenusVisible(false);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    @Override
    public final void onDeactivate()
    {
        scrollPane.initRulers(overlay);
        setMenusVisible(true);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    }

    @Override
    protected final void refreshToolbars()
    {
        super.refreshToolbars();
        XmlDocument xmldocument;
        // The title changes only when the document has a URL.
        if((xmldocument = (XmlDocument)getExecutionView().getReferenceNode().getOwnerDocument()).getDocumentUrl() != null)
        {
            String s = xmldocument.getDocumentUrl().getFile();
            String title = getWindow().getTitle();
            // A URL containing ResourceManager.defaultFile is shown as "NewApplication".
            if((s = xmldocument.getDocumentUrl().toString()).indexOf(ResourceManager.defaultFile) != -1)
                s = "NewApplication";
            // Keeps the title up to and including the first " - " and appends s. For example,
            // "Main - a.xml" with file:/b.xml becomes "Main - file:/b.xml", and "Main" becomes
            // "Main - file:/b.xml".
            s = (title.indexOf(" - ") != -1 ? title.substring(0, title.indexOf(" - ") + 3) : title + " - ") + s;
            getWindow().setTitle(s);
        }
        // The layout's left and top are re-resolved (as componentResized does) before the rulers and
        // offset are recomputed.
        if(getExecutionView().getExecutionDocument().layoutNode != null)
        {
            getExecutionView().getExecutionDocument().layoutNode.updatePlayerState("Left");
            getExecutionView().getExecutionDocument().layoutNode.updatePlayerState("Top");
        }
        // The layout is recentred and the listener told after the layout position has been
        // refreshed.
        scrollPane.scrollTo(getCenteredOffset(), getDocumentSize());
        selectLayer.invalidateCache();
        if(listener != null)
            listener.onValues(offset);
    }

    /**
     * Replaces the window title's suffix after " - " with s, using the same rule as
     * refreshToolbars.
     */
    protected final void addToolbar(String s)
    {
        String title = getWindow().getTitle();
        s = (title.indexOf(" - ") != -1 ? title.substring(0, title.indexOf(" - ") + 3) : title + " - ") + s;
        getWindow().setTitle(s);
    }

    /**
     * Maps the player into the container and registers a copy drop target with the view's DnD
     * manager; mapPlayerAt does the same at child index i.
     */
    public final void mapPlayer(Container container, PlayerComponent playercomponent)
    {
        playercomponent.Map(container);
        playercomponent.setDropTarget(DnDConstants.ACTION_COPY, getExecutionView().getDnDManager());
    }

    protected final void mapPlayerAt(Container container, PlayerComponent playercomponent, int i)
    {
        playercomponent.Map(container, i);
        playercomponent.setDropTarget(DnDConstants.ACTION_COPY, getExecutionView().getDnDManager());
    }

    /**
     * A null player is ignored. Otherwise the player is unmapped and its component's drop target
     * cleared.
     */
    public static void unmapPlayer(PlayerComponent playercomponent)
    {
        if(playercomponent != null)
        {
            playercomponent.unMap();
            playercomponent.getComponent().setDropTarget(null);
        }
    }

    /**
     * The popup is discarded with its listener detached, so the next showPopupMenu builds a new
     * one; all children are removed from the select layer.
     */
    @Override
    public final void onLayoutChanged()
    {
        if(popupMenu != null)
        {
            popupMenu.removePopupMenuListener(popupMenuListener);
            popupMenu.removeAll();
            popupMenu = null;
        }
        selectLayer.removeAll();
    }

    public final void moveOverlay(int i, int j)
    {
        overlay.setPosition(i, j);
    }

    private void setMenusVisible(boolean visible)
    {
        Collection collection = menus.values();
        for(Iterator iterator = collection.iterator(); iterator.hasNext();)
            ((ToolbarGroup)iterator.next()).setVisible(visible);

    }

    protected final boolean hasMenus()
    {
        if(!menus.isEmpty())
            return true;
        return false;
    }

    /**
     * Recentres and notifies like refreshToolbars, without the title or layout-position updates.
     */
    public final void refreshView()
    {
        scrollPane.scrollTo(getCenteredOffset(), getDocumentSize());
        if(listener != null)
            listener.onValues(offset);
    }

    /**
     * Returns the live array without recomputing it.
     */
    public final int[] getOffset()
    {
        return offset;
    }

}
