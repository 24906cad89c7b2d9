/*
 * Links a group element of the execution tree to a Swing view, an ImageBackgroundView that holds
 * the views of its children, and passes mouse, focus and layout changes between the two.
 * register() creates the view lazily. It registers any unmapped ancestor group first, so that the
 * view can be mapped into the parent's container, or into the window layer for the root group.
 * unregister() unmaps the view and cascades upward once a parent has no visible child left. In
 * editing mode, mouse events go to the document view, and the document is suspended during drags,
 * moves and resizes; in play mode they drive focus navigation and player transitions. The view and
 * the optional FocusNavigator are the shared state; destroyNode() drops both, and unSynchronize()
 * drops the view.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ElementMarker;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DefaultPlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeFocusEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI.ImageBackgroundView;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI.VolatileJLayeredPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExecutionGroup extends ExecutionSpatialElement implements ElementMarker {
    /**
     * Light gray with alpha 60 of 255, so the translucent tint marks an empty group in editing
     * mode without hiding what lies beneath it.
     */
    public static final Color HIGHLIGHT_COLOR;
    static {
        HIGHLIGHT_COLOR = new Color(170, 170, 170, 60);
    }
    /**
     * Created by register() and cleared by unSynchronize() and destroyNode(); most callers test it
     * for null, but setSelectionBorder, addExtraMenuItems, getContainer and mouseReleased use it
     * directly.
     */
    protected ImageBackgroundView view;
    /**
     * Present only for groups marked Navigable; getOwnerRegion() looks for it to find the group
     * that runs a focus cycle.
     */
    protected FocusNavigator navigator;
    public ExecutionGroup(Document d) {
        super(d, "ExecutionSGroup");
    }

    public final ImageBackgroundView getBackgroundView() {
        return view;
    }
    @Override
    public void destroyNode() {
        // Both references are cleared before the superclass teardown, so later calls take their
        // null-view branches instead of reaching a released view.
        view = null;
        navigator = null;
        super.destroyNode();
    }

    protected final void setSelectionBorder(boolean b) {
        view.setBorder(b, Color.DARK_GRAY, 2);
    }

    @Override
    public final boolean isMediaRegion() {
        return true;
    }

    @Override
    public boolean isRegion() {
        return false;
    }
    @Override
    public Node appendChild(Node newChild) {
        if (newChild instanceof ExecInterval) {
            // Adding an ExecInterval only writes a trace message; the child is still appended
            // below.
            ErrorDisplay.traceMessage(this, "appendChild",
                    0, "<<<");
        }
        Node n = super.appendChild(newChild);
        // While the document is still loading, each new child refreshes the empty-group highlight,
        // which depends on the child count.
        if (!getExecDocument().initialized) {
            setDragging(false);
        }
        return n;
    }

    @Override
    protected final ExecutionSpatialElement findPlayerFor(Component comp) {
        // Matches either the scroll pane or the inner component of this group's view; otherwise
        // the children are searched from last to first and the first match is returned.
        if ((view != null)
                && ((comp == view.getScrollPaneView())
                    || (comp == view.getComponent()))) {
            return this;
        } else {
            ExecutionSpatialElement aChild;
            for (int i=getChildNodes().getLength()-1; i >= 0; i--) {
                aChild = (ExecutionSpatialElement)getChildNodes().item(i);
                ExecutionSpatialElement foundNode =
                        aChild.findPlayerFor(comp);
                if (foundNode != null) {
                    return foundNode;
                }
            }
            return null;
        }
    }
    /**
     * Has no stop condition: the component must sit under a pane named
     * "EMAN_Cmp_VolatileJLayeredPane", otherwise getParent() eventually returns null and the next
     * call on it throws; components with no name are passed over.
     */
    protected static ExecutionSpatialElement findExecutionGroup(Component comp) {
        Component comp2 = comp;
        // walks up the component tree until the layered pane of a group is reached
        while (true){
            if ("EMAN_Cmp_VolatileJLayeredPane".equals(comp2.getName())) {
                // The layered pane's player component model holds the execution element as its
                // content, which links the Swing tree back to the execution tree.
                return (ExecutionSpatialElement) ((VolatileJLayeredPane)comp2).getPlayerComponent().
                        getModel().getContent();
            } else {
                comp2 = comp2.getParent();
            }
        }
    }

    @Override
    public final void unmapDefaultImage() {
        int nbChildren = 0;
        if ((nbChildren = getChildNodes().getLength()) > 0) {
            // A group with children passes the call down to each child; only an empty group clears
            // its own background below.
            for (int i=0; i< nbChildren; i++) {
                try {
                    ((ExecutionSpatialElement)getChildNodes().item(i)).
                            unmapDefaultImage();
                } catch (ClassCastException e) {
                    // The trace message includes the child's "label" attribute, read from its
                    // reference node, to identify the child that failed the cast.
                    ErrorDisplay.traceMessage(getChildNodes().item(i),
                            "hideEmptyRegion",
                            0,
                            "<<<"+((EmanNode)getChildNodes().item(i)).
                            getReference().getAttributes().getNamedItem("label").getNodeValue());
                    e.printStackTrace();
                }
            }
        } else {
            if (view != null) {
                view.setContentBackground(null);
                view.setContentOpaque(false);
            }
        }
    }

    @Override
    public Node insertBefore(Node newChild, Node refChild) {
        Node n = super.insertBefore(newChild, refChild);
        // Same highlight refresh as appendChild, since inserting also changes the child count.
        if (!getExecDocument().initialized) {
            setDragging(false);
        }
        return n;
    }
    protected final void moveConstrainedChild(ExecutionSpatialElement node,
                                              int newValue, float delta) {
        // Nothing happens unless the moved node's spatial model is dirty; the solver value at the
        // node's index for newValue is set to delta, and then every child's position is read back
        // from the solver.
        if (((SpatialElement)node.getSpatial()).isDirty()) {
            ((SpatialElement) getSpatial()).getSolver().setValue(
                    ((SpatialElement)node.getSpatial()).getIndex(newValue),
                    delta);
            SpatialContainer group = (SpatialContainer)getSpatial();
            SpatialElement tmp=null;
            ExecutionSpatialElement execTmp = null;
            int eltLeft = 0, eltTop = 0;
            for (int i=0; i<group.getChildren().size(); i++) {
                tmp = (SpatialElement)group.getChildren().get(i);
                // Solver indices 0 and 1 of each child give its solved left and top, and every
                // player of the matching execution child is moved there.
                eltLeft = (int)((SpatialElement) getSpatial()).getSolver().
                        getValue(tmp.getIndex(0));
                eltTop = (int)((SpatialElement) getSpatial()).getSolver().
                        getValue(tmp.getIndex(1));
                execTmp = findChildFor(tmp);
                if (execTmp != null && execTmp.getPlayers() != null) {
                    for (int k=0; k< execTmp.getPlayers().size(); k++) {
                        ((PlayerComponent)((ExecActor)execTmp.getPlayers().get(
                                k)).getPlayer()).
                                MoveTo(eltLeft, eltTop);
                    }
                }
            }
        }
    }

    @Override
    protected final void addExtraMenuItems(JPopupMenu menu) {
        // The separator and the background toggle are added only when the view supplies a toggle.
        if (view.backgroundToggle != null) {
            menu.addSeparator();
            menu.add(view.backgroundToggle);
        }
    }

    @Override
    public final void mouseClicked(MousePlayerEvent event) {
        if (getExecDocument().isEditingMode()) {
            // In editing mode a plain click goes to the document view as a notification, and a
            // popup trigger is only recycled.
            if (!event.isPopupTrigger()){
                getExecDocument().getView().notifyAWTEvent(event, (BaseElement) getSpatial());
            } else {
                MousePlayerEvent.recycle(event);
            }
        } else {
            // In play mode a click inside a focusable descendant toggles focus in the parent's
            // owner region; otherwise the active player's parent transition advances one step.
            if (hasFocusAncestor()) {
                ExecutionGroup ownerRegion =
                        ((ExecutionGroup)getParentNode()).getOwnerRegion();
                ExecutionSpatialElement child =
                        getFocusAncestor();
                if (ownerRegion != null && child != null) {
                    ownerRegion.navigator.toggleFocus(child);
                }
            } else {
                ExecActor activePlayer = getActivePlayer();
                if (activePlayer != null) {
                    KeyNavigator parent =
                            activePlayer.engine.getParentTransition();
                    if (parent != null) {
                        parent.moveNext();
                    }
                }
            }
            MousePlayerEvent.recycle(event);
        }
        // Runs in both modes, so the window's focus component takes keyboard focus back after
        // every click.
        getExecutionWindow().processSecondaryGroups().
                requestFocus();
    }

    @Override
    protected final ExecActor getActivePlayer() {
        ExecActor player = null;
        // The list comes from a pool, and each of the three return paths releases it before
        // returning.
        ArrayList regionList = ExecutionController.DEFAULT_SIZE.obtain();
        int nbChild = 0;
        nbChild = getChildNodes().getLength();
        ExecutionSpatialElement child = null;
        for (int i=0; i<nbChild; i++) {
            child = (ExecutionSpatialElement)getChildNodes().item(i);
            if (child.hasMappedPlayer()) {
                // Child media regions are set aside and searched only after all the direct
                // children, so a direct child player is preferred over one nested deeper.
                if (child.isMediaRegion()) {
                    regionList.add(child);
                } else {
                    // only the first player of the child is examined
                    for (Object ignored : child.players) {
                        player = (ExecActor)child.players.get(0);
                        // The first player of a non-region child counts as active when its engine
                        // exists and reports state 2.
                        if (player.engine != null &&
                                player.engine.getState() == 2) {
                            ExecutionController.DEFAULT_SIZE.release(regionList);
                            return player;
                        }
                    }
                }
            }
        }
        for (int i=0; i<regionList.size(); i++) {
            // Each deferred region is searched recursively in document order, and the first active
            // player found is returned.
            player = ((ExecutionGroup)regionList.get(i)).getActivePlayer();
            if (player != null) {
                ExecutionController.DEFAULT_SIZE.release(regionList);
                return player;
            }
        }
        ExecutionController.DEFAULT_SIZE.release(regionList);
        return null;
    }

    @Override
    public void mouseDragged(MousePlayerEvent event) {
        if (getExecDocument().isEditingMode()) {
            // The document stays suspended while dragging; the non-dragged branch of mouseReleased
            // sets it back to unsuspended.
            getExecDocument().setSuspended(true);
            getExecDocument().getView().notifyAWTEvent(event, (BaseElement) getSpatial());
        } else {
            MousePlayerEvent.recycle(event);
        }
    }

    @Override
    public void mouseEntered(MousePlayerEvent event) {
        if (!getExecDocument().isEditingMode()) {
            if (getExecDocument().getCurrentState() != 4) {
                hasFocusAncestor();
            }
        }
        MousePlayerEvent.recycle(event);
    }

    @Override
    public void mouseExited(MousePlayerEvent event) {
        getExecDocument().isEditingMode();
        MousePlayerEvent.recycle(event);
    }

    @Override
    public void mouseMoved(MousePlayerEvent event) {
        if (getExecDocument().isEditingMode()) {
            getExecDocument().getView().notifyAWTEvent(event, (BaseElement) getSpatial());
        } else {
            MousePlayerEvent.recycle(event);
        }
    }

    @Override
    protected final void adjustSize() {
        // The spatial root is never resized; every other group shrinks to the bounding box of its
        // spatial children.
        SpatialElement region = (SpatialElement)getSpatial();
        if (region.isSpatialRoot()) {
            return;
        }
        SpatialElement aChild = null;
        int nbChild = 0;
        int gLeft = Integer.MAX_VALUE,
                gTop = Integer.MAX_VALUE,
                right = Integer.MIN_VALUE,
                bottom = Integer.MIN_VALUE,
                childLeft,
                childTop,
                childHeight,
                childWidth;

        if ((nbChild = region.getChildNodes().getLength()) > 0) {
            for (int k=0; k<nbChild; k++) {
                // Child nodes that are not spatial elements take no part in the bounds.
                if (!(region.getChildNodes().item(k) instanceof SpatialElement)) {
                    continue;
                }
                aChild = (SpatialElement)region.getChildNodes().item(k);
                childLeft = aChild.getLeftValue();
                childTop = aChild.getTopValue();
                childHeight = aChild.getHeightValue();
                childWidth = aChild.getWidthValue();
                // For example, children at (10,20) sized 30x40 and at (50,5) sized 10x10 give
                // gLeft 10, gTop 5, right 60 and bottom 60.
                if (childLeft < gLeft) {
                    gLeft = childLeft;
                }
                if (childTop < gTop) {
                    gTop = childTop;
                }
                if (childTop + childHeight > bottom) {
                    bottom = childTop + childHeight;
                }
                if (childLeft + childWidth > right) {
                    right = childLeft + childWidth;
                }
            }
            // Still at its start value only when no child was a spatial element, so there is
            // nothing to fit.
            if (gLeft == Integer.MAX_VALUE) {
                return;
            }

            ArrayList tmp = EditionManager.listPool.obtain();
            EditionManager state =
                    ((EmanDocument)getExecDocument().getReference()).
                    getEditRecord().getDocumentState();

            // The group's old position and size, and each child's old position, are saved before
            // anything moves, so that recordEdit stores them as a single edit.
            tmp.add(state.newSaveNode(region.getLeftAttr(),region.getLeftAttr().getValue()));
            tmp.add(state.newSaveNode(region.getTopAttr(),region.getTopAttr().getValue()));
            tmp.add(state.newSaveNode(region.getWidthNode(),region.getWidthNode().getValue()));
            tmp.add(state.newSaveNode(region.getHeightNode(),region.getHeightNode().getValue()));


            NodeList list = region.getChildNodes();
            SpatialElement child = null;
            for (int i=0; i<list.getLength(); i++) {
                if (list.item(i) instanceof SpatialElement) {
                    child = (SpatialElement)list.item(i);
                    tmp.add(state.newSaveNode(child.getLeftAttr(),child.getLeftAttr().getValue()));
                    tmp.add(state.newSaveNode(child.getTopAttr(),child.getTopAttr().getValue()));
                    // Children are shifted so that the box's top-left corner becomes (0,0); in the
                    // example they move to (0,15) and (40,0).
                    child.setPosition(child.getLeftValue()-gLeft,
                                      child.getTopValue()-gTop, (short) 1);
                    if (region.isDetached()) {
                        break;
                    }
                }
            }
            state.recordEdit(tmp, "EditionManager_spatialattrs");
            // The group moves by the same offset and takes the box size, so the children keep
            // their places on screen; in the example it moves by (10,5) and becomes 50x55.
            region.setBounds(region.getLeftValue()+gLeft,
                             region.getTopValue()+gTop,
                             right-gLeft,
                             bottom-gTop, (short) 1);
        }
    }



    @Override
    public void mousePressed(MousePlayerEvent event) {
        if (getExecDocument().isEditingMode()) {
            // In editing mode a plain press closes any open popup and goes to the document view,
            // then returns before the recycle at the end.
            if (!event.isPopupTrigger()) {
                if (getExecutionWindow().popupMenu != null &&
                        getExecutionWindow().popupMenu.isVisible()) {
                    getExecutionWindow().popupMenu.setVisible(false);
                }
                getExecDocument().getView().notifyAWTEvent(event, (BaseElement) getSpatial());
                return;
            }
        } else {
            // In play mode a popup trigger opens the context menu, and any other press closes a
            // popup that is already open.
            if (event.isPopupTrigger()) {
                showContextMenu(event);
            } else {
                if (getExecutionWindow().popupMenu != null &&
                        getExecutionWindow().popupMenu.isVisible()) {
                    getExecutionWindow().popupMenu.setVisible(false);
                }
            }
        }
        MousePlayerEvent.recycle(event);
    }

    @Override
    public void mouseReleased(MousePlayerEvent event) {
        if (event.isPopupTrigger()) {
            showContextMenu(event);
        } else if (getExecDocument().isEditingMode()) {
            // A press without a drag ends the edit, lifts the suspension set while dragging,
            // forwards the event, repaints, and returns without recycling.
            if (!view.dragged){
                ((SpatialElement) getSpatial()).setEditing(false);
                getExecDocument().setSuspended(false);
                getExecDocument().getView().notifyAWTEvent(event, (BaseElement) getSpatial());
                view.getComponent().repaint();
                return;
            }
            // In document state 4, the group's synced bounds act as a selection rectangle.
            if (getExecDocument().getCurrentState() == 4) {
                Rectangle groupBounds = view.syncBounds();
                int nbChild = getChildNodes().getLength();
                ExecutionSpatialElement child;
                SpatialElement spel;
                SelectEvent selectEvent = null;
                DocumentManager manager =
                        (DocumentManager)((EmanDocument)getReference().getOwnerDocument()).getEditRecord();
                // The current selection is cleared first, so that only the children inside the
                // rectangle end up selected.
                manager.deselectNode(null);
                EventDispatcher manager2 = getExecDocumentView().getEventManager();
                for (int k=0; k<nbChild; k++) {
                    child = (ExecutionSpatialElement)getChildNodes().item(k);
                    spel = (SpatialElement)child.getReference();
                    // A mapped child is selected only when its whole box lies inside the group
                    // bounds.
                    if (child.hasMappedPlayer() &&
                           groupBounds.contains(spel.getLeftValue(), spel.getTopValue(),
                                                spel.getWidthValue(),spel.getHeightValue())){
                        BaseNode target;
                        // A root container is selected itself; any other spatial element is
                        // selected through its first actor.
                        if (spel.isRootContainer()) {
                            target = spel;
                        } else {
                            target = (BaseNode)spel.getActors().get(0);
                        }
                        if (selectEvent == null) {
                            // The event is obtained lazily, so nothing is enqueued when no child
                            // matches.
                            selectEvent = SelectEvent.obtainEmpty(manager2);
                        }
                        selectEvent.setDocument(target);
                    }
                }
                if (selectEvent != null) {
                    manager2.enqueue(selectEvent, (short) 0);
                }
            }
        }
        MousePlayerEvent.recycle(event);
    }

    @Override
    public void moveEvent(MousePlayerEvent event) {
        // The document is suspended even when the event is recycled because its player has no
        // model.
        getExecDocument().setSuspended(true);
        if (event.getPlayer().getModel() != null) {
            getExecDocument().getView().notifyAWTEvent(event, (BaseElement) getSpatial());
        } else {
            MousePlayerEvent.recycle(event);
        }
    }

    @Override
    public final void applyAttribute(Attr attr) {
        // Indices 0 and 1 of the float attribute names move the view to the computed position, and
        // indices 2 and 3 resize it.
        if (attr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[0]) ||
            attr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[1])) {
            if (view != null) {
                view.MoveTo(getLeft(), getTop());
            }
        } else if (attr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[2]) ||
                attr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[3])) {
            if (view != null) {
                view.setSize(getWidth(), getHeight());
                // Only the root group passes the change to its player tree: index 2 updates "Left"
                // and index 3 updates "Top", and then the window view is refreshed.
                if (isRootGroup()) {
                    if (attr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[2])) {
                        updatePlayerState("Left");
                    }
                    if (attr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[3])) {
                        updatePlayerState("Top");
                    }
                    getExecutionWindow().refreshView();
                }
            }
        }  else if (attr.getNodeName().equals(LayoutAttributeNames.floatAttributeNames[4])) {
            if (view != null) {
                view.syncAttr("Depth");
            }
        } else if (attr.getNodeName().equals("Navigable") &&
                attr.getValue().equals("true")) {
            // Any existing navigator is replaced each time Navigable is set to true.
            navigator = new FocusNavigator(this);
        } else if (attr.getNodeName().equals("Focusable") &&
                attr.getValue().equals("true")) {
            focusable = true;
            focusedRegion = getOwnerRegion();
            // The owner region is any ancestor group with a navigator; with none, the group is
            // not added to a focus cycle.
            if (focusedRegion != null) {
                focusedRegion.navigator.addFocusChild(this);
                Node parent = attr.getOwnerElement().getParentNode();
                if (parent != null) {
                    applyDirection((EmanNode)parent,
                                                      focusedRegion.navigator);
                }
            }
        } else if (attr.getNodeName().equals("BackgroundImage")) {
            if (view != null) {
                // The value is resolved against the reference node; unlike getBackgroundImageURL,
                // no fallback to system resources is tried here.
                URL url = ((EmanNode)getReference()).castToURL(attr.getValue());
                view.loadBackgroundImage(url);
            }
        } else if (attr.getNodeName().equals("backgroundColor")) {
            if (view != null) {
                // The color is parsed again from the reference element's attribute, not taken from
                // the attribute value passed in.
                view.setBackgroundColor(getBackgroundColor());
            }
        }
    }

    @Override
    public final void resizeEvent(MousePlayerEvent event) {
        getExecDocument().setSuspended(true);
        // Handled the same way as moveEvent: the document is suspended, and the event is forwarded
        // only if its player has a model.
        if (event.getPlayer().getModel() != null) {
            getExecDocument().getView().notifyAWTEvent(event, (BaseElement) getSpatial());
        } else {
            MousePlayerEvent.recycle(event);
        }
    }

    @Override
    public final void showPlaceholder() {
        int nbChildren = 0;
        // A group with children passes the call down to them; an empty group only refreshes its
        // highlight.
        if ((nbChildren = getChildNodes().getLength()) > 0) {
            for (int i=0; i< nbChildren; i++) {
                ((ExecutionSpatialElement)getChildNodes().item(i)).
                        showPlaceholder();
            }
        } else {
            setDragging(false);
        }
    }

    @Override
    protected final ExecutionGroup getOwnerRegion() {
        // Returns the nearest group, starting with this one, that has a navigator, and stops at
        // the first parent that is not a group.
        if (navigator != null) {
            return this;
        } else if (getParentNode() instanceof ExecutionGroup) {
            return ((ExecutionGroup)getParentNode()).getOwnerRegion();
        } else {
            return null;
        }
    }

    @Override
    public int getTop() {
        int delta = 0;
        // Only the root group is centered vertically in the viewport; for example, a visible
        // height of 600 and a group height of 400 give a delta of 100, while a taller group gets
        // 0.
        if (isRootGroup()) {
            ExecutionWindow ew = getExecutionWindow();
            delta = (ew.scrollPane.getViewport().getVisibleRect().height -
                            getHeight())/2;
            if (delta<0) delta = 0;
        }
        return super.getTop() + delta;
    }
    @Override
    public int getLeft() {
        int delta = 0;
        // Horizontal counterpart of getTop: a visible width of 800 and a group width of 500 give a
        // delta of 150.
        if (isRootGroup()) {
            ExecutionWindow ew = getExecutionWindow();
            delta = (ew.scrollPane.getViewport().getVisibleRect().width -
                            getWidth())/2;
            if (delta<0) delta = 0;
        }
        return super.getLeft() + delta;
    }

    @Override
    public final void synchronize(Node node) {
        super.synchronize(node);
        // A navigator is created only if none exists yet, so one already built by applyAttribute
        // or initNavigator is kept.
        if (navigator == null &&
                ((SpatialElement) node).getAttribute("Navigable").
                       equals("true")) {
            navigator = new FocusNavigator(this);
        }
        // an empty stage (a new document) is shown too, so that it takes the palette's drops
        if (isRootGroup() && view == null && !node.hasChildNodes()) {
            register();
        }
    }

    public final void initNavigator() {
        navigator = new FocusNavigator(this);
    }

    @Override
    public void unSynchronize() {
        // unregister() still needs the view to unmap it and remove this listener, so the view is
        // cleared only afterwards.
        super.unSynchronize();
        unregister();
        view = null;
    }

    @Override
    protected final void setDragging(boolean b) {
        // (The window's focus component, processSecondaryGroups(), has no locked state in either
        // part - 001 tested getCanvas().isBusy() here, also held by nothing - so only the view is tested.)
        if (view != null) {
            boolean isEdit = getExecDocument().isEditingMode();
            // The border is shown only when the document is not suspended, is in editing mode, and
            // either has pending work or b is true; in that case the content background is left
            // unchanged.
            if (!getExecDocument().isSuspended() && isEdit &&
                    ((getExecDocument().pending) || b)) {
                setSelectionBorder(true);
            } else {
                // Otherwise an empty group in editing mode gets the translucent highlight, and
                // every other group clears it.
                if (isEdit && getChildNodes().getLength() == 0) {
                    view.setContentBackground(HIGHLIGHT_COLOR);
                    view.setContentOpaque(true);
                } else {
                    view.setContentBackground(null);
                    view.setContentOpaque(false);
                }
            }
        }
    }

    protected final ExecutionSpatialElement findChildFor(SpatialElement spel) {
        for (int i=0; i<getChildNodes().getLength(); i++) {
            // Children are matched by identity with their spatial model, and the first match is
            // returned; with no match the result is null.
            if (((ExecutionSpatialElement)getChildNodes().item(i)).getSpatial()
                    == spel) {
                return (ExecutionSpatialElement)getChildNodes().item(i);
            }
        }
        return null;
    }

    @Override
    public final ExecutionGroup getRegion() {
        return this;
    }

    public final Container getContainer() {
        // For a scrolling view the children live in the viewport's view, not in the scroll pane
        // itself.
        if (view.isScrollPane()) {
            return (Container) ((JScrollPane)view.getComponent()).
                    getViewport().getView();
        } else {
            return (Container) view.getComponent();
        }
    }

    @Override
    public final boolean hasMappedPlayer() {
        // A group counts as mapped only when its view exists and its component is showing on
        // screen.
        if (view == null || !view.getComponent().isShowing()) {
            return false;
        }
        return true;
    }

    public final boolean isRootGroup() {
        // Compared by identity with the document's layout node.
        if (getExecDocument().layoutNode == this) {
            return true;
        }
        return false;
    }

    public final boolean hasVisibleChild() {
        ExecutionSpatialElement aChild;
        for (int i=0, len = getChildNodes().getLength(); i<len; i++) {
            aChild = (ExecutionSpatialElement)getChildNodes().item(i);
            if (aChild.hasMappedPlayer()){
                return true;
            }
        }
        return false;
    }
    public final void register() {
        ExecutionGroup parent = null;
        // Unmapped ancestors are registered first, from the top down, because getContainer() below
        // needs the parent's view.
        if (!isRootGroup()) {
            parent = (ExecutionGroup)getParentNode();
            if (!parent.hasMappedPlayer()) {
                parent.register();
            }
        }

        // The view is created only once, and later calls reuse it; the scroll policies and initial
        // highlight are applied when it is created.
        if (view == null) {
            DefaultPlayerModel model =
                    new DefaultPlayerModel(null, null, this);
            view = new ImageBackgroundView(model);
            view.Load();
            view.setHScrollPolicy(getHScrollbarPolicy());
            view.setVScrollPolicy(getVScrollbarPolicy());
            setDragging(false);
        }

        ExecutionWindow window = null;
        Container cont = null;
        if (isRootGroup()) {
            window = getExecutionWindow();
            cont = getExecutionWindow().getLayer();
        } else {
            assert parent != null;
            window = getExecutionWindow();
            cont = parent.getContainer();
        }

        // The root group maps into the window layer, and every other group maps into its parent's
        // container.
        window.mapPlayer(cont, view);

        view.enabledEvent();
        view.addMousePlayerListener(this);
        if (navigator != null) {
            navigator.activate();
        }
    }

    public void unregister() {
        ExecutionWindow ew = getExecutionWindow();
        // The view is unmapped before it is tested for null below.
        ew.unmapPlayer(view);
        if (view != null) {
        	view.disabledEvent();
        	view.removeMousePlayerListener(this);
        }
        // Unregistering cascades upward: a parent that has no visible child left is unregistered
        // too.
        if (!isRootGroup() && !((ExecutionGroup)getParentNode()).hasVisibleChild()) {
            ((ExecutionGroup)getParentNode()).unregister();
        }
        if (navigator != null) {
            navigator.deactivate();
        }
    }

    public final URL getBackgroundImageURL() {
        String backgroundImage = ((BaseElement) getReference()).
                                   getAttribute("BackgroundImage");
        // An empty attribute means no image; otherwise the reference node resolves the URL, and
        // system resources are tried when that returns null.
        if (backgroundImage.equals("")) return null;
        URL backgroundURL = ((EmanNode)getReference()).castToURL(backgroundImage);
        if (backgroundURL == null) {
            backgroundURL = SystemResources.getResourceUrl(backgroundImage);
        }
        return backgroundURL;
    }

    public final Color getBackgroundColor() {
        String color = ((BaseElement) getReference()).
                                   getAttribute("backgroundColor");
        // An empty attribute gives null; a functional form is unwrapped first, so "color(red)"
        // becomes "red" (characters 6 to length-1) before CSS parsing.
        if (color.equals("")) return null;
        if (color.startsWith("color")) {
            color = color.substring("color".length()+1, color.length()-1);
        }
        return CssValueParser.parseColor(color);
    }

    @Override
    protected final boolean handleFocusRequest() {
        // The focus event, id 1004, comes from the nearest visible view in this group or its
        // ancestors; without one the request fails.
        ImageBackgroundView region = findVisibleView();
        if (region != null) {
            return dispatchPlayerEvent(new NodeFocusEvent(this, region.getComponent(),
                    1004));
        } else {
            return false;
        }
    }

    private ImageBackgroundView findVisibleView() {
        if (hasMappedPlayer()) {
            return view;
        } else if (getParentNode() instanceof ExecutionGroup) {
            return ((ExecutionGroup)getParentNode()).findVisibleView();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isDraggable() {
        // Same lookup as handleFocusRequest, with event id 1005; the result of dispatching decides
        // whether the group can be dragged.
        ImageBackgroundView region = findVisibleView();
        if (region == null) {
            return false;
        }
        return dispatchPlayerEvent(new NodeFocusEvent(this, region.getComponent(),
                           1005));
    }

    @Override
    public final void requestDefaultAction() {
        ExecutionSpatialElement child;
        for (int i=0; i<getChildNodes().getLength(); i++){
            child = (ExecutionSpatialElement)getChildNodes().item(i);
            // Only the first child that is not a media region receives the default action; the
            // event source is the nearest visible view, and without one nothing is sent.
            if (!child.isMediaRegion()) {
                ImageBackgroundView region = findVisibleView();
                if (region == null) {
                    return;
                }
                child.
                        dispatchPlayerEvent(new NodeEvent(this, region.getComponent(),
                                                        NodeEvent.eventId));
                break;
            }
        }
    }

    @Override
    protected final void updatePlayerState(String attrName) {
        if (view != null) {
            // This group's own player is updated only when its view is selected or the group is
            // the root; the children are always visited as long as the view exists.
            if (view.isSelected() || isRootGroup()) {
                view.updatePlayer(attrName);
            }
            ExecutionSpatialElement aChild;
            NodeList children = getChildNodes();
            int nbChildren = children.getLength();
            for (int j=0; j<nbChildren; j++) {
                aChild = (ExecutionSpatialElement)children.item(j);
                aChild.updatePlayerState(attrName);
            }
        }
    }
}
