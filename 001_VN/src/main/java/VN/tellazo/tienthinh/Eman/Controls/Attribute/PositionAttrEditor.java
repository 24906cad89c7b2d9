/*
 * Overlays the execution window with a transparent layer for editing a motion path. Each entry of
 * the owner's curveList holds a Point, drawn as a red dot and joined into a path, and in calc
 * modes 1 and 2 curves can hold one cubic segment per pair of neighbouring points, whose ends are
 * draggable control handles. getValues builds the segments from the owner's control-point text,
 * parseValue turns typed "x,y" into view coordinates, and onUpdate writes the segments back as
 * text, each adding or removing offsetX/offsetY plus origin. Mouse moves select the point or
 * handle under the cursor by setting the owner's pointList and index, and drags then move it.
 * Window offset changes arrive in onValues, and onClose detaches the layer.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;



import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionWindow;
import VN.tellazo.tienthinh.Eman.Controls.Execution.IntArrayListener;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowBounds;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLayeredPane;

final class PositionAttrEditor extends TokenListPanel implements
		IntArrayListener, MouseListener, MouseMotionListener {
	/**
	 * Point shown with its coordinates and highlight rings; it is the same object as the owner's
	 * current entry value, so a drag moves both.
	 */
	private Point hoverPoint;

	private boolean dragging;

	private SpatialElement firstNode;

	int offsetX = 0;

	int offsetY = 0;

	private SpatialElement parentNode;

	private Container container;

	/**
	 * Segment i runs from point i to point i+1: x1,y1 is the handle leaving point i and x2,y2 is
	 * the handle entering point i+1. Null when no handles are in use.
	 */
	private ArrayList curves;

	private boolean nearCurve;

	/**
	 * Segment whose handle was under the cursor; its dragMode, 1 or 2, says which end is being
	 * dragged.
	 */
	private CurveSegment hitHandle;

	/**
	 * View offset last seen; onValues shifts everything by the difference between this and the new
	 * offset.
	 */
	int[] origin = new int[2];

	private ExecutionWindow window;

	private int lastX;

	private int lastY;

	/**
	 * Length of the opposite handle, captured on the first drag event after a press and reset to
	 * -1 on press and release.
	 */
	private double ratio = -1.0D;

	private AnimationPropertiesPanel owner;

	public PositionAttrEditor(AnimationPropertiesPanel panel) {
		super(panel);
		this.owner = panel;

		this.addMouseMotionListener(this);
		this.addMouseListener(this);

		setFont(SystemResources.getFont(6));
		setOpaque(false);

		List nodes;
		// The first LogicElement in the edit record supplies the source element whose parent
		// gives the drawing origin; with no such element, firstNode stays null and the parent
		// lookup further down throws.
		int len = (nodes = ((EmanDocument) panel.animation.getOwnerDocument())
				.getEditRecord().getListeners()).size();
		for (int i = 0; i < len; i++) {
			if (nodes.get(i) instanceof LogicElement) {
				firstNode = ((LogicElement) nodes.get(i)).getSpaceElement();

				break;
			}
		}

		// With additive "sum", the element's own left and top are added to typed coordinates and
		// taken away again on write-back; otherwise the offset is zero.
		if (firstNode != null
				&& panel.additiveBox.getSelectedItem().toString().equals("sum")) {
			offsetX = firstNode.getLeftValue();
			offsetY = firstNode.getTopValue();

		} else {
			offsetX = 0;
			offsetY = 0;
		}

		DocumentManager docView = (DocumentManager) ((EmanDocument) panel.animation
				.getOwnerDocument()).getEditRecord();
		parentNode = (SpatialElement) firstNode.getParentNode();
		window = docView.getViewManager().getExecutionView().getExecutionWindow();
		// The window's current centred offset becomes the baseline that onValues compares later
		// offsets against.
		origin[0] = window.getCenteredOffset()[0];
		origin[1] = window.getCenteredOffset()[1];
		// From here the window reports offset changes to onValues; onClose clears the listener
		// again.
		window.setListener(this);
		container = window.getLayer();
		WindowBounds bounds = new WindowBounds(0, 0, 1600, 1400);
		// The layer is stored on the component before it is added to the window layer with fixed
		// 1600 by 1400 bounds.
		JLayeredPane.putLayer(this, 100);
		try {
			container.add(this, bounds);
			container.invalidate();
			container.validate();
			container.repaint();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			ErrorDisplay.traceMessage(this, "PositionAttrAniEditor()",
							0,
							"*** Note: this bug is known but is not resolved yet ***");
		}
	}

	/**
	 * Update offset after view-offset is change
	 * 
	 */
	public final void onValues(int[] values) {
		// Difference between the new offset and the stored one; for example, origin (100,50) and
		// values (120,40) move every point and handle by (20,-10).
		int offsetx = values[0] - origin[0];
		int offsety = values[1] - origin[1];

		// translate all
		if ((owner.curveList != null) && (!owner.curveList.isEmpty())) {
			int len = owner.curveList.size();
			int calcMode = owner.calcModeBox.getSelectedIndex();

			for (int i = 0; i < len; i++) {
				Point p;
				(p = (Point) ((AttributeEntry) owner.curveList.elementAt(i)).value)
						.setLocation(p.x + offsetx, p.y + offsety);

				// Each point after the first moves the end handle of the segment entering it and,
				// if there is one, the start handle of the segment leaving it.
				if (i > 0) {
					switch (calcMode) {
					case 1:
					case 2:

						if (curves == null) {
							break;
						}
						CurveSegment seg = (CurveSegment) curves.get(i - 1);
						seg.x2 += offsetx;
						seg.y2 += offsety;

						if (i < curves.size()) {
							seg = (CurveSegment) curves.get(i);
							seg.x1 += offsetx;
							seg.y1 += offsety;
						}
						break;
					default:
						break;
					}
				} else if (curves != null) {
					// The first point owns only the start handle of segment 0.
					CurveSegment seg = (CurveSegment) curves.get(i);
					seg.x1 += offsetx;
					seg.y1 += offsety;
				}
			}
		}

		// Storing the new offset afterwards keeps the next call's difference relative to this one.
		origin[0] = values[0];
		origin[1] = values[1];
		repaint();
	}

	public final Vector getValues() {
		Vector v = super.getValues();

		// if shape modified must be changed otherwise
		if (owner.motionPathTypeBox.isEnabled()) {
			// Handles are built only for motion path type index 1; in every other case curves is
			// cleared.
			if (owner.motionPathTypeBox.getSelectedIndex() == 1) {

				String controlPoints = owner.curvePointsField.getText();
				int len = v.size();
				// One segment per pair of neighbouring points, so n points give n-1 segments. With
				// an empty value list the capacity is zero.
				curves = new ArrayList(Math.max(len - 1, 0));

				if (!controlPoints.equals("")) {
					try {
						StringTokenizer st = new StringTokenizer(
								controlPoints, ";");
						StringTokenizer tempSt;

						// Each ';'-separated token holds four space-separated integers x1 y1 x2
						// y2, which are shifted into view coordinates. Too few tokens or numbers
						// throw, and the catch then drops all curves.
						for (int i = 0; i < len - 1; i++) {
							tempSt = new StringTokenizer(st.nextToken(), " ");
							curves.add(new CurveSegment(
									owner,
									offsetX
											+ origin[0] // add
											// offsetX
											+ Integer
													.parseInt(
															tempSt
																	.nextToken()),
									offsetY
											+ origin[1] // add
											// offsetY
											+ Integer
													.parseInt(
															tempSt
																	.nextToken()),
									offsetX
											+ origin[0] // add
											// offsetX
											+ Integer
													.parseInt(
															tempSt
																	.nextToken()),
									offsetY
											+ origin[1] // add
											// offsetY
											+ Integer
													.parseInt(tempSt
															.nextToken())));
						}

					} catch (Exception e) {
						e.printStackTrace();
						curves = null;
					}
					return v;
				}

				// With no stored control points, each segment gets default handles at the
				// horizontal midpoint, level with its end points: (0,0) to (100,50) gives handles
				// (50,0) and (50,50).
				Point a, b;
				for (int i = 0; i < len - 1; i++) {
					a = (Point) ((AttributeEntry) v.elementAt(i)).value;
					b = (Point) ((AttributeEntry) v.elementAt(i + 1)).value;
					curves.add(new CurveSegment(owner, (a.x + b.x) / 2, a.y,
							(a.x + b.x) / 2, b.y));
				}
				return v;
			}

			curves = null;
		} else {
			curves = null;
		}
		return v;
	}

	/**
	 * Parses "x,y" into view coordinates. A non-numeric part or text without a comma gives
	 * (20,20).
	 */
	protected final Object parseValue(String str) {
		int x = 0;
		int y = 0;
		try {
			// For example, "10,20" with offsetX 5 and origin[0] 100 gives x 115; the second number
			// is taken from after the first comma.
			x = offsetX + origin[0]
					+ Integer.parseInt(str.substring(0, str.indexOf(",")));
			y = offsetY + origin[1]
					+ Integer.parseInt(str.substring(str.indexOf(",") + 1));
		} catch (NumberFormatException e) {
			x = 20;
			y = 20;
		} catch (StringIndexOutOfBoundsException e) {
			x = 20;
			y = 20;
		}
		return new Point(x, y);
	}

	protected final void onUpdate() {
		if ((owner.motionPathTypeBox.isEnabled()) && (curves != null)) {
			// Reverses the shift applied in getValues and writes "x1 y1 x2 y2" for each segment,
			// joined by ';' with none after the last.
			StringBuffer curveStr = new StringBuffer("");
			CurveSegment s;
			int length = curves.size();
			for (int i = 0; i < length; i++) {
				s = (CurveSegment) curves.get(i);
				curveStr.append(String.valueOf(s.x1 - offsetX - origin[0]));
				curveStr.append(" ");
				curveStr.append(String.valueOf(s.y1 - offsetY - origin[1]));
				curveStr.append(" ");
				curveStr.append(String.valueOf(s.x2 - offsetX - origin[0]));
				curveStr.append(" ");
				if (i < length - 1) {
					curveStr.append(String.valueOf(s.y2 - offsetY - origin[1]));
					curveStr.append(";");
				} else {
					curveStr.append(String.valueOf(s.y2 - offsetY - origin[1]));
				}
			}

			owner.curvePointsField.setText(curveStr.toString());
		}
	}

	public final Object getValue() {
		Point a = (Point) ((AttributeEntry) owner.curveList.elementAt(owner.index)).value;
		Point b = (Point) ((AttributeEntry) owner.curveList
				.elementAt(owner.index + 1)).value;
		// Midpoint of the current point and the next one, using integer division: (0,0) and (11,5)
		// give (5,2). owner.index + 1 must exist.
		return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	public final void onOpen() {
		Point oldHoverPoint = hoverPoint;
		hoverPoint = ((Point) owner.pointList.value);
		if (oldHoverPoint != null)
			repaint(oldHoverPoint.x - 6, oldHoverPoint.y - 6, 13, 13);
		repaint(hoverPoint.x - 5, hoverPoint.y - 5, 11, 11);

		int len = owner.curveList.size();

		// Buttons follow the point's position: the first point disables only keyTimesButton, the
		// last disables both, and inner points enable both. A single point counts as the first.
		if (owner.index == 0) {
			owner.keyTimesButton.setEnabled(false);
			owner.valuesButton.setEnabled(true);
		} else if (owner.index == len - 1) {
			owner.keyTimesButton.setEnabled(false);
			owner.valuesButton.setEnabled(false);
		} else if (owner.index < len - 1 && owner.index > 0) {
			owner.keyTimesButton.setEnabled(true);
			owner.valuesButton.setEnabled(true);
		}
		repaint();
	}

	public final void onFocus() {
		hoverPoint = null;

		// Merges the two segments around the current point into one: the segment entering the
		// point is removed, and the following segment takes over its start handle. Needs
		// owner.index of at least 1 and a segment after it.
		if (curves != null) {
			CurveSegment removeSeg = (CurveSegment) curves
					.remove(owner.index - 1);
			CurveSegment nextSeg = (CurveSegment) curves
					.get(owner.index - 1);
			nextSeg.x1 = removeSeg.x1;
			nextSeg.y1 = removeSeg.y1;
		}
	}

	public final void onHide() {
		// Works the opposite way to onFocus: a new segment takes the start handle of segment
		// index-1, ends 20 px left of the current point and is inserted before it, and the old
		// segment now starts 20 px right of the point.
		if (curves != null) {
			// add new segment
			Point p = (Point) owner.pointList.value;
			CurveSegment inputSeg = (CurveSegment) curves
					.get(owner.index - 1);
			CurveSegment newSeg = new CurveSegment(owner, inputSeg.x1,
					inputSeg.y1, p.x - 20, p.y); // 20 is default value

			curves.add(owner.index - 1, newSeg);

			// update coords
			inputSeg.x1 = p.x + 20; // 20 is default value
			inputSeg.y1 = p.y;
		}
	}

	public final void onClose() {
		// Undoes the constructor's attachment: the overlay leaves the window layer and stops
		// receiving offset changes.
		container.remove(this);
		window.clearListener();
		container.repaint();
	}

	protected final void reset() {
		repaint();
		window.invalidate();
		window.validate();
		window.repaint();
	}

	public final void paintComponent(Graphics g2) {
		Graphics2D g = (Graphics2D) g2;
		if ((owner.curveList == null) || (owner.curveList.isEmpty())) {
			return;
		}
		// Points are stored relative to the parent element, so drawing is shifted by its left and
		// top; the mouse handlers subtract the same values.
		g.translate(parentNode.getLeftValue(), parentNode.getTopValue());

		// Plot path
		int len = owner.curveList.size();
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		Point p;
		int calcMode = owner.calcModeBox.getSelectedIndex();

		for (int i = 0; i < len; i++) {
			p = (Point) ((AttributeEntry) owner.curveList.elementAt(i)).value;
			if (i > 0) {
				switch (calcMode) {
				case 1:
				case 2:

					// Without segments, modes 1 and 2 draw straight lines. With segments, each
					// point draws cyan lines to its two handles and a cubic curve from the
					// previous point. Other calc modes add nothing after moveTo, so only the dots
					// show.
					if (curves == null) {
						path.lineTo(p.x, p.y);
					} else {
						CurveSegment seg1 = (CurveSegment) curves.get(i - 1);
						CurveSegment seg2 = null;
						if (i < curves.size())
							seg2 = (CurveSegment) curves.get(i);
						g.setColor(Color.CYAN);
						g.drawLine(p.x, p.y, seg1.x2, seg1.y2);
						if (seg2 != null)
							g.drawLine(p.x, p.y, seg2.x1, seg2.y1);
						g.setColor(Color.blue);
						g.fillOval(seg1.x2 - 3, seg1.y2 - 3, 7, 7);
						if (seg2 != null)
							g.fillOval(seg2.x1 - 3, seg2.y1 - 3, 7, 7);
						path.curveTo(seg1.x1, seg1.y1, seg1.x2, seg1.y2, p.x,
								p.y);
					}
				default:
					break;
				}
			} else {
				if (curves != null) {
					CurveSegment seg = (CurveSegment) curves.get(i);
					g.setColor(Color.CYAN);
					g.drawLine(p.x, p.y, seg.x1, seg.y1);
					g.setColor(Color.blue);
					g.fillOval(seg.x1 - 3, seg.y1 - 3, 7, 7);
				}
				path.moveTo(p.x, p.y);
			}

			// draw point
			g.setColor(Color.red);
			g.fillOval(p.x - 3, p.y - 3, 7, 7);
		}
		g.setColor(Color.DARK_GRAY);
		g.draw(path);

		if (hoverPoint != null) {

			// plot hovered points
			g.drawOval(hoverPoint.x - 4, hoverPoint.y - 4, 9, 9);
			g.drawString("(" + hoverPoint.x + "," + hoverPoint.y + ")",
					hoverPoint.x - 4, hoverPoint.y - 4);

			if (curves == null) {
				return;
			}
			// draw and highlight the control handles
			g.setColor(Color.blue);
			// The current point's handles get rings: only the start of segment 0 for the first
			// point, otherwise the end of the entering segment and, if there is one, the start of
			// the leaving segment.
			if (owner.index == 0) {

				CurveSegment seg = (CurveSegment) curves.get(0);
				g.drawOval(seg.x1 - 4, seg.y1 - 4, 9, 9);

			} else {

				CurveSegment seg = (CurveSegment) curves
						.get(owner.index - 1);
				g.drawOval(seg.x2 - 4, seg.y2 - 4, 9, 9);
				if (owner.index < curves.size()) {
					seg = (CurveSegment) curves.get(owner.index);
					g.drawOval(seg.x1 - 4, seg.y1 - 4, 9, 9);
				}
			}
		}
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
		// Start of a drag; mouseDragged measures movement from here and updates these values on
		// each event.
		lastX = e.getX();
		lastY = e.getY();
		ratio = -1.0D;
	}

	public final void mouseReleased(MouseEvent e) {
		owner.frame.requestFocus();
		ratio = -1.0D;
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mouseDragged(MouseEvent e) {
		// Point drag: the point follows the cursor in parent coordinates, and its two handles move
		// by the mouse delta, so they keep their place relative to the point.
		if ((dragging) && (owner.pointList != null)) {
			owner.pointList.value = new Point(e.getPoint().x
					- parentNode.getLeftValue(), e.getPoint().y
					- parentNode.getTopValue());
			hoverPoint = (Point) owner.pointList.value;

			if (curves == null) {
				repaint();
				return;
			}
			int offsetx = e.getX() - lastX;
			int offsety = e.getY() - lastY;
			CurveSegment s1 = null;
			CurveSegment s2 = null;
			if (owner.index - 1 >= 0) {
				s1 = (CurveSegment) curves.get(owner.index - 1);
				s1.y2 += offsety;
				s1.x2 += offsetx;
			}
			if (owner.index < curves.size()) {
				s2 = (CurveSegment) curves.get(owner.index);
				s2.y1 += offsety;
				s2.x1 += offsetx;
			}

			lastX = e.getX();
			lastY = e.getY();
			repaint();
			return;
		}
		if ((nearCurve) && (hitHandle != null)) {

			// Handle drag: the grabbed handle follows the cursor, and the opposite handle of the
			// same point is mirrored through the point at its captured length. For example, with
			// the point at (100,100) and the opposite handle at (80,100), ratio is 20; dragging to
			// (110,100) gives length 10 and r 2, so the opposite handle stays at (80,100). If the
			// handle lands exactly on the point, NaN casts to 0 and the opposite handle collapses
			// onto the point.
			CurveSegment seg;
			double currentLength;
			int midx, midy;
			// left
			if (hitHandle.dragMode == 1) {

				hitHandle.x1 = e.getPoint().x - parentNode.getLeftValue();
				hitHandle.y1 = e.getPoint().y - parentNode.getTopValue();
				if (owner.index - 1 >= 0) {
					seg = (CurveSegment) curves
							.get(owner.index - 1);
					int x = hitHandle.x1 - hoverPoint.x;
					int y = hitHandle.y1 - hoverPoint.y;
					currentLength = Math.sqrt(x * x + y * y);

					if (ratio == -1.0D) {
						midx = seg.x2 - hoverPoint.x;
						midy = seg.y2 - hoverPoint.y;
						ratio = Math.sqrt(midx * midx + midy * midy);
					}

					double r = ratio / currentLength;
					seg.x2 = hoverPoint.x - (int) (x * r + 0.5D);
					seg.y2 = hoverPoint.y - (int) (y * r + 0.5D);
				}
			} // right
			else if (hitHandle.dragMode == 2) {

				// Mode 2 grabs the end handle entering the point and mirrors the start handle of
				// the segment leaving it.
				hitHandle.x2 = e.getPoint().x - parentNode.getLeftValue();
				hitHandle.y2 = e.getPoint().y - parentNode.getTopValue();
				if (owner.index < curves.size()) {
					seg = (CurveSegment) curves.get(owner.index);
					int x = hitHandle.x2 - hoverPoint.x;
					int y = hitHandle.y2 - hoverPoint.y;
					currentLength = Math.sqrt(x * x + y * y);

					if (ratio == -1.0D) {
						midx = seg.x1 - hoverPoint.x;
						midy = seg.y1 - hoverPoint.y;
						ratio = Math.sqrt(midx * midx + midy * midy);
					}

					double r = ratio / currentLength;
					seg.x1 = hoverPoint.x - (int) (x * r + 0.5D);
					seg.y1 = hoverPoint.y - (int) (y * r + 0.5D);
				}
			}

			repaint();
			return;
		}
		// Shift with button 1 is the exact modifier mask the shift-drag relies on; any extra
		// modifier stops the move.
		if (e.getModifiers() == (InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK)) {
			// Moves every point and every segment's handles by the mouse delta, shifting the whole
			// path.
			int len = owner.curveList.size();
			int offsetx = e.getX() - lastX;
			int offsety = e.getY() - lastY;
			for (int i = 0; i < len; i++) {
				((Point) ((AttributeEntry) owner.curveList.elementAt(i)).value).x += offsetx;
				((Point) ((AttributeEntry) owner.curveList.elementAt(i)).value).y += offsety;
			}

			if (curves != null) {
				CurveSegment s = null;
				for (int i = 0; i < len - 1; i++) {
					s = (CurveSegment) curves.get(i);
					s.y2 += offsety;
					s.x2 += offsetx;
					s.y1 += offsety;
					s.x1 += offsetx;
				}
			}

			lastX = e.getX();
			lastY = e.getY();
			repaint();
		}
	}

	public final void mouseMoved(MouseEvent e) {
		if ((owner.curveList == null) || (owner.curveList.isEmpty())) {
			return;
		}
		int len = owner.curveList.size();
		dragging = false;
		nearCurve = false;

		// nested to closest point
		Point p;
		// Hit tests run in parent coordinates with a 7 by 7 box around each point; the first point
		// hit wins and becomes the owner's current entry.
		int x = e.getX() - parentNode.getLeftValue();
		int y = e.getY() - parentNode.getTopValue();
		for (int i = 0; i < len; i++) {
			p = (Point) ((AttributeEntry) owner.curveList.elementAt(i)).value;
			if (x < p.x - 3 || x > p.x + 3 || y < p.y - 3 || y > p.y + 3)
				continue;
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			owner.pointList = (AttributeEntry) owner.curveList
					.elementAt(i);
			owner.index = i;
			dragging = true;
			// update hoverValue on dialog box

			owner.handler.onOpen();

			owner.pathNode.repaint();
			repaint();
			break;
		}

		// check control handles if no point is hit
		if (!dragging) {
			if (curves != null) {
				CurveSegment s;

				// Runs only if no point was hit. A start handle selects point i with dragMode 1,
				// an end handle selects point i+1 with dragMode 2, and the first handle found ends
				// the search.
				for (int i = 0; i < len - 1; i++) {
					s = (CurveSegment) curves.get(i);
					if (x >= s.x1 - 3 && x <= s.x1 + 3 && y >= s.y1 - 3
							&& y <= s.y1 + 3) {
						nearCurve = true;

						s.dragMode = 1;
						owner.pointList = (AttributeEntry) owner.curveList
								.elementAt(i);
						owner.index = i;

						// update hoverValue on dialog box
						owner.handler.onOpen();
						// update highlight
						owner.pathNode.repaint();
					} else if (x >= s.x2 - 3 && x <= s.x2 + 3 && y >= s.y2 - 3
							&& y <= s.y2 + 3) {
						nearCurve = true;

						s.dragMode = 2;
						owner.pointList = (AttributeEntry) owner.curveList
								.elementAt(i + 1);
						owner.index = i + 1;

						// update hoverValue on dialog box
						owner.handler.onOpen();
						// update highlight
						owner.pathNode.repaint();
					}
					if (nearCurve) {
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						hitHandle = s;
						break;
					}
				}
			}
			if (!nearCurve) {
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}
}
