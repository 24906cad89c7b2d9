/*
 * Turns mouse button events on a media player view into selection changes, hotspot actions and the
 * end of move or resize drags. A press records the drag start and the selection-border handle
 * under the pointer in the view's handleType. MouseDragHandler then moves or resizes while the
 * shared MediaPlayerBase.dragStarted flag is set, and the release here writes the final bounds,
 * clears the flag and resets handleType to -1. Most events are also forwarded to the view as
 * pooled mouse events.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDocument;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionSpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll.ScrollDragPlayer;
import VN.tellazo.tienthinh.Eman.runtime.events.ActorEvent;
import VN.tellazo.tienthinh.Eman.runtime.events.EventManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class MouseClickHandler implements MouseListener {
    /**
     * The player that becomes the layout manager's selection on a shift or control click; view is
     * the player whose border, element and drag state are used.
     */
    private MediaPlayerBase anchor;
    private MediaPlayerBase view;

    MouseClickHandler(MediaPlayerBase view, MediaPlayerBase composite) {
        this.view = view;
        anchor = composite;
    }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
        // A shift or control click moves the selection to anchor: the view's border turns red, the
        // previous selection's border turns green, and the view manager selects the element.
        // Clicking when anchor is already selected does nothing.
        if (mouseEvent.isShiftDown() || mouseEvent.isControlDown()) {
            MediaPlayerBase selected = (MediaPlayerBase) view.layoutManager.selected;
            if (selected != null && selected != anchor) {
                view.selectionBorder.setBorderColor(Color.red);
                selected.selectionBorder.setBorderColor(Color.green);
                selected.selectionBorder.repaint();
                view.layoutManager.selected = anchor;
                view.layoutManager.getController().getViewManager().select(view.element.getReference());
                view.selectionBorder.repaint();
            }
        } else if (mouseEvent.getClickCount() == 2) {
            view.dispatchMouse(PooledMouseEvent.obtain(view, mouseEvent));
        } else {
            // A plain single click fires the hotspot that mouseMoved last found under the pointer,
            // sending an ActorEvent for its target through the document's event manager.
            if (view.hoveredHotspot != null) {
                ExecActor actor = (ExecActor) view.model;
                ExecutionDocument xt = (ExecutionDocument) actor.getOwnerDocument();
                EventManager em = xt.getExecutionView().getViewManager().getEventManager();
                ActorEvent ae = ActorEvent.create(em, view.hoveredHotspot.getTarget());
                em.dispatch(ae, (short) 0);
            }
        }
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        MediaPlayerLayoutManager sm = view.layoutManager;
        sm.onEnter(e, (SpatialElement) view.element.getReference());
        PooledMouseEvent be = PooledMouseEvent.obtain(view, e);
        view.dispatchMouse(be);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        PooledMouseEvent be = PooledMouseEvent.obtain(view, e);
        view.dispatchMouse(be);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // When the hotspot editor takes the press, the view gets no event and no drag state is
        // recorded, but focus is still requested below.
        if (view.hotspotEditor == null || !view.hotspotEditor.handleMousePressed(e)) {
            PooledMouseEvent be = PooledMouseEvent.obtain(view, e);
            view.dispatchMouse(be);
            view.dragStartX = e.getX();
            view.dragStartY = e.getY();
            view.handleType = view.selectionBorder.hitTest(e.getX(), e.getY());
            // For the layout's root element, the move handle 512 and every handle whose drag saves
            // the top or left attribute are disabled. Only 32, 128 and 256, which change width or
            // height alone, stay active.
            if (view.rootElement == view.layoutManager.getRootElement() && (view.handleType == 512 || view.handleType == 4 || view.handleType == 64 || view.handleType == 2 || view.handleType == 16 || view.handleType == 8)) {
                view.handleType = -1;
            }

            if ((view.editingLevel & 4) != 0 && view.editing) {
                view.stopEditingContent();
            }
        }

        view.layoutManager.getComponent().requestFocus();
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        boolean handled;
        if (view.hotspotEditor != null) {
            HotspotEditor editor = view.hotspotEditor;
            handled = false;
            // a newly drawn rectangle or circle is finished and stored
            if (editor.shapeType != -1 && editor.mode == 0 && editor.shape != null
                    && (editor.shapeType == 0 || editor.shapeType == 1)) {
                // Finishing a drawn shape switches the editor to mode 1 and stores the shape under
                // the current item, then repaints its bounds grown by 3 pixels on each side to
                // clear the preview outline.
                editor.owner.getSelectionBorder().setCursor(editor.savedCursor);
                editor.mode = 1;
                Rectangle rect = editor.shape.getBounds();
                editor.put(editor.currentItem, editor.shape);
                editor.owner.getSelectionBorder().previewShape = null;
                editor.owner.getSelectionBorder().repaint(rect.x - 2 - 1, rect.y - 2 - 1, rect.width + 6, rect.height + 6);
                handled = true;
            }

            if (handled) {
                // Finishing a shape ends the release here, so handleType keeps its value and the
                // view gets no event.
                return;
            }
        }

        boolean needsFinishEditing = false;
        // dragStarted is static, so it is shared by all players; MouseDragHandler sets it on the
        // first drag step.
        if (MediaPlayerBase.dragStarted) {
            MediaPlayerBase.dragStarted = false;
            if (view.handleType == 512) {
                // A move commits the positions of all selected nodes at once and drops the borders
                // collected when the drag began.
                view.element.moveSelectedNodes(view.selectionBorder.getX(), view.selectionBorder.getY());
                view.selectionBorders = null;
            } else {
                // The element's box sits 4 pixels inside its selection border on each side.
                // Example: a border at (104,54) sized 208x108 gives a box at (108,58) sized
                // 200x100. A scroll offset of (0,20) makes y 78, and a parent at absolute (100,50)
                // with window offset (0,0) leaves (8,28) for setBounds.
                int x = view.selectionBorder.getX() + 4;
                int y = view.selectionBorder.getY() + 4;
                if (view.rootElement == view.layoutManager.getRootElement()) {
                    x = 0;
                    y = 0;
                }

                ExecutionSpatialElement execLeafElement = view.element;
                int borderWidth = view.selectionBorder.getWidth() - 8;
                int borderHeight = view.selectionBorder.getHeight() - 8;
                int newX = x;
                int newY = y;
                ScrollDragPlayer scrollPane = execLeafElement.getScrollViewport();
                if (scrollPane != null) {
                    newX = x + scrollPane.getScrollOffsetX();
                    newY = y + scrollPane.getScrollOffsetY();
                }

                SpatialElement refElm;
                // Non-root elements store coordinates relative to their spatial parent, so the
                // parent's absolute position and the window offset are subtracted.
                if (!(refElm = (SpatialElement) execLeafElement.getReference()).isSpatialRoot()) {
                    SpatialElement parentSpatial = refElm.getParentSpatial();
                    int[] offset = execLeafElement.getExecutionWindow3().getOffset();
                    newX = newX - parentSpatial.getAbsoluteLeft() - offset[0];
                    newY = newY - parentSpatial.getAbsoluteTop() - offset[1];
                }

                refElm.setBounds(newX, newY, borderWidth, borderHeight, (short) 1);
            }
        }

        if ((view.editingLevel & 4) != 0 && !view.isEditing()) {
            needsFinishEditing = true;
        }

        PooledMouseEvent be = PooledMouseEvent.obtain(view, e);
        view.dispatchMouse(be);
        // Resetting handleType makes later drags without a new press do nothing.
        view.handleType = -1;
        if (needsFinishEditing) {
            view.finishEditing();
        }

    }
}
