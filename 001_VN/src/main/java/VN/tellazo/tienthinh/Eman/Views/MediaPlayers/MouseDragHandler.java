/*
 * Handles pointer motion over a media player view for three kinds of work: editing hotspot shapes,
 * moving the selection on a grid, and resizing an element through its selection border. Hotspot
 * edits rewrite the current item's coords attribute as comma-separated numbers, and lastPoint
 * carries the previous pointer position between events. Element drags rely on the handleType and
 * drag start that MouseClickHandler sets on press. The first step sets the shared
 * MediaPlayerBase.dragStarted flag and, for a resize, records undo data; the release resets both.
 * mouseMoved keeps hoveredHotspot current for clicks.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionSpatialElement;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;

import java.awt.Cursor;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

final class MouseDragHandler implements MouseMotionListener {
    private MediaPlayerBase view;

    MouseDragHandler(MediaPlayerBase v) {
        this.view = v;
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        // Exceptions from a drag step are caught and discarded, so the event just ends.
        try {
            if (view.hotspotEditor != null) {
                HotspotEditor editor = view.hotspotEditor;
                boolean handled = false;
                if (editor.shapeType != -1) {
                    if (editor.mode == 0) {
                        // drawing a new rectangle or circle from its start point
                        if (editor.shapeType == 0 || editor.shapeType == 1) {
                            int startX;
                            int startY;
                            // The first drawing step starts from lastPoint. Later steps take the
                            // start from the top-left corner of the shape's current bounds.
                            if (editor.shape == null) {
                                startX = editor.lastPoint.x;
                                startY = editor.lastPoint.y;
                            } else {
                                editor.shape.getBounds();
                                startX = editor.shape.getBounds().x;
                                startY = editor.shape.getBounds().y;
                            }
                            editor.lastPoint = e.getPoint();
                            switch (editor.shapeType) {
                                case 0:
                                    editor.currentItem.setAttribute("coords",
                                            "" + startX + "," + startY + "," + e.getPoint().x + "," + e.getPoint().y,
                                            (short) 1);
                                    break;
                                case 1: {
                                    // A circle is fitted to the larger of the two drag distances.
                                    // Example: from (10,20) to (50,30), the radius is max(40,10)/2
                                    // = 20, giving coords "30,40,20" as center and radius.
                                    int radius = Math.max(e.getPoint().x - startX, e.getPoint().y - startY) / 2;
                                    editor.currentItem.setAttribute("coords",
                                            "" + (startX + radius) + "," + (startY + radius) + "," + radius,
                                            (short) 1);
                                    break;
                                }
                                default:
                                    break;
                            }
                            handled = true;
                        }
                    } else if (editor.mode == 1) {
                        // In mode 1 a drag either reshapes through the handle chosen on press or,
                        // when movingShape is set, shifts the whole shape. With neither, the event
                        // falls through to the element drag code below.
                        if (editor.activeHandle != -1) {
                            // reshaping through one of the shape's handles
                            Rectangle bounds = editor.shape.getBounds();
                            switch (editor.shapeType) {
                                case 0:
                                    // Rectangle handles 0 to 3 are the top-left, top-right,
                                    // bottom-right and bottom-left corners. The dragged corner
                                    // follows the pointer, and the opposite corner is taken from
                                    // the bounds.
                                    switch (editor.activeHandle) {
                                        case 0:
                                            editor.currentItem.setAttribute("coords",
                                                    "" + e.getPoint().x + "," + e.getPoint().y + ","
                                                    + (bounds.width + bounds.x) + "," + (bounds.height + bounds.y));
                                            break;
                                        case 1:
                                            editor.currentItem.setAttribute("coords",
                                                    "" + bounds.x + "," + e.getPoint().y + ","
                                                    + e.getPoint().x + "," + (bounds.height + bounds.y));
                                            break;
                                        case 2:
                                            editor.currentItem.setAttribute("coords",
                                                    "" + bounds.x + "," + bounds.y + "," + e.getPoint().x + ","
                                                    + e.getPoint().y);
                                            break;
                                        case 3:
                                            editor.currentItem.setAttribute("coords",
                                                    "" + e.getPoint().x + "," + bounds.y + ","
                                                    + (bounds.width + bounds.x) + "," + e.getPoint().y);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 1: {
                                    int centerX = bounds.x + bounds.width / 2;
                                    int centerY = bounds.y + bounds.height / 2;
                                    // The center stays fixed. Handles 0 and 2 set the radius from
                                    // the vertical distance to the pointer, and handles 1 and 3
                                    // from the horizontal distance.
                                    switch (editor.activeHandle) {
                                        case 0:
                                        case 2:
                                            editor.currentItem.setAttribute("coords",
                                                    "" + centerX + "," + centerY + "," + Math.abs(e.getPoint().y - centerY));
                                            break;
                                        case 1:
                                        case 3:
                                            editor.currentItem.setAttribute("coords",
                                                    "" + centerX + "," + centerY + "," + Math.abs(e.getPoint().x - centerX));
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                case 2: {
                                    int npoints = ((Polygon) editor.shape).npoints;
                                    int[] xpoints = ((Polygon) editor.shape).xpoints;
                                    // Polygon points are changed in place in the shape's own
                                    // arrays, and the coords string is rebuilt from every point as
                                    // x0,y0,x1,y1 and so on.
                                    xpoints[editor.activeHandle] = e.getPoint().x;
                                    int[] ypoints = ((Polygon) editor.shape).ypoints;
                                    ypoints[editor.activeHandle] = e.getPoint().y;
                                    String coords = xpoints[0] + "," + ypoints[0];
                                    for (int p = 1; p < npoints; p++) {
                                        coords = coords + "," + xpoints[p] + "," + ypoints[p];
                                    }
                                    editor.currentItem.setAttribute("coords", coords);
                                    break;
                                }
                                default:
                                    break;
                            }
                            editor.shape.getBounds();
                            editor.lastPoint = e.getPoint();
                            handled = true;
                        } else if (editor.movingShape) {
                            // moving the whole shape by the distance since the last point
                            int moveX = e.getPoint().x - editor.lastPoint.x;
                            // Example: with lastPoint at (100,100) and the pointer at (103,98),
                            // every x grows by 3 and every y shrinks by 2. Then lastPoint becomes
                            // (103,98) for the next event.
                            int moveY = e.getPoint().y - editor.lastPoint.y;
                            Rectangle bounds = editor.shape.getBounds();
                            switch (editor.shapeType) {
                                case 0:
                                    editor.currentItem.setAttribute("coords",
                                            "" + (bounds.x + moveX) + "," + (bounds.y + moveY) + ","
                                            + (bounds.width + bounds.x + moveX) + "," + (bounds.height + bounds.y + moveY));
                                    break;
                                case 1:
                                    // A circle keeps its radius, half the bounds width, and only
                                    // its center moves.
                                    editor.currentItem.setAttribute("coords",
                                            "" + (bounds.x + bounds.width / 2 + moveX) + ","
                                            + (bounds.y + bounds.width / 2 + moveY) + "," + bounds.width / 2);
                                    break;
                                case 2: {
                                    int npoints = ((Polygon) editor.shape).npoints;
                                    int[] xpoints = ((Polygon) editor.shape).xpoints;
                                    int[] ypoints = ((Polygon) editor.shape).ypoints;
                                    // Unlike the reshape case, the polygon's arrays are left
                                    // untouched here; only the coords string carries the shifted
                                    // points.
                                    String coords = "" + (xpoints[0] + moveX) + "," + (ypoints[0] + moveY);
                                    for (int p = 1; p < npoints; p++) {
                                        coords = coords + "," + (xpoints[p] + moveX) + "," + (ypoints[p] + moveY);
                                    }
                                    editor.currentItem.setAttribute("coords", coords);
                                    break;
                                }
                                default:
                                    break;
                            }
                            editor.lastPoint = e.getPoint();
                            handled = true;
                            editor.shape.getBounds();
                        }
                    }
                }
                if (handled) {
                    // A handled hotspot drag clears the border's preview shape and never reaches
                    // the element drag code.
                    editor.owner.getSelectionBorder().previewShape = null;
                    return;
                }
            }

            // handleType is -1 after a release and after a press on a handle disabled for the root
            // element; in that state a drag does nothing.
            if (view.handleType == -1) {
                return;
            }

            // handle 512 moves the whole selection, snapped to the grid
            if (view.handleType == 512) {
                int dx = e.getX() - view.dragStartX;
                int dy = e.getY() - view.dragStartY;
                if (!MediaPlayerBase.dragStarted) {
                    MediaPlayerBase.dragStarted = true;
                    // The first move step collects the selection borders that move together;
                    // mouseReleased commits their positions and clears the list.
                    view.selectionBorders = view.element.getSelectionBorders();
                }
                int gw = view.layoutManager.gridWidth();
                int gh = view.layoutManager.gridHeight();
                int[] off = view.layoutManager.getOrigin();
                int x = view.selectionBorder.getX() + 4 - off[0];
                int y = view.selectionBorder.getY() + 4 - off[1];
                // The offset is snapped so the border's new position, measured from the origin,
                // lands on a grid line. Example: a grid width of 10, x = 23 and dx = 4 give
                // round(27/10)*10 - 23 = 7, so the borders move 7 pixels and x becomes 30.
                int nx = Math.round(((float) dx + x) / gw) * gw - x;
                int ny = Math.round(((float) dy + y) / gh) * gh - y;
                view.layoutManager.setOrigin(nx + x, ny + y);
                SelectionBorder[] arr$ = view.selectionBorders;
                int len$ = arr$.length;
                for (int i$ = 0; i$ < len$; ++i$) {
                    SelectionBorder sb;
                    sb = arr$[i$];
                    sb.setLocation(nx + sb.getX(), ny + sb.getY());
                }
                return;
            }

            // Before the first resize step, the current values of the attributes this handle will
            // change are saved and committed together, so undo can restore the size and position
            // from before the drag.
            if (!MediaPlayerBase.dragStarted) {
                MediaPlayerBase.dragStarted = true;
                ExecutionSpatialElement es = view.element;
                int handleType = view.handleType;
                SpatialElement elementRoot = (SpatialElement) es.getReference();
                ArrayList nodes = UndoManager2.registry.getNodes();
                UndoManager2 em = ((EmanDocument) ((ExecutionDocument) es.getOwnerDocument()).getReference()).getEditRecord().getUndoManager();
                // Handle codes map to attributes as follows: 8, 32 and 256 change width; 2, 4 and
                // 8 change top and height; 2, 16 and 64 change left and width; 64, 128 and 256
                // change height.
                if (handleType == 8 || handleType == 32 || handleType == 256) {
                    nodes.add((em.newSaveNode(elementRoot.getWidthAttr(), elementRoot.getWidthAttr().getValue())));
                }
                if (handleType == 4 || handleType == 8 || handleType == 2) {
                    nodes.add((em.newSaveNode(elementRoot.getTopAttr(), elementRoot.getTopAttr().getValue())));
                    nodes.add((em.newSaveNode(elementRoot.getHeightAttr(), elementRoot.getHeightAttr().getValue())));
                }
                if (handleType == 16 || handleType == 2 || handleType == 64) {
                    nodes.add((em.newSaveNode(elementRoot.getLeftAttr(), elementRoot.getLeftAttr().getValue())));
                    nodes.add((em.newSaveNode(elementRoot.getWidthAttr(), elementRoot.getWidthAttr().getValue())));
                }
                if (handleType == 128 || handleType == 64 || handleType == 256) {
                    nodes.add((em.newSaveNode(elementRoot.getHeightAttr(), elementRoot.getHeightAttr().getValue())));
                }
                em.commit(nodes, "EditionManager_spatialattrs");
            }

            // After applyDrag, the stored drag start moves to this point, so on the next event it
            // holds the previous pointer position.
            MediaPlayerBase.applyDrag(view, e.getX(), e.getY(), view.handleType);
            view.dragStartX = e.getX();
            view.dragStartY = e.getY();
        } catch (Exception ex) {
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        // The hotspot editor gets the first chance at a move; if it takes the move, the cursor and
        // hover state stay unchanged.
        if (view.hotspotEditor != null && view.hotspotEditor.handleMouseMoved(e)) {
            return;
        }
        if (view.hotspotEditor != null) {
            // The hotspot under the pointer is remembered for MouseClickHandler, which fires it on
            // a plain single click. Without an editor, the previous value is kept.
            view.hoveredHotspot = view.hotspotEditor.findItemAt(e.getPoint());
        }

        if (view.hoveredHotspot == null) {
            // Away from hotspots, the selection border updates the cursor from the event, and the
            // move reaches the view only when popups are enabled. Over a hotspot, the default
            // cursor is shown instead.
            view.selectionBorder.updateCursor(e);
            if (view.isPopupEnabled()) {
                PooledMouseEvent poolevent = PooledMouseEvent.obtain(view, e);
                view.dispatchMouse(poolevent);
            }
        } else {
            view.selectionBorder.setCursor(Cursor.getDefaultCursor());
        }

    }
}
