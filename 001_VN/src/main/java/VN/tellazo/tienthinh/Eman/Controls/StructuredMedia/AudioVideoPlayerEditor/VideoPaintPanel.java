/*
 * A transparent Swing overlay on a video player lets the user draw a key polygon, record it at
 * several media times and show or save how that region moves. In the DRAWING state, mouse presses,
 * drags and releases edit the current polygon of a ControlCurve held in track, and keep the
 * per-vertex curves in controllers in step, so vertex i of the polygon belongs to
 * controllers.get(i). activate, startAnimating and deactivate set colorStatut, which decides what
 * paintComponent draws, and keys switch the morph and preview overlays. loadCurve rebuilds track
 * and controllers from a stored InterpolatedRegion, and saveCurve writes them back as
 * ";"-separated attributes and then calls reset. paintComponent draws nothing until loadCurve or
 * requestRepaint sets needsRepaint.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoPlayerPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Point2;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.InterpolatedRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The constructor registers the panel as its own mouse listener, but it receives key events only
 * after activate registers it on the player's owner.
 */
public final class VideoPaintPanel extends JPanel implements KeyListener,MouseListener,MouseMotionListener,Runnable  {
	private VideoPlayerPanel player = null;

	/**
	 * Interpolation modes are held in mode. loadCurve reads them from the region's interpolation
	 * index, and saveCurve uses them to index InterpolatedRegion.FUNCTION_NAMES.
	 */
	private static final int LINE_CURVE = 0;

	private static final int SPLINE1_CURVE = 1;
	private static final int SPLINE_CURVE = 2;
	private static final int MORPHING_SHAPE = 3;
	private boolean showControls = true;

	/**
	 * Values of colorStatut. The mouse handlers act only in DRAWING. DEFAULT and ANIMATING both
	 * paint the interpolated region at the current media time.
	 */
	private static final int DEFAULT = 0;
	private static final int DRAWING = 1;
	private static final int ANIMATING = 2;

	/**
	 * Starts at 2, the SPLINE_CURVE value, until initTrack or loadCurve replaces it.
	 */
	private int mode = 2;
	private int colorStatut = DEFAULT;

	/**
	 * A palette of nine colors. Each new curve takes courant[courantCouleur++ % 9], so the tenth
	 * curve gets red again, and reset does not restart the count.
	 */
	private Color[] courant= {Color.red, Color.green, Color.yellow, Color.cyan,
			 Color.darkGray, Color.magenta, Color.orange, Color.pink,Color.white
			};

	private int courantCouleur = 0;
	
	/**
	 * Added to track.indexOfCurrent() to pick which key of a curve a moved vertex updates. The
	 * constructor sets it from the starting mode 2, which gives 0.
	 */
	int timeOffset = 0;
			
	private int curveDegree = 2;
	private boolean morphing = false;
	private boolean draggingEdge = false;
	/**
	 * Holds one CurveBase per vertex of the key polygon, in vertex order. Every loop pairs
	 * controllers.get(i) with track.current vertex i.
	 */
	ArrayList controllers = new ArrayList();
	private boolean draggingPolygon = false;
	private boolean draggingAll = false;
	private boolean isPreview = false;
	/**
	 * The region outline drawn in DEFAULT and ANIMATING. paintComponent and run rewrite it for the
	 * current media time, and it is null when that time has no region.
	 */
	private Shape clipShape;
	InterpolatedRegion curve = null;
	ControlCurve track = null;
	private int lastX = 0;
	private int lastY = 0;
	/**
	 * Index of the grabbed vertex. For an edge drag it is the end vertex, and the edge runs from
	 * elemSelected - 1 to elemSelected.
	 */
	private int elemSelected = 0;
	/**
	 * Joins the selected control point of every spline. A Shift+click inside it starts
	 * draggingAll.
	 */
	private Polygon selectionPolygon = new Polygon();
	/**
	 * Index of the spline whose control point was grabbed, or -1 when a polygon vertex is being
	 * dragged instead.
	 */
	private int selectedControl = -1;
	private boolean draggingPoint = false;
	/**
	 * Gates paintComponent entirely. loadCurve and requestRepaint set it, and reset clears it.
	 */
	private boolean needsRepaint = false;
	
	public VideoPaintPanel( ) {
		super();
		setLayout(null);
		setOpaque(false);
		setVisible(false);
		new ArrayList();
		addMouseMotionListener(this);
		addMouseListener(this);
		switch (mode) {
		case LINE_CURVE:
		case SPLINE_CURVE:
		case MORPHING_SHAPE:
			timeOffset = 0;
			break;
		case SPLINE1_CURVE:
			timeOffset = 1; 
			break;
				
		}

	}

