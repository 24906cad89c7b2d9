/*
 * Edits clickable areas drawn over a media player. The map holds each AreaElement as a key and the
 * AWT Shape parsed from its coords as the value. One area at a time is current: it is either being
 * drawn from scratch (mode 0) or edited through its handles (mode 1). Model notifications
 * (onNodeAdded, onIndexChanged, onNameChanged, onChanged, onNodeRemoved) move that area between
 * these states and keep the map in step. The mouse handlers use shapeType and mode to decide
 * whether an event belongs here. paint draws every area into the selection border's cached image,
 * and findItemAt hit-tests them.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.AreaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ModelListener;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * A raw HashMap whose keys are AreaElement instances and whose values are their Shape, or null
 * while an area has no shape yet; paint and findItemAt skip null values.
 */
final class HotspotEditor extends HashMap implements ModelListener, LayoutManager3 {
    /**
     * Player whose selection border takes the cursor changes and repaints; most methods
     * dereference getSelectionBorder() on it.
     */
    MediaPlayerBase owner;
    /**
     * -1 means no current area, 0 means the current area is being drawn (crosshair cursor), and 1
     * means an existing shape is edited through its handles.
     */
    int mode;
    /**
     * 0 is a rectangle, 1 a circle and 2 a polygon, as built in onNameChanged; -1 makes both mouse
     * handlers return false.
     */
    int shapeType;
    /**
     * Shape of currentItem; when taken from the map it is the same object as the map value, so
     * in-place edits in onNameChanged also change the stored entry.
     */
    Shape shape;
    /**
     * Position of the latest mouse press, recorded in both modes.
     */
    Point lastPoint;
    AreaElement currentItem;
    /**
     * Result of findHandle at the last press, -1 when no handle was hit.
     */
    int handleIndex = -1;
    /**
     * Whether the last press fell inside the current shape.
     */
    boolean inside = false;
    /**
     * Cursor that was in place before the crosshair was set; onChanged puts it back.
     */
    Cursor savedCursor;

    public HotspotEditor(MediaPlayerBase containerElement, int dtdVersion) {
        super(3);
        this.owner = containerElement;
    }

    /**
     * Makes el the current area, or deselects when el is null. The previous area's shape is first
     * written back to the map and its region repainted so its handles disappear. Then el's shape
     * is taken from the map, parsed from its coords, or, with empty coords, left to be drawn under
     * a crosshair cursor.
     */
    @Override
    public final void onNodeAdded(AreaElement el) {
        if (el != null) {
            if (this.currentItem != null) {
                // Written back before shape is cleared; otherwise the previous area would have no
                // shape in the map.
                this.put(this.currentItem, this.shape);
                if (this.shape != null) {
                    Rectangle bounds = this.shape.getBounds();
                    this.shape = null;
                    if (this.owner.getSelectionBorder() != null) {
                        this.owner.getSelectionBorder().cachedImage = null;
                        // The repaint margin (x and y less 2, width and height plus 6) covers the
                        // 4-pixel handles centred on the edges: bounds (10,20,30,40) repaint
                        // (8,18,36,46). Nulling cachedImage first makes SelectionBorder rebuild
                        // the image that paint draws into.
                        this.owner.getSelectionBorder().repaint(bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6);
                    }
                }
            }

            if (this.get(el) == null) {
                String coords;
                // Empty coords means nothing has been drawn yet, so drawing mode starts.
                if ((coords = el.getAttribute("coords")).equals("")) {
                    this.mode = 0;
                    this.savedCursor = this.owner.getSelectionBorder().getCursor();
                    this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                } else {
                    this.mode = 1;
                    // shapeType must be set before onNameChanged, which picks its parser by it;
                    // shape was nulled above, so a new Shape is built.
                    this.shapeType = el.getShapeType();
                    this.onNameChanged(coords);
                }
            } else {
                this.mode = 1;
                // Reuses the map's Shape object, so later edits change the stored entry too.
                this.shape = (Shape) this.get(el);
                Rectangle bounds = this.shape.getBounds();
                if (this.owner.getSelectionBorder() != null) {
                    this.owner.getSelectionBorder().cachedImage = null;
                    this.owner.getSelectionBorder().repaint(bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6);
                }
            }

            el.setAreaHandler(this);
            // Set on every path so mouse handling and painting use el's type; currentItem is
            // assigned after onNameChanged, which does not read it.
            this.shapeType = el.getShapeType();
            this.currentItem = el;
        } else {
            if (this.currentItem != null) {
                // shapeType is kept, but mode -1 makes both mouse handlers return false.
                this.put(this.currentItem, this.shape);
                this.currentItem = null;
                this.mode = -1;
                this.shape = null;
            }

        }
    }

