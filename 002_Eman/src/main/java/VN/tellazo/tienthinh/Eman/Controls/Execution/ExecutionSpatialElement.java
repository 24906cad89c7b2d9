/*
 * Execution-side counterpart of a spatial layout node. synchronize sets a reference node, and the
 * layout getters read it or delegate to it as a RegionView; it also collects the actors whose
 * players render media in that space. Mouse events from those players come in through the listener
 * methods, which either hand them to the view in editing mode or drive focus navigation, actions
 * and the scheduler during playback. applyAttribute pushes attribute changes to the mapped
 * players. A right click builds a shared popup whose commands ExecutionMenuListener sends back
 * through the static currentInstance, and geometry edits save the old attribute values as undoable
 * edits before changing them.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEventListener;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MenuBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.ShapeElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI.ContentPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeFocusEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import com.sun.org.apache.xerces.internal.xs.XSModel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ExecutionSpatialElement
        extends BaseElement
        implements EmanEventListener, MousePlayerListener, AttributeHandler, RegionView {
    /**
     * Element the last context menu was built for
     */
    static ExecutionSpatialElement currentInstance;
    /**
     * cached for placeholder display
     *
     * @see #showPlaceholder()
     */
    private SwingImageMediaPlayer imagePlayer;
    /**
     * List of players associated to this Eman region
     */
    protected List players;
    /**
     * corresponding menu bounds for repaint
     */
    protected Rectangle popupBounds = null;
    /**
     * The region that is the focus navigation subtree handler
     */
    protected ExecutionGroup focusedRegion;
    /**
     * Indicates wheter this is a focusable choice point
     */
    protected boolean focusable = false;

    /**
     * The public constructor uses the node name "ExecutionSpatial"; subclasses supply their own
     * through the protected constructor.
     */
    public ExecutionSpatialElement(Document pDocument) {
        this(pDocument, "ExecutionSpatial");
    }

    protected ExecutionSpatialElement(Document pDocument, String pNodeName) {
        super(pDocument, pNodeName);
    }

    /**
     * Only the actor list is emptied and dropped before the base teardown; the actors are left to
     * their owners.
     */
    @Override
    public void destroyNode() {
        if (players != null) {
            players.clear();
            players = null;
        }
        super.destroyNode();
    }

    public List getActors() {
        ErrorDisplay.logError("Methode getActor de la classe ExecutionRegionElement non implementee");
        return null;
    }

    /**
     * Reads index 4 of floatAttributeNames, the same name applyAttribute answers with
     * syncAttr("Depth") and arrangeLayer rewrites; the reference must be a BaseElement.
     */
    public int getDepth() {
        return ((BaseElement) getReference()).getIntAttribute(LayoutAttributeNames.floatAttributeNames[4]);
    }

    public final List getPlayers() {
        return players;
    }

    /**
     * Recurses up the tree until a parent is an ExecutionGroup; every parent in between must be an
     * ExecutionSpatialElement or the cast fails, and a detached element has no parent to stop on.
     */
    public final ExecutionGroup findParentRegion() {
        if (getParentNode() instanceof ExecutionGroup) {
            return (ExecutionGroup) getParentNode();
        }
        return ((ExecutionSpatialElement) getParentNode()).findParentRegion();
    }

    public ExecutionGroup getRegion() {
        return findParentRegion();
    }

    /**
     * Getters that call getSpatial delegate to the reference cast to RegionView, so they need
     * synchronize to have set a reference implementing it.
     */
    public String getFrameTitle() {
        return getSpatial().getFrameTitle();
    }

    public int getHScrollbarPolicy() {
        return getSpatial().getHScrollbarPolicy();
    }

    /**
     * Index 3 of floatAttributeNames is the attribute applyAttribute treats as a height change.
     */
    public int getHeight() {
        return ((BaseElement) getReference()).getIntAttribute(LayoutAttributeNames.floatAttributeNames[3]);
    }

    /**
     * Casts the reference directly, the same way getSpatial does.
     */
    public LayoutManager getLayout() {
        return ((RegionView) getReference()).getLayout();
    }

    /**
     * Index 0 is also what applyAttribute treats as a position change and what popup bounds are
     * offset by.
     */
    public int getLeft() {
        return ((BaseElement) getReference()).getIntAttribute(LayoutAttributeNames.floatAttributeNames[0]);
    }

    /**
     * Returns the raw "fit" attribute string without parsing it.
     */
    public String getFit() {
        return ((BaseElement) getReference()).getAttribute("fit");
    }

    public int getMaxWidth() {
        return getSpatial().getMaxWidth();
    }

    public short getShow() {
        return getSpatial().getShow();
    }

    public int getTop() {
        // Index 1 pairs with index 0 as the position attributes in applyAttribute.
        return ((BaseElement) getReference()).getIntAttribute(LayoutAttributeNames.floatAttributeNames[1]);
    }

    public int getVScrollbarPolicy() {
        return getSpatial().getVScrollbarPolicy();
    }

    public final BasicView getExecDocumentView() {
        return getExecDocument().getView();
    }

    public int getViewportHeight() {
        return getSpatial().getViewportHeight();
    }

    public int getViewportWidth() {
        return getSpatial().getViewportWidth();
    }

    public int getWidth() {
        // Index 2 is the attribute applyAttribute treats as a width change.
        return ((BaseElement) getReference()).getIntAttribute(LayoutAttributeNames.floatAttributeNames[2]);
    }

    /**
     * Returns false here; arrangeLayer, applyAction and setFlowDirection branch on it, and their
     * true branches cast this to ExecutionGroup, so an override returning true must come from such
     * a subclass.
     */
    public boolean isMediaRegion() {
        return false;
    }

    public boolean isRegion() {
        ErrorDisplay.logError("Methode isRegion de la classe ExecutionRegionElement non implementee");
        return true;
    }

    public boolean isSpatialRoot() {
        ErrorDisplay.logError("Methode isSpatialRoot de la classe ExecutionRegionElement non implementee");
        return false;
    }

    public final void onEvent(EmanEvent pEvt) {
        ErrorDisplay.reportErrorFor(this, "actionPerformed(EmanEvent pEvt)", 5, 1,
                "This methode has been used to move and resize editing, but now it has been deprecated", true);
    }

    /**
     * Used by MediaPlayerEvent to map a component
     * to its corresponding regular node
     *
     * @param pComponent
     * @return
     */
    protected ExecutionSpatialElement findPlayerFor(Component pComponent) {
        // find enclosed component owner
        if (players != null) {
            // Linear scan over the actors; the first one containing the component ends it with
            // this element as the result, not the actor; with no players or no match the result is
            // null.
            int sz = players.size();
            for (int i = 0; i < sz; i++) {
                ExecActor look;
                if ((look = (ExecActor) players.get(i)).containsComponent(pComponent)) {
                    return this;
                }
            }
        }
        return null;
    }

    /**
     * Unmap the default image from its parent
     */
    public void unmapDefaultImage() {
        // destroy placeholder image
        if (imagePlayer != null) {
            // The parent is cast to ExecutionGroup, so this only works while attached under one;
            // imagePlayer itself stays set here and unSynchronize nulls it afterwards.
            ExecutionGroup g = (ExecutionGroup) getParentNode();

            imagePlayer.unMap();
            // unregister the parent if it has no visible child
            if (!g.hasVisibleChild()) {
                // Counterpart of the register call in showPlaceholder and mapPlayer: the group is
                // unregistered once its last visible child is gone.
                g.unregister();
            }
        }
    }

    /**
     * Forwards a constrained move of this element to its parent region
     *
     * @param pValue
     * @param pScale
     */
    public final void updateScale(int pValue, float pScale) {
        findParentRegion().moveConstrainedChild(this, pValue, pScale);
    }

    /**
     * Call a view when the attribute changed action has been done
     */
    final void onViewCommand(String pCommand) {
        // Only "attribute_view" is acted on; any other command string is ignored.
        BasicView view2 = getExecDocument().getView();
        // invokes a view
        if ("attribute_view".equals(pCommand)) {
            ViewManager vm = view2.getViewManager();
            // With players present, the first actor's media node is selected. Otherwise the region
            // node itself is selected.
            Node ref = (players != null && !players.isEmpty()) ? ((ExecActor) players.get(0)).getMediaReference() : getReference();

            //select Node
            DocumentManager d = (DocumentManager) vm.getDocument();
            // The deselect call runs before selectNode so the old selection is cleared first and
            // ref is selected afterwards.
            d.deselectNode(null);
            d.selectNode(ref);

            AttributeView av;
            // With no attribute view yet, a ContainerNodeEvent for that view's index is sent to
            // the view; with one, its window is made visible unless the execution window is in
            // fullscreen.
            if ((av = vm.getAttributeView()) == null) {
                view2.notifyEvent(new ContainerNodeEvent(view2.getEventManager(),
                        ViewManager.indexOfView("attribute_view"),
                        getExecDocument().getReference(), null, null));
            } else {
                if (!getExecutionWindow().getWindow().isFullScreen()) {
                    av.getAttributeWindow().getWindow().setVisible(true);
                }
            }
        }
    }

    /**
     * In editing mode forwards the click to the view, otherwise handles
     * focus navigation or fires the element's activate actions.
     */
    public void mouseClicked(MousePlayerEvent e) {
        // The model is cast to ExecActor before the mode is checked, so every player reporting
        // here must have an ExecActor model.
        ExecActor player = (ExecActor) e.getPlayer().getModel();

        if (getExecDocument().isEditingMode()) {
            BasicView view2 = getExecDocument().getView();

            // A double click opens content editing and recycles the event; other clicks are passed
            // to the view without being recycled here.
            if (e.getClickCount() == 2) {
                e.getPlayer().editMediaContent();
                MousePlayerEvent.recycle(e);
            } else {
                view2.notifyAWTEvent(e, (BaseNode) e.getPlayer().getModel());
            }
        } else {
            // During playback only button-1 clicks reach the scheduler, and only clicks it does
            // not consume go on: focus navigation wins over activate actions, which win over
            // advancing the parent transition.
            if (player.engine != null) {
                // handle synchronization first if any
                if (e.getButton() == MouseEvent.BUTTON1 && !player.engine.getScheduler().notifyPlayerEvent(e)) {
                    // handle constrained navigation
                    if (hasFocusAncestor()) {
                        // The group whose navigator toggles focus is the owner region of the
                        // parent, which must be an ExecutionGroup.
                        ExecutionGroup g = ((ExecutionGroup) getParentNode()).getOwnerRegion();
                        ExecutionSpatialElement en = getFocusAncestor();

                        if (g != null && en != null) {
                            // toggle focus
                            g.navigator.toggleFocus(en);
                        }
                    } else {
                        // handle actions
                        ElementRefAttr ea;
                        // The attribute points at an element whose parent is the DefaultEvent
                        // holding the actions to fire.
                        if ((ea = (ElementRefAttr) getReference().getAttributes().getNamedItem("activateEventelemattr")) != null) {
                            // handle actions
                            fireActions((DefaultEvent) ea.getElement().getParentNode());
                        } else {
                            KeyNavigator nav = null;
                            // Without an activate event the click advances the active player's
                            // parent transition. This reassigns player.
                            if ((player = getActivePlayer()) != null && (nav = player.engine.getParentTransition()) != null) {
                                nav.moveNext();
                            }
                        }
                    }
                }
            }
            // recycle mouse event
            MousePlayerEvent.recycle(e);
        }
        // request nav focus
        getExecutionWindow().getWindow().requestFocus();
    }

    /**
     * Suspends the execution while editing
     */
    public void mouseDragged(MousePlayerEvent e) {
        // Drag events only suspend execution in editing mode; during playback they have no effect.
        if (getExecDocument().isEditingMode()) {
            getExecDocument().setSuspended(true);
        }
    }

    /**
     * Can be used by ChoicePoint navigation
     */
    public void mouseEntered(MousePlayerEvent e) {
        // Mirrors the playback part of mouseClicked, but requests focus instead of toggling it and
        // fires the inbound event's actions; the event is recycled in every branch.
        ExecActor player = (ExecActor) e.getPlayer().getModel();

        if (!getExecDocument().isEditingMode()) {
            if (player.engine != null) {
                // handle constrained navigation
                if (hasFocusAncestor()) {
                    ExecutionGroup g = ((ExecutionGroup) getParentNode()).getOwnerRegion();
                    ExecutionSpatialElement en = getFocusAncestor();

                    if (g != null && en != null) {
                        // try to focus over the media content
                        g.navigator.requestFocus(en);
                    }
                } else {
                    ElementRefAttr ea;
                    // Unlike mouseClicked, the reference is checked for null before its attributes
                    // are read.
                    if (getReference() != null
                            && (ea = (ElementRefAttr) getReference().getAttributes().getNamedItem("inboundseventelemattr")) != null) {
                        fireActions((DefaultEvent) ea.getElement().getParentNode());
                    }
                }
            }
        }
        // recycle mouse event
        MousePlayerEvent.recycle(e);
    }

    /**
     * Fire actions
     *
     * @param pEvent to handle
     */
    protected final void fireActions(DefaultEvent pEvent) {
        // Each child of the event is taken as an ActionElement, and its created event is sent to
        // the view in child order; the count is read once, and an event with no children fires
        // nothing.
        int tt = pEvent.getEventChildren().getLength();

        for (int i = 0; i < tt; i++) {
            getExecDocumentView().notifyEvent(((ActionElement) pEvent.getEventChildren().item(i)).createEvent());
        }
    }

    public void mouseExited(MousePlayerEvent e) {
        getExecDocument().isEditingMode();
        // recycle mouse event
        MousePlayerEvent.recycle(e);
    }


    public void mouseMoved(MousePlayerEvent e) {
        // In editing mode the event goes to the view without recycling; during playback it is only
        // recycled.
        if (getExecDocument().isEditingMode()) {
            getExecDocument().getView().notifyAWTEvent(e, (BaseNode) e.getPlayer().getModel());
        } else {
            // recycle mouse event
            MousePlayerEvent.recycle(e);
        }
    }


    public void mousePressed(MousePlayerEvent e) {
        // Popup triggers are dropped on press because the menu is built on release; outside
        // editing mode every press is dropped.
        if (e.isPopupTrigger() || !getExecDocument().isEditingMode()) {
            // here popup menu is shown
            // recycle the mouse event
            MousePlayerEvent.recycle(e);
            return;
        }

        getExecDocument().getView().notifyAWTEvent(e, (BaseNode) e.getPlayer().getModel());
    }


    /**
     * Shows the context menu on a popup trigger or a right-button release (Linux gives the trigger
     * on the press, which mousePressed drops), otherwise hides an open one.
     */
    public void mouseReleased(MousePlayerEvent e) {
        if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
            // show popup menu
            showContextMenu(e);
            // recycle the mouse event
            MousePlayerEvent.recycle(e);
            return;
        }
        // recycle the mouse event
        MousePlayerEvent.recycle(e);

        // Any other release closes a menu that is still open, so a normal click dismisses it.
        if (getExecutionWindow().popupMenu != null && getExecutionWindow().popupMenu.isVisible()) {
            getExecutionWindow().popupMenu.setVisible(false);
        }
    }

    /**
     * Suspends the execution when a player is moved
     *
     * @param pEvt
     */
    public void moveEvent(MousePlayerEvent pEvt) {
        // Execution is suspended in both editing and playback modes, and the event is recycled.
        getExecDocument().setSuspended(true);
        if (pEvt.getPlayer().getModel() != null) {
        }
        // recycle mouse event
        MousePlayerEvent.recycle(pEvt);
    }

    /**
     * Dispatch is by attribute name: MediaObject reloads actors, indexes 0/1 move players, 2/3
     * resize, 4 re-syncs depth, and Focusable registers with the owner region; other names are
     * ignored.
     */
    public void applyAttribute(Attr pAttr) {
        if (pAttr.getNodeName().equals("MediaObject")) {
            // load all actors
            loadMediaObjects(pAttr);
        } else if (pAttr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[0])
                || pAttr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[1])) {
            // position changed so update offset
            if (players != null) {
                int tt = players.size();
                PlayerControl p;

                for (int i = 0; i < tt; i++) {
                    // Every visible player is moved to the region's current left and top; actors
                    // without a player and hidden players are skipped.
                    if ((p = ((ExecActor) players.get(i)).getPlayer()) != null && p.isVisiblePlayer()) {
                        ((VisibleMediaPlayer) p).MoveTo(getLeft(), getTop());
                    }
                }
            }
        } else if (pAttr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[2])
                || pAttr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[3])) {
            // size changed so update size
            if (players != null) {
                int tt = players.size();
                ExecActor c;
                PlayerControl p;

                for (int i = 0; i < tt; i++) {
                    c = (ExecActor) players.get(i);
                    // Shape media also keep their own size, so the changed value is written on the
                    // shape under the attribute's name without its first character.
                    if (c.getMedia() instanceof ShapeElement) {
                        ShapeElement se = ((ShapeElement) ((ExecActor) players.get(i)).getMedia());
                        // ignore returned value
                        se.setAttributeNS("http://www.eman.example/dtd/eman", pAttr.getNodeName().substring(1), pAttr.getValue(), (short) 1);
                    }
                    if ((p = c.getPlayer()) != null && p.isVisiblePlayer()) {
                        // update internal size
                        if (pAttr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[2])) {
                            p.syncAttr("Width");
                        }
                        if (pAttr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[3])) {
                            p.syncAttr("Height");
                        }
                    }
                }
            }
        } else if (pAttr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[4])) {
            if (players != null) {
                int tt = players.size();
                PlayerControl p;

                for (int i = 0; i < tt; i++) {
                    if ((p = ((ExecActor) players.get(i)).getPlayer()) != null && p.isVisiblePlayer()) {
                        // Only visible players have a stacking depth to sync.
                        p.syncAttr("Depth");
                    }
                }
            }
        } else if (pAttr.getNodeName().equals("Focusable")) {
            // handle navigation style
            if (pAttr.getValue().equals("true")) {
                // handle focus walking and stacking if we are the parent's
                // navigator
                focusable = true;
                // find ancestor
                focusedRegion = ((ExecutionGroup) getParentNode()).getOwnerRegion();
                // add child
                if (focusedRegion != null) {
                    // Registers through addFocusChild, whereas synchronize uses addFocusable; a
                    // value other than "true" leaves any earlier registration in place.
                    focusedRegion.navigator.addFocusChild(this);
                }
            }
        }
    }

    /**
     * Suspends the execution and forwards the resize to the view
     *
     * @param pEvt
     */
    public void resizeEvent(MousePlayerEvent pEvt) {
        // Execution is suspended in both modes; the event goes to the view only when the player
        // has a model, otherwise it is recycled.
        getExecDocument().setSuspended(true);
        if (pEvt.getPlayer().getModel() != null) {
            getExecDocument().getView().notifyAWTEvent(pEvt, (BaseNode) pEvt.getPlayer().getModel());
        } else {
            // recycle mouse event
            MousePlayerEvent.recycle(pEvt);
        }
    }

    /**
     * show the default image
     */
    public void showPlaceholder() {
        // The placeholder appears only when no actor is attached and the reference's origin is not
        // 7; a new image player replaces imagePlayer on each call.
        if ((players == null || players.size() == 0) && ((BaseNode) getReference()).getOrigin() != 7) {
            imagePlayer = new SwingImageMediaPlayer();
            // retrieve placeholder URI
            imagePlayer.setFileName(SystemResources.getResourceUrl("Default.gif"));
            // use full space fit
            imagePlayer.setSpatial(getSpatial());
            // register container if necessary
            ExecutionGroup g = (ExecutionGroup) getParentNode();

            // The parent group is registered before its first mapped player, as in mapPlayer, so
            // it has a container to map into.
            if (!g.hasMappedPlayer()) {
                g.register();
            }
            // map image now
            imagePlayer.Map(g.getContainer());
        }
    }

    /**
     * Must run before most other methods, since they read the reference it sets. The actor list is
     * built only for region references that return an actor list, and actors the document has no
     * node for are skipped.
     */
    public void synchronize(Node pModel) {
        setReference(pModel);
        // create media player
        List l;

        if (getSpatial().isRegion() && (l = getSpatial().getActors()) != null) {
            int len = l.size();

            // Replaces any earlier list instead of merging, unlike loadMediaObjects, which appends
            // and skips duplicates.
            players = new ArrayList(len);
            // set listener
            ExecActor pl;
            for (int i = 0; i < len; i++) {
                if ((pl = getExecDocument().getActorNode((MediaElement) l.get(i))) != null) {
                    players.add(pl);
                    pl.setListener(this);
                }
            }
        }

        // An empty actor list still yields a non-null empty players list, so the placeholder is
        // shown here only when no list was built and the document is not yet initialized.
        if (!getExecDocument().initialized && players == null) {
            // we must display a placeholder there.
            showPlaceholder();
        }

        // see if we must handle stacking
        if (((EmanNode) pModel).getAttribute("Focusable").equals("true")) {
            // Registration happens only when an owner region exists; the navigator's mode then
            // comes from the Direction attribute of the model's parent.
            focusable = true;
            // find ancesor
            focusedRegion = ((ExecutionGroup) getParentNode()).getOwnerRegion();
            if (focusedRegion != null) {
                // add focus
                focusedRegion.navigator.addFocusable(this);
                // try to handle direction
                applyDirection((EmanNode) pModel.getParentNode(), focusedRegion.navigator);
            }
        }
    }

    /**
     * Handle focussable directive
     * 
     * @param pEn        node to parse
     * @param pNavigator navigator whose mode is set
     */
    protected static void applyDirection(EmanNode pEn, FocusNavigator pNavigator) {
        // "vertical" gives mode 1, "horizontal" gives mode 0, and any other value, including an
        // empty one, gives mode 2; an exception is printed and leaves the mode unchanged.
        try {
            String d = pEn.getAttribute("Direction");
            if (d.equals("vertical"))
                pNavigator.setMode(1);
            else if (d.equals("horizontal"))
                pNavigator.setMode(0);
            else
                pNavigator.setMode(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isFocusable() {
        return focusable;
    }

    @Override
    public void unSynchronize() {
        // currentInstance is cleared whichever element it points at, so a menu command arriving
        // afterwards ends in the listener's catch.
        players = null;
        currentInstance = null;
        // destroy placeholder image
        unmapDefaultImage();
        // Nulled only after unmapDefaultImage, which needs the player to unmap it.
        imagePlayer = null;
        // if we used to be registered as a focus child then forgot us now
        if (focusedRegion != null) {
            // Undoes the registration made in synchronize or applyAttribute and resets the
            // focusable flag with it.
            focusedRegion.navigator.removeFocusable(this);
            focusedRegion = null;
            focusable = false;
        }
    }

    protected final ExecutionView getExecutionView() {
        // The owner document must be an ExecutionController, as getExecDocument also assumes.
        return ((ExecutionController) getOwnerDocument()).getExecutionView();
    }

    public final ExecutionController getExecDocument() {
        return (ExecutionController) getOwnerDocument();
    }

    public final ExecutionWindow getExecutionWindow() {
        return getExecutionView().getExecutionWindow();
    }

    protected final EmanDocHandler getReferenceDocumentHandler() {
        // Uses the handler of the reference's document, not the execution document; the edit
        // operations below all go through it.
        return (EmanDocHandler) ((XmlDocument) getReference().getOwnerDocument()).getDocumentHandler();
    }

    /**
     * Returns the reference node as a region view
     *
     * @return
     */
    protected final RegionView getSpatial() {
        return (RegionView) getReference();
    }

    protected final boolean isLayoutLocked() {
        // Reports the reference's dirty flag; the reference must be a SpatialElement.
        return ((SpatialElement) getSpatial()).isDirty();
    }

    public boolean isEditing() {
        return getSpatial().isEditing();
    }

    public boolean hasMappedPlayer() {
        // True as soon as one actor has a mapped player; false with no players or when none is
        // mapped.
        if (players != null) {
            Iterator it = players.iterator();
            ExecActor p;
            while (it.hasNext()) {
                if ((p = (ExecActor) it.next()).getPlayer() != null && p.getPlayer().isMapped()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Show context menu
     */
    protected final void showContextMenu(MouseEvent pE) {
        buildAndShowContextMenu((Component) pE.getSource(), pE.getX(), pE.getY());
    }

    /**
     * Show context menu
     */
    protected final void showContextMenu(MousePlayerEvent pE) {
        buildAndShowContextMenu((Component) pE.getSource(), pE.getX(), pE.getY());
    }

    protected final void buildAndShowContextMenu(Component pInvoker, int pX, int pY) {
        JMenu sm;
        JMenuItem mi;
        JPopupMenu m;
        boolean separatorAppended = false;

        // One popup per execution window is created lazily and reused; removeAll clears it, so
        // each call rebuilds the items for the current element and state.
        if ((m = getExecutionWindow().popupMenu) == null) {
            getExecutionWindow().popupMenu = m = new JPopupMenu();
            m.addPopupMenuListener(getExecutionWindow().popupMenuListener);
        }
        m.removeAll();
        // create menu item
        currentInstance = this;
        // In state 4 the menu offers layout edits (size, order, delete); in any other state it
        // offers navigation items.
        if (getExecDocument().getCurrentState() == 4) {
            separatorAppended = true;
            // display option item
            mi = new JMenuItem("Adjust size", SystemResources.loadIcon("Navigate16.gif"));
            mi.addActionListener(ExecutionMenuListener.getInstance());
            mi.setActionCommand("ad.op.size");
            m.add(mi);
            m.addSeparator();

            /// Hierarchy submenu
            sm = new JMenu("Order");
            sm.setIcon(SystemResources.loadIcon("J2EEApplicationClient16.gif"));
            mi = new JMenuItem("Put on top");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            mi.setActionCommand("or.op.first_layer");
            sm.add(mi);

            mi = new JMenuItem("Put in back");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            mi.setActionCommand("or.op.back_layer");
            sm.add(mi);

            mi = new JMenuItem("Move forward");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            mi.setActionCommand("or.op.move_forward");
            sm.add(mi);

            mi = new JMenuItem("Move backward");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            mi.setActionCommand("or.op.move_backward");
            sm.add(mi);

            m.add(sm);
            m.addSeparator();
            mi = new JMenuItem("Delete", SystemResources.loadIcon("cut.gif"));
            // Delete is enabled only when the reference has an owner and the "LogicStructure"
            // schema model allows that owner to be removed from its parent.
            XSModel s = ((EmanDocument) getExecDocumentView().getViewManager().getDocument().getDom()).
                    getSchema().getModel("LogicStructure");
            Node owner;
            // delete node
            if ((owner = ((SpatialElement) getReference()).getOwner()) != null
                    && MenuBuilder.canRemoveChild(s, (Element) owner.getParentNode(), owner)) {
                mi.addActionListener(ExecutionMenuListener.getInstance());
                mi.setActionCommand("delete");
            } else {
                mi.setEnabled(false);
            }
            m.add(mi);

            // add other options now
            if (pInvoker instanceof SelectionBorder) {
                // Extra items from subclasses and Unselect all are added only when the menu was
                // opened from a selection border.
                addExtraMenuItems(m);
                m.addSeparator();
                // unselect option item
                mi = new JMenuItem("Unselect all");
                mi.addActionListener(ExecutionMenuListener.getInstance());
                mi.setActionCommand("media.act.unselectall");
                m.add(mi);
            }
        } else {
            ExecActor pl;
            final ExecutionGroup g;

            // The return item needs both a running player and a pending stack on the document.
            if ((pl = getActivePlayer()) != null && getExecDocument().hasPendingStack()) {
                mi = new JMenuItem("Return to previous scene", SystemResources.loadIcon("undo.gif"));
                mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
                mi.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent pE) {
                        try {
                            getExecDocument().resumeFromStack();
                        } catch (NullPointerException npe) {
                            // Inside the anonymous listener, the this passed to reportErrorFor is
                            // the listener, not the element.
                            ErrorDisplay.reportErrorFor(this, "buildAndShowContextualMenu(Component pInvoker, int pX, int pY)", 2, 1,
                                    "A null pointer exception occurs on " + ((SpatialElement) getReference()).getID(), true);
                        }
                    }
                });
                m.add(mi);
                separatorAppended = true;
            }

            // Manage other choice point
            if ((g = getOwnerRegion()) != null) {
                // The previous and next items capture g, the owner region of the nearest enclosing
                // group, and appear only when there is one.
                m.addSeparator();
                // add prev
                mi = new JMenuItem("Previous menu item", SystemResources.loadIcon("up.gif"));
                mi.addActionListener(
                        new ActionListener() {
                            public final void actionPerformed(ActionEvent pE) {
                                g.navigator.focusPreviousChild();
                            }
                        }
                );
                m.add(mi);

                mi = new JMenuItem("Next menu item", SystemResources.loadIcon("down.gif"));
                mi.addActionListener(
                        new ActionListener() {
                            public final void actionPerformed(ActionEvent pE) {
                                g.navigator.focusNextChild();
                            }
                        }
                );
                m.add(mi);
                separatorAppended = true;
            }
        }
        // check if we are in fullscreen mode
        if (getExecutionWindow().getWindow().isFullScreen()) {
            // separatorAppended prevents a leading separator above End fullscreen, e.g. outside
            // state 4 with no pending stack and no owner region, where nothing has been added yet.
            if (separatorAppended) {
                m.addSeparator();
            }
            // display end fullscreen item
            mi = new JMenuItem("End fullscreen");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            mi.setActionCommand("endfs");
            m.add(mi);
        }
        m.addSeparator();
        // exec control
        //pause / resume options
        if (getExecDocument().getCurrentState() == 4) {
            // State 4 offers Play (exec.resume); any other state offers Pause (exec.pause).
            mi = new JMenuItem("Play", SystemResources.loadIcon("play.gif"));
            mi.setActionCommand("exec.resume");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            m.add(mi);
        } else {
            mi = new JMenuItem("Pause", SystemResources.loadIcon("pause.gif"));
            mi.setActionCommand("exec.pause");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            m.add(mi);
        }
        // restart option
        if (getExecDocument().getCurrentState() != 3) {
            // Replay is offered in every state except 3.
            mi = new JMenuItem("Replay", SystemResources.loadIcon("redo.gif"));
            mi.setActionCommand("exec.replay");
            mi.addActionListener(ExecutionMenuListener.getInstance());
            m.add(mi);
        }
        // show and laydown us
        m.show(pInvoker, pX, pY);
        // remember menu bounds for repaint
        if (this instanceof ExecutionGroup) {
            // Bounds are stored for repaintPopupBounds on the region's content component: a group
            // keeps the click point, and other elements add their left and top, e.g. a click at
            // (10,20) in an element at left 100, top 50 gives (110,70).
            popupBounds = m.getBounds();
            // popup menu is made relative for region
            popupBounds.setLocation(pX, pY);
        } else {
            popupBounds = m.getBounds();
            popupBounds.setLocation(pX + getLeft(), pY + getTop());
        }
    }

    /**
     * Append extra menu items declared by inherited class
     *
     * @param pPopup to process
     */
    protected void addExtraMenuItems(JPopupMenu pPopup) {
    }

    protected ExecutionGroup getOwnerRegion() {
        // The owner region may be null; callers in the menu code and in applyAttribute check for
        // it.
        ExecutionGroup g = findParentRegion();
        return g.getOwnerRegion();
    }

    /**
     * Utility used to repaint popup bounds after posting timeline selection
     * request
     */
    protected final void repaintPopupBounds() {
        // Nothing is repainted before a menu has been shown; the region's view must be a
        // ContentPlayer for the cast.
        if (popupBounds != null) {
            ((ContentPlayer) getRegion().view).getContentComponent().repaint(popupBounds);
        }
    }

    /**
     * Returns the first running player, or null
     */
    protected ExecActor getActivePlayer() {
        ExecActor m;

        // Returns the first player that is running (state 2), else null, including when there
        // are no players.
        if (players == null) {
            return null;
        }
        for (Object o : players) {
            m = (ExecActor) o;
            if (m.engine != null && m.engine.getState() == 2) {
                return m;
            }
        }
        return null;
    }

    protected final void deleteNode() {
        EmanNode p;
        // delete node
        if ((p = ((SpatialElement) getReference()).getOwner()) != null) {
            // Nothing happens without an owner, the same case in which the Delete item is
            // disabled.
            getReferenceDocumentHandler().readNodeFlags(p, EmanDocHandler.fullDependency);
        }
    }

    /**
     * @param pCommand
     */
    protected final void applyAction(String pCommand) {
        // The handler is reset first, then its spatial override is pointed at this reference for a
        // media region or at its parent otherwise, and then the actor named by the command is
        // inserted.
        getReferenceDocumentHandler().reset();
        Node sc;
        EmanDocHandler h;
        // media region are contained by us
        if (isMediaRegion()) {
            h = getReferenceDocumentHandler();
            sc = getReference();
        }
        // region are contained by parent node
        else {
            h = getReferenceDocumentHandler();
            sc = getReference().getParentNode();
        }
        // adjust current contextual node
        h.setSpatialOverride((SpatialElement) sc);
        // insert grouping constructs
        getReferenceDocumentHandler().insertActorByName(pCommand);
    }

    /**
     * arrange layer
     *
     * @param pCommand to execute
     */
    protected final void arrangeLayer(String pCommand) {
        // move us to top
        if (pCommand.equals("first_layer")) {
            // to avoid contains weird code use a sentiel value instead
            int l = Integer.MIN_VALUE;
            Container container;
            Component[] cs;
            // The container is the group view's container for a media region, or else the first
            // actor's player's container, so players must not be empty in that case.
            int len = (cs = (container = ((VisibleMediaPlayer) (isMediaRegion() ? ((ExecutionGroup) this).view : ((ExecActor) players.get(0)).getPlayer())).
                    getContainer()).getComponents()).length;
            int lll;

            // Finds the highest layer among the container's Swing components, including this
            // element's own, and sets depth one above it: layers 0, 3 and 5 give 6, and with no
            // JComponent child the result is MIN_VALUE plus one.
            for (int i = 0; i < len; i++) {
                if (cs[i] instanceof JComponent && (lll = JLayeredPane.getLayer((JComponent) cs[i])) > l) {
                    l = lll;
                }
            }
            // Use layered pane API
            ((SpatialElement) getSpatial()).unformatAttr(LayoutAttributeNames.floatAttributeNames[4],
                    ++l, (short) 1);
        }
        // move us to back
        else if (pCommand.equals("back_layer")) {
            // to avoid contains weird code use a sentiel value instead
            int l = Integer.MAX_VALUE;
            Container container;
            Component[] cs;
            int len = (cs = (container = ((VisibleMediaPlayer) (isMediaRegion() ? ((ExecutionGroup) this).view : ((ExecActor) players.get(0)).getPlayer())).
                    getContainer()).getComponents()).length;
            int lll;

            // Same scan for the lowest layer, one below it: layers 0, 3 and 5 give -1, and with no
            // JComponent child the result is MAX_VALUE minus one.
            for (int i = 0; i < len; i++) {
                if (cs[i] instanceof JComponent && (lll = JLayeredPane.getLayer((JComponent) cs[i])) < l) {
                    l = lll;
                }
            }
            // use layered pane API
            ((SpatialElement) getSpatial()).unformatAttr(LayoutAttributeNames.floatAttributeNames[4],
                    --l, (short) 1);
        } else if (pCommand.equals("move_forward")) {
            // move us one layer forward
            Container container;
            PlayerControl pl;

            if (isMediaRegion()) {
                container = ((VisibleMediaPlayer) (pl = ((ExecutionGroup) this).view)).getContainer();
            } else {
                container = ((VisibleMediaPlayer) (pl = ((ExecActor) players.get(0)).getPlayer())).getContainer();
            }
            // Only acts when the player's component is a Swing component, since layers are read
            // through JLayeredPane.
            if (((VisibleMediaPlayer) pl).getComponent() instanceof JComponent) {
                // Takes the nearest layer strictly above the current depth and goes one past it,
                // e.g. depth 2 with layers 0, 3 and 5 gives 4; with nothing above, the depth
                // simply rises by one.
                int l = ((SpatialElement) getSpatial()).getDepthValue();
                Component[] cs;
                int minl = Integer.MAX_VALUE;
                int len = (cs = container.getComponents()).length;
                int lll;
                // find closest
                for (int i = 0; i < len; i++) {
                    if (cs[i] instanceof JComponent &&
                            (lll = JLayeredPane.getLayer((JComponent) cs[i])) > l && (lll < minl)) {
                        minl = lll;
                    }
                }
                // use layered pane API
                ((SpatialElement) getSpatial()).unformatAttr(LayoutAttributeNames.floatAttributeNames[4],
                        (minl < Integer.MAX_VALUE) ? ++minl : ++l, (short) 1);
            }
        } else if (pCommand.equals("move_backward")) {
            Container container;
            PlayerControl pl;
            // move us one layer backward
            if (isMediaRegion()) {
                container = ((VisibleMediaPlayer) (pl = ((ExecutionGroup) this).view)).getContainer();
            } else {
                container = ((VisibleMediaPlayer) (pl = ((ExecActor) players.get(0)).getPlayer())).getContainer();
            }
            if (((VisibleMediaPlayer) pl).getComponent() instanceof JComponent) {
                // The mirror case: depth 4 with layers 0, 3 and 5 finds 3 and gives 2; with
                // nothing below, the depth drops by one.
                int l = ((SpatialElement) getSpatial()).getDepthValue();
                Component[] cs;
                int maxl = Integer.MIN_VALUE;
                int len = (cs = container.getComponents()).length;
                int lll;
                // find closest
                for (int i = 0; i < len; i++) {
                    if (cs[i] instanceof JComponent
                            && (lll = JLayeredPane.getLayer((JComponent) cs[i])) < l && (lll > maxl)) {
                        maxl = lll;
                    }
                }
                // use layered pane API
                ((SpatialElement) getSpatial()).unformatAttr(LayoutAttributeNames.floatAttributeNames[4],
                        (maxl > Integer.MIN_VALUE) ? --maxl : --l, (short) 1);
            }
        }
        // try to insert
        getReferenceDocumentHandler().insertActorByName(pCommand);
    }

    /**
     * @param pCommand
     */
    protected final void setFlowDirection(String pCommand) {
        EmanDocHandler h;
        // Order matters: reset and clearAttributes empty the staged state before the override and
        // the Direction attribute are set for the insert.
        h = getReferenceDocumentHandler();
        //clear for new action
        h.reset();
        //create slot
        h.clearAttributes();
        // media region are contained by us
        if (isMediaRegion()) {
            h.setSpatialOverride((SpatialElement) getReference());
        }
        // region are contained by parend node
        else {
            h.setSpatialOverride((SpatialElement) getReference().getParentNode());
        }
        // VFlow and HFlow both insert a Flow operator, with Direction set to "vertical" or
        // "horizontal", the same attribute applyDirection reads; any other command is inserted as
        // an operator under its own name with no staged attribute.
        if (pCommand.equals("VFlow")) {
            h.addAttribute("http://www.eman.example/dtd/eman", "Direction", "Direction", null, "vertical");
            getReferenceDocumentHandler().insertOperator("Flow");
        } else if (pCommand.equals("HFlow")) {
            h.addAttribute("http://www.eman.example/dtd/eman", "Direction", "Direction", null, "horizontal");
            getReferenceDocumentHandler().insertOperator("Flow");
        } else {
            getReferenceDocumentHandler().insertOperator(pCommand);
        }
    }

    /**
     * Map the player into correct parent and set its handling event
     * capabilities.
     *
     * @param pPlayer to map
     * @param pIndex  index in the container
     */
    protected final void mapPlayer(ExecActor pPlayer, int pIndex) {
        // register if we have no children
        ExecutionGroup g = (ExecutionGroup) getParentNode();

        // The parent is registered even when the player turns out to be hidden, since this check
        // runs before the visibility test.
        if (!g.hasMappedPlayer()) {
            g.register();
        }

        // show visible only
        if (pPlayer.getPlayer().isVisiblePlayer()) {
            // Visible players must implement PlayerComponent; events are enabled only after the
            // player is placed at pIndex.
            getExecutionWindow().mapPlayerAt(g.getContainer(), (PlayerComponent) pPlayer.getPlayer(), pIndex);
            // enable event
            ((PlayerComponent) pPlayer.getPlayer()).enabledEvent();
        }
    }

    /**
     * Load media objects
     *
     * @param pAttr to process
     */
    protected final void loadMediaObjects(Attr pAttr) {
        List l;

        // Appends to the list, creating it if needed; indexOf skips actors already present, so
        // applying the same MediaObject again adds no duplicates, and entries are never removed
        // here.
        if ((l = ((NodeListAttr) pAttr).getNodes()) != null) {
            int len = l.size();

            if (players == null) {
                players = new ArrayList(len);
            }

            ExecActor pl;
            for (int i = 0; i < len; i++) {
                if ((pl = getExecDocument().getActorNode((MediaElement) l.get(i))) != null && players.indexOf(pl) == -1) {
                    players.add(pl);
                    pl.setListener(this);
                }
            }
        }
    }

    /**
     * Checks this element first and then its ancestors, stopping at the spatial root, which is
     * never counted even if focusable; every parent up to the root must be an
     * ExecutionSpatialElement.
     */
    protected final boolean hasFocusAncestor() {
        // no choice point found until its spatial root
        RegionView r;
        if (!(r = getSpatial()).isSpatialRoot()) {
            return isFocusable() ? true : ((ExecutionSpatialElement) getParentNode()).hasFocusAncestor();
        }
        // choice point not found
        return false;
    }

    protected final ExecutionSpatialElement getFocusAncestor() {
        // no choicepoint found until its spatial root
        RegionView r;
        if (!(r = getSpatial()).isSpatialRoot()) {
            // Same walk as hasFocusAncestor, so the two agree: a true result there means a
            // non-null element here.
            return isFocusable() ? this : ((ExecutionSpatialElement) getParentNode()).getFocusAncestor();
        }
        // choice point not found
        return null;
    }

    /**
     * unmap our corresponding player
     *
     * @param pPlayer to unmap
     */
    protected final void unmapPlayer(ExecActor pPlayer) {
        ExecutionGroup g = (ExecutionGroup) getParentNode();
        // disable event
        PlayerComponent p;
        // The mirror of mapPlayer: events are disabled before unmapping, and an actor without a
        // player only triggers the unregister check.
        if ((p = (PlayerComponent) pPlayer.getPlayer()) != null) {
            p.disabledEvent();
            p.unMap();
        }
        // unregister if we have no children
        if (!g.hasVisibleChild()) {
            g.unregister();
        }
    }

    /**
     * @param pFlag
     */
    protected void setDragging(boolean pFlag) {
    }

    /**
     * focus a player now
     */
    protected final void focusPlayer() {
        // Playback only; it uses the first actor, so players must not be empty. If no actor is
        // mapped, the document stops and seeks to that actor's absolute begin truncated to int
        // (12.7 seeks to 12), and the player is created if needed.
        if (!getExecDocument().isEditingMode()) {
            // get first model
            ExecActor pl = (ExecActor) players.get(0);
            // before focusing it seek to its beginning
            if (!hasMappedPlayer()) {
                // Without an engine or a temporal reference there is no begin time to seek to, so
                // the player is not focused.
                if (pl.engine == null || pl.engine.getReference() == null) {
                    return;
                }
                // compute absolute beginning
                double time = ((TemporalElement) pl.engine.getReference()).getAbsoluteBegin();
                // set due time
                getExecDocument().stop();
                getExecDocument().seekTimeline((int) time);
                // create player if necessary
                if (pl.getPlayer() == null) {
                    // create it now
                    pl.createPlayer();
                }
            }

            // set as focus
            pl.getPlayer().setFocusedState();
        }
    }

    /**
     * @param pEvent
     * @return
     */
    protected final boolean dispatchPlayerEvent(AWTEvent pEvent) {
        // Uses the document's engine scheduler, not an actor's; the result is what that scheduler
        // returns.
        ExecTimeContainer engine = getExecDocument().engine;
        return engine.getScheduler().notifyPlayerEvent(pEvent);
    }

    /**
     * @return true if this event was successfully dispatched
     */
    protected boolean handleFocusRequest() {
        // set as focus owner and dispatch
        focusPlayer();
        // The player is focused before the focus event is dispatched, so the scheduler sees the
        // new focus state.
        return dispatchPlayerEvent(new NodeFocusEvent(this, null, 1004));
    }

    /**
     * The dispatch result is not used.
     */
    public void requestDefaultAction() {
        // dispatch node default action has triggered
        dispatchPlayerEvent(new NodeEvent(this, null, NodeEvent.eventId));
    }

    public boolean isDraggable() {
        return false;
    }

    /**
     * Sizes the reference to the first player's intrinsic bounds. Old width and height are saved
     * as one undoable edit before setSize; a player with no intrinsic size leaves the layout
     * unchanged and only prints a message.
     */
    protected void adjustSize() {
        if (players != null && !players.isEmpty()) {
            // get element
            ExecActor node = (ExecActor) players.get(0);
            VisibleMediaPlayer player;
            Shape d;

            if ((d = (player = (VisibleMediaPlayer) node.getPlayer()).getIntrinsicDimension()) != null) {
                // For example, an intrinsic shape with 320x240 bounds gives width 320 and height
                // 240.
                Rectangle r = d.getBounds();
                SpatialElement t = (SpatialElement) getSpatial();

                // record the size change for undo
                List list = EditionManager.listPool.obtain();
                EditionManager mngr = ((EmanDocument) getExecDocument().getReference())
                        .getEditRecord().getDocumentState();
                list.add(mngr.newSaveNode(t.getWidthNode(), t.getWidthNode().getValue()));
                list.add(mngr.newSaveNode(t.getHeightNode(), t.getHeightNode().getValue()));
                mngr.recordEdit(list, "EditionManager_spatialattrs");

                //reformat channel
                t.setSize(r.width, r.height, (short) 1);
            } else {
                System.out.println(" ExecutionSpatialeElement adjustSize FAIL ");
            }
        }
    }


    /**
     * Retrieve referenced element using attribute name
     *
     * @param pAttrName to retrieve element
     * @return Spatial element or null
     */
    public final ExecutionSpatialElement getReferencedElement(String pAttrName) {
        ExecutionSpatialElement result = null;
        SpatialElement layoutManager;
        String id;
        SpatialElement spatialRoot;
        SpatialElement node;

        // The ID is trimmed before use, so " r1 " looks up "r1"; a blank ID or no match in the
        // reference parent's subtree gives null, otherwise the result is the node synchronized
        // with the match in this document.
        if (!(id = (layoutManager = ((SpatialElement) getReference())).getAttribute(pAttrName).trim()).equals("")
                && (node = (SpatialElement) ((spatialRoot = (SpatialElement) layoutManager.getParentNode()).findElementByID(id))) != null) {
            result = (ExecutionSpatialElement) node.getSynchronizedNode(this
                    .getOwnerDocument());
        }
        return result;
    }

    public final void moveSelection(int pX, int pY) {
        SpatialElement layoutManager = (SpatialElement) getReference();
        int[] offset = getExecutionWindow().getOffset();
        // get relative position
        int _x = pX - layoutManager.getLeftValue() + 8 - offset[0];
        int _y = pY - layoutManager.getTopValue() + 8 - offset[1];

        if (!layoutManager.isSpatialRoot()) {
            SpatialElement parent;
            _x -= (parent = (SpatialElement) layoutManager.getParentNode()).getAbsoluteLeft();
            _y -= parent.getAbsoluteTop();
        }

        Document document = getOwnerDocument();
        // The same delta is added to every selected node, so an element at left 100 moves to 128
        // in that example.
        for (Iterator i = getExecutionView().getSelectedNodes().iterator(); i.hasNext(); ) {
            Object current = i.next();

            //ActorDefElement (Execution controller)
            if (((BaseNode) current).isActorElement()) {
                ActorDefElement actorDefElement = (ActorDefElement) current;
                ExecActor actor = (ExecActor) actorDefElement.getSynchronizedNode(document);
                PlayerControl player = actor.getPlayer();
                //do not update the spatial component of hiden mediaplayer
                if (player.isVisiblePlayer()) {
                    SpatialElement e = ((ActorDefElement) current).getSpace();

                    e.setPosition(_x + e.getLeftValue(), _y + e.getTopValue(), (short) 1);
                }
            }
            //ExecutionRegion or ExecutionArea (Execution Controller)
            else if (current instanceof SpatialContainer) {
                SpatialElement e = ((SpatialElement) current);

                // Spatial roots are never moved.
                if (!e.isSpatialRoot()) {
                    e.setPosition(_x + e.getLeftValue(), _y + e.getTopValue(), (short) 1);
                }
            }
        }

    }

    public final void setBounds(int x, int y, int w, int h) {
        SpatialElement layoutManager;
        // get relative position
        if (!(layoutManager = (SpatialElement) getReference()).isSpatialRoot()) {
            // A non-root element converts window coordinates into its parent's space, e.g. x 300,
            // parent absolute left 100, offset 20 gives 180; roots and width and height stay
            // unchanged.
            SpatialElement l = layoutManager.getParentSpatial();
            int[] offset = getExecutionWindow().getOffset();

            x = x - l.getAbsoluteLeft() - offset[0];
            y = y - l.getAbsoluteTop() - offset[1];
        }

        layoutManager.setBounds(x, y, w, h, (short) 1);
    }

    public final SelectionBorder[] getSelectionBorders() {
        List selections = getExecutionView().getSelectedNodes();
        Document document = getOwnerDocument();
        SelectionBorder sb;
        SpatialElement e;

        // Hides each selected visible component and returns its selection border, saving the
        // parent's size and each selection's position as one undoable edit before they change.
        List bdr = ApplicationManager.defaultSize.obtain();

        //add the parentSpatializer to the undoing list containing component's spatial's position undo
        SpatialElement selectedArea = (SpatialElement) getReference();
        List ed = EditionManager.listPool.obtain();
        EditionManager mngr = ((EmanDocument) getExecDocument().getReference())
                .getEditRecord().getDocumentState();
        if ((selectedArea = selectedArea.getParentSpatial()) != null) {
            BaseAttr ba = selectedArea.getWidthAttr();
            // The parent's width and height are saved unless the attribute exists with origin 1.
            if (ba == null || ba.getOrigin() != 1) {
                ed.add(mngr.newSaveNode(selectedArea.getWidthNode(),
                        selectedArea.getWidthNode().getValue()));
            }
            if ((ba = selectedArea.getHeightAttr()) == null || ba.getOrigin() != 1) {
                ed.add(mngr.newSaveNode(selectedArea.getHeightNode(),
                        selectedArea.getHeightNode().getValue()));
            }
        }

        for (int i = 0; i < selections.size(); ++i) {
            //ActorDefElement (Execution controller)
            if (((BaseNode) selections.get(i)).isActorElement()) {
                ActorDefElement actorDefElement = (ActorDefElement) selections.get(i);
                ExecActor actor = (ExecActor) actorDefElement.getSynchronizedNode(document);
                PlayerControl player = actor.getPlayer();
                //do not update the spatial component of hiden mediaplayer
                if (player.isVisiblePlayer()) {
                    VisibleMediaPlayer v = (VisibleMediaPlayer) player;

                    // The component is hidden before its border is collected, so only the border
                    // is shown for the selection.
                    v.getComponent().setVisible(false);
                    sb = v.getSelectionBorder();
                    bdr.add(sb);

                    //add the media actor's position to the undoing list
                    SpatialElement sLayout = actorDefElement.getSpace();
                    ed.add(mngr.newSaveNode(sLayout.getLeftAttr(), sLayout.getLeftAttr().getValue()));
                    ed.add(mngr.newSaveNode(sLayout.getTopAttr(), sLayout.getTopAttr().getValue()));
                }

            }
            //ExecutionRegion or ExecutionArea (Execution Controller)
            else if (selections.get(i) instanceof SpatialContainer) {
                e = (SpatialElement) selections.get(i);

                if (!e.isSpatialRoot()) {
                    ExecutionGroup g = (ExecutionGroup) e.getSynchronizedNode(document);
                    VisibleMediaPlayer v = g.view;

                    bdr.add(v.getSelectionBorder());
                    v.getComponent().setVisible(false);

                    //add the media container's spatial position to the undo/redo list
                    ed.add(mngr.newSaveNode(e.getLeftAttr(), e.getLeftAttr().getValue()));
                    ed.add(mngr.newSaveNode(e.getTopAttr(), e.getTopAttr().getValue()));
                }
            }

        }


        // bdr comes from a pool, so it is copied to an array before being released and the result
        // does not share the pooled list.
        SelectionBorder[] b = new SelectionBorder[bdr.size()];
        bdr.toArray(b);
        // The edit is recorded even when nothing was saved, e.g. with no selection and a root
        // reference.
        mngr.recordEdit(ed, "EditionManager_spatialattrs");
        ApplicationManager.defaultSize.release((ArrayList) bdr);
        return b;
    }


    public final void updateSpatialAttributes(int pCase) {
//  undoable edit !
        SpatialElement t = (SpatialElement) getReference();
        List l = EditionManager.listPool.obtain();
        EditionManager mngr = ((EmanDocument) getExecDocument().getReference())
                .getEditRecord().getDocumentState();
        // Saves the attributes pCase may change as one edit: 8 gives width, top and height; 2
        // gives top, height, left and width; 64 gives left, width and height; 256 gives width and
        // height; 4 gives top and height; 16 gives left and width; 32 gives width; 128 gives
        // height. Any other value records an empty list.
        if (pCase == 8
                || pCase == 32
                || pCase == 256) {
//spatial width was changed
            l.add(mngr.newSaveNode(t.getWidthNode(), t.getWidthNode().getValue()));
        }
        if (pCase == 4
                || pCase == 8
                || pCase == 2) {
//spatial height was changed
            l.add(mngr.newSaveNode(t.getTopAttr(), t.getTopAttr().getValue()));
            l.add(mngr.newSaveNode(t.getHeightNode(), t.getHeightNode().getValue()));
        }
        if (pCase == 16
                || pCase == 2
                || pCase == 64) {
            l.add(mngr.newSaveNode(t.getLeftAttr(), t.getLeftAttr().getValue()));
            l.add(mngr.newSaveNode(t.getWidthNode(), t.getWidthNode().getValue()));
        }
        if (pCase == 128
                || pCase == 64
                || pCase == 256) {
            l.add(mngr.newSaveNode(t.getHeightNode(), t.getHeightNode().getValue()));
        }
//add to undoable list
        mngr.recordEdit(l, "EditionManager_spatialattrs");
    }

    /**
     * Passes the state string unchanged to the first player's updatePlayer.
     */
    protected void updatePlayerState(String pState) {
        ExecActor c;
        VisibleMediaPlayer v;

        // Only a selected first player is updated; a region with no media has none.
        if (players != null && players.size() > 0 && (c = (ExecActor) players.get(0)) != null && (v = (VisibleMediaPlayer) c.getPlayer()) != null && v.isSelected()) {
            v.updatePlayer(pState);
        }
    }
}
