/*
 * Mirrors a group-type spatial region at run time. It owns a ScrollDragPlayer, the Swing side of
 * the group, and an optional ExecutionNavigator that drives keyboard focus among its focusable
 * descendants. Pooled mouse events arrive here; in editing mode most are handed to the document
 * view along with the referenced layout element, and otherwise they are handled locally, with each
 * path either recycling the event or passing it on. Attribute changes on the reference element
 * come in through handleAttr and move, resize, show, hide or restyle the player, then cascade to
 * the children. Players are attached parent-first by attachPlayer and released child-first by
 * detachPlayer, and behaviour depends on the owner document's editing mode, locked, inhibited,
 * deferRefresh and state values.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.ElementMarker;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.Flow;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DefaultPlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeFocusEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PooledMouseEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll.BackgroundLayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll.ScrollDragPlayer;
import VN.tellazo.tienthinh.Eman.runtime.diagnostics.ErrorReporter;
import VN.tellazo.tienthinh.Eman.runtime.events.ActorEvent;
import VN.tellazo.tienthinh.Eman.runtime.events.EventManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExecutionGroup extends ExecutionSpatialElement implements ElementMarker
{
    /**
     * Translucent gray (alpha 60 of 255) that onParentVisibility uses to fill a group with no
     * children while editing.
     */
    private static Color m_clrHighlight = new Color(170, 170, 170, 60);
    /**
     * Null until attachPlayer creates it, and cleared again by destroyNode and unSynchronize, so
     * most methods test it before use.
     */
    protected ScrollDragPlayer player;
	/**
	 * A non-null navigator makes this group a region parent, and getRegionParent and getEventView
	 * stop at the first group that has one. It is created by handleAttr, attachNode or
	 * getDocumentHandler2.
	 */
	protected ExecutionNavigator m_navView;

    public ExecutionGroup(Document ownerDocument) {
        super(ownerDocument, "ExecutionSGroup");
    }

    /**
     * Returns the player field as is, so the result is null before attachPlayer or after
     * unSynchronize.
     */
    public final ScrollDragPlayer getRegionAncestor() {
        return player;
    }

    /**
     * Drops the player and navigator references without detaching the player from its Swing
     * parent.
     */
    @Override
    public void destroyNode() {
        player = null;
        m_navView = null;
        super.destroyNode();
    }

    @Override
    public final boolean isGroup() {
        return true;
    }

    @Override
    public boolean isRegion() {
        return false;
    }

    @Override
    public Node appendChild(Node node) {
        // An ExecInterval child is reported through ErrorReporter, but the append still goes
        // ahead.
        if (node instanceof ExecInterval) {
            ErrorReporter.report(this, "appendChild", 0, "<<<");
        }
        Node node1 = super.appendChild(node);
        // Child count decides between highlight and plain background, so the look is recomputed
        // unless the owner document defers refresh.
        if (!((ExecutionDocument) getOwnerDocument()).deferRefresh) {
            onParentVisibility(false);
        }
        return node1;
    }

    @Override
    protected final ExecutionSpatialElement findNodeByComponent(Component component) {
        if (player != null && (component == player.getScrollPaneView() || component == player.getComponent())) {
            return this;
        }
        for (int i = getChildNodes().getLength() - 1; i >= 0; i--) {
            ExecutionSpatialElement ownerNode;
            if ((ownerNode = ((ExecutionSpatialElement) getChildNodes().item(i)).findNodeByComponent(component)) != null) {
                return ownerNode;
            }
        }
        return null;
    }

    /**
     * Walks up the parent chain until it reaches the component named
     * "EMAN_Cmp_VolatileJLayeredPane", casts that to BackgroundLayer and reads the node from its
     * owner's model. The given component must have such an ancestor.
     */
    protected static ExecutionSpatialElement findOwnerNode(Component component) {
        Component component1 = component;
        while (!"EMAN_Cmp_VolatileJLayeredPane".equals(component1.getName())) {
            component1 = component1.getParent();
        }
        ExecutionSpatialElement ownerNode;
        ownerNode = (ExecutionSpatialElement) ((BackgroundLayer) component1).getOwner().getModel().getNode();
        return ownerNode;
    }


	/**
	 * With children, each child unmaps its own media. A child that is not an
	 * ExecutionSpatialElement is reported with its reference's label attribute, its stack trace is
	 * printed, and the loop moves on. An empty group instead clears its background and turns the
	 * player transparent.
	 */
	@Override
	public final void unmapMedia()
	{
        int i;
		if ((i = getChildNodes().getLength()) > 0) {
			for (int j = 0; j < i; j++) {
				try {
					((ExecutionSpatialElement) getChildNodes().item(j)).unmapMedia();
				}
				catch (ClassCastException classcastexception) {
					ErrorReporter.report(getChildNodes().item(j), "hideEmptyRegion", 0, "<<<" + 
						((ResolvableElement) getChildNodes().item(j)).getReference().getAttributes().getNamedItem("label").getNodeValue());
					classcastexception.printStackTrace();
				}
			}
		}
		else if (player != null) {
			player.setBackgroundColor((Color) null);
			player.setOpaqueAndRepaint(false);
		}
	}

	@Override
	public Node insertBefore(Node newChild, Node refChild)
	{
		Node node = super.insertBefore(newChild, refChild);
		if (!((ExecutionDocument) getOwnerDocument()).deferRefresh) {
			onParentVisibility(false);
		}
		return node;
	}
	
    /**
     * Only constrained children are handled. Variable i of the child is solved to value f on this
     * group's solver. Then, for each element returned by findSolver, variables 0 and 1 are read as
     * x and y, and every player of the matching child is moved there. The int casts drop any
     * fraction, so solved values 12.7 and 40.2 move the players to (12, 40).
     */
    protected final void relayout(ExecutionSpatialElement executionspatialelement, int i, float f)
    {
		if (((SpatialElement) (LayoutRegion) executionspatialelement.getReference()).isConstrained()) {
			final ConstraintSolver _solver = ((SpatialElement) (LayoutRegion) getReference()).getSolver(); 
			_solver.Solve(((SpatialElement) (LayoutRegion) executionspatialelement.getReference()).getVariable(i), f);
			SpatialContainer spatialcontainer = (SpatialContainer) (LayoutRegion) getReference();
			List m_list = spatialcontainer.findSolver();
			int j = m_list.size();
			for (int k = 0; k < j; k++) {
				SpatialElement spatialelement2 = (SpatialElement) m_list.get(k);
				ConstraintSolver solver1 = ((SpatialElement) (LayoutRegion) getReference()).getSolver();
				int l = (int) solver1.getValue(spatialelement2.getVariable(0));
				int i1 = (int) solver1.getValue(spatialelement2.getVariable(1));
				SpatialElement spatialelement1 = spatialelement2;
				ExecutionSpatialElement executionspatialelement1 = null;
				// Linear search for the child whose reference is this exact element; an element
				// with no such child is skipped.
				for (int j1 = 0; j1 < getChildNodes().getLength(); j1++)
					if ((LayoutRegion) ((ExecutionSpatialElement) getChildNodes().item(
							j1)).getReference() == spatialelement1) {
						executionspatialelement1 = (ExecutionSpatialElement) getChildNodes()
								.item(j1);
						break;
					}
				if (executionspatialelement1 != null && executionspatialelement1.getPlayers() != null)
                    for (int k1 = 0; k1 < executionspatialelement1.getPlayers().size(); k1++) {
                        ((VisualPlayer) ((ExecActor) executionspatialelement1.getPlayers().get(k1)).getPlayer()).MoveTo(l, i1);
                    }
			}
		}
	}

    @Override
    protected final void populatePopupMenu(JPopupMenu jpopupmenu) {
        if (player.backgroundToggle != null) {
            jpopupmenu.addSeparator();
            jpopupmenu.add(player.backgroundToggle);
        }
    }

    @Override
    public final void mouseClicked(PooledMouseEvent pooledmouseevent) {
        // In editing mode a normal click goes to the document view, which takes over the event,
        // while a popup trigger is only recycled.
        if (((ExecutionDocument) getOwnerDocument()).isEditingMode()) {
            if (!pooledmouseevent.isPopupTrigger()) {
                ((ExecutionDocument) getOwnerDocument()).getView().notifyAWTEvent(pooledmouseevent,
                        (BaseElement) (LayoutRegion) getReference());
            } else {
                PooledMouseEvent.recycle(pooledmouseevent);
            }
        } else {
            if (isFocusInRegion()) {
				// The toggle goes to the navigator of the parent group's region parent, so the
				// parent node must be an ExecutionGroup.
				ExecutionGroup executiongroup = ((ExecutionGroup) getParentNode()).getRegionParent();
				ExecutionSpatialElement executionspatialelement = getFocusableRegion();
				if (executiongroup != null && executionspatialelement != null)
					executiongroup.m_navView.toggleElement(executionspatialelement);
			} else {
				// Outside a focus region a click moves the active player's key navigator to its
				// next element, when there is one.
				ExecActor executionplayer;
				KeyNavigator keynavview;
				if ((executionplayer = getActivePlayer()) != null
						&& (keynavview = executionplayer.listener.getKeyNavigator()) != null)
					keynavview.moveToNext();
			}
            PooledMouseEvent.recycle(pooledmouseevent);
		}
		// The canvas asks for focus on every path, so keys keep reaching it after a click.
		getExecutionWindow().getCanvas().requestFocus();
	}

	/**
	 * Searches level by level. First, direct non-group children with a mapped player are scanned
	 * for a player whose listener reports play state 2. Mapped child groups are only collected at
	 * this stage and searched recursively afterwards, in order. The pooled list is released on
	 * every return path.
	 */
	@Override
	protected final ExecActor getActivePlayer()
    {
		ArrayList arraylist = ExecutionDocument.DEFAULT_SIZE.obtain();
		NodeList nodelist = getChildNodes();
		int i = nodelist.getLength();
		for (int j = 0; j < i; j++) {
			ExecutionSpatialElement executionspatialelement;
			if ((executionspatialelement = (ExecutionSpatialElement) nodelist.item(j))
					.hasMappedPlayer())
				if (executionspatialelement.isGroup()) {
					arraylist.add(executionspatialelement);
				} else {
					for (Object obj : executionspatialelement.players) {
						ExecActor executionplayer;
						if ((executionplayer = (ExecActor) obj).listener != null
								&& executionplayer.listener.getPlayState() == 2) {
							ExecutionDocument.DEFAULT_SIZE.release(arraylist);
							return executionplayer;
						}
					}
				}
		}

		for (int k = 0; k < arraylist.size(); k++) {
			ExecActor executionplayer1;
			if ((executionplayer1 = ((ExecutionGroup) arraylist.get(k))
					.getActivePlayer()) != null) {
				ExecutionDocument.DEFAULT_SIZE.release(arraylist);
				return executionplayer1;
			}
		}

		ExecutionDocument.DEFAULT_SIZE.release(arraylist);
		return null;
	}

	/**
	 * While editing, the document is inhibited and the drag goes to the view. Otherwise the
	 * pointer is tracked in document coordinates, so x 5 in a group at absolute left 100 is
	 * tracked as 105.
	 */
	@Override
	public void mouseDragged(PooledMouseEvent pooledmouseevent)
    {
		if (((ExecutionDocument) getOwnerDocument()).isEditingMode()) {
			((ExecutionDocument) getOwnerDocument()).setInhibited(true);
			((ExecutionDocument) getOwnerDocument()).getView().notifyAWTEvent(pooledmouseevent,
					(BaseElement) (LayoutRegion) getReference());
		} else {
			SpatialElement spatialelement = (SpatialElement) getReference();
			((EmanDocument) spatialelement.getOwnerDocument()).getPointerTracker().track(
					pooledmouseevent.getX() + spatialelement.getAbsoluteLeft(),
					pooledmouseevent.getY() + spatialelement.getAbsoluteTop());
			PooledMouseEvent.recycle(pooledmouseevent);
		}
	}

	@Override
	public void mouseEntered(PooledMouseEvent pooledmouseevent)
    {
		// isFocusInRegion is called only for its effect on focus; its result is ignored here, and
		// nothing happens while editing or in state 4.
		if (!((ExecutionDocument) getOwnerDocument()).isEditingMode()
				&& ((ExecutionDocument) getOwnerDocument()).getState() != 4)
			isFocusInRegion();
		PooledMouseEvent.recycle(pooledmouseevent);
	}

	@Override
	public void mouseExited(PooledMouseEvent pooledmouseevent)
    {
		// The event is recycled in both modes.
		if (((ExecutionDocument) getOwnerDocument()).isEditingMode())
			;
		PooledMouseEvent.recycle(pooledmouseevent);
	}

	//Khi dang o che do soan thao, chuyen su kien di chuot cho view cua ExecutionDocument
	@Override
	public void mouseMoved(PooledMouseEvent pooledmouseevent)
    {
		// Forwarded events are not recycled here; only events in the other mode are returned to
		// the pool.
		if (((ExecutionDocument) getOwnerDocument()).isEditingMode())
			((ExecutionDocument) getOwnerDocument()).getView().notifyAWTEvent(pooledmouseevent,
					(BaseElement) (LayoutRegion) getReference());
		else
			PooledMouseEvent.recycle(pooledmouseevent);
	}


	/**
	 * Shrinks the group to fit its spatial children. The loop finds the smallest left i, smallest
	 * top j, largest right k and largest bottom l. Example: children at (10,20) sized 30x40 and at
	 * (50,5) sized 20x10 give i=10, j=5, k=70, l=60. The children then shift to (0,15) and (40,0),
	 * and the group moves by (10,5) and becomes 60x55.
	 */
	@Override
	protected final void adjustSize()
    {
		int i = 0x7fffffff;
		int j = 0x7fffffff;
		int k = 0x80000000;
		int l = 0x80000000;
        SpatialElement element;
        // The spatial root is never resized.
        if ((element = (SpatialElement) (LayoutRegion) getReference()).isSpatialRoot()) return;
        NodeList nodelist;
        int spatialelements;
		if ((spatialelements = (nodelist = element.getChildNodes()).getLength()) > 0) {
			for (int i1 = 0; i1 < spatialelements; i1++) {
				if (!(nodelist.item(i1) instanceof SpatialElement))
					continue;
				SpatialElement spatialelement1;
				int j1 = (spatialelement1 = (SpatialElement) nodelist.item(i1))
						.getResolvedLeft();
				int k1 = spatialelement1.getResolvedTop();
				int l1 = spatialelement1.getResolvedHeight();
				int i2 = spatialelement1.getResolvedWidth();
				if (j1 < i)
					i = j1;
				if (k1 < j)
					j = k1;
				if (k1 + l1 > l)
					l = k1 + l1;
				if (j1 + i2 > k)
					k = j1 + i2;
			}

			// i keeps its start value only when no child is a SpatialElement, so there is nothing
			// to fit.
			if (i == 0x7fffffff)
				return;
			// The old position and size of the group, and the old left and top of each shifted
			// child, are saved before any change so that one undo restores them.
			ArrayList arraylist = UndoManager2.listPool.obtain();
            UndoManager2 documentundomanager;
            documentundomanager = ((EmanDocument) ((ExecutionDocument) getOwnerDocument()).getReference()).getManager().getUndoManager();
            arraylist.add(documentundomanager.newSaveNode(element.getLeftAttr(), element
					.getLeftAttr().getValue()));
			arraylist.add(documentundomanager.newSaveNode(element.getTopAttr(), element
					.getTopAttr().getValue()));
			arraylist.add(documentundomanager.newSaveNode(element.getWidthAttr(), element
					.getWidthAttr().getValue()));
			arraylist.add(documentundomanager.newSaveNode(element.getHeightAttr(), element
					.getHeightAttr().getValue()));
			NodeList nodelist1 = element.getChildNodes();
			for (int j2 = 0; j2 < nodelist1.getLength(); j2++)
                if (nodelist1.item(j2) instanceof SpatialElement) {
                    SpatialElement spatialelement2 = (SpatialElement) nodelist1.item(j2);
                    arraylist.add(documentundomanager.newSaveNode(spatialelement2.getLeftAttr(),
                                    spatialelement2.getLeftAttr().getValue()));
                    arraylist.add(documentundomanager.newSaveNode(spatialelement2.getTopAttr(),
                                    spatialelement2.getTopAttr().getValue()));
                    spatialelement2.setPosition(spatialelement2.getResolvedLeft() - i,
                                    spatialelement2.getResolvedTop() - j, (short) 1);
                    // For a floating group the loop stops after the first spatial child, so only
                    // that child is saved and shifted.
                    if (element.isFloating())
                        break;
                }
			// All the snapshots go into a single undo edit under this label key.
			documentundomanager.addEdits(arraylist, "EditionManager_spatialattrs");
			element.setBounds(element.getResolvedLeft() + i, element.getResolvedTop() + j,
					k - i, l - j, (short) 1);
		}
	}

	@Override
	public void mousePressed(PooledMouseEvent pooledmouseevent)
    {
		// An editing press that is not a popup trigger hides any open popup and gives the event to
		// the view, returning without recycling. An editing popup trigger falls through to the
		// recycle at the end.
		if (((ExecutionDocument) getOwnerDocument()).isEditingMode()) {
			if (!pooledmouseevent.isPopupTrigger()) {
				if (getExecutionWindow().popupMenu != null
						&& getExecutionWindow().popupMenu.isVisible())
					getExecutionWindow().popupMenu.setVisible(false);
				((ExecutionDocument) getOwnerDocument()).getView().notifyAWTEvent(pooledmouseevent,
						(BaseElement) (LayoutRegion) getReference());
				return;
			}
		} else if (pooledmouseevent.isPopupTrigger())
			showPopupMenu(pooledmouseevent);
		else {
            // At run time the pointer is tracked in document coordinates, as in mouseDragged, and
            // an open popup is closed.
            SpatialElement reference;
            ((EmanDocument) (reference = (SpatialElement) getReference()).getOwnerDocument()).getPointerTracker()
                        .track(pooledmouseevent.getX() + reference.getAbsoluteLeft(),
                                pooledmouseevent.getY() + reference.getAbsoluteTop());
            if (getExecutionWindow().popupMenu != null
						&& getExecutionWindow().popupMenu.isVisible())
                getExecutionWindow().popupMenu.setVisible(false);
		}
		PooledMouseEvent.recycle(pooledmouseevent);
	}

	@Override
	public void mouseReleased(PooledMouseEvent pooledmouseevent)
    {
		// The else below belongs to the inner dragging test. Popup triggers and all non-editing
		// releases reach the recycle at the end.
		if (pooledmouseevent.isPopupTrigger())
			showPopupMenu(pooledmouseevent);
		else if (((ExecutionDocument) getOwnerDocument()).isEditingMode())
			if (player.dragging) {
				// In state 4 a drag is a rubber-band selection. The current selection is cleared,
				// and each mapped child whose whole resolved rectangle lies in the drag bounds is
				// added to a single ActorEvent. Example: with bounds (0,0,100,100), a child at
				// (10,10) sized 50x50 is added, while one at (80,80) sized 50x50 is not.
				if (((ExecutionDocument) getOwnerDocument()).getState() == 4) {
					Rectangle rectangle = player.getDragBounds();
					DocumentManager2 documentmanager2 = (DocumentManager2) ((EmanDocument) 
						getReference().getOwnerDocument()).getManager();
					documentmanager2.unselectNode(null);
					EventManager eventmanager = getExecutionView().getEventManager();
					NodeList nodelist = getChildNodes();
					int i = nodelist.getLength();
					ActorEvent actorevent = null;
					for (int j = 0; j < i; j++) {
						ExecutionSpatialElement executionspatialelement;
						SpatialElement spatialelement = (SpatialElement) (executionspatialelement = (ExecutionSpatialElement) nodelist
								.item(j)).getReference();
						if (executionspatialelement.hasMappedPlayer()
								&& rectangle.contains(spatialelement.getResolvedLeft(),
										spatialelement.getResolvedTop(),
										spatialelement.getResolvedWidth(),
										spatialelement.getResolvedHeight())) {
							// A child that is not a solver root contributes its first actor; a
							// solver root contributes the element itself.
							BaseNode basenode = !spatialelement.isSolverRoot() ? (BaseNode) spatialelement
									.getActors().get(0)
									: spatialelement;
							// The event is obtained lazily, so nothing is dispatched when no child
							// matched.
							if (actorevent == null)
								actorevent = ActorEvent.obtain(eventmanager);
							actorevent.addNode(basenode);
						}
					}

					if (actorevent != null)
						eventmanager.dispatch(actorevent, (short) 0);
				}
				PooledMouseEvent.recycle(pooledmouseevent);
				return;
			} else {
				((SpatialElement) (LayoutRegion) getReference()).clearEditing(false);
				((ExecutionDocument) getOwnerDocument()).setInhibited(false);
				((ExecutionDocument) getOwnerDocument()).getView().notifyAWTEvent(pooledmouseevent,
						(BaseElement) (LayoutRegion) getReference());
				player.getComponent().repaint();
				return;
			}
		PooledMouseEvent.recycle(pooledmouseevent);
	}

	@Override
	public void moveEvent(PooledMouseEvent pooledmouseevent)
    {
		((ExecutionDocument) getOwnerDocument()).setInhibited(true);
		// The document stays inhibited whether or not the event is forwarded; an event whose
		// target has no model is just recycled.
		if (pooledmouseevent.getTarget().getModel() != null) {
			((ExecutionDocument) getOwnerDocument()).getView().notifyAWTEvent(pooledmouseevent,
					(BaseElement) (LayoutRegion) getReference());
			return;
		}
		PooledMouseEvent.recycle(pooledmouseevent);
	}

	@Override
	public final void handleAttr(Attr attr)
    {
		// Indices 0 and 1 move the player to the computed getLeft and getTop, and indices 2 and 3
		// resize it.
		if (attr.getNodeName().equals(AttributeNames.SPATIAL[0])
				|| attr.getNodeName().equals(AttributeNames.SPATIAL[1])) {
			if (player != null)
				player.MoveTo(getLeft(), getTop());
		} else if (attr.getNodeName().equals(AttributeNames.SPATIAL[2])
				|| attr.getNodeName().equals(AttributeNames.SPATIAL[3])) {
			if (player != null) {
				player.setSize(getWidth(), getHeight());
				// The focus root is centred with getWidth and getHeight, so a change to index 2
				// refreshes "Left" and a change to index 3 refreshes "Top" through the tree, using
				// the document's live-update flag. The window layout is then revalidated.
				if (isFocusRoot()) {
					boolean flag = ((XmlDocument) ((LayoutRegion) getReference())
							.getOwnerDocument()).isLiveUpdate();
					if (attr.getNodeName().equals(AttributeNames.SPATIAL[2]))
						refreshPlayer("Left", flag);
					if (attr.getNodeName().equals(AttributeNames.SPATIAL[3]))
						refreshPlayer("Top", flag);
					getExecutionWindow().revalidateLayout();
				}
			}
		} else if (attr.getNodeName().equals(AttributeNames.SPATIAL[4])) {
			if (player != null)
				player.syncAttr("Depth");
		} else if (attr.getNodeName().equals("visible")) {
			if (player != null) {
				boolean flag1 = attr.getValue().equals("true");
				player.setVisible(flag1);
				int j = getChildNodes().getLength();
				for (int l = 0; l < j; l++)
					((ExecutionSpatialElement) getChildNodes().item(l)).setParentVisible(flag1);

			}
		} else if (attr.getNodeName().equals("Navigable")
				&& attr.getValue().equals("true"))
			m_navView = new ExecutionNavigator(this);
		else if (attr.getNodeName().equals("InitFocused")
				&& attr.getValue().equals("false")) {
			if (m_navView != null)
				m_navView.setEnabled(false);
		} else if (attr.getNodeName().equals("Focusable")
				&& attr.getValue().equals("true")) {
			isFocusable = true;
			regionParent = getRegionParent();
			if (regionParent != null) {
				regionParent.m_navView.insertElement(this);
				Node node;
				if ((node = attr.getOwnerElement().getParentNode()) != null)
					applyFlowDirection((ResolvableElement) node, regionParent.m_navView);
			}
		} else if (attr.getNodeName().equals("BackgroundImage")) {
			if (player != null) {
				// The image value is turned into a URL by the reference element; unlike
				// getBackgroundURL, no system resource fallback is tried.
				URL url = ((ResolvableElement) getReference()).castToURL(attr
						.getValue());
				player.setBackgroundImage(url);
			}
		} else if (attr.getNodeName().equals("backgroundColor") && player != null)
			player.applyBackground(getBackgroundColor());
    }

    /**
     * The cascade goes only through groups that have a player; below a group without one, nothing
     * is updated.
     */
    @Override
    protected final void setParentVisible(boolean flag)
    {
        if (player != null) {
			player.setParentVisibleHandle(flag);
			int i = getChildNodes().getLength();
			for (int j = 0; j < i; j++)
				((ExecutionSpatialElement) getChildNodes().item(j)).setParentVisible(flag);
		}
	}

	@Override
	public final void resizeEvent(PooledMouseEvent pooledmouseevent)
    {
		((ExecutionDocument) getOwnerDocument()).setInhibited(true);
		// Same as moveEvent: the document is inhibited, and only events whose target has a model
		// are forwarded.
		if (pooledmouseevent.getTarget().getModel() != null) {
			((ExecutionDocument) getOwnerDocument()).getView().notifyAWTEvent(pooledmouseevent,
					(BaseElement) (LayoutRegion) getReference());
			return;
		}
		PooledMouseEvent.recycle(pooledmouseevent);
	}

	@Override
	public final void showDefaultImage()
    {
		int i;
		// Leaf groups recompute their highlight instead of showing an image.
		if ((i = getChildNodes().getLength()) > 0) {
			for (int j = 0; j < i; j++)
				((ExecutionSpatialElement) getChildNodes().item(j)).showDefaultImage();

		} else
			onParentVisibility(false);
	}

	/**
	 * Returns the nearest group, this one included, that owns a navigator, and null once a
	 * non-group parent is reached.
	 */
	@Override
	protected final ExecutionGroup getRegionParent()
    {
		if (m_navView != null)
			return this;
		if (getParentNode() instanceof ExecutionGroup)
			return ((ExecutionGroup) getParentNode()).getRegionParent();
		return null;
	}

	/**
	 * Searches depth-first, this group first and then each child group in order, and returns the
	 * first navigator found.
	 */
	protected final ExecutionNavigator getEventView()
    {
		if (m_navView != null)
			return m_navView;
		if (hasChildNodes()) {
			NodeList nodelist = getChildNodes();
			ExecutionNavigator navigator = null;
			for (int i = 0; i < nodelist.getLength(); i++)
				if ((nodelist.item(i) instanceof ExecutionGroup)
						&& (navigator = ((ExecutionGroup) nodelist.item(i))
								.getEventView()) != null)
					return navigator;

		}
		return null;
	}

	/**
	 * The focus root is centred vertically in the viewport's visible height, and a negative offset
	 * is clamped to 0. With 600 visible and height 400 the offset is 100; with height 700 it would
	 * be -50, so it becomes 0.
	 */
	@Override
	public int getTop()
    {
		int i = 0;
		if (isFocusRoot() && (i = (getExecutionWindow().scrollPane.getViewport()
				.getVisibleRect().height - getHeight()) / 2) < 0)
			i = 0;
		return super.getTop() + i;
    }

    /**
     * Same centring horizontally: with 800 visible and width 500 the left grows by 150.
     */
    @Override
    public int getLeft()
    {
		int i = 0;
		if (isFocusRoot() && (i = (getExecutionWindow().scrollPane.getViewport()
				.getVisibleRect().width - getWidth()) / 2) < 0)
			i = 0;
		return super.getLeft() + i;
    }

	/**
	 * After attaching, the node's "Navigable" and "InitFocused" attributes are read; a navigator
	 * is created only if none exists yet.
	 */
	@Override
	public final void attachNode(Node node)
    {
		super.attachNode(node);
		if (m_navView == null
				&& ((SpatialElement) node).getAttribute("Navigable").equals("true"))
			m_navView = new ExecutionNavigator(this);
		if (m_navView != null
				&& ((SpatialElement) node).getAttribute("InitFocused").equals("false"))
			m_navView.setEnabled(false);
	}

	/**
	 * Always replaces the navigator, whatever the attributes say.
	 */
	public final void getDocumentHandler2()
    {
		m_navView = new ExecutionNavigator(this);
	}

	/**
	 * The player is detached first and then dropped, so a later attachPlayer builds a new one.
	 */
	@Override
	public void unSynchronize()
    {
		super.unSynchronize();
        detachPlayer();
        player = null;
    }

    @Override
    final protected void onParentVisibility(boolean flag)
    {
        // Does nothing without a player or while the canvas is busy.
        if (this.player != null && !getExecutionWindow().getCanvas().isBusy()) {
			boolean flag1 = ((ExecutionDocument) getOwnerDocument()).isEditingMode();
			boolean flag2 = ((ExecutionDocument) getOwnerDocument()).locked;
			boolean flag3 = ((ExecutionDocument) getOwnerDocument()).isInhibited();
			// Locked editing without inhibit draws a dark gray border. Other editing of an empty
			// group gets the translucent fill. Everything else gets a transparent background.
			if (!flag3 && flag1 && flag2) {
				int i = 1;
				player.setBorder(true, Color.DARK_GRAY, 2);
			} else if (flag1 && getChildNodes().getLength() == 0) {
				player.setBackgroundColor(m_clrHighlight);
				player.setOpaqueAndRepaint(true);
			} else {
				player.setBackgroundColor((Color) null);
				player.setOpaqueAndRepaint(false);
			}
		}
	}


	@Override
	public final ExecutionGroup getRegion()
    {
		return this;
	}

	/**
	 * Child players are added to this container, which is the viewport's view when the player is a
	 * scroll pane and the player component otherwise; the player must exist.
	 */
	public final Container getContainer2()
    {
		if (player.isScrollPane())
			return (Container) ((JScrollPane) player.getComponent()).getViewport().getView();
		return (Container) player.getComponent();
	}

	protected final PlayerControls getPlayerView()
    {
		return player;
	}

	protected final ExecutionNavigator getNavigator()
    {
		return m_navView;
	}

	//Kiem tra xem player co trong trang thai MapMedia
	@Override
	public final boolean hasMappedPlayer()
    {
		// Either a showing component or player state 1 counts as mapped.
		if (player != null && (player.getComponent().isShowing() || 
			player.getState() == 1))
			return true;
		return false;
	}


	public final boolean isFocusRoot()
    {
		// Compares by identity with the document's layout node.
		if (((ExecutionDocument) getOwnerDocument()).layout == this)
			return true;
		return false;
	}

	//Kiem tra xem co node con nao dang hien thi player hay khong
	public final boolean hasVisibleChild()
    {
		NodeList nodelist = getChildNodes();
		int i = nodelist.getLength();
		for (int j = 0; j < i; j++)
			if (((ExecutionSpatialElement) nodelist.item(j)).hasMappedPlayer())
				return true;

		return false;
	}

	//Gan player vao layeredPane cua cua so hoac vao container cua nhom cha
	public final void attachPlayer()
    {
		// The parent group is attached first, so its container exists before this player is added
		// to it; the focus root goes into the window's layered pane instead.
		ExecutionGroup executiongroup = null;
		if (!isFocusRoot()
				&& !(executiongroup = (ExecutionGroup) getParentNode())
						.hasMappedPlayer())
			executiongroup.attachPlayer();
		// The player is built only once and keeps its instance across detachPlayer. It is loaded,
		// given this group's scrollbar policies, and gets its initial highlight or border.
		if (player == null) {
			DefaultPlayerModel defaultplayermodel = new DefaultPlayerModel(null, null, this);
			player = new ScrollDragPlayer(defaultplayermodel);
			player.Load();
			player.setHorizontalPolicy(getHScrollbarPolicy());
			player.setVerticalPolicy(getVScrollbarPolicy());


			onParentVisibility(false);
		}
		if (isFocusRoot()) {
			ExecutionWindow executionwindow;
			getExecutionWindow().attachPlayer((executionwindow = getExecutionWindow()).layeredPane, player);
		} else {
			assert executiongroup != null;
			getExecutionWindow().attachPlayer(executiongroup.getContainer2(), player);
		}
        
		// Event delivery and the mouse listener are turned on only after the player is placed, and
		// the navigator is activated last.
		player.enabledEvent();
		player.addMousePlayerListener(this);
		if (m_navView != null)
			m_navView.activate();
	}

	/**
	 * Mirror of attachPlayer: the player is unmapped, its drop target cleared and its events and
	 * listener removed. The parent is then detached too once it has no child with a mapped player
	 * left. The player field stays set.
	 */
	public void detachPlayer()
	{
		getExecutionWindow();
		VisualPlayer mediaplayerlite;
		if ((mediaplayerlite = player) != null) {
			mediaplayerlite.unMap();
			mediaplayerlite.getComponent().setDropTarget(null);
		}
		if (player != null) {
            player.disabledEvent();
			player.removeMousePlayerListener(this);
		}
		if (!isFocusRoot()
				&& !((ExecutionGroup) getParentNode()).hasVisibleChild())
			((ExecutionGroup) getParentNode()).detachPlayer();
		if (m_navView != null)
			m_navView.deactivate();
	}

	public final URL getBackgroundURL()
    {
		// An empty attribute gives null. Otherwise the reference's URL conversion is tried first,
		// then SystemResources.getBmpUrl.
		String s = ((BaseElement) getReference()).getAttribute("BackgroundImage");
		if (s.equals(""))
			return null;
		URL url;
		if ((url = ((ResolvableElement) getReference()).castToURL(s)) == null)
			url = SystemResources.getBmpUrl(s);
		return url;
	}


	public final Color getBackgroundColor()
    {
        String s;
        if ((s = ((BaseElement) getReference()).getAttribute("backgroundColor")).equals(""))
			return null;
		// Strips a wrapper by skipping "color" plus one character and dropping the last character,
		// so "color(red)" becomes "red" before parsing.
		if (s.startsWith("color"))
			s = s.substring("color".length() + 1, s.length() - 1);
		return ColorAndFontCache.parseColor(s);
	}

	//Gui su kien thay doi vi tri cho player
	@Override
	final protected boolean dispatchMoveEvent()
    {
		ScrollDragPlayer scrolldragplayer;
		// Uses the nearest mapped player, this group's or an ancestor's, and returns false when
		// there is none.
		if ((scrolldragplayer = findPlayer()) != null) {
			SpatialElement spatialelement = (SpatialElement) (LayoutRegion) getReference();
			scrolldragplayer.getContentComponent();
			// Within a fixed-size parent, which is cast to Flow, the new top j and left s are
			// taken from the content component. A negative bound gives 0. An empty visible rect
			// places the component against the far edge of its parent, less 1. A partly hidden
			// component is pulled back by the hidden amount plus 1, so y 50, height 200 and
			// visible height 150 give 50 - 51 = -1.
			if (spatialelement != null && spatialelement.getParentSpatial().isFixedSize()) {
				JComponent jcomponent;
				Rectangle rectangle = (jcomponent = scrolldragplayer.getContentComponent()).getVisibleRect();
				Rectangle rectangle1 = jcomponent.getBounds();
				Flow flow = (Flow) spatialelement.getParentSpatial();
                int j = getTop();
                int s = getLeft();
                if (rectangle1.getY() < 0.0D)
					j = 0;
				else if (rectangle.getX() == 0.0D && rectangle.getY() == 0.0D
						&& rectangle.getWidth() == 0.0D
						&& rectangle.getHeight() == 0.0D) {
					Rectangle rec = ((JComponent) jcomponent.getParent()).getBounds();
					j = (int) (rec.getHeight() - rectangle1.getHeight() - 1D);
				} else if (rectangle.getHeight() < rectangle1.getHeight())
					j = (int) (rectangle1.getY() - (rectangle1.getHeight()
							- rectangle.getHeight() + 1.0D));
				if (rectangle1.getX() < 0.0D)
					s = 0;
				else if (rectangle.getX() == 0.0D && rectangle.getY() == 0.0D
						&& rectangle.getWidth() == 0.0D
						&& rectangle.getHeight() == 0.0D) {
					Rectangle rect = ((JComponent) jcomponent.getParent()).getBounds();
					s = (int) (rect.getWidth() - rectangle1.getWidth() - 1.0D);
				} else if (rectangle.getWidth() < rectangle1.getWidth())
					s = (int) (rectangle1.getX() - (rectangle1.getWidth() - 
						rectangle.getWidth() + 1.0D));
				// A vertical flow sets index 0 from s and unformats index 1 with j; any other
				// direction does the reverse.
				if (flow.getAttribute("Direction").equals("vertical")) {
					((SpatialElement) (LayoutRegion) getReference()).setAttribute(AttributeNames.SPATIAL[0], s);
					((SpatialElement) (LayoutRegion) getReference()).unformatAttr(AttributeNames.SPATIAL[1], 
							j, (short) 1); 
				} else {
					((SpatialElement) (LayoutRegion) getReference()).setAttribute(AttributeNames.SPATIAL[1], j);
					((SpatialElement) (LayoutRegion) getReference()).unformatAttr(AttributeNames.SPATIAL[0], 
							s, (short) 1);
				}
			}
			// Sends a focus event with code 1004 through the found player's component and returns
			// the dispatch result.
			return dispatchPlayerEvent(new NodeFocusEvent(this, scrolldragplayer.getComponent(),
					1004));
		}
		return false;
	}

	private ScrollDragPlayer findPlayer()
    {
		// Climbs group parents until one has a mapped player; null once a non-group parent is
		// reached.
		if (hasMappedPlayer())
			return player;
		if (getParentNode() instanceof ExecutionGroup)
			return ((ExecutionGroup) getParentNode()).findPlayer();
		else
			return null;
	}

	@Override
	final protected boolean dispatchEditEvent()
    {
		ScrollDragPlayer scrolldragplayer;
		scrolldragplayer = findPlayer();
		if (scrolldragplayer == null)
			return false;
		// Same lookup as dispatchMoveEvent, but sends code 1005 and changes no attributes.
		return dispatchPlayerEvent(new NodeFocusEvent(this, scrolldragplayer.getComponent(),
				1005));
	}

	@Override
	public final void dispatchPlayEvent()
    {
		// Only the first non-group child gets the media event, after which the method returns.
		// Nothing is sent when every child is a group or no mapped player is found.
		NodeList nodelist = getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			ExecutionSpatialElement executionspatialelement;
			if (!(executionspatialelement = (ExecutionSpatialElement) nodelist.item(i))
					.isGroup()) {
				ScrollDragPlayer scrolldragplayer;
				scrolldragplayer = findPlayer();
				if (scrolldragplayer == null)
					return;
				executionspatialelement.dispatchPlayerEvent(new MediaEvent(this,
						scrolldragplayer.getComponent(),
						MediaEvent.EVENT_CODE));
				return;
			}
		}
	}

	@Override
	protected final void refreshPlayer(String s, boolean flag)
    {
		if (player != null) {
			// The own player updates only when the flag is set, the player is selected or this is
			// the focus root, but children are always visited while a player exists.
			if (flag || player.isSelected() || isFocusRoot())
				player.updatePlayer(s);
			NodeList nodelist1;
			int i = (nodelist1 = getChildNodes()).getLength();
			for (int j = 0; j < i; j++)
				((ExecutionSpatialElement) nodelist1.item(j)).refreshPlayer(s, flag);

		}
	}


}