    /**
     * Returns true when the press belongs to hotspot editing. In drawing mode, a rectangle or
     * circle press is claimed. A polygon press appends its point to coords: with coords 10,20, a
     * click at (30,40) gives 10,20,30,40. In editing mode the press is claimed only on a handle or
     * inside the shape, and which of these it was is kept in handleIndex and inside.
     */
    public final boolean handleMousePressed(MouseEvent ev) {
        if (this.shapeType != -1) {
            if (this.mode == 0) {
                this.lastPoint = ev.getPoint();
                switch (this.shapeType) {
                    case 0:
                    case 1:
                        return true;
                    case 2:
                        String coords = "";
                        // Before the first vertex shape is null, so coords starts fresh with no
                        // leading comma.
                        if (this.shape != null) {
                            coords = this.currentItem.getAttribute("coords") + ",";
                        }

                        this.currentItem.setAttribute("coords", coords + ev.getPoint().x + "," + ev.getPoint().y, (short) 1);
                        return true;
                    default:
                }
            } else if (this.mode == 1) {
                this.lastPoint = ev.getPoint();
                // findHandle also sets the matching resize cursor as a side effect.
                this.handleIndex = this.findHandle(this.lastPoint);
                this.inside = this.shape.contains(this.lastPoint);
                if (this.handleIndex != -1 || this.inside) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Claims every move while drawing. While editing, it claims a move only over a handle (where
     * findHandle sets the cursor) or inside the shape (where the cursor returns to default).
     * Outside both it returns false and leaves the cursor alone.
     */
    public final boolean handleMouseMoved(MouseEvent ev) {
        boolean handled = false;
        if (this.shapeType != -1) {
            if (this.mode == 0) {
                handled = true;
            } else if (this.mode == 1) {
                if (this.findHandle(ev.getPoint()) != -1) {
                    handled = true;
                } else if (this.shape.contains(ev.getPoint())) {
                    this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    handled = true;
                }
            }
        }

        return handled;
    }

    /**
     * Drops the area's entry; if it was current, all editing state resets and shapeType -1 stops
     * mouse handling until another area is added.
     */
    @Override
    public final void onNodeRemoved(AreaElement el) {
        this.remove(el);
        if (el == this.currentItem) {
            this.currentItem = null;
            this.shape = null;
            this.mode = -1;
            this.shapeType = -1;
        }

    }

    /**
     * Returns the index of the handle within 2 pixels of pos on both axes, or -1, and sets a
     * cursor when one is hit. Rectangles test corners 0 to 3 clockwise from top-left. Circles test
     * the midpoints of the box's top, right, bottom and left edges. Polygons test vertices in
     * order, so the first close vertex wins. With bounds (10,20,30,40) the top-right handle
     * accepts x 38..42 and y 18..22.
     */
    private int findHandle(Point pos) {
        if (this.shape != null) {
            Rectangle bounds = this.shape.getBounds();
            int i;
            switch (this.shapeType) {
                case 0:
                    if (bounds.x - 2 <= pos.x && bounds.y - 2 <= pos.y && bounds.x + 2 >= pos.x && bounds.y + 2 >= pos.y) {
                        // Cursor type 6 is Cursor.NW_RESIZE_CURSOR; the other corners use NE (7),
                        // SE (5) and SW (4).
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(6));
                        return 0;
                    }

                    if (bounds.x + bounds.width - 2 <= pos.x && bounds.y - 2 <= pos.y && bounds.x + bounds.width + 2 >= pos.x && bounds.y + 2 >= pos.y) {
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(7));
                        return 1;
                    }

                    if (bounds.x + bounds.width - 2 <= pos.x && bounds.y + bounds.height - 2 <= pos.y && bounds.x + bounds.width + 2 >= pos.x && bounds.y + bounds.height + 2 >= pos.y) {
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(5));
                        return 2;
                    }

                    if (bounds.x - 2 <= pos.x && bounds.y + bounds.height - 2 <= pos.y && bounds.x + 2 >= pos.x && bounds.y + bounds.height + 2 >= pos.y) {
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(4));
                        return 3;
                    }
                    break;
                case 1:
                    if (bounds.x + bounds.width / 2 - 2 <= pos.x && bounds.y - 2 <= pos.y && bounds.x + bounds.width / 2 + 2 >= pos.x && bounds.y + 2 >= pos.y) {
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(8));
                        return 0;
                    }

                    if (bounds.x + bounds.width - 2 <= pos.x && bounds.y + bounds.height / 2 - 2 <= pos.y && bounds.x + bounds.width + 2 >= pos.x && bounds.y + bounds.height / 2 + 2 >= pos.y) {
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(11));
                        return 1;
                    }