	public VideoPaintPanel(VideoPlayerPanel player) {
		this();
		this.player = player;
	}
	/**
	 * Returns the Euclidean distance truncated to an int. (0,0) to (3,4) gives 5, and (0,0) to
	 * (1,1) gives 1.
	 */
	public static int distance(int x1,int y1,int x2,int y2) {
		return  (int)Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2)) ;
	}
	 
	/**
	 * The hide-then-show pair leaves the panel visible in the DEFAULT state, where it paints the
	 * interpolated region rather than the editing handles.
	 */
	public final void deactivate() {
		setVisible(false);
		this.colorStatut = DEFAULT;
		setVisible(true);
		player.getOwner().getContentComponent().removeKeyListener(this);
	}

	/**
	 * Enters DRAWING, so mouse events start editing the track, and adds the panel as a key
	 * listener on the player's owner.
	 */
	public final void activate() {
		setVisible(false);
		this.colorStatut = DRAWING;
		setVisible(true);
		player.getOwner().addKeyListener(this); 
	}

	private void setMorphing(boolean d) {
		setVisible(false);
		morphing = d;
		setVisible(true);
	}

	public final void keyTyped(KeyEvent k) {
	
	}
	// Always throws a NumberFormatException to flag calls to a removed method
	public static void reportKeyCodeRemoved() {
		System.out.println(" VideoPaint setKeyCode - methode removed");
		double bug = Double.parseDouble("");
	}
	// Always throws a NumberFormatException to flag calls to a removed method
	public static void reportKeyPressedRemoved() {
		System.out.println(" VideoPaint setKeyPressed - methode removed");
		double bug = Double.parseDouble("");
	}
	
	/**
	 * Holding Enter turns the morph overlay on until keyReleased sees Enter again. Escape leaves
	 * drawing, and uppercase 'A' or 'Q' turns the key polygon preview on or off, matched by key
	 * character.
	 */
	public final void keyPressed(KeyEvent k) {
		System.out.println(" keyPressed ");
		int p = k.getKeyCode() ;
		if (k.getKeyCode() == KeyEvent.VK_ENTER) {
			setMorphing(true);
		} else
			if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
				deactivate();
			} else
				if (k.getKeyChar() == 'A') {
					setPreviewing(true);
				} else
					if (k.getKeyChar() == 'Q')
						{
						setPreviewing(
							false);
					}
	}
	private void setPreviewing(boolean d) {
		setVisible(false);
		isPreview = d;
		setVisible(true);
	}
	public final void keyReleased(KeyEvent k) {

		if (k.getKeyCode() == KeyEvent.VK_ENTER) {
			setMorphing(false);
		}
	}

	/**
	 * Sets the state that run loops on, so run must be started on a thread after this call to keep
	 * clipShape following the media time.
	 */
	public final void startAnimating()
		{
		setVisible(false);
		colorStatut = ANIMATING;
		setVisible(true);
		player.getOwner().getContentComponent().removeKeyListener(this);

	}
	/**
	 * Each row of the key point table goes to one curve together with the shared key times, so
	 * rows line up with controllers entries. In MORPHING_SHAPE no curves are built and only track
	 * is rebuilt.
	 */
	public final void loadCurve(InterpolatedRegion dom) {
		setVisible(false);
		curve = dom;
		controllers.clear();

				// The stored region's mode and degree replace any values set by initTrack.
				mode = curve.getInterpolationIndex() ;
				curveDegree =curve.getCurveDegree() ;

		Point2[][] vListeKeyPoint = curve.getKeyPoints();
		double[] vListeKeyTime = curve.getKeyTimes();
		
		System.out.println(" copytListeCurves Length of list key point = " + vListeKeyPoint.length+";"+vListeKeyPoint[0].length +" vListKeyTime=" + vListeKeyTime.length);

		CurveBase nouvcourbe = null;
		if (mode != MORPHING_SHAPE)
			for (int i = 0; i < vListeKeyPoint.length; i++)
			{
				switch (mode)
				{
				case LINE_CURVE :
					nouvcourbe =
							new LinearCurve(courant[courantCouleur++ % 9]);
					break;
				case SPLINE1_CURVE :
					nouvcourbe =
							new SplineCurve2(courant[courantCouleur++ % 9]);
					break;
				case SPLINE_CURVE :
					nouvcourbe =
							new SplineCurve(
									this,
									curveDegree,
									courant[courantCouleur++ % 9]);
					break;
				}
				nouvcourbe.setData(vListeKeyPoint[i], vListeKeyTime);
				controllers.add(nouvcourbe);
			}

		// For SPLINE_CURVE the curves keep the full tables, but track gets only every
		// curveDegree-th point and the inner key times. This is how a spline's table is reduced to
		// its key polygons.
		if (mode == SPLINE_CURVE) {
			vListeKeyPoint = subsampleKeyPoints(curveDegree, vListeKeyPoint);
			vListeKeyTime = subsampleKeyTimes(curveDegree, vListeKeyTime);
		}
		track = new ControlCurve(curve.getAttribute("ID"), vListeKeyPoint, vListeKeyTime);
		// Without this flag paintComponent would draw nothing for the loaded region.
		needsRepaint = true;
		setVisible(true);
	}
	
	/**
	 * Starts an empty track labelled and timed by the caller and clears the curves, so the first
	 * polygon and its curves are built by later clicks.
	 */
	public final void  initTrack (String label,double time,int mode , int curveDegree) {
		track = new ControlCurve(label, time);		
		this.mode = mode;
		setVisible(true);
		this.curveDegree = curveDegree ;
		controllers.clear();
	}
	
	/**
	 * Sets the flag paintComponent checks, then asks Swing to repaint.
	 */
	private void requestRepaint(boolean d) {
		needsRepaint = true;
		repaint();		
	}
	
	/**
	 * When a spline control point is grabbed, only that point moves. Otherwise the polygon vertex
	 * elemSelected moves, and in LINE_CURVE or SPLINE_CURVE its curve gets the new position at key
	 * index indexOfCurrent() + timeOffset.
	 */
	private void movePoint(int x, int y) {
		if (selectedControl >= 0)
			((SplineCurve)controllers.get(selectedControl)).moveSelectedPoint(x, y);
		else {
			track.current.xpoints[elemSelected] = x;
			track.current.ypoints[elemSelected] = y;
			switch (mode)
			{
			// LINE_CURVE has no break, so it shares the curve update under SPLINE_CURVE.
			// SPLINE1_CURVE and MORPHING_SHAPE move only the polygon.
			case LINE_CURVE :
	
			case SPLINE_CURVE :
				((CurveBase) controllers.get(elemSelected)).setPoint((double) x,(double) y,
				track.indexOfCurrent() + timeOffset);
	
				break;
	
			}
		}
		requestRepaint(true);
	}

	public final void mouseClicked(MouseEvent m) {
	}

	/**
	 * Continues the drag that mousePressed chose, in the priority vertex, edge, whole polygon,
	 * then all selected spline points. Only one flag is expected to be set.
	 */
	public final void mouseDragged(MouseEvent m) {
		if (colorStatut == DRAWING) {
			if (draggingPoint) {
				movePoint(m.getX(), m.getY());
			} else
				if (draggingEdge) {
					dragSelected(m.getX(), m.getY());
				} else
					if (draggingPolygon) {
						// Translates by the change since the last event. From (100,50) to (104,47)
						// this moves the polygon by (4,-3), and updating lastX and lastY keeps the
						// next step incremental.
						int x, y;
						x = m.getX() - lastX;
						y = m.getY() - lastY;
						track.current.translate(x, y);
						lastX = m.getX();
						lastY = m.getY();
						for (int i = 0; i < controllers.size(); i++)
							((CurveBase)controllers.get(i)).setPoint((double)track.current.xpoints[i],(double)track.current.ypoints[i],
							track.indexOfCurrent() + timeOffset);
						requestRepaint(true);
	
					} else
						if (draggingAll) {
							// Shifts each spline's selected control point by the same mouse delta,
							// moving the whole selectionPolygon together.
							for (int i = 0; i < controllers.size();
								i++) {
								Point2 pt =
									((SplineCurve)controllers.get(i)).getSelectedPoint();
								((SplineCurve)controllers.get(i)).moveSelectedPoint(
								(int) pt.x
										+ m.getX()
										- lastX,
										(int) pt.y
										+ m.getY()
										- lastY);
							}
							lastX = m.getX();
							lastY = m.getY();
							requestRepaint(true);
	
						}
		}
	}
	/**
	 * Moves both ends of the grabbed edge by the mouse delta. mousePressed sets an edge only for i
	 * > 0, so elemSelected - 1 is a valid vertex. In non-morphing modes both vertices' curves are
	 * then updated at the current key.
	 */
	private void dragSelected(int x, int y) {
		track.movePoint(elemSelected, x - lastX, y - lastY);
		track.movePoint(elemSelected - 1, x - lastX, y - lastY);
		if (mode != MORPHING_SHAPE) {
			((CurveBase) controllers.get(elemSelected)).setPoint((double)track.current.xpoints[elemSelected],(double)track.current.ypoints[elemSelected],
			track.indexOfCurrent() + timeOffset);
			((CurveBase) controllers.get(elemSelected - 1)).setPoint((double)
			track.current.xpoints[elemSelected - 1],(double)
			track.current.ypoints[elemSelected - 1],
			track.indexOfCurrent()  + timeOffset );
		}
		lastX = x;
		lastY = y;
		requestRepaint(true);
	}

	public final void mouseEntered(MouseEvent m) {
	}

	public final void mouseExited(MouseEvent m) {
	}

	public final void mouseMoved(MouseEvent m) {
	}

	/**
	 * Hit-tests in a fixed order: polygon vertices and edges first, then spline control points,
	 * then Ctrl or Shift modifier actions. Only when none of these match does a plain click add a
	 * vertex.
	 */
	public final void mousePressed(MouseEvent m) {
		if (colorStatut == DRAWING) {
			lastX = m.getX();
			lastY = m.getY();
			if (!draggingPoint)
			{
				// Each vertex is tested before the edge that ends at it, and the first hit wins. A
				// vertex counts within 6 pixels and an edge within 4. The closing edge from the
				// last vertex back to the first is not tested.
				for (int i = 0; i < track.current.npoints; i++)
				{
					if (distance(
							lastX,
							lastY,
							track.current.xpoints[i],
							track.current.ypoints[i])
					< 6)
					{
						draggingPoint = true;
						elemSelected = i;
						break;
					}
					if (i > 0)
					{
						if (Line2D
								.ptSegDist(
										track.current.xpoints[i - 1],
										track.current.ypoints[i - 1],
										track.current.xpoints[i],
										track.current.ypoints[i],
										lastX,
										lastY)
								< 4.0)
						{
							draggingEdge = true;
							elemSelected = i;
							break;
						}
					}
				}
			}

			// Only in SPLINE_CURVE, a press near a control point of any spline selects that
			// spline. The same point index is then selected on every spline, and selectionPolygon
			// is built from those points.
			if (draggingPoint == false
					&& draggingEdge == false)
			{
				switch (mode)
				{

				case SPLINE_CURVE :
					for (int i = 0; i < controllers.size(); i++)
						if (((SplineCurve) controllers.get(i))
								.selectPointAt(
										m.getX(),
										m.getY())
						== true)
					{
							selectedControl = i;
							draggingPoint = true;
							break;
					}
					if (draggingPoint)
					{
						int ptIdx =
								((SplineCurve) controllers
										.get(selectedControl))
										.getSelectedIndex();
						System.out.print(" No point controle s\u00e9lect = " + ptIdx);
						selectionPolygon = new Polygon();
						for (int j = 0; j < controllers.size(); j++)
						{
							((SplineCurve) controllers.get(j))
									.setSelected(ptIdx);
							Point2 pt =
									((SplineCurve) controllers
											.get(j))
											.getSelectedPoint();
							selectionPolygon
									.addPoint((int) pt.x, (int) pt.y);
						}
					}
					break;

				}
			}
			// A grab applies at once, so a grabbed vertex jumps to the cursor on the press itself.
			if (draggingPoint == true)
			{
				movePoint(m.getX(), m.getY());
				return;
			} else
				if (draggingEdge == true)
				{
					dragSelected(m.getX(), m.getY());
					return;
				} else
					// Ctrl+click: add a key polygon, or select an existing one
					if (m.getModifiers() == InputEvent.BUTTON1_MASK + InputEvent.CTRL_MASK ) {
						// The modifier test is an exact sum, so holding any extra modifier skips
						// this branch. A click inside the current polygon records a new key
						// polygon at the media time, appends each vertex to its curve at that
						// time, and starts a polygon drag so the new key can be moved right away.
						if (track.containsPoint(m.getX(), m.getY())) 
						{
							track.current=new WeightedPolygon(track.current.xpoints,track.current.ypoints,track.current.npoints);
							track.addCurrent();
							track.setTime(player.getMediaTimeSeconds());
							
							for (int i = 0; i < controllers.size(); i++) {
								((CurveBase) controllers.get(i)).appendPoint(
									track.current.xpoints[i],
									track.current.ypoints[i],
									player.getMediaTimeSeconds());
							}
							draggingPolygon = true;
							return;
						}
						else
						{
							// A Ctrl+click outside the current polygon makes the first stored key
							// polygon that contains the click current.
							System.out.println("Controls Click, for select a polygon " + track.points.size());
							for (int i = 0; i < track.points.size(); i++) {
								Polygon po = (Polygon)track.getElementAt(i);
								if (po.contains(m.getX(), m.getY())) {
									System.out.println(" Occurrence " + i + " is selected");
									track.current=(WeightedPolygon)track.points.elementAt(i) ;
									requestRepaint(true);
									return;
								} 
							}
						} 
					} else
						// Shift+click: drag the polygon or all selected control points
						if (m.getModifiers() == InputEvent.BUTTON1_MASK + InputEvent.SHIFT_MASK) {
							// Shift+click inside the current polygon moves it. Inside the spline
							// selection it moves all selected control points.
							if (track.containsPoint(m.getX(), m.getY())) {
								draggingPolygon = true;
								return;
							} else
								if (selectionPolygon.contains(m.getX(), m.getY()))
									{
									draggingAll = true;
									return;
								}
						}
			System.out.println("Create the first polygon ");

			// Vertices can be added only while the track holds a single key polygon. Each new
			// vertex gets a new curve seeded with the click at the current media time. In
			// MORPHING_SHAPE no curve is made, because the switch leaves ctrl null.
			if (track.points.size()==1)
			{

				track.current.addPoint(m.getX(), m.getY());
				draggingPoint =
						false;
				elemSelected = track.current.npoints - 1;
				CurveBase ctrl = null;
				switch (mode)
				{
				case LINE_CURVE :
					ctrl =
							new LinearCurve(courant[courantCouleur++ % 9]);
					break;
				case SPLINE1_CURVE :
					ctrl =
							new SplineCurve2(courant[courantCouleur++ % 9]);
					break;
				case SPLINE_CURVE :
					ctrl =
							new SplineCurve(
									VideoPaintPanel.this,
									curveDegree,
									courant[courantCouleur++ % 9]);
					break;
				}
				if (ctrl != null) {
					ctrl.appendPoint(
							m.getX(),  
							m.getY(),  
							player.getMediaTimeSeconds());
					controllers.add(ctrl);
				}
				requestRepaint(true) ;
			}
		}
	}

	/**
	 * Clears the flag that mousePressed set and applies one last move at the release position.
	 * After a polygon drag in SPLINE_CURVE, each spline is told the drag ended.
	 */
	public final void mouseReleased(MouseEvent m) {
		if (colorStatut == DRAWING) {
			if (draggingPoint) {
				draggingPoint = false;
				movePoint(m.getX(), m.getY());
				if (selectedControl >= 0) {
					selectedControl = -1;
				}
			} else
				if (draggingEdge) {
					draggingEdge = false;
					dragSelected(m.getX(), m.getY());
					if (selectedControl >= 0) 
						selectedControl = -1;
				} else if (draggingPolygon) {
					draggingPolygon = false;
					if (mode == SPLINE_CURVE) {
		
						for (int i = 0; i < controllers.size();
								i++) 
							((SplineCurve) controllers.get(i)).endDrag();
					}
				} else if (draggingAll) 
					draggingAll = false;
		}

	}

	/**
	 * When needsRepaint is false nothing is drawn, not even the background. DEFAULT and ANIMATING
	 * share one branch because ANIMATING has no break.
	 */
	public final void paintComponent(Graphics g) {
		if (needsRepaint)
		{ 
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;
		switch (colorStatut)
		{
		case ANIMATING :

		case DEFAULT :



			switch (mode)
			{
			case LINE_CURVE :
			case SPLINE1_CURVE :
			case SPLINE_CURVE :

				try {
						// Builds the outline from each curve's point at the media time, in vertex
						// order. If any curve has no point at that time, no outline is drawn.
						Polygon clipPath = new Polygon();
					for (int p = 0;
							p < controllers.size();
							p++)
					{
						Point2 point;
						if ((point = ((CurveBase) controllers.get(p))
									.pointAt(player.getMediaTimeSeconds())) == null)
							{
							clipPath = null;
							break;
						}
						clipPath.addPoint((int) point.x, (int) point.y);
					}
					clipShape = (Shape) clipPath;
				}catch (NullPointerException npe) {
					npe.printStackTrace () ;
					System.out.println ("*******************BUG is treated, however must be attention!!!******************") ;
				}
				break;

			// locateSegment fills the two key polygons around the media time and returns the blend
			// coefficient, or -1 when the time lies outside every segment.
			case MORPHING_SHAPE :
				Shape[] actualPolygons = new Shape[2];
				double ltcoef;
				if ((ltcoef =this .track
					.locateSegment(
							player.getMediaTimeSeconds(),
							actualPolygons))
					!= -1)
					clipShape =
							GeometryUtil
									.morphShapes(
											actualPolygons[0],
											actualPolygons[1],
											ltcoef);
				else
					clipShape = null;
				break;
			}
			if (clipShape != null) {
				g2.setColor(Color.red);
				g2.draw(clipShape);
			}
			break;
		case DRAWING :

			// Draws a 4x4 square centred on each vertex, then the polygon outline in blue.
			g2.setColor(Color.red);
			for (int i = 0; i < track.current.npoints; i++) {
				g2.drawRect(
						track.current.xpoints[i] - 2,
						track.current.ypoints[i] - 2, 4, 4);
			}

			g2.setColor(Color.blue);
			if (track != null &&
				track.current != null)	g2.draw((Shape) track.current);

			// Draws each key polygon whose time has been reached by the media time.
			if (isPreview || morphing) {

				for (int i = 0; i < track.points.size(); i++) {
					Polygon p = (Polygon) track.getElementAt(i);
					if (track.getTimeAt(i)<= player.getMediaTimeSeconds())
							  g2.draw(p);

					// Draws intermediate shapes between consecutive key polygons
					if (morphing && i > 0 && mode == MORPHING_SHAPE)
					{
						g2.setColor(Color.yellow);
						Polygon poly1 = (Polygon) track.getElementAt(i - 1);
						Polygon poly2 = (Polygon) track.getElementAt(i);
						  {
		
							Polygon p1 = (Polygon) poly1;
							Polygon p2 = (Polygon) poly2;
		
							ArrayList vMorphedShapes = ApplicationManager.defaultSize.obtain();
		
							Point2D centre_1, centre_2;
							Polygon new_p;

										
										Polygon poly_o_debut = (Polygon) p1;
										Polygon poly_o_fin = (Polygon) p2;
		

							int nbpoints = poly_o_debut.npoints;
							centre_1 = GeometryUtil.centroid(new Area(poly_o_debut));
							ArrayList vListPointOrigine=GeometryUtil.polygonPoints(poly_o_debut) ;
		
							centre_2 =  GeometryUtil.centroid(new Area(poly_o_fin));
							ArrayList vListPointDestination=GeometryUtil.polygonPoints(poly_o_fin) ;


							// ltcoef goes 0.1, 0.2 … 0.9, because after the ninth step about 0.9
							// fails the < 0.85 test. That gives nine intermediate shapes.
							double ltcoef =0.00;
							Point2D pcentre=centre_1  ;
							while (ltcoef<0.85) {
								ltcoef+=.1;
								new_p=new Polygon() ;
			
								for (int j = 0; j < nbpoints; j++)
								{
									double angle =
											(double) GeometryUtil
											.angleDifference(
													centre_1.getX(),
													centre_1.getY(),
													((Point2D.Double) (vListPointOrigine
															.get(j))).getX(),
																											
													((Point2D.Double) (vListPointOrigine
															.get(j))).getY(),
													
													centre_2.getX(),
													centre_2.getY(),
													
													((Point2D.Double) (vListPointDestination
															.get(j))).getX(),
													((Point2D.Double) (vListPointDestination
																		.get(j))).getY());
									// The per-axis scale ratios relate a vertex's distance from
									// its centroid in the two polygons.
									double ratioscaleX =  GeometryUtil
											.deltaRatio(
													centre_1.getX(),
													((Point2D.Double) (vListPointOrigine
															.get(j))).getX(),
															centre_2.getX(),
																											 
													((Point2D.Double) (vListPointDestination
															.get(j))).getX());
									double ratioscaleY =  GeometryUtil
											.deltaRatio(
																	centre_1.getY(),
																	((Point2D.Double) (vListPointOrigine
																			.get(j))).getY(),
																			centre_2.getY(),
																																										 
																	((Point2D.Double) (vListPointDestination
																			.get(j))).getY());
		
		
		
		
									AffineTransform t = new AffineTransform();
		
									Line2D.Double line=new Line2D.Double(centre_1,(Point2D.Double)vListPointOrigine.get(j));
		
				
										// The scale grows linearly from 1 to the ratio: 1 +
										// ltcoef*(ratio - 1). A ratio of 2 at ltcoef 0.5 gives
										// 1.5.
										t.setToScale(
																ratioscaleX*ltcoef-ltcoef+1.0,
																ratioscaleY*ltcoef-ltcoef+1.0);
		
									Shape shape = t.createTransformedShape(line) ;
										
										ArrayList vListPointReplacement=GeometryUtil.pathPoints(shape);
										
		           							
									// Rotates the scaled centroid-to-vertex segment about the
									// first centroid, by the angle between it and the original
									// segment.
									t.setToRotation(
																			GeometryUtil
																			.angleDifference(
																							((Point2D.Double) vListPointReplacement.get (0)).getX(),
																							((Point2D.Double) vListPointReplacement.get (0)).getY(),
																							((Point2D.Double) vListPointReplacement.get (1)).getX(),
																							((Point2D.Double) vListPointReplacement.get (1)).getY(),
																							centre_1.getX(),
																							centre_1.getY(),
																							(
																									(Point2D.Double)vListPointOrigine.get (j)).getX(),
																									(
																											(Point2D.Double)vListPointOrigine.get (j)).getY()),
																							centre_1.getX(),
																							centre_1.getY());
									shape = t.createTransformedShape(shape);
															
									ApplicationManager.defaultSize.release(vListPointReplacement);
									
		
									vListPointReplacement=GeometryUtil.pathPoints(shape);
									t.setToTranslation(	line.getX1() - ((Point2D.Double)vListPointReplacement.get (0)).getX(),
																			line.getY1() - ((Point2D.Double)vListPointReplacement.get (0)).getY());
		
									ApplicationManager.defaultSize.release(vListPointReplacement);

									
									
									
		
									// Turns the segment by the fraction ltcoef of the full angle
									// between the two polygons' vertex directions.
									t.setToRotation(
											
											(angle) * ltcoef ,
											pcentre.getX(),
											pcentre.getY());
									shape= t.createTransformedShape(shape );
									
									vListPointReplacement=GeometryUtil.pathPoints(shape);

									
		
									// Puts the segment's start on the centroid path. With
									// centroids at (0,0) and (10,0) and ltcoef 0.3, it starts at
									// (3,0), and its second point becomes the morphed vertex.
									t.setToTranslation(	line.getX1() - ((Point2D.Double)vListPointReplacement.get (0)).getX()+
														1*	(ltcoef*(centre_2.getX()-centre_1.getX())),
																			line.getY1() - ((Point2D.Double)vListPointReplacement.get (0)).getY()+
																	1*	(ltcoef*(centre_2.getY()-centre_1.getY())));
									shape= t.createTransformedShape(shape);
		
									ApplicationManager.defaultSize.release(vListPointReplacement);


									vListPointReplacement=GeometryUtil.pathPoints(shape);
									
		
									new_p.addPoint(
											(int)((Point2D.Double)vListPointReplacement.get (1)).getX(),
											(int)((Point2D.Double)vListPointReplacement.get (1)).getY());
		
									ApplicationManager.defaultSize.release (vListPointReplacement) ;
		
								}
								vMorphedShapes.add(new Area(new_p));
		
		
							}
								
							ApplicationManager.defaultSize.release(vListPointOrigine) ;
							ApplicationManager.defaultSize.release(vListPointDestination) ;
		
							ArrayList tmp=vMorphedShapes;
							for (int k=0;k<tmp.size() ;k++)
									g2.draw((Shape)tmp.get(k)); 
							ApplicationManager.defaultSize.release(tmp) ;
		
											}
					}
				}

				// In curve modes the morph overlay draws, in green, the polygons sampled from the
				// curves.
				if (morphing && mode != MORPHING_SHAPE)
				{
					g2.setColor(Color.green);
					ArrayList actualPolygons =
							collectPolygons();
					for (int k = 0;
							k < actualPolygons.size();
							k++)
						g2.draw(
								(Shape) actualPolygons
										.get(k));

					ApplicationManager.defaultSize.release (actualPolygons);
				}
			} 


			for (int i = 0;
					i < controllers.size();
					i++)
			{
				((CurveBase) controllers.get(i))
						.paint(g2, showControls);
			}
			break;
		}
		}
	}

	/**
	 * Clears the track and region, so editing resumes only after initTrack or loadCurve. Clearing
	 * needsRepaint stops all painting.
	 */
	public final void reset() {
		mode = DEFAULT;
		curve = null;
		track = null;
		controllers.clear();
		needsRepaint = false;
		setVisible(false);
		player.getOwner().getContentComponent().removeKeyListener(this);
	}

	/**
	 * Every 30 ms while ANIMATING, updates clipShape from the loaded region at the media time. It
	 * does not call repaint itself, and it needs curve set by loadCurve.
	 */
	public final void run() {
		while (colorStatut == ANIMATING) {
			clipShape = curve.getShape(player.getMediaTimeSeconds());
			System.out.println(" run Videopain");
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {

				System.err.println(e);
			}

		}
	}
	
	private final static String namespaceEMAN="http://www.eman.example/dtd/eman";
	
	/**
	 * Saving needs at least two key polygons. Two keys at 1.0 and 2.5 holding (1,2),(3,4) and
	 * (5,6),(7,8) give ListKeyTime "1.0;2.5" and ListKeyPoint " 1,2 3,4; 5,6 7,8".
	 */
	public final String saveCurve(VideoSegment originalSegment) {



	if (track.points.size()>1) {
		int occurenceCount = track.points.size();
		
		String listeKeyPoint ="";
		String listeKeyTime = "";
	    

		switch (mode)
		{
			case LINE_CURVE :
			case MORPHING_SHAPE :
			case SPLINE1_CURVE :
				for (int i = 0; i < occurenceCount;i++) {
					Polygon pool = (Polygon) track.getElementAt(i);
					listeKeyTime = listeKeyTime=="" ? listeKeyTime+String.valueOf(
						track.getTimeAt(i)) : listeKeyTime+";"+track.getTimeAt(i) ;
					for (int j = 0; j < pool.npoints; j++) {
						listeKeyPoint=listeKeyPoint+" "+
							pool.xpoints[j] + "," +
							pool.ypoints[j] ;
					}
					listeKeyPoint= i <  occurenceCount-1 ? listeKeyPoint+";" : listeKeyPoint ;
				}
				break;
			// For splines, the times come from the first spline's knots. Point j of every spline
			// forms one ";"-separated group, for j below pointCount.
			case SPLINE_CURVE :
									

					int d= ((SplineCurve)controllers.get (0)).knotCount;
					int lc= ((SplineCurve)controllers.get (0)).pointCount;

					for (int j = 0; j < d;j++) {
										
						listeKeyTime = listeKeyTime=="" ? listeKeyTime+String.valueOf(
								 ((SplineCurve)controllers.get (0)).times [j]) : listeKeyTime+";"+String.valueOf(
										 ((SplineCurve)controllers.get (0)).times [j]) ;
											
						for (int i = 0; i < controllers.size() && j<lc;i++) {
							listeKeyPoint=listeKeyPoint+" "+
								((SplineCurve)controllers.get (i)).points[j].x + "," +
								((SplineCurve)controllers.get (i)).points[j].y  ;
						}
						listeKeyPoint= j <  lc-1 ? listeKeyPoint+";" : listeKeyPoint ;
					}

		}

		
		// With no loaded region, a new one is built with an ID of segment ID + "." + label and
		// start and stop times from the first and last key weights, then appended to the segment.
		// A loaded region gets only its two lists replaced.
		if (curve == null) {
		  
		   curve = new InterpolatedRegion(originalSegment.getOwnerDocument ()) ;
		   curve.setAttributeNS(namespaceEMAN, "ID", originalSegment.getID ()+"."+track.label,(short) 1) ;
			curve.setAttributeNS(namespaceEMAN, "SegmentType", "MovingRegion" ,(short) 1);
			curve.setAttributeNS(namespaceEMAN, "Start_Time", String.valueOf(
					(((WeightedPolygon)track.getElementAt(0))).weight) ,(short) 1);
			curve.setAttributeNS(namespaceEMAN, "Stop_Time",String.valueOf((
					(WeightedPolygon)track.getElementAt(track.points.size()-1)).weight) ,(short) 1);
			
			curve.setAttributeNS(namespaceEMAN, "InterpolationFunction", InterpolatedRegion.FUNCTION_NAMES[mode],(short) 1);
			curve.setAttributeNS(namespaceEMAN, "CurveDegree", String.valueOf(
					curveDegree) ,(short) 1);

					curve.setAttributeNS(namespaceEMAN, "ListKeyPoint", listeKeyPoint,(short) 1);

					curve.setAttributeNS(namespaceEMAN, "ListKeyTime",listeKeyTime,(short) 1);

		 originalSegment.appendChild(curve);
		}
		 else {
			
		 curve.setAttributeNS(namespaceEMAN, "ListKeyPoint", listeKeyPoint,(short) 1);

		 curve.setAttributeNS(namespaceEMAN, "ListKeyTime",listeKeyTime,(short) 1);
		 }
		 reset();
		
	}
	else System.out.println ("ERR" + ": No thing to save ... ");
	return "";
	}

	private static Point2[][] subsampleKeyPoints(
		int curveDegree,
		Point2[][] listPoint) {

			
			// One slot per curveDegree-th point, rounded up, sized from the first row only: 7 points
			// at degree 2 give 4 slots, filled from indexes 0, 2, 4, 6. Every row is
			// assumed to be as long as the first.
			int nbByte = (listPoint[0].length + curveDegree - 1) / curveDegree;

			Point2[][] copyListe = new Point2[ listPoint.length][nbByte];
			int x = 0;
		  for (int i = 0 ; i < listPoint.length ; i++) {
				for (int j = 0; j < listPoint[i].length; j += curveDegree)
				{
					copyListe[i][x++] = listPoint[i][j] ;
				}
				x = 0 ;
		  }
		  
		  
		  // Every slot is filled: 6 points at degree 2 give 3 slots and 3 copies.
		  for (int i = 0 ; i < listPoint.length ; i++) {
				for (int j = 0; j < copyListe[i].length; j++)
				{
					System.out.println(
						" i" + i + "j" + j + " =" + copyListe[i][j].x + ";" + copyListe[i][j].y);
				}
		  }
		return copyListe ;
	}


	/**
	 * Drops the first and last times and keeps every curveDegree-th inner one. Eight times at
	 * degree 2 give three values, from indexes 2, 4 and 6.
	 */
	private static double[] subsampleKeyTimes(int curveDegree, double[] vListeKeyTime)
	{




		int nbEt = (vListeKeyTime.length - 2) / curveDegree;
		double vc[] = new double[nbEt];
		int x = 0;
		for (int j = curveDegree ; j < vListeKeyTime.length -1; j = j + curveDegree)
		{
			vc[x++] = vListeKeyTime[j];

		}
		for (int i = 0 ; i < vc.length ;i++)
			System.out.println(" i" + i + " =" + vc[i]);

		return vc;
	}

  /**
   * Polygon k joins the k-th sample point of every curve, in vertex order. The count comes from
   * the first curve, so controllers must not be empty. The returned list comes from the shared
   * pool, and the caller releases it.
   */
  private ArrayList collectPolygons() {
  	
  	ArrayList vListePoly = ApplicationManager.defaultSize.obtain ();
  	ArrayList vListeListePoint = ApplicationManager.defaultSize.obtain ();
									for (int z = 0;
										z
											< controllers
											.size();
										z++)
						 {
								vListeListePoint.add(
									((CurveBase) controllers.get(
																													z)).samplePoints()	);
		}


	int polysReceveur = ((ArrayList) (vListeListePoint.get(0))).size();

	for (int ifinVentailPointParType = 0;
		ifinVentailPointParType < polysReceveur;
		ifinVentailPointParType++)
	{

		Polygon receveur = new Polygon();

		for (int itypedObjet = 0; itypedObjet < controllers.size(); itypedObjet++)
		{
			ArrayList ventailParType;
			Point2 pData;
			ventailParType = (ArrayList) vListeListePoint.get(itypedObjet);
			pData = (Point2) ventailParType.get( ifinVentailPointParType);
			receveur.addPoint((int) pData.x, (int) pData.y);
		}
		vListePoly.add(receveur);
	}
	for (int itypedObjet = 0; itypedObjet < controllers.size(); itypedObjet++) {
		ApplicationManager.defaultSize.release  ((ArrayList)vListeListePoint.get(itypedObjet)); 
	}
	
	ApplicationManager.defaultSize.release (vListeListePoint);

	return vListePoly;
}

}
