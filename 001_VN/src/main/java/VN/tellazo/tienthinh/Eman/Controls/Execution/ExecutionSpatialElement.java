/*
 * Mirrors one spatial layout node inside the execution document and turns its geometry, attributes
 * and mouse input into actions on the media players shown for it. attachNode stores the reference
 * node and resolves that node's actors into ExecActor entries through the owning
 * ExecutionDocument; handleAttr later keeps those players in step with attribute changes. Most
 * geometry getters cast the reference without a null check, so attachNode must run before them.
 * Mouse callbacks take one route in editing mode, where events go to the view, and another in play
 * mode, where the scheduling machine, the region navigator or declared event elements receive
 * them. The context menu is a single JPopupMenu kept on the ExecutionWindow and rebuilt on each
 * popup trigger; the static popupOwner records which element built it last. Layer, flow and size
 * edits go through the reference document's handler, and size edits also record undo save nodes.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeView;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DefEventElement;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ActionListenerFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ShapeMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.XmlMenuBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeFocusEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMouseListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PooledMouseEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll.BackgroundScrollPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll.ScrollDragPlayer;
import VN.tellazo.tienthinh.Eman.core.log.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.core.events.EventManager;
import VN.tellazo.tienthinh.Eman.core.events.EventSource;
import VN.tellazo.tienthinh.Eman.core.events.ViewEvent2;

import com.sun.org.apache.xerces.internal.xs.XSModel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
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
import javax.swing.JLabel;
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

/**
 * Implement les fonctionnalites du temps de lecture pour les elements
 * spatiaux.
 *
 */