                    if (bounds.x + bounds.width / 2 - 2 <= pos.x && bounds.y + bounds.height - 2 <= pos.y && bounds.x + bounds.width / 2 + 2 >= pos.x && bounds.y + bounds.height + 2 >= pos.y) {
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(9));
                        return 2;
                    }

                    if (bounds.x - 2 <= pos.x && bounds.y + bounds.height / 2 - 2 <= pos.y && bounds.x + 2 >= pos.x && bounds.y + bounds.height / 2 + 2 >= pos.y) {
                        this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(11));
                        return 3;
                    }
                    break;
                case 2:
                    // The casts hold because onNameChanged builds shape for the same shapeType,
                    // and onIndexChanged drops shape whenever the type changes.
                    int[] xpoints = ((Polygon) this.shape).xpoints;
                    int[] ypoints = ((Polygon) this.shape).ypoints;
                    int npoints = ((Polygon) this.shape).npoints;

                    for (i = 0; i < npoints; ++i) {
                        if (xpoints[i] - 2 <= pos.x && ypoints[i] - 2 <= pos.y && xpoints[i] + 2 >= pos.x && ypoints[i] + 2 >= pos.y) {
                            this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(12));
                            return i;
                        }
                    }
            }
        }

        return -1;
    }

    /**
     * Handles a change of the area's shape type to val. The old shape's class matches the old
     * type, so it is cleared from the field and the map, its region is repainted, and drawing mode
     * starts under a crosshair. An unchanged type does nothing.
     */
    @Override
    public final void onIndexChanged(int val) {
        if (this.shapeType != val) {
            this.mode = 0;
            Rectangle bounds = null;
            if (this.shape != null) {
                bounds = this.shape.getBounds();
            }

            this.shape = null;
            // A null value keeps the area as a key, but paint and findItemAt skip it.
            this.put(this.currentItem, null);
            if (bounds != null) {
                this.owner.getSelectionBorder().cachedImage = null;
                this.owner.getSelectionBorder().repaint(bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6);
            }

            this.shapeType = val;
            this.savedCursor = this.owner.getSelectionBorder().getCursor();
            this.owner.getSelectionBorder().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }

    }

    /**
     * Parses name as the current area's comma-separated coords and builds or updates shape for
     * shapeType. Rectangles take left,top,right,bottom: 10,20,50,60 gives x 10, y 20, width 40,
     * height 40. Circles take centerX,centerY,radius: 50,50,10 gives the frame 40,40,20,20.
     * Polygons take x,y pairs. An empty string yields no tokens and changes nothing.
     */
    @Override
    public final void onNameChanged(String name) {
        StringTokenizer stringTokenizer;
        if ((stringTokenizer = new StringTokenizer(name, ",")).hasMoreTokens()) {
            try {
                // Repaints the old bounds first so the previous outline is erased when the shape
                // shrinks or moves.
                if (this.shape != null && this.owner.getSelectionBorder() != null) {
                    Rectangle bounds = this.shape.getBounds();
                    this.owner.getSelectionBorder().cachedImage = null;
                    this.owner.getSelectionBorder().repaint(bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6);
                }

                switch (this.shapeType) {
                    case 0: {
                        int left = Integer.parseInt(stringTokenizer.nextToken());
                        int top = Integer.parseInt(stringTokenizer.nextToken());
                        int right = Integer.parseInt(stringTokenizer.nextToken());
                        int bottom = Integer.parseInt(stringTokenizer.nextToken());
                        // Updating an existing shape in place keeps the map entry, which may hold
                        // the same object, in step. All numbers are parsed before the shape is
                        // touched, so a NumberFormatException leaves the old shape as it was.
                        if (this.shape == null) {
                            this.shape = new Rectangle(left, top, right - left, bottom - top);
                        } else {
                            ((Rectangle) this.shape).setRect(left, top, right - left, bottom - top);
                        }
                        break;
                    }
                    case 1: {
                        int centerX = Integer.parseInt(stringTokenizer.nextToken());
                        int centerY = Integer.parseInt(stringTokenizer.nextToken());
                        int radius = Integer.parseInt(stringTokenizer.nextToken());
                        if (this.shape == null) {
                            this.shape = new Ellipse2D.Double((double) (centerX - radius), (double) (centerY - radius), (double) (radius * 2), (double) (radius * 2));
                        } else {
                            ((Ellipse2D) this.shape).setFrame((double) (centerX - radius), (double) (centerY - radius), (double) (radius * 2), (double) (radius * 2));
                        }
                        break;
                    }
                    case 2: {
                        // An odd trailing token is dropped: 1,2,3,4,5 gives two points.
                        int count = stringTokenizer.countTokens() / 2;
                        int[] xs = new int[count];
                        int[] ys = new int[count];

                        for (int i = 0; i < count; ++i) {
                            xs[i] = Integer.parseInt(stringTokenizer.nextToken());
                            ys[i] = Integer.parseInt(stringTokenizer.nextToken());
                        }

                        // Replacing Polygon's public arrays needs invalidate() so its cached
                        // bounds are recomputed.
                        if (this.shape == null) {
                            this.shape = new Polygon(xs, ys, count);
                        } else {
                            ((Polygon) this.shape).npoints = count;
                            ((Polygon) this.shape).xpoints = xs;
                            ((Polygon) this.shape).ypoints = ys;
                            ((Polygon) this.shape).invalidate();
                        }
                        break;
                    }
                    default:
                        break;
                }

                // A shape type that matches no case builds no shape: nothing to bound or repaint.
                if (this.shape == null) {
                    return;
                }
                Rectangle bounds = this.shape.getBounds();
                if (this.owner.getSelectionBorder() != null) {
                    this.owner.getSelectionBorder().cachedImage = null;
                    this.owner.getSelectionBorder().repaint(bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Unreadable coords with no shape leave the area to be drawn again, as with
                // empty coords.
                if (this.shape == null) {
                    this.mode = 0;
                }
            }

        }
    }

    /**
     * Ends drawing. Once a shape exists in drawing mode, the saved cursor returns, mode becomes
     * editing, and the shape is stored in the map so it is painted and found by findItemAt.
     * Outside drawing mode, or with no shape yet, it does nothing.
     */
    @Override
    public final void onChanged() {
        if (this.mode == 0 && this.shape != null) {
            this.owner.getSelectionBorder().setCursor(this.savedCursor);
            this.mode = 1;
            this.put(this.currentItem, this.shape);
            Rectangle bounds = this.shape.getBounds();
            this.owner.getSelectionBorder().cachedImage = null;
            this.owner.getSelectionBorder().repaint(bounds.x - 2 - 1, bounds.y - 2 - 1, bounds.width + 6, bounds.height + 6);
        }

    }

    /**
     * Draws into the graphics SelectionBorder passes when it rebuilds its cached image. Every
     * stored shape is filled green at 40% opacity (AlphaComposite rule 3, SRC_OVER) and outlined
     * in black. The current shape is then drawn in blue while being drawn (polygons are also
     * filled), or gets red 4-by-4 handle squares while it is edited.
     */
    @Override
    public final void paint(Graphics2D g) {
        Object[] keys;
        int length = (keys = this.keySet().toArray()).length;

        for (int i = 0; i < length; ++i) {
            Shape itemShape;
            if ((itemShape = (Shape) this.get(keys[i])) != null) {
                g.setColor(Color.green);
                // The composite is restored so the black outline is drawn opaque.
                Composite composite = g.getComposite();
                g.setComposite(AlphaComposite.getInstance(3, 0.4F));
                g.fill(itemShape);
                g.setComposite(composite);
                g.setColor(Color.black);
                g.draw(itemShape);
            }
        }

        if (this.shape != null) {
            if (this.mode == 0) {
                if (this.shapeType == 2) {
                    g.setColor(Color.green);
                    Composite composite = g.getComposite();
                    g.setComposite(AlphaComposite.getInstance(3, 0.4F));
                    g.fill(this.shape);
                    g.setComposite(composite);
                }

                g.setColor(Color.blue);
                g.draw(this.shape);
            } else {
                // Handle squares sit exactly where findHandle tests (each point less 2, size 4),
                // so what is drawn matches what can be grabbed.
                Rectangle bounds = this.shape.getBounds();
                g.setColor(Color.red);
                switch (this.shapeType) {
                    case 0:
                        g.drawRect(bounds.x - 2, bounds.y - 2, 4, 4);
                        g.drawRect(bounds.x + bounds.width - 2, bounds.y - 2, 4, 4);
                        g.drawRect(bounds.x + bounds.width - 2, bounds.y + bounds.height - 2, 4, 4);
                        g.drawRect(bounds.x - 2, bounds.y + bounds.height - 2, 4, 4);
                        break;
                    case 1:
                        g.drawRect(bounds.x + bounds.width / 2 - 2, bounds.y - 2, 4, 4);
                        g.drawRect(bounds.x + bounds.width - 2, bounds.y + bounds.height / 2 - 2, 4, 4);
                        g.drawRect(bounds.x + bounds.width / 2 - 2, bounds.y + bounds.height - 2, 4, 4);
                        g.drawRect(bounds.x - 2, bounds.y + bounds.height / 2 - 2, 4, 4);
                        break;
                    case 2:
                        int[] xpoints = ((Polygon) this.shape).xpoints;
                        int[] ypoints = ((Polygon) this.shape).ypoints;
                        int npoints = ((Polygon) this.shape).npoints;

                        for (int i = 0; i < npoints; ++i) {
                            g.drawRect(xpoints[i] - 2, ypoints[i] - 2, 4, 4);
                        }
                }
            }
        }

    }

    /**
     * Scans the keys from the end of the HashMap's iteration order and returns the first area
     * whose shape contains pos, or null. Areas without a shape are skipped. With overlapping
     * areas, the one returned follows hash order, not insertion order.
     */
    public final AreaElement findItemAt(Point pos) {
        Object[] keys;
        Shape itemShape;
        for (int i = (keys = this.keySet().toArray()).length - 1; i >= 0; --i) {
            if ((itemShape = (Shape) this.get(keys[i])) != null && itemShape.contains(pos)) {
                return (AreaElement) keys[i];
            }
        }

        return null;
    }
}
