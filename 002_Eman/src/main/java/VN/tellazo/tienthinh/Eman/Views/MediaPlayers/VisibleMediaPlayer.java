package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionSpatialElement;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowBounds;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

/**
 * Base of the players that show their media in an AWT component. It maps the component into a
 * container at the place of its region, keeps the selection border drawn around it, moves and
 * resizes it from the border handles, and hands the component's mouse events on to the
 * MousePlayerListeners (the execution view) as MousePlayerEvents.
 */
public abstract class VisibleMediaPlayer extends BasePlayer
		implements PlayerComponent, MouseListener, MouseMotionListener {

	/** True while a selection border is dragged; the border then draws its drag outline. */
	public static boolean dragging;

	/**
	 * Picture of the media a transition goes from; transition players set it, the players draw
	 * it beside their own content, shifted by transPoint.
	 */
	public static BufferedImage transitionImage;

	/** Container the component is mapped into, null when unmapped. */
	protected Container container;
	/** Bounds constraint the component was added to its container with. */
	protected WindowBounds bounds;
	/** Layer of the component in a layered container. */
	protected int depth;
	/** True when the container lies under the window's select layer. */
	public boolean inWindowLayout;
	/** Bounds of the selection border in select-layer coordinates (see ComponentPositions). */
	public WindowBounds selectionConstraints;

	protected SelectionBorder selectionBorder;
	protected Color handleColor;
	protected boolean selected;

	/**
	 * Created when the first listener is added; null means no listener yet.
	 */
	protected List mousePlayerListeners;
	protected boolean eventsEnabled = true;

	/** Handle grabbed on press (a SelectionBorder handle bit, 512 to move), -1 for none. */
	protected int dragHandle = -1;
	protected int dragStartX;
	protected int dragStartY;
	/** Borders of all the selected elements moved by the current drag (from the spatial element). */
	protected SelectionBorder[] selectionBorders;

	/** True while the content itself is edited (see startContentEditing). */
	protected boolean contentEditing;

	/** Offset of a slide transition, null when none runs. */
	public Point2D transPoint;
	/** Side of the slide transition: 0 right, 1 left, 2 below, 3 above, other values none. */
	public int transType = -1;
	/** Clip of a shape transition, null when none runs. */
	public Shape clip;
	/** Bar of a fill-bar transition that limits the fill of the content, null when none runs. */
	public Shape fillBar;
	/** Alpha of a fade transition, -1 when none is set (the style's alpha applies). */
	public float alpha = -1.0f;
	/** Fit value of the region: "fill", "hidden", ... or "" (tiled). */
	protected String fit = "";

	public VisibleMediaPlayer() {
		super();
	}

	public VisibleMediaPlayer(PlayerModel model) {
		super(model);
	}

	public VisibleMediaPlayer(Media media) {
		super(media);
	}

	public abstract Component getComponent();

	/**
	 * Natural size of the media, null when it has none (the region's size is used).
	 */
	public Shape getIntrinsicDimension() {
		return null;
	}

	public boolean isVisiblePlayer() {
		return true;
	}

	public void updatePlayer(String attr) {
		if (attr == null || attr.equals("fit"))
			fit = getFit();
		super.updatePlayer(attr);
	}

	/**
	 * Style changes are applied by applyStyle, then the player is asked to redraw.
	 */
	protected void refreshPlayer(String attr) {
		applyStyle(attr);
		onAppearanceChanged();
	}

	/**
	 * Applies the style property named (all of them for null) to the presentation; players with
	 * styled content override it.
	 */
	protected void applyStyle(String styleProperty) {
	}

	/**
	 * Called when the appearance of the player changed; repaints the component.
	 */
	protected void onAppearanceChanged() {
		Component c = getComponent();
		if (c != null)
			c.repaint();
	}

	// ------------------------------------------------------------------ fit

	/**
	 * The region's fit value, "" when the player has no region of its own.
	 */
	public String getRegionFitValue() {
		if (getModel() == null || isInternalSpatial())
			return "";
		String f = getModel().getContent().getFit();
		return f != null ? f : "";
	}

	public String getFit() {
		return getRegionFitValue();
	}

	// ------------------------------------------------------------------ mapping

	public void Map(Container container) {
		Map(container, 0L);
	}

	/**
	 * Adds the component to the container at the region's place and depth and starts listening
	 * to its mouse events.
	 */
	public void Map(Container container, long medialTime) {
		this.container = container;
		Component c = getComponent();
		if (c != null && container != null) {
			// An internal spatial player has no region: it keeps the component's current bounds,
			// and depth keeps its last value (0 at first).
			RegionView region = isInternalSpatial() ? null : getModel().getContent();
			if (region != null) {
				bounds = new WindowBounds(region.getLeft(), region.getTop(), region.getWidth(),
						region.getHeight());
				depth = region.getDepth();
			} else {
				bounds = new WindowBounds(c.getX(), c.getY(), c.getWidth(), c.getHeight());
			}
			// The layer is set before add, so a JLayeredPane container places the component at
			// that depth; the WindowBounds constraint is not an Integer layer.
			if (c instanceof JComponent)
				JLayeredPane.putLayer((JComponent) c, depth);
			container.add(c, bounds);
			// The bounds are also set directly, so the component is placed even when the
			// container's layout does not read the constraint.
			c.setBounds(bounds.offsetX, bounds.offsetY, bounds.width, bounds.height);
			c.addMouseListener(this);
			c.addMouseMotionListener(this);
			// Worked out at mapping time only; it does not follow later moves of the container.
			inWindowLayout = ComponentPositions.findSelectLayer(container) != null;
		}
		// Reached even when nothing was added (no component or no container).
		Map(medialTime);
	}

	public void unMap() {
		// The selection border goes first, which also drops the border's mouse listeners.
		if (selected)
			unSelect();
		Component c = getComponent();
		if (c != null) {
			c.removeMouseListener(this);
			c.removeMouseMotionListener(this);
			// Removed only while still a child of this container; otherwise only the listeners are
			// dropped.
			if (container != null && c.getParent() == container) {
				container.remove(c);
				// Repaints the area the component covered, read from its bounds after removal.
				container.repaint(c.getX(), c.getY(), c.getWidth(), c.getHeight());
			}
		}
		container = null;
		super.unMap();
	}

	public boolean isMapped() {
		Component c = getComponent();
		return container != null && c != null && c.getParent() != null;
	}

	public Container getContainer() {
		return container;
	}

	/**
	 * The mouse listeners stay: a reset destroys the players that the next play maps again, and
	 * their actors, which registered the listeners, remove them only when releasing the player.
	 */
	public void Destroy() {
		if (container != null)
			unMap();
		super.Destroy();
	}

	// ------------------------------------------------------------------ geometry

	/** Moves the component by x, y. */
	public void Move(int x, int y) {
		// x and y are deltas, e.g. Move(5, -3) from 10,10 goes to 15,7.
		MoveTo(getLeft() + x, getTop() + y);
	}

	public void MoveTo(int x, int y) {
		Component c = getComponent();
		if (c == null)
			return;
		c.setLocation(x, y);
		// bounds is kept in step, so a relayout by the container keeps the new place.
		if (bounds != null) {
			bounds.offsetX = x;
			bounds.offsetY = y;
		}
		if (selected && selectionBorder != null)
			ComponentPositions.updateSelectionBounds(this);
	}

	public void setSize(int width, int height) {
		Component c = getComponent();
		if (c == null)
			return;
		c.setSize(width, height);
		if (bounds != null) {
			bounds.width = width;
			bounds.height = height;
		}
		if (c instanceof JComponent)
			((JComponent) c).revalidate();
		if (selected && selectionBorder != null)
			ComponentPositions.updateSelectionBounds(this);
	}

	/**
	 * Without a component the region's values are given, and 0 for an internal spatial player; the
	 * same holds for the other three getters.
	 */
	public int getLeft() {
		Component c = getComponent();
		if (c != null)
			return c.getX();
		return isInternalSpatial() ? 0 : getModel().getContent().getLeft();
	}

	public int getTop() {
		Component c = getComponent();
		if (c != null)
			return c.getY();
		return isInternalSpatial() ? 0 : getModel().getContent().getTop();
	}

	public int getWidth() {
		Component c = getComponent();
		if (c != null)
			return c.getWidth();
		return isInternalSpatial() ? 0 : getModel().getContent().getWidth();
	}

	public int getHeight() {
		Component c = getComponent();
		if (c != null)
			return c.getHeight();
		return isInternalSpatial() ? 0 : getModel().getContent().getHeight();
	}

	/**
	 * Draws a line border of the given color and thickness around the component, or removes it.
	 */
	public void setBorder(boolean border, Color color, int thickness) {
		Component c = getComponent();
		if (c instanceof JComponent)
			((JComponent) c).setBorder(border ? BorderFactory.createLineBorder(color, thickness) : null);
	}

	/**
	 * The spatial element of the execution view that shows this player: the listener of the actor
	 * that is the player's model; null when the player is not played by an actor.
	 */
	public ExecutionSpatialElement getSpatialPlayer() {
		return getModel() instanceof ExecActor ? ((ExecActor) getModel()).getListener() : null;
	}

	/** True when the component is a scroll pane around the content. */
	public boolean isScrollPane() {
		return getComponent() instanceof JScrollPane;
	}

	/** The view inside the scroll pane, null when the component is no scroll pane. */
	public Component getScrollPaneView() {
		if (!isScrollPane())
			return null;
		return ((JScrollPane) getComponent()).getViewport().getView();
	}

	public void setDropTarget(int operation, DropTargetListener dropTargetListener) {
		Component c = getComponent();
		if (c != null)
			new DropTarget(c, operation, dropTargetListener, true);
	}

	// ------------------------------------------------------------------ transitions

	public void setTransPoint(Point2D point, int type) {
		transPoint = point;
		transType = type;
		onAppearanceChanged();
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
		onAppearanceChanged();
	}

	public void setClip(Shape shape) {
		clip = shape;
		onAppearanceChanged();
	}

	public void setFillBar(Shape bar) {
		fillBar = bar;
		onAppearanceChanged();
	}

	// ------------------------------------------------------------------ selection

	public boolean isSelected() {
		return selected;
	}

	public SelectionBorder getSelectionBorder() {
		return selectionBorder;
	}

	public void setSelectionBorder(SelectionBorder selectionBorder) {
		this.selectionBorder = selectionBorder;
	}

	protected void createSelectionBorder() {
		selectionBorder = new SelectionBorder();
		selectionBorder.setSettings(this);
		if (handleColor != null)
			selectionBorder.setHandleColor(handleColor);
	}

	public void setHandleColor(Color c) {
		handleColor = c;
		if (selectionBorder != null) {
			selectionBorder.setHandleColor(c);
			selectionBorder.repaint();
		}
	}

	/**
	 * Puts the selection border around the component, in the select layer when there is one,
	 * and lets it move and resize the player.
	 */
	public void Select() {
		// Selection needs a mapped component; a second Select does nothing.
		if (selected || getComponent() == null || container == null)
			return;
		selected = true;
		if (selectionBorder == null)
			createSelectionBorder();
		Container layer = ComponentPositions.findSelectLayer(container);
		if (layer == null)
			layer = container;
		// DRAG_LAYER keeps the border above the components of the layer it is added to.
		JLayeredPane.putLayer(selectionBorder, JLayeredPane.DRAG_LAYER);
		// the bounds come first: a layer laid out by BoundsLayout takes the border with them
		ComponentPositions.updateSelectionBounds(this);
		// Index 0 puts the border in front of the other children of its layer.
		layer.add(selectionBorder, selectionConstraints, 0);
		selectionBorder.addMouseListener(this);
		selectionBorder.addMouseMotionListener(this);
		selectionBorder.repaint();
		updateCursor();
	}

	public void unSelect() {
		if (!selected)
			return;
		selected = false;
		if (selectionBorder != null) {
			// Listeners are dropped before the border leaves its parent, so a border left over
			// after removal sends no events.
			removeSelectionListeners();
			Container parent = selectionBorder.getParent();
			if (parent != null) {
				parent.remove(selectionBorder);
				// Repaints the area the border covered.
				parent.repaint(selectionBorder.getX(), selectionBorder.getY(),
						selectionBorder.getWidth(), selectionBorder.getHeight());
			}
		}
		updateCursor();
	}

	protected void removeSelectionListeners() {
		if (selectionBorder != null) {
			selectionBorder.removeMouseListener(this);
			selectionBorder.removeMouseMotionListener(this);
		}
	}

	// ------------------------------------------------------------------ editing

	public void fastForward() {
	}

	public void fastReward() {
	}

	public void startEditing(int level) {
		// E.g. level 0x10 selects, 0x18 does not (bit 8 set), and level 4 alone does not (no bit
		// of 0x3f2).
		editingLevel = level;
		// a level that moves or resizes the player shows its selection border
		if ((level & 8) == 0 && (level & 0x3f2) != 0)
			Select();
		// The cursor is updated whether or not the border was shown.
		updateCursor();
	}

	public void stopEditing() {
		editingLevel = 0;
		// Level, border and content editing are always cleared, even when editing never started.
		unSelect();
		updateCursor();
		stopEditingContent();
	}

	/** Double click while editing: the content itself is edited when the level allows it. */
	public void editMediaContent() {
		// Bit 4 allows content editing; the flag stays set until stopEditingContent or
		// stopEditing.
		if ((editingLevel & 4) != 0)
			startContentEditing();
	}

	protected void startContentEditing() {
		contentEditing = true;
	}

	public void stopEditingContent() {
		contentEditing = false;
	}

	public boolean isEditing() {
		return contentEditing;
	}

	/** Move cursor while the player can be moved in editing, else the default one. */
	public void updateCursor() {
		Component c = getComponent();
		if (c == null)
			return;
		// Both a bit of 0x3f2 and the selection are needed, e.g. level 0x10 on an unselected
		// player gives the default cursor.
		int id = (editingLevel & 0x3f2) != 0 && selected ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR;
		c.setCursor(Cursor.getPredefinedCursor(id));
	}

	// ------------------------------------------------------------------ images

	/**
	 * Writes a PNG picture of the component into the directory, named after the media's ID.
	 */
	public void makeImage(String pImageDirName) {
		Component c = getComponent();
		// Nothing is written for a missing or empty-sized component or when canMakeImage refuses,
		// and onImageMade is not called then.
		if (c == null || c.getWidth() <= 0 || c.getHeight() <= 0 || !canMakeImage())
			return;
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// The component paints into an ARGB image of its own size; whatever it leaves unpainted
		// stays transparent.
		c.paint(g);
		g.dispose();
		String name = null;
		if (getMedia() instanceof Element)
			name = ((Element) getMedia()).getAttribute("ID");
		// Without an ID the name comes from the player's identity hash, e.g. 1b6d3586.png, which
		// differs from run to run.
		if (name == null || name.equals(""))
			name = Integer.toHexString(System.identityHashCode(this));
		try {
			ImageIO.write(image, "png", new File(pImageDirName, name + ".png"));
		} catch (IOException e) {
			// A failed write is only logged; onImageMade still follows.
			ErrorDisplay.logError("makeImage: " + e.getMessage());
		}
		onImageMade();
	}

	/** Called before makeImage paints; false skips the picture. */
	protected boolean canMakeImage() {
		return true;
	}

	/** Called after makeImage painted the picture. */
	protected void onImageMade() {
	}

	// ------------------------------------------------------------------ mouse

	public void addMousePlayerListener(MousePlayerListener listener) {
		if (mousePlayerListeners == null)
			mousePlayerListeners = new ArrayList(2);
		if (!mousePlayerListeners.contains(listener))
			mousePlayerListeners.add(listener);
	}

	public void removeMousePlayerListener(MousePlayerListener listener) {
		if (mousePlayerListeners != null)
			mousePlayerListeners.remove(listener);
	}

	public void disabledEvent() {
		eventsEnabled = false;
	}

	public void enabledEvent() {
		eventsEnabled = true;
	}

	/** Whether the player reacts to the mouse passing over it. */
	protected boolean isHoverEnabled() {
		return false;
	}

	/**
	 * Hands the event to every listener by its id; a drag with a handle (the event's depth) is
	 * a move (512) or a resize.
	 */
	protected void dispatchPlayerEvent(MousePlayerEvent e) {
		// Nothing is sent while events are disabled or before any listener is added.
		if (mousePlayerListeners == null || mousePlayerListeners.size() < 1 || !eventsEnabled)
			return;
		// The listeners are copied first, so one may add or remove listeners during dispatch
		// without disturbing this loop.
		MousePlayerListener[] ls = (MousePlayerListener[]) mousePlayerListeners
				.toArray(new MousePlayerListener[mousePlayerListeners.size()]);
		for (int i = 0; i < ls.length; i++) {
			MousePlayerListener l = ls[i];
			switch (e.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				l.mouseClicked(e);
				break;
			case MouseEvent.MOUSE_PRESSED:
				l.mousePressed(e);
				break;
			case MouseEvent.MOUSE_RELEASED:
				l.mouseReleased(e);
				break;
			case MouseEvent.MOUSE_ENTERED:
				l.mouseEntered(e);
				break;
			case MouseEvent.MOUSE_EXITED:
				l.mouseExited(e);
				break;
			case MouseEvent.MOUSE_MOVED:
				// Moves reach the listeners only while hovering is enabled or the player is
				// selected.
				if (isHoverEnabled() || selected)
					l.mouseMoved(e);
				break;
			case MouseEvent.MOUSE_DRAGGED:
				// The depth carries the drag handle: 512 is a move, another positive handle a
				// resize, any other depth a plain drag.
				if (e.getDepth() == 512)
					l.moveEvent(e);
				else if (e.getDepth() > 0)
					l.resizeEvent(e);
				else
					l.mouseDragged(e);
				break;
			default:
				break;
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
	}

	public void mouseEntered(MouseEvent e) {
		dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
	}

	public void mouseExited(MouseEvent e) {
		dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
	}

	/** A press on the selection border grabs the handle under the mouse. */
	public void mousePressed(MouseEvent e) {
		dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
		// A handle is taken only on the selection border of a selected player at a move or resize
		// level; every other press clears it.
		if (selected && selectionBorder != null && e.getSource() == selectionBorder
				&& (editingLevel & 0x3f2) != 0)
			dragHandle = selectionBorder.getHandleAt(e.getX(), e.getY());
		else
			dragHandle = -1;
		// The listeners get the press before the handle and start point are recorded.
		dragStartX = e.getX();
		dragStartY = e.getY();
	}

	/**
	 * Ends a drag of the selection border: the spatial element of the execution view takes the
	 * border's place, moving every selected element (handle 512) or setting this element's
	 * bounds; the execution view then moves the players.
	 */
	public void mouseReleased(MouseEvent e) {
		// dragging is static, so one drag runs at a time across all players; the player that gets
		// the release ends it.
		if (dragging) {
			dragging = false;
			ExecutionSpatialElement element = getSpatialPlayer();
			if (element != null && selectionBorder != null) {
				if (dragHandle == 512) {
					// A move reports only the grabbed border's new top-left corner; the element
					// moves the whole selection.
					element.moveSelection(selectionBorder.getX(), selectionBorder.getY());
				} else {
					// The insets are taken off so the element gets the content's bounds, e.g. a
					// border at 10,10 of 120 by 80 with 5-pixel insets gives 15,15 and 110 by 70.
					Insets in = selectionBorder.computeInsets();
					element.setBounds(selectionBorder.getX() + in.left, selectionBorder.getY() + in.top,
							selectionBorder.getWidth() - in.left - in.right,
							selectionBorder.getHeight() - in.top - in.bottom);
				}
			}
			// Dropped so the next drag takes the selection anew.
			selectionBorders = null;
			if (selectionBorder != null)
				selectionBorder.repaint();
		}
		// Listeners get the release after the element is updated; the handle is cleared only
		// afterwards.
		dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
		dragHandle = -1;
	}

	public void mouseMoved(MouseEvent e) {
		if (selected && selectionBorder != null && e.getSource() == selectionBorder)
			selectionBorder.updateCursorFor(e);
		dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
	}

	/**
	 * Drags the selection border from the grabbed handle: 512 moves the borders of all the
	 * selected elements, another handle resizes this border; the listeners are told of the move
	 * or resize. Without a handle the drag is only passed on.
	 */
	public void mouseDragged(MouseEvent e) {
		// With no handle grabbed the border stays where it is.
		if (dragHandle == -1 || selectionBorder == null) {
			dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
			return;
		}
		ExecutionSpatialElement element = getSpatialPlayer();
		int dx = e.getX() - dragStartX;
		int dy = e.getY() - dragStartY;
		if (dragHandle == 512) {
			// the borders are taken once per drag; the spatial element hides their components
			if (!dragging) {
				dragging = true;
				// Without a spatial element only this player's border moves.
				selectionBorders = element != null ? element.getSelectionBorders()
						: new SelectionBorder[] {selectionBorder};
			}
			// the grabbed border moves with the others, so the press point stays the reference
			for (int i = 0; i < selectionBorders.length; i++)
				selectionBorders[i].setLocation(selectionBorders[i].getX() + dx,
						selectionBorders[i].getY() + dy);
		} else {
			// the attributes the handle changes are saved once, so one undo restores the drag
			if (!dragging) {
				dragging = true;
				if (element != null)
					element.updateSpatialAttributes(dragHandle);
			}
			// E.g. handle 0x2 with dx 4 and dy -3 on 10,10 of 100 by 50 gives 14,7 of 96 by 53; a
			// handle's bits can change several edges at once.
			int x = selectionBorder.getX(), y = selectionBorder.getY();
			int w = selectionBorder.getWidth(), h = selectionBorder.getHeight();
			if ((dragHandle & (0x2 | 0x10 | 0x40)) != 0) {
				x += dx;
				w -= dx;
			}
			// These bits grow the width only and keep x.
			if ((dragHandle & (0x8 | 0x20 | 0x100)) != 0)
				w += dx;
			if ((dragHandle & (0x2 | 0x4 | 0x8)) != 0) {
				y += dy;
				h -= dy;
			}
			if ((dragHandle & (0x40 | 0x80 | 0x100)) != 0)
				h += dy;
			selectionBorder.setBounds(x, y, w, h);
			// the border's left and top edges move with the mouse; the others are measured anew
			if ((dragHandle & (0x8 | 0x20 | 0x100)) != 0)
				dragStartX = e.getX();
			if ((dragHandle & (0x40 | 0x80 | 0x100)) != 0)
				dragStartY = e.getY();
		}
		MousePlayerEvent pe = MousePlayerEvent.obtain(this, e);
		// dispatchPlayerEvent reads the handle from the depth to choose a move or a resize.
		pe.setDepth(dragHandle);
		dispatchPlayerEvent(pe);
	}
}