public class ExecutionSpatialElement extends BaseElement implements
        AttributeHandler, ActionListenerFactory, LayoutRegion,
        PlayerMouseListener, EventSource, ActionListener {

    /**
     * Static, so all instances share it: buildPopupMenu sets it to the element whose menu was
     * built last, and any element's unSynchronize clears it.
     */
    static ExecutionSpatialElement popupOwner;
    /**
     * Placeholder image player, created only by showDefaultImage when no actor is attached and
     * dropped by unmapMedia and unSynchronize.
     */
    private SwingImageMediaPlayer imagePlayer;
    /**
     * Contient les player qui sont associe a l'attibut mediaobject de l'element
     * reference.
     */
    protected List players;
    /**
     * Bounds of the popup last shown by this element, moved to where it was shown in region
     * coordinates; repaintBounds repaints this area.
     */
    private Rectangle popupBounds;
    /**
     * Nearest region group whose navigator lists this element; set only when the reference is
     * Focusable and cleared in unSynchronize after removal from that navigator.
     */
    protected ExecutionGroup regionElement;

    /**
     * Set to true by a Focusable value of "true" in attachNode or handleAttr; only unSynchronize
     * sets it back to false.
     */
    protected boolean focusable = false;
    /**
     * Last value of the "visible" attribute; mapPlayer applies it to each visual player it maps.
     */
    private boolean visible = true;

    /**
     * Public constructor with the fixed tag name; subclasses pass their own tag through the
     * protected constructor.
     */
    public ExecutionSpatialElement(Document OwnerDoc) {
        super(OwnerDoc, "ExecutionSpatial");
    }

    protected ExecutionSpatialElement(Document OwnerDoc, String tagName) {
        super(OwnerDoc, tagName);
    }

    //------------------------------- Overrides --------------------------------
    @Override
    public void destroyNode() {
        // Only drops this element's list of actors; the ExecActor objects themselves are not
        // destroyed here.
        if (players != null) {
            players.clear();
            players = null;
        }
        super.destroyNode();
    }

    // Implementation de l'interface Region
    @Override
    public List getActors() {
        ErrorReporter.reportError(
                "Methode getActor de la classe ExecutionRegionElement non implementee");
        return null;

    }

    @Override
    public int getDepth() {
        // Depth is the fifth geometry attribute of the reference, converted to int by the cast.
        return (int) ((BaseElement) getReference()).getIntAttribute(
                AttributeNames.GEOMETRY[4]);
    }

    //------------------ Methodes publiques d'execution -----------------------
    public final List getPlayers() {
        // Returns the live list, not a copy; it is null until attachNode or a MediaObject
        // attribute fills it, and again after unSynchronize.
        return players;
    }

    /**
     * Climbs the parent chain until it meets an ExecutionGroup; each parent passed on the way must
     * be an ExecutionSpatialElement, or the cast fails.
     */
    private ExecutionGroup getRegionAncestor() {
        if (this.getParentNode() instanceof ExecutionGroup) {
            return (ExecutionGroup) this.getParentNode();
        } else {
            return (((ExecutionSpatialElement) this.getParentNode()).
                    getRegionAncestor());
        }
    }

    /**
     * Because the search starts at the parent, a group calling this gets its enclosing group, not
     * itself.
     */
    public ExecutionGroup getRegion() {
        return this.getRegionAncestor();
    }

    @Override
    public String getFrameTitle() {
        // The layout-region getters here forward to the reference node cast as LayoutRegion.
        return ((LayoutRegion) getReference()).getFrameTitle();
    }

    @Override
    public int getHScrollbarPolicy() {
        return ((LayoutRegion) getReference()).getHScrollbarPolicy();
    }

    @Override
    public int getHeight() {
        // Height is the evaluated HeightExpr plus the fourth geometry attribute; with an
        // expression value of 20 and an attribute of 100 the result is 120.
        int h1 = ((SpatialElement) getReference()).evalExpr("HeightExpr");
        return h1 + (int) ((BaseElement) getReference()).getIntAttribute(AttributeNames.GEOMETRY[3]);
    }

    @Override
    public LayoutManager getLayout() {
        return ((LayoutRegion) ((LayoutRegion) getReference())).getLayout();
    }

    @Override
    public int getLeft() {
        // Same pattern as getHeight: LeftExpr 15 plus a first geometry attribute of 40 gives a
        // left of 55.
        int l1 = ((SpatialElement) getReference()).evalExpr("LeftExpr");
        return l1 + (int) ((BaseElement) getReference()).getIntAttribute(
                AttributeNames.GEOMETRY[0]);
    }

    @Override
    public String getFit() {
        // Returns the raw "fit" attribute string of the reference, without interpretation.
        return ((BaseElement) getReference()).getAttribute("fit");
    }

    @Override
    public int getMaxWidth() {
        return ((LayoutRegion) getReference()).getMaxWidth();
    }

    @Override
    public short getShow() {
        return ((LayoutRegion) getReference()).getShow();
    }

    @Override
    public int getTop() {
        // Top is the TopExpr value plus the second geometry attribute.
        int t1 = ((SpatialElement) getReference()).evalExpr("TopExpr");
        return t1 + (int) ((BaseElement) getReference()).getIntAttribute(
                AttributeNames.GEOMETRY[1]);
    }

    @Override
    public int getVScrollbarPolicy() {
        return ((LayoutRegion) getReference()).getVScrollbarPolicy();
    }

    private BaseView getEventView() {
        // View of the owning execution document; notifyEvents sends events to it and the popup
        // menu reaches the schema holder through it.
        return ((ExecutionDocument) getOwnerDocument()).getView();
    }

    @Override
    public int getViewportHeight() {
        return ((LayoutRegion) getReference()).getViewportHeight();
    }

    @Override
    public int getViewportWidth() {
        return ((LayoutRegion) getReference()).getViewportWidth();
    }

    @Override
    public int getWidth() {
        // Unlike the other geometry getters this one tolerates a missing reference and then
        // returns 0.
        int w = 0;
        if (getReference() != null) {
            int l1 = ((SpatialElement) getReference()).evalExpr("WidthExpr");
            w = l1 + (int) ((BaseElement) getReference()).getIntAttribute(
                    AttributeNames.GEOMETRY[2]);
        }
        return w;
    }

    public boolean isGroup() {
        // Chooses the branch in changeLayer, performEdit and changeFlow: false makes them act on
        // the first actor's player and on the reference's parent.
        return false;
    }

    @Override
    public boolean isRegion() {
        ErrorReporter.reportError(
                "Methode isRegion de la classe ExecutionRegionElement non implementee");
        return true;
    }

    @Override
    public boolean isSpatialRoot() {
        ErrorReporter.reportError(
                "Methode isSpatialRoot de la classe ExecutionRegionElement non implementee");
        return false;
    }

    @Override
    public final void handleDeprecatedEvent(ActionEvent2 event) {
        ErrorReporter.reportError(this, "actionPerformed(EmanEvent pEvt)",
                5,
                1,
                "This methode has been used to move and resize editing, but now it has been deprecated",
                true);

    }

    /**
     * Returns this element when any attached actor contains the AWT component; with no actor list,
     * or no match, the result is null.
     */
    protected ExecutionSpatialElement findOwnerElement(Component target) {
        if (players != null) {
            int n = players.size();
            ExecActor player = null;

            for (int i = 0; i < n; i++) {
                player = (ExecActor) players.get(i);
                if (player.containsComponent(target)) {
                    return this;
                }
            }
        }
        return null;
    }

    public void unmapMedia() {
        // Acts only when a default image was mapped; once it is unmapped, the parent group's own
        // player is detached if hasVisibleChild reports no visible child left.
        if (imagePlayer != null) {
            ExecutionGroup parent = (ExecutionGroup) this.getParentNode();
            imagePlayer.unMap();
            if (!parent.hasVisibleChild()) {
                parent.detachPlayer();
            }
        }
    }

    public final void applyLevel(int index, float percent) {
        // Relayout is done by the nearest enclosing ExecutionGroup, which receives this element
        // with the index and percentage.
        ExecutionGroup group = this.getRegionAncestor();
        group.relayout(this, index, percent);
    }

    @Override
    public void mouseClicked(PooledMouseEvent e) {

        // Editing mode: a double click opens the media content for editing and recycles the event,
        // while any other click is handed to the view without being recycled here.
        if (((ExecutionDocument) getOwnerDocument()).isEditingMode()) {
            BaseView view = ((ExecutionDocument) getOwnerDocument()).getView();
            if (e.getClickCount() == 2) {
                e.getTarget().editMediaContent();
                PooledMouseEvent.recycle(e);
            } else {
                view.notifyAWTEvent(e, (BaseNode) e.getTarget().getModel());
            }
        } else {
            // Play mode: the target's model must be an ExecActor; when it has no listener, the
            // click does nothing beyond recycling.
            ExecActor player = (ExecActor) e.getTarget().getModel();
            if (player.listener != null) {
                // Only a first-button click that the scheduling machine did not consume
                // (notifyPlayerEvent returned false) goes on to the fallbacks below.
                if (e.getButton() == 1
                        && (!player.listener.getSchedulingMachine().notifyPlayerEvent(e))) {
                    // First fallback: inside a focusable region, the enclosing region's navigator
                    // toggles that region; both the group and the region must be found.
                    if (isFocusInRegion()) {
                        ExecutionGroup group = ((ExecutionGroup) this.getParentNode()).
                                getRegionParent();
                        ExecutionSpatialElement region = getFocusableRegion();
                        if (group != null && region != null) {
                            group.getNavigator().toggleElement(region);
                        }
                    } else {
                        // Second fallback: the reference's "activateEventelemattr" attribute
                        // points at an element whose parent DefEventElement holds the events to
                        // send.
                        ElementRefAttr ref = (ElementRefAttr) getReference().
                                getAttributes().getNamedItem(
                                "activateEventelemattr");
                        if (ref != null) {
                            notifyEvents((DefEventElement) ref.getElement().getParentNode());
                        } else {
                            // Last fallback: the active player's interval navigator moves to its
                            // next item; getActivePlayer needs a non-null actor list.
                            player = this.getActivePlayer();
                            if (player != null) {
                                ExecInterval navigator = player.listener.getNavigator();
                                if (navigator != null) {
                                    navigator.moveToNext();
                                }
                            }
                        }
                    }
                }
            }

            // Recycled after all play-mode branches; the double-click editing branch recycles on
            // its own and the single-click branch leaves the event to the view.
            PooledMouseEvent.recycle(e);
        }
        // Runs in both modes so keyboard focus goes back to the window's popup listener target
        // after every click.
        getExecutionView().getExecutionWindow().getPopupListenerTarget().requestFocus();
    }

    @Override
    public void mouseDragged(PooledMouseEvent e) {
        if (((ExecutionDocument) getOwnerDocument()).isEditingMode()) {
            ((ExecutionDocument) getOwnerDocument()).setInhibited(true);
        } else {
            // Event coordinates are local to the player; adding the reference's absolute left and
            // top gives document coordinates, so x 10 over a left of 200 becomes 210 before the
            // solver's moveBy.
            SpatialElement element = (SpatialElement) getReference();
            int posX = e.getX() + element.getAbsoluteLeft(),
                    posY = e.getY() + element.getAbsoluteTop();
            EmanDocument doc = (EmanDocument) element.getOwnerDocument();
            doc.getSolver().moveBy(posX, posY);
        }
    }

    @Override
    public void mouseEntered(PooledMouseEvent e) {
        // Only play mode with a listening actor reacts to the pointer entering; the event is
        // recycled in every case.
        ExecActor player = (ExecActor) e.getTarget().getModel();
        if (!((ExecutionDocument) this.getOwnerDocument()).isEditingMode()
                && player.listener != null) {
            if (isFocusInRegion()) {
                ExecutionGroup group = ((ExecutionGroup) this.getParentNode()).
                        getRegionParent();
                ExecutionSpatialElement region = getFocusableRegion();
                if (group != null && region != null) {
                    group.getNavigator().focusElement(region);
                }
            } else {
                // Outside a focusable region, entering fires the events of the DefEventElement
                // that the "inboundseventelemattr" attribute refers to, if the reference exists
                // and has it.
                ElementRefAttr ref = null;
                if (this.getReference() != null
                        && (ref = (ElementRefAttr) this.getReference().getAttributes().getNamedItem(
                        "inboundseventelemattr")) != null) {
                    notifyEvents((DefEventElement) ref.getElement().getParentNode());
                }
            }
        }
        PooledMouseEvent.recycle(e);
    }

    private void notifyEvents(DefEventElement eventElem) {
        // Each child of the event element must be an ActionBase; its created event goes to the
        // view in child order.
        int n = eventElem.getChildEvents().getLength();

        for (int i = 0; i < n; i++) {
            getEventView().notifyEvent(((ActionBase) eventElem.getChildEvents().
                    item(i)).createEvent());
        }
    }

    @Override
    public void mouseExited(PooledMouseEvent e) {
        ((ExecutionDocument) this.getOwnerDocument()).isEditingMode();
        PooledMouseEvent.recycle(e);
    }

    @Override
    public void mouseMoved(PooledMouseEvent e) {
        // In editing mode the event goes to the view and is not recycled here; in play mode it is
        // just recycled.
        if (((ExecutionDocument) this.getOwnerDocument()).isEditingMode()) {
            ((ExecutionDocument) this.getOwnerDocument()).getView().notifyAWTEvent(e, (BaseNode) e.getTarget().getModel());
        } else {
            PooledMouseEvent.recycle(e);
        }
    }

    @Override
    public void mousePressed(PooledMouseEvent e) {
        // A popup-trigger press is only recycled; the menu itself is built in mouseReleased.
        if (!e.isPopupTrigger()) {
            if (((ExecutionDocument) this.getOwnerDocument()).isEditingMode()) {
                ((ExecutionDocument) this.getOwnerDocument()).getView().notifyAWTEvent(e, (BaseNode) e.getTarget().getModel());
                return;
            } else {
                // In play mode a press first moves the solver to the absolute point, as in
                // mouseDragged, then goes to the scheduling machine when the actor has a listener.
                SpatialElement element = (SpatialElement) getReference();
                int posX = e.getX() + element.getAbsoluteLeft(),
                        posY = e.getY() + element.getAbsoluteTop();
                EmanDocument doc = (EmanDocument) element.getOwnerDocument();
                doc.getSolver().moveBy(posX, posY);
                ExecActor player = (ExecActor) e.getTarget().getModel();
                if (player.listener != null) {
                    player.listener.getSchedulingMachine().notifyPlayerEvent(e);
                }
            }
        }
        PooledMouseEvent.recycle(e);
    }

    @Override
    public void mouseReleased(PooledMouseEvent e) {
        // A popup trigger builds and shows the context menu and skips the scheduling machine
        // entirely.
        if (e.isPopupTrigger()) {
            // The menu is built before the event is recycled because buildPopupMenu reads its
            // source and coordinates.
            showPopupMenu(e);
            PooledMouseEvent.recycle(e);
            return;
        }
        // Ordinary releases reach the scheduling machine only in play mode and for an actor with a
        // listener.
        if ((!((ExecutionDocument) this.getOwnerDocument()).isEditingMode())) {
            ExecActor player = ((ExecActor) e.getTarget().getModel());
            if (player.listener != null) {
                player.listener.getSchedulingMachine().notifyPlayerEvent(e);
            }
        }
        PooledMouseEvent.recycle(e);
        // After any non-trigger release the shared popup, if it exists and is showing, is hidden.
        if (getExecutionView().getExecutionWindow().popupMenu != null) {
            if (getExecutionView().getExecutionWindow().popupMenu.isVisible()) {
                getExecutionView().getExecutionWindow().popupMenu.setVisible(
                        false);
            }
        }
    }

    @Override
    public void moveEvent(PooledMouseEvent e) {
        ((ExecutionDocument) this.getOwnerDocument()).setInhibited(true);
        e.getTarget().getModel();
        PooledMouseEvent.recycle(e);
    }

    /**
     * Cette methode met a jour la reference des players qui sont attache
     * l'objet this.
     */
    @Override
    public void handleAttr(Attr attrNode) {
        // Dispatches on the attribute name; each branch returns only when the actor list exists,
        // and otherwise falls through to the end with the same effect.
        ShapeMedia shapeMedia;
        NodeListAttr attr = null;
        // MediaObject lists media elements; each is resolved to its ExecActor through the
        // document, and entries already in the list are skipped so no actor is attached twice.
        if (attrNode.getNodeName().equals("MediaObject")) {
            attr = (NodeListAttr) attrNode;
            List list = attr.getNodes();
            if (list != null) {
                int n = list.size();
                // The list is sized from the first node count seen; later MediaObject updates add
                // to it and never remove actors already present.
                if (players == null) {
                    players = new ArrayList(n);
                }
                for (int i = 0; i < n; i++) {
                    ExecActor player =
                            ((ExecutionDocument) this.getOwnerDocument()).findActivatingExeElem(
                            (MediaElement2) list.get(i));

                    if (player != null) {
                        // indexOf compares with equals, so a duplicate is detected by equality,
                        // and attachNode then links the actor back to this element.
                        if (players.indexOf(player) == -1) {
                            players.add(player);
                            player.attachNode(this); // ajouter le courant
                        }
                    }
                }
            }
            return;
        } else if (attrNode.getNodeName().equals(AttributeNames.GEOMETRY[0]) || attrNode.getNodeName().equals(AttributeNames.GEOMETRY[1])
                || attrNode.getNodeName().equals("LeftExpr") || attrNode.getNodeName().equals("TopExpr")) {
            // Position changes move only players that exist and are visible, using the resolved
            // left and top (expression plus attribute).
            if (players != null) {
                int n = players.size();
                for (int i = 0; i < n; i++) {
                    PlayerControls v = ((ExecActor) players.get(i)).getPlayer();
                    if ((v != null) && (v.isVisiblePlayer()))
                    {
                        ((MediaPlayerBase) v).MoveTo(this.getLeft(),
                                this.getTop());
                    }
                }
                return;
            }
        } else if (attrNode.getNodeName().equals(AttributeNames.GEOMETRY[2]) || attrNode.getNodeName().equals(AttributeNames.GEOMETRY[3])
                || attrNode.getNodeName().equals("WidthExpr") || attrNode.getNodeName().equals("HeightExpr")) {
            // Size changes first push the resolved width or height into any ShapeMedia, then have
            // visible players resync from the geometry attribute.
            if (players != null) {
                int n = players.size();



                for (int i = 0; i < n; i++) {
                    ExecActor act = (ExecActor) players.get(i);
                    
                    // For the two geometry names attr1 is the name without its first character;
                    // the Expr names map to "Width" and "Height". Only those two give a value,
                    // otherwise an empty string is written.
                    if (act.getMedia() instanceof ShapeMedia) {
                        shapeMedia = (ShapeMedia) ((ExecActor) players.get(i)).getMedia();
                        String attr1 = attrNode.getNodeName().substring(1);
                        String value = "";


                        if (attrNode.getNodeName().equals("WidthExpr")) {
                            attr1 = "Width";
                        } else if (attrNode.getNodeName().equals("HeightExpr")) {
                            attr1 = "Height";
                        }


                        if (attr1.equals("Width")) {
                            value = "" + this.getWidth();
                        } else if (attr1.equals("Height")) {
                            value = "" + this.getHeight();
                        }
                        shapeMedia.setAttributeNS("http://www.eman.example/dtd/eman",
                                attr1,
                                value, (short) 1);
                    }
                    
                    // syncAttr runs only for the plain geometry attribute names; WidthExpr and
                    // HeightExpr changes update ShapeMedia but not the players here.
                    PlayerControls v = act.getPlayer();
                    if ((v != null) && (v.isVisiblePlayer()))
                    {
                        if (attrNode.getNodeName().equals(AttributeNames.GEOMETRY[2])) {
                            v.syncAttr("Width");
                        }
                        if (attrNode.getNodeName().equals(AttributeNames.GEOMETRY[3])) {
                            v.syncAttr("Height");
                        }

                    }
                }
                return;
            }
        } else if (attrNode.getNodeName().equals(AttributeNames.GEOMETRY[4])) {
            // Depth changes make each visible player resync its "Depth" value.
            if (players != null) {
                int n = players.size();

                for (int i = 0; i < n; i++) {
                    PlayerControls v = ((ExecActor) players.get(i)).getPlayer();
                    if ((v != null) && (v.isVisiblePlayer())) {
                        v.syncAttr("Depth");
                    }
                }
                return;
            }
        } else if (attrNode.getNodeName().equals("visible")) {
            // The visible flag is stored and applied only when at least one actor exists, and only
            // the first actor's player is updated.
            if (players != null && !players.isEmpty()) {
                                
                ExecActor act = (ExecActor) players.get(0);                
                // Any value other than the exact string "true", including "TRUE" or an empty
                // string, hides the element.
                visible = attrNode.getValue().equals("true") ? true : false;
               
                // The player must exist and already have a component, otherwise only the stored
                // flag changes and mapPlayer applies it later.
                if ((act.getPlayer() != null) && (((MediaPlayerBase) act.getPlayer()).getComponent() != null)) {                    
                    ((MediaPlayerBase) act.getPlayer()).setVisible(visible);
                }
                return;
            }
        } else if (attrNode.getNodeName().equals("Focusable") && attrNode.getValue().equals("true")) {
            // Only "true" is handled; another Focusable value leaves focusable unchanged.
            focusable = true;
            // The parent must be an ExecutionGroup; its region parent's navigator takes this
            // element through insertElement, whereas attachNode uses addElement.
            regionElement = ((ExecutionGroup) this.getParentNode()).getRegionParent();
           
            if (regionElement != null) {
                regionElement.getNavigator().insertElement(this);
            }
            return;
        }
    }

    /**
     * Forwards parent visibility to the first actor's player only, and only once that player has a
     * component.
     */
    protected void setParentVisible(boolean visible) {

        ExecActor act;
        if (players != null && !players.isEmpty()) {
            act = (ExecActor) players.get(0);
            if ((act.getPlayer() != null) && (((MediaPlayerBase) act.getPlayer()).getComponent() != null)) {
                ((MediaPlayerBase) act.getPlayer()).setParentVisibleHandle(visible);
            }
        }
    }

    @Override
    public void resizeEvent(PooledMouseEvent e) {
        ((ExecutionDocument) this.getOwnerDocument()).setInhibited(true);
        // The document is inhibited first; the event then goes to the view when its target has a
        // model, otherwise it is recycled.
        if (e.getTarget().getModel() != null) {
            ((ExecutionDocument) this.getOwnerDocument()).getView().notifyAWTEvent(e, (BaseNode) e.getTarget().getModel());
        } else {
            PooledMouseEvent.recycle(e);
        }
    }

    /**
     * Shows a default picture in the parent group when there are no actors and the reference's
     * origin is not 7.
     */
    public void showDefaultImage() {
        /**
         * Si l'element spatial n'a pas d'element media attache et il est de
         * type abstract on ne renvoie pas le mappage.
         */
        if (((players == null) || (players.size() == 0))
                && (((BaseNode) getReference()).getOrigin() != 7)) {
            imagePlayer = new SwingImageMediaPlayer();
            imagePlayer.setFileName(SystemResources.getBmpUrl("Default.gif"));

            imagePlayer.setSpatial((LayoutRegion) getReference());

            // The parent group must have its own player attached before the image can be mapped
            // into its container.
            ExecutionGroup region = (ExecutionGroup) getParentNode();
            if (!region.hasMappedPlayer()) {
                region.attachPlayer();
            }
            imagePlayer.Map(region.getContainer2());
        }
    }

    @Override
    public void attachNode(Node n) {
        // The reference must be stored first because every later step, and every geometry getter,
        // reads it.
        setReference(n);

        // Only region references contribute actors; each one is resolved through the document and
        // linked back to this element.
        if (((LayoutRegion) getReference()).isRegion()) {
            List list = ((LayoutRegion) getReference()).getActors();
            if (list != null) {
                int nCount = list.size();
                // Replaces any previous list, so actors gathered earlier through handleAttr are
                // dropped here.
                players = new ArrayList(nCount);
                for (int i = 0; i < nCount; i++) {
                    ExecActor exAudio = ((ExecutionDocument) this.getOwnerDocument()).
                            findActivatingExeElem(
                            (MediaElement2) list.get(i));

                    if (exAudio != null) {
                        players.add(exAudio);
                        exAudio.attachNode(this); // ajouter le courant
                    }
                }
            }
        }
        // When the document's enabled flag is false and no list was built, a default image stands
        // in; an empty but non-null list does not get one.
        if (!((ExecutionDocument) this.getOwnerDocument()).enabled) {
            if (players == null) {
                showDefaultImage();
            }
        }
        ResolvableElement element = (ResolvableElement) n;
        // For a Focusable reference the element joins the region navigator, and the flow direction
        // of the reference's parent is applied to the region's flowNavigator.
        if (element.getAttribute("Focusable").equals("true")) {
            focusable = true;
            regionElement = ((ExecutionGroup) this.getParentNode()).getRegionParent();
            if (regionElement != null) {
                regionElement.getNavigator().addElement(this);
                applyFlowDirection(((ResolvableElement) n.getParentNode()),
                        regionElement.flowNavigator);
            }
        }


        
    }

    protected static void applyFlowDirection(ResolvableElement region,
            ExecutionNavigator navigator) {
        try {
            // "vertical" selects mode 1, "horizontal" mode 0, and any other value, empty included,
            // mode 2; any exception is printed and the mode stays unchanged.
            String flow = region.getAttribute("Direction");

            if (flow.equals("vertical")) {
                navigator.setMode(1);
            } else if (flow.equals("horizontal")) {
                navigator.setMode(0);
            } else {
                navigator.setMode(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isFocusable() {
        return focusable;
    }

    @Override
    public void unSynchronize() {
        // The actor list is cleared before unmapMedia, which uses only imagePlayer, so the order
        // does not matter for it.
        players = null;
        // Clears the shared popup owner whichever element built the menu.
        popupOwner = null;
        this.unmapMedia();
        imagePlayer = null;
        // A focusable element leaves its region navigator and loses its focusable state, so
        // attachNode can register it again.
        if (regionElement != null) {
            regionElement.getNavigator().removeElement(this);
            regionElement = null;
            focusable = false;
        }
    }

    protected final ExecutionView getExecutionView() {
        return ((ExecutionDocument) getOwnerDocument()).getExecutionView();
    }

    public final ExecutionWindow getExecutionWindow3() {
        return getExecutionView().getExecutionWindow();
    }

    private EmanDocHandler getDocumentHandler2() {
        // Editing goes through the handler of the reference node's own XmlDocument, not the
        // execution document.
        return (EmanDocHandler) ((XmlDocument) getReference().getOwnerDocument()).getDocumentHandler();
    }

    protected final boolean isLocked() {
        // Returns the reference's isDisplayed result.
        return ((SpatialElement) (LayoutRegion) getReference()).isDisplayed();
    }

    @Override
    public boolean isEditing() {
        return ((LayoutRegion) getReference()).isEditing();
    }

    public boolean hasMappedPlayer() {
        if (players != null) {
            // True as soon as any actor has a player that reports isMapped; with no actor list the
            // result is false.
            for (Iterator iter = players.iterator(); iter.hasNext();) {
                ExecActor actor = (ExecActor) iter.next();
                if (actor.getPlayer() != null && actor.getPlayer().isMapped()) {
                    return true;
                }
            }
        }
        return false;
    }
    // information sur le popup menu

    protected final void showPopupMenu(MouseEvent event) {
        // Both overloads pass the event source, which must be a Component, and local coordinates
        // to buildPopupMenu.
        buildPopupMenu((Component) event.getSource(), event.getX(), event.getY());
    }

    protected final void showPopupMenu(PooledMouseEvent event) {
        buildPopupMenu((Component) event.getSource(), event.getX(), event.getY());
    }

    private void buildPopupMenu(Component source, int x, int y) {
        boolean separator = false;

        // One popup is kept on the ExecutionWindow and created lazily with the window's popup
        // listener; every build empties it first.
        JPopupMenu popup = getExecutionView().getExecutionWindow().popupMenu;
        if (popup == null) {
            popup = new JPopupMenu();
            final ExecutionWindow window = getExecutionView().getExecutionWindow();
            window.popupMenu = popup;
            popup.addPopupMenuListener(window.popupListener);

        }

        popup.removeAll();
        // Records this element as the menu's owner before any entry is added.
        popupOwner = this;

        // When the document state is 4 the editing entries are built; any other state gives the
        // play entries.
        if (((ExecutionDocument) getOwnerDocument()).getState()
                == 4) {
            //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            // Menu Edition
            //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            separator = true;
            // Selection is read once and decides both the "Add as child" submenu and the editing
            // commands below.
            final boolean selected =
                    ((SpatialElement) (LayoutRegion) getReference()).isSelected();

            try {
                ResolvableElement refElement =
                        ((SpatialElement) (LayoutRegion) getReference()).getRefElement();

                // The reference's "label" attribute heads the menu in bold; an exception anywhere
                // in this block is printed and the menu is still built.
                String tmp = refElement.getAttribute("label");
                JLabel l1 = new JLabel(tmp);
                l1.setFont(l1.getFont().deriveFont(Font.BOLD));
                popup.add(l1);

                popup.addSeparator();

                // "Add as child" appears only when the "LogicStructure" schema is found; the list
                // returned by XmlMenuBuilder goes straight back to the shared pool.
                if (selected) {
                    // Creation de la liste des actions sous le Add as child
                    final XSModel model =
                            ((EmanDocument) getEventView().getViewManager().getDocumentHost().
                            getDocument()).getSchemaHolder().findSchema("LogicStructure");
                    if (model != null) {
                        JMenu add = new JMenu("Add as child");
                        add.setIcon(SystemResources.getIcon("new.gif"));
                        popup.add(add);

                        ArrayList list = XmlMenuBuilder.buildChildMenu(model,
                                refElement, add, this);
                        ApplicationManager.ListPool.release(list);
                        popup.addSeparator();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Selected elements get size, order and delete commands, all sent to the shared
            // ActionHandler by action command.
            if (selected) {
                JMenuItem adjustSize = new JMenuItem("Adjust size", SystemResources.getIcon("Navigate16.gif"));
                adjustSize.addActionListener(ActionHandler.getInstance());
                adjustSize.setActionCommand("ad.op.size");
                popup.add(adjustSize);

                // The four order commands reach changeLayer as first_layer, back_layer,
                // move_forward and move_backward once their prefix is removed.
                JMenu order = new JMenu("Order");
                order.setIcon(SystemResources.getIcon("J2EEApplicationClient16.gif"));
                popup.add(order);

                JMenuItem et = new JMenuItem("Put on top");
                et.addActionListener(ActionHandler.getInstance());
                et.setActionCommand("or.op.first_layer");
                order.add(et);

                et = new JMenuItem("Put in back");
                et.addActionListener(ActionHandler.getInstance());
                et.setActionCommand("or.op.back_layer");
                order.add(et);

                et = new JMenuItem("Move forward");
                et.addActionListener(ActionHandler.getInstance());
                et.setActionCommand("or.op.move_forward");
                order.add(et);


                et = new JMenuItem("Move backward");
                et.addActionListener(ActionHandler.getInstance());
                et.setActionCommand("or.op.move_backward");
                order.add(et);


                // Only a menu opened on a selection border lets subclasses add their own items and
                // adds "Unselect all".
                if (source instanceof SelectionBorder) {
                    this.populatePopupMenu(popup);
                    JMenuItem al = new JMenuItem("Unselect all");

                    al.addActionListener(ActionHandler.getInstance());
                    al.setActionCommand("media.act.unselectall");
                    popup.add(al);
                }

                // Delete stays disabled unless the reference has a ref element and the schema
                // check accepts its parent without it.
                popup.addSeparator();
                JMenuItem delete = new JMenuItem("Delete",
                        SystemResources.getIcon("cut.gif"));
                Node refelem;
                final XSModel model =
                        ((EmanDocument) getEventView().getViewManager().getDocumentHost().
                        getDocument()).getSchemaHolder().findSchema("LogicStructure");

                if ((refelem = ((SpatialElement) (LayoutRegion) getReference()).
                        getRefElement()) != null && XmlMenuBuilder.isValidAfterRemoval(model, (Element) refelem.getParentNode(), refelem)) {
                    delete.addActionListener(ActionHandler.getInstance());
                    delete.setActionCommand("delete");
                } else {
                    delete.setEnabled(false);
                }

                popup.add(delete);
            }
        } else {
            //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            // Menu Play
            //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
            JMenuItem pending;
            // getActivePlayer walks the actor list directly, so the play menu expects a non-null
            // list.
            final ExecActor player = this.getActivePlayer();

            // Going back to the previous scene is offered only when a player is active and the
            // document has something pending.
            if (player != null && ((ExecutionDocument) getOwnerDocument()).hasPending()) {
                pending = new JMenuItem("Return to previous scene", SystemResources.getIcon("undo.gif"));
                pending.setAccelerator(
                        KeyStroke.getKeyStroke(KeyEvent.VK_R,
                        KeyEvent.CTRL_MASK));
                pending.addActionListener(new ContextMenuActionListener(this));
                popup.add(pending);
                separator = true;
            }

            JMenuItem start;
            // Previous and next entries appear only inside a nested region; their listeners get
            // this element and that region.
            ExecutionGroup region = this.getRegionParent();

            if (region != null) {
                popup.addSeparator();
                pending = new JMenuItem("Previous menu item", SystemResources.getIcon("up.gif"));
                pending.addActionListener(new StopActionListener(this, region));
                popup.add(pending);

                start = new JMenuItem("Next menu item", SystemResources.getIcon("down.gif"));
                start.addActionListener(new StartActionListener(this, region));
                popup.add(start);
                separator = true;
            }
        }
        // In full screen a way out is added, with a separator only when earlier entries exist.
        if (getExecutionView().getExecutionWindow().getPopupListenerTarget().isFullScreen()) {
            if (separator) {
                popup.addSeparator();
            }
            JMenuItem enable = new JMenuItem("End fullscreen");
            enable.addActionListener(ActionHandler.getInstance());
            enable.setActionCommand("endfs");
            popup.add(enable);
        }

        //::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        // Menu Play, Replay, Pause
        //:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

        popup.addSeparator();

        // State 4 offers Play, any other state Pause, and Replay is added for every state except
        // 3.
        if (((ExecutionDocument) getOwnerDocument()).getState()
                == 4) {
            JMenuItem replay = new JMenuItem("Play", SystemResources.getIcon("play.gif"));
            replay.setActionCommand("exec.resume");
            replay.addActionListener(ActionHandler.getInstance());
            popup.add(replay);
        } else {
            JMenuItem replay = new JMenuItem("Pause", SystemResources.getIcon("pause.gif"));
            replay.setActionCommand("exec.pause");
            replay.addActionListener(ActionHandler.getInstance());
            popup.add(replay);
        }

        if (((ExecutionDocument) getOwnerDocument()).getState() != 3) {
            JMenuItem replay = new JMenuItem("Replay", SystemResources.getIcon("redo.gif"));
            replay.setActionCommand("exec.replay");
            replay.addActionListener(ActionHandler.getInstance());
            popup.add(replay);
        }

        //:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        // Finalisation
        //:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

        popup.show(source, x, y);


        // A group keeps the raw show coordinates; other elements add their own left and top so
        // repaintBounds repaints the right area of the region.
        if (this instanceof ExecutionGroup) {
            popupBounds = popup.getBounds();
            popupBounds.setLocation(x, y);
        } else {
            popupBounds = popup.getBounds();
            popupBounds.setLocation(x + this.getLeft(), y + this.getTop());
        }
    }

    @Override
    public final ActionListener createActionListener(String name, Element element) {
        // Only a null element yields a listener, this element itself, whose actionPerformed
        // handles the item; any other element yields null.
        if (element == null) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The clicked item's text becomes the value passed to setAttrValue on the ref element; the
        // source must be a JMenuItem.
        String name = ((JMenuItem) e.getSource()).getText();
        ResolvableElement refNode = ((SpatialElement) (LayoutRegion) getReference()).getRefElement();
        XmlDocument doc = (XmlDocument) refNode.getOwnerDocument();
        doc.setAttrValue(refNode, name);

    }

    /**
     * Empty hook, called only for a menu on a selection border, between the Order submenu and
     * "Unselect all".
     */
    protected void populatePopupMenu(JPopupMenu popup) {
    }

    protected ExecutionGroup getRegionParent() {
        // The region parent of the nearest enclosing group; null means the element is not inside a
        // nested region.
        return this.getRegionAncestor().getRegionParent();
    }

    protected final void repaintBounds() {
        // Nothing happens until a popup has been shown; the region's player view must be a
        // BackgroundScrollPlayer.
        if (this.popupBounds != null) {
            ((BackgroundScrollPlayer) getRegion().getPlayerView()).
                    getContentComponent().repaint(popupBounds);
        }
    }

    protected ExecActor getActivePlayer() {
        // First actor whose listener is in state 2, or null; the list must not be null.
        for (Iterator i = players.iterator(); i.hasNext();) {
            final ExecActor player = (ExecActor) i.next();
            if (player.listener != null && player.listener.getState()
                    == 2) {
                return player;
            }
        }
        return null;
    }

    protected final void runDefaultAction() {
        // Selects the ref element with the handler's default action, if the reference has one.
        ResolvableElement element =
                ((SpatialElement) getReference()).getRefElement();
        if (element != null) {
            (getDocumentHandler2()).selectElement(element,
                    EmanDocHandler.DEFAULT_ACTION);
        }
    }

    protected final void performEdit(String desc) {
        // Editing starts before selection so that notifyChange records the change under the given
        // description.
        getDocumentHandler2().startEditing();
        if (this.isGroup()) {
            getDocumentHandler2().selectElement((SpatialElement) this.
                    getReference());
        } else {
            getDocumentHandler2().selectElement((SpatialElement) this.
                    getReference().
                    getParentNode());
        }
        getDocumentHandler2().notifyChange(desc);
    }

    protected final void changeLayer(String actionCmd) {
        Container container;
        Component  component;

        // first_layer puts the element one above the highest layer in its container: layers 0, 3
        // and 5 give depth 6.
        if (actionCmd.equals("first_layer")) {
            int max = Integer.MIN_VALUE;
            // A group uses its own player view's container; other elements use the first actor's
            // player, which must exist.
            if (this.isGroup()) {     
                container = ((MediaPlayerBase) ((ExecutionGroup) this).getPlayerView()).getContainer();
            } else {  
                container = ((MediaPlayerBase) ((ExecActor) players.get(0)).getPlayer()).getContainer();
            }
            Component[] components = container.getComponents();
            for (int i = 0, n = components.length; i < n; i++) {
                if (components[i] instanceof JComponent) {
                    int c = JLayeredPane.getLayer((JComponent) components[i]);
                    if (c > max) {
                        max = c;
                    }
                }
            }
            ((SpatialElement) (LayoutRegion) getReference()).unformatAttr(AttributeNames.GEOMETRY[4], max + 1, (short) 1);
        } else if (actionCmd.equals("back_layer")) {
            // back_layer puts the element one below the lowest layer: layers 0, 3 and 5 give depth
            // -1. With no JComponent children the two cases give Integer.MIN_VALUE + 1 and
            // Integer.MAX_VALUE - 1.
            int min = Integer.MAX_VALUE;
            if (this.isGroup()) {     
                container = ((MediaPlayerBase) ((ExecutionGroup) this).getPlayerView()).getContainer();
            } else {  
                container = ((MediaPlayerBase) ((ExecActor) players.get(0)).getPlayer()).getContainer();
            }
            Component[] components = container.getComponents();
            for (int i = 0, n = components.length; i < n; i++) {
                if (components[i] instanceof JComponent) {
                    int c = JLayeredPane.getLayer((JComponent) components[i]);
                    if (c < min) {
                        min = c;
                    }
                }
            }
            ((SpatialElement) (LayoutRegion) getReference()).unformatAttr(AttributeNames.GEOMETRY[4], min - 1, (short) 1);
        } else if (actionCmd.equals("move_forward")) {
            // move_forward looks for the closest layer above the current depth and goes one past
            // it; with nothing above it goes up by one.
            if (this.isGroup()) {     
                container = ((MediaPlayerBase) ((ExecutionGroup) this).getPlayerView()).getContainer();
                component = ((MediaPlayerBase) ((ExecutionGroup) this).getPlayerView()).getComponent();
            } else {  
                container = ((MediaPlayerBase) ((ExecActor) players.get(0)).getPlayer()).getContainer();
                component = ((MediaPlayerBase) ((ExecActor) players.get(0)).getPlayer()).getComponent();
            }
           
            // Layer moves apply only when the element's own component is a JComponent; otherwise
            // the depth is left as it is.
            if (component instanceof JComponent) { 
                int layer = ((SpatialElement) (LayoutRegion) getReference()).getDepthAttr();
                int min = Integer.MAX_VALUE;
                Component[] components = container.getComponents();
                for (int i = 0, n = components.length; i < n; i++) {
                    if (components[i] instanceof JComponent) {
                        int c = JLayeredPane.getLayer((JComponent) components[i]);
                        
                        // With depth 3 and layers 0, 3, 5 and 8, min becomes 5 and the new depth
                        // 6.
                        if ((c > layer) && (c < min)) {
                            min = c;                           
                        }
                    }
                }
                if (min < Integer.MAX_VALUE) {
                    ((SpatialElement) (LayoutRegion) getReference()).unformatAttr( AttributeNames.GEOMETRY[4], min + 1, (short) 1);                    
                }   
                else {
                    ((SpatialElement) (LayoutRegion) getReference()).unformatAttr( AttributeNames.GEOMETRY[4], layer +1, (short) 1);
                }
                
            }

        } else if (actionCmd.equals("move_backward")) {
            
            // move_backward mirrors move_forward: with depth 3 and layers 0, 1 and 3, max becomes
            // 1 and the new depth 0; with nothing below the depth drops by one.
            if (this.isGroup()) {     
                container = ((MediaPlayerBase) ((ExecutionGroup) this).getPlayerView()).getContainer();
                component = ((MediaPlayerBase) ((ExecutionGroup) this).getPlayerView()).getComponent();
            } else {  
                container = ((MediaPlayerBase) ((ExecActor) players.get(0)).getPlayer()).getContainer();
                component = ((MediaPlayerBase) ((ExecActor) players.get(0)).getPlayer()).getComponent();
            }
            
            if (component instanceof JComponent) {
              
                int layer = ((SpatialElement) (LayoutRegion) getReference()).getDepthAttr();
                int max = Integer.MIN_VALUE;

                Component[] components = container.getComponents();
                for (int i = 0, n = components.length; i < n; i++) {
                    if (components[i] instanceof JComponent) {
                        int c = JLayeredPane.getLayer((JComponent) components[i]);
                        if ((c < layer) && ( c > max)) {
                            max = c;                            
                        }
                    }
                }                
                if (max > Integer.MIN_VALUE) {
                    ((SpatialElement) (LayoutRegion) getReference()).unformatAttr( AttributeNames.GEOMETRY[4], max - 1, (short) 1);                    
                }  
                else {
                     ((SpatialElement) (LayoutRegion) getReference()).unformatAttr(AttributeNames.GEOMETRY[4], layer -1, (short) 1);
                }
               
            }
        }
        // The change is reported for every command, including an unknown one or a move that
        // changed nothing.
        this.getDocumentHandler2().notifyChange(actionCmd);
    }

    protected final void changeFlow(String actionCmd) {
        // Any pending edit is committed before the new selection, so the flow change stands as an
        // edit of its own.
        EmanDocHandler handler = this.getDocumentHandler2();
        handler.startEditing();
        handler.commitEdit();
        if (this.isGroup()) {
            handler.selectElement((SpatialElement) this.getReference());
        } else {
            handler.selectElement(
                    (SpatialElement) this.getReference().getParentNode());
        }
        try {
            // VFlow and HFlow write the Direction attribute of the selected element and record
            // "Flow"; any other command is recorded under its own name. If setAttributeValue
            // throws a SAXException, no operation is recorded.
            if (actionCmd.equals("VFlow")) {
                handler.setAttributeValue("http://www.eman.example/dtd/eman",
                        "Direction", "Direction", null,
                        "vertical");
                getDocumentHandler2().setOperation("Flow");
            } else if (actionCmd.equals("HFlow")) {
                handler.setAttributeValue("http://www.eman.example/dtd/eman",
                        "Direction", "Direction", null,
                        "horizontal");
                getDocumentHandler2().setOperation("Flow");
            } else {
                getDocumentHandler2().setOperation(actionCmd);
            }
        } catch (SAXException ex) {
        }
    }

    protected final void mapPlayer(ExecActor player, int layer) {
        // The parent group's player is attached even when the actor's player is not visual, so
        // mapping never targets a detached container.
        ExecutionGroup container = (ExecutionGroup) getParentNode();
        if (!container.hasMappedPlayer()) {
            container.attachPlayer();
        }
        // Only visual players are mapped at the layer, get the DnD manager as drop target, receive
        // events again and take the stored visible flag.
        if (player.getPlayer().isVisiblePlayer()) {
            final ExecutionWindow win = getExecutionView().getExecutionWindow();
            ((VisualPlayer) player.getPlayer()).Map(container.getContainer2(),
                    layer);
           
            ((VisualPlayer) player.getPlayer()).setDropTarget(1,
                    win.getExecutionView().getDnDManager());
            ((VisualPlayer) player.getPlayer()).enabledEvent();
            ((MediaPlayerBase) player.getPlayer()).setVisible(visible);
        }
    }

    protected final boolean isFocusInRegion() {
        // Walks up until it finds a focusable element; it reaches the spatial root without one and
        // returns false.
        LayoutRegion region = (LayoutRegion) getReference();
        if (!region.isSpatialRoot()) {
            if (focusable) {
                return true;
            } else {
                return ((ExecutionSpatialElement) getParentNode()).isFocusInRegion();
            }
        }
        return false;
    }

    protected final ExecutionSpatialElement getFocusableRegion() {
        // Same walk as isFocusInRegion, but it returns the focusable element itself, or null at
        // the spatial root.
        LayoutRegion region = (LayoutRegion) getReference();
        if (!region.isSpatialRoot()) {
            if (focusable) {
                return this;
            } else {
                return ((ExecutionSpatialElement) getParentNode()).getFocusableRegion();
            }
        }
        return null;
    }

    protected final void unmapPlayer(ExecActor player) {
        ExecutionGroup container = (ExecutionGroup) getParentNode();
        // Events are disabled before unmapping, and the parent group is detached once it has no
        // visible child.
        VisualPlayer visual = (VisualPlayer) player.getPlayer();
        if (visual != null) {
            visual.disabledEvent();
            visual.unMap();
        }

        if (!container.hasVisibleChild()) {
            container.detachPlayer();
        }
    }

    protected void onParentVisibility(boolean visible) {
    }

    protected final void requestPlayerFocus() {
        // Only in play mode: with no mapped player, playback restarts at the first actor's
        // absolute begin, truncated to int, so 12.7 becomes 12.
        if (!((ExecutionDocument) getOwnerDocument()).isEditingMode()) {
            ExecActor player = (ExecActor) players.get(0);
            // The actor must have a listener with a reference, otherwise there is no begin time
            // and the method returns.
            if (!hasMappedPlayer()) {
                if (player.listener == null
                        || player.listener.getReference() == null) {
                    return;
                }
                double dt = ((TemporalElement) player.listener.getReference()).getAbsoluteBegin();
                ((ExecutionDocument) getOwnerDocument()).stop();
                ((ExecutionDocument) getOwnerDocument()).playFrom((int) dt);
                // playFrom may leave the player uncreated, so it is created before the focused
                // state is set.
                if (player.getPlayer() == null) {
                    player.createPlayer();
                }
            }
            player.getPlayer().setFocusedState();
        }
    }

    protected final boolean dispatchPlayerEvent(AWTEvent pEvt) {
        // Sends the event to the scheduler's SchedulingMachine and returns whether it consumed it.
        ExecTimeGroup node = ((ExecutionDocument) getOwnerDocument()).
                getScheduler();
        return ((SchedulingMachine) node.getPlayer()).notifyPlayerEvent(pEvt);
    }

    protected boolean dispatchMoveEvent() {
        requestPlayerFocus();

        // Focus is requested first so the first actor's player exists when its component is read
        // for event code 1004.
        ExecActor player = (ExecActor) players.get(0);

        dispatchPlayerEvent(
                new NodeFocusEvent(this,
                ((VisualPlayer) player.getPlayer()).getComponent(),
                1004));
        return true;
    }

    public void dispatchPlayEvent() {

        // Play events target the first actor's visual component; the list must be non-empty and
        // the player created.
        ExecActor player = (ExecActor) players.get(0);

        dispatchPlayerEvent(
                new MediaEvent(this,
                ((VisualPlayer) player.getPlayer()).getComponent(),
                MediaEvent.EVENT_CODE));
    }

    protected boolean dispatchEditEvent() {

        // In play mode a mapped player first drops its focused state; event code 1005 is then sent
        // to the scheduler.
        if (!((ExecutionDocument) getOwnerDocument()).isEditingMode() && this.hasMappedPlayer()) {
            ExecActor player = (ExecActor) players.get(0);
            ((ExecActor) player).getPlayer().lostFocusedState();

        }
        ExecActor player = (ExecActor) players.get(0);

        dispatchPlayerEvent(
                new NodeFocusEvent(this,
                ((VisualPlayer) player.getPlayer()).getComponent(),
                1005));
        return true;
    }

    protected void adjustSize() {
        // Works from the first actor's intrinsic size, so the element is sized to its content.
        if (players != null && !players.isEmpty()) {
            ExecActor player = (ExecActor) players.get(0);
            Shape shape = ((MediaPlayerBase) player.getPlayer()).getIntrinsicDimension();

            if (shape != null) {
                Rectangle r = shape.getBounds();
                final SpatialElement element =
                        ((SpatialElement) (LayoutRegion) getReference());

                // Width and height values are saved into a single undo step before either is
                // changed.
                ArrayList saveList = UndoManager2.EditionManagerRegistry.newList();
                UndoManager2 manager = ((EmanDocument) ((ExecutionDocument) this.getOwnerDocument()).getReference()).getEditionHolder().getManager();
                saveList.add(manager.newSaveNode(
                        element.getWidthAttr(),
                        element.getWidthAttr().getValue()));
                saveList.add(manager.newSaveNode(
                        element.getHeightAttr(),
                        element.getHeightAttr().getValue()));
                manager.commitSaveNodes(saveList,
                        "EditionManager_spatialattrs");

                // Only the attribute part is stored, so expression plus attribute equals the
                // intrinsic size: 320 wide with a WidthExpr of 20 stores 300.
                int width = r.width,
                        height = r.height;

                // A dimension that already matches is not rewritten.
                if (element.getResolvedWidth() != width) {
                    element.unformatAttr(AttributeNames.GEOMETRY[2], width -
                            element.evalExpr("WidthExpr"), (short) 1);
                }


                if (element.getResolvedHeight() != height) {

                    element.unformatAttr(AttributeNames.GEOMETRY[3], height -
                            element.evalExpr("HeightExpr"), (short) 1);
                }

            } else {
                System.out.println(" ExecutionSpatialeElement adjustSize FAIL ");
            }
        }
    }

    public final boolean isVisibleState() {
        return visible;
    }

    public final ExecutionSpatialElement getReferencedElement(String name) {
        SpatialElement targetRef = null;
        SpatialElement localRef = (SpatialElement) getReference();
        // The named attribute holds an element ID, trimmed; blank values give null.
        String refId = localRef.getAttribute(name).trim();

        if (!refId.equals("")) {
            SpatialElement rootNode = (SpatialElement) localRef.getParentNode();
            // The ID is looked up from the reference's parent, and the hit is mapped to its
            // synchronized node in this execution document.
            if ((targetRef = (SpatialElement) rootNode.findElementByID(refId)) != null) {
                return (ExecutionSpatialElement) targetRef.getSynchronizedNode(this.getOwnerDocument());
            }
        }
        return null;
    }

    public final void moveSelectedNodes(int x, int y) {
        final ScrollDragPlayer scrollPlayer;
        // Adding the scroll offsets turns the view point into content coordinates before the delta
        // is computed.
        if ((scrollPlayer = this.getScrollViewport()) != null) {
            x += scrollPlayer.getScrollOffsetX();
            y += scrollPlayer.getScrollOffsetY();
        }
        final SpatialElement element = (SpatialElement) getReference();
        final int[] offset =
                getExecutionView().getExecutionWindow().
                computeCenterOffset();
        // Delta from the element's resolved position, plus 4, minus the window's center offset: x
        // 150, left 100 and offset 10 give 44.
        int offsetX = x - element.getResolvedLeft() + 4 - offset[0],
                offsetY = y - element.getResolvedTop() + 4 - offset[1];

        // Outside the spatial root the parent's absolute position is subtracted too, so a parent
        // at left 20 turns 44 into 24.
        if (!element.isSpatialRoot()) {
            SpatialElement node = (SpatialElement) element.getParentNode();
            offsetX -= node.getAbsoluteLeft();
            offsetY -= node.getAbsoluteTop();
        }

        Document targetDoc = this.getOwnerDocument();
        List list = getExecutionView().getSelectedNodes();
        // Every selected actor with a visible player moves its region by the delta, and every
        // selected non-root container moves itself.
        for (Iterator i = list.iterator(); i.hasNext();) {
            BaseNode basicNode = (BaseNode) i.next();
            if (basicNode.isActorElement()) {
                final ActorElement actE = (ActorElement) basicNode;
                final ExecActor player = (ExecActor) actE.getSynchronizedNode(
                        targetDoc);
                PlayerControls v = player.getPlayer();
                if (v.isVisiblePlayer()) {
                    SpatialElement region = ((ActorElement) basicNode).
                            getRegion();
                    region.setPosition(offsetX + region.getResolvedLeft(),
                            offsetY + region.getResolvedTop(), (short) 1);
                }
            } else if (basicNode instanceof SpatialContainer) {
                final SpatialElement n1 = (SpatialElement) basicNode;
                if (!n1.isSpatialRoot()) {
                    n1.setPosition(offsetX + n1.getResolvedLeft(),
                            offsetY + n1.getResolvedTop(), (short) 1);
                }
            }
        }
    }

    public final ScrollDragPlayer getScrollViewport() {
        ExecutionGroup parent;
        // Climbs through enclosing regions; it stops with null when there is none or the region is
        // a focus root, and returns the first viewport that is a scroll pane.
        if ((parent = ((ExecutionSpatialElement) this.getParentNode()).getRegion()) == null ||
                parent.isFocusRoot()) {
            return null;
        } else {
            if (parent.getViewportPlayer().isScrollPane()) {
                return parent.getViewportPlayer();
            } else {
                return parent.getScrollViewport();
            }
        }
    }

    public final SelectionBorder[] getSelectionBorders() {
        final List nodes = this.getExecutionView().getSelectedNodes();
        final Document targetDoc = this.getOwnerDocument();
        ArrayList list = ApplicationManager.ListPool.obtain();
        final SpatialElement element =
                (SpatialElement) getReference();
        // All attribute values saved here are committed together as one undo step after the loop.
        ArrayList saveList = UndoManager2.EditionManagerRegistry.newList();
        UndoManager2 manager = ((EmanDocument) ((ExecutionDocument) this.getOwnerDocument()).getReference()).getEditionHolder().getManager();

        // The parent's width and height are saved unless their attribute node exists with origin
        // 1.
        SpatialElement node = (SpatialElement) element.getParentSpatial();
        if (node != null) {
            BaseAttr box = node.getWidthNode();
            if (box == null || box.getOrigin() != 1) {
                saveList.add(manager.newSaveNode(
                        node.getWidthAttr(), node.getWidthAttr().getValue()));
            }
            BaseAttr h;
            if ((h = node.getHeightNode()) == null || h.getOrigin() != 1) {
                saveList.add(manager.newSaveNode(
                        node.getHeightAttr(), node.getHeightAttr().getValue()));
            }
        }

        // Every selected visible actor and non-root container gets its component hidden and its
        // selection border collected, and its start and visible values are saved.
        for (int i = 0; i < nodes.size(); i++) {
            if (((BaseNode) nodes.get(i)).isActorElement()) {
                final ActorElement actE =
                        (ActorElement) nodes.get(i);
                final ExecActor player = (ExecActor) actE.getSynchronizedNode(
                        targetDoc);
                PlayerControls v = player.getPlayer();

                if (v.isVisiblePlayer()) {
                    MediaPlayerBase eplayer =
                            (MediaPlayerBase) v;
                    eplayer.getComponent().
                            setVisible(false);
                    list.add(eplayer.getSelectionBorder());
                    final SpatialElement region = actE.getRegion();
                    saveList.add(manager.newSaveNode(region.
                            getStartAttr(),
                            region.getStartAttr().
                            getValue()));
                    saveList.add(manager.newSaveNode(region.
                            getVisibleAttr(),
                            region.getVisibleAttr().
                            getValue()));
                }
            } else if (nodes.get(i) instanceof SpatialContainer) {
                final SpatialElement n1 =
                        (SpatialElement) nodes.get(i);
                if (!n1.isSpatialRoot()) {
                    MediaPlayerBase groupPlayer =
                            ((ExecutionGroup) n1.getSynchronizedNode(
                            targetDoc)).groupPlayer;
                    list.add(groupPlayer.getSelectionBorder());
                    groupPlayer.getComponent().
                            setVisible(false);
                    saveList.add(manager.newSaveNode(n1.
                            getStartAttr(),
                            n1.getStartAttr().
                            getValue()));
                    saveList.add(manager.newSaveNode(n1.
                            getVisibleAttr(),
                            n1.getVisibleAttr().
                            getValue()));
                }
            }
        }
        // The borders are copied into an array before the pooled list goes back to the pool, since
        // the pool may hand it out again.
        SelectionBorder[] borders = new SelectionBorder[list.size()];
        list.toArray(borders);

        manager.commitSaveNodes(saveList,
                "EditionManager_spatialattrs");
        ApplicationManager.ListPool.release(list);
        return borders;
    }

    protected void refreshPlayer(String atrName, boolean isSelect) {
        try {
            // Only the first actor's player is refreshed, when isSelect is true or the player is
            // already selected; exceptions are printed.
            if (this.players != null && this.players.size() > 0) {
                ExecActor player = (ExecActor) this.players.get(0);
                if (player != null) {
                    MediaPlayerBase vplayer = (MediaPlayerBase) player.getPlayer();
                    if (vplayer != null) {
                        if (isSelect || vplayer.isSelected()) {
                            vplayer.updatePlayer(atrName);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Affiche la vue d'attributs pour le media (ou l'element) de cet element
    static void showView(ExecutionSpatialElement element, String viewName) {
        // Only the attribute view is handled: the media element of the first actor, or the
        // reference when there are no actors, is selected after the selection is cleared.
        BaseView view = ((ExecutionDocument) element.getOwnerDocument()).getView();
        if ("attribute_view".equals(viewName)) {
            ViewManager viewManager = view.getViewManager();
            Node reference;
            if (element.players != null) {
                reference = (MediaElement2) ((ExecActor) element.players.get(0)).getReference();
            } else {
                reference = element.getReference();
            }
            ((DocumentManager2) viewManager.getDocumentHost()).setSelectedNode(null);
            ((DocumentManager2) viewManager.getDocumentHost()).selectNode(reference);
            AttributeView attributeView;
            // When no attribute view exists yet, a view event with its id is sent and the method
            // returns; an existing view's frame is shown only outside full screen.
            if ((attributeView = viewManager.getAttributeView()) == null) {
                EventManager eventManager = view.getEventManager();
                int viewId = ViewManager.getViewId("attribute_view");
                view.notifyEvent(new ViewEvent2(eventManager, viewId,
                        ((ExecutionDocument) element.getOwnerDocument()).getReference(), null, null));
                return;
            }
            if (!element.getExecutionView().getExecutionWindow().getPopupListenerTarget().isFullScreen()) {
                attributeView.getAttributeWindow().getFrame().setVisible(true);
            }
        }
    }
}
