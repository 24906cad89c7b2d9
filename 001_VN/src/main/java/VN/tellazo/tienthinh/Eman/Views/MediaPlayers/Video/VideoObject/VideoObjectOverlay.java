package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Transparent panel that paints the regions of the video object players
 * according to their behaviors and lets the user select the selectable ones
 * with the mouse.
 */
public final class VideoObjectOverlay extends JPanel implements MouseListener, MouseMotionListener {

	/** The cursor that will be used to show that the user is over a selectable VO region. */
	private Cursor handCursor;

	/** The default cursor. */
	private Cursor defaultCursor;

	/** The list of VO players. */
	private Vector players;
	
	/** The selectable VO source regions . */
	private Vector selectable;

	/** The current selectable VO source region. */
	private VideoObjectPlayer current = null;

	/**
	 * Instantiates a new video object overlay.
	 */
	public VideoObjectOverlay() {
		super();
		handCursor = new Cursor(Cursor.HAND_CURSOR);
		defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		selectable = new Vector(3);
		this.setLayout(null);
		this.setOpaque(false);
		this.setVisible(true);
		// add mouse listeners
		this.addMouseMotionListener(this);
		players = new Vector(3);
	}

	/**
	 * This adds a VO player.
	 *
	 * @param pVOPlayer the vO player
	 */
	public final void addPlayer(VideoObjectPlayer pVOPlayer) {
		this.players.addElement(pVOPlayer);
		// behavior 3: selectable
		if (pVOPlayer.isBehavior(3)) {
			selectable.addElement(pVOPlayer);
		}
	}
	
	@Override
	public final void addMouseListener(MouseListener pListener) {
		super.addMouseListener(pListener);
		
		// Any outside mouse listener also registers this panel, so clicks reach mouseClicked; it
		// is registered only once, so this panel receives each event once.
		if(pListener!=this) {
			super.removeMouseListener(this);
			super.addMouseListener(this);
		}

	}
	
	@Override
	public final void mouseClicked(MouseEvent arg0) {
		if (current != null) {
			arg0.consume();
			current.openHyperlink();
		}
	}

	@Override
	public final void mouseDragged(MouseEvent arg0) {
	}

	@Override
	public final void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public final void mouseExited(MouseEvent arg0) {
		if (current != null)
			selectable.addElement(current);
		current = null;
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public final void mouseMoved(MouseEvent arg0) {

		// The hovered player is kept out of selectable; once the pointer leaves its shape, it is
		// put back so it can be found again.
		if (current != null) {
			// if not contains
			Shape currentShape = current.getCurrShape();
			if (currentShape != null) {
				if (!currentShape.contains(arg0.getX(), arg0.getY())) {
					selectable.addElement(current);
					current = null;
					setCursor(defaultCursor);
				}
				// The pointer is still in the current shape, so it stays current even where another
				// selectable shape overlaps it.
				else {
					return;
				}
			}
		}

		for (int i = 0; i < selectable.size(); i++) {
			VideoObjectPlayer player = (VideoObjectPlayer) selectable.elementAt(i);
			Shape currentShape = player.getCurrShape();
			if (currentShape != null) {
				if (currentShape.contains(arg0.getX(), arg0.getY())) {
					setCursor(handCursor);
					// Removing the hit player from selectable is what makes it current; only one
					// player is current at a time, and the loop stops at the first match.
					if (current != null)
						selectable.addElement(current);
					current = (VideoObjectPlayer) selectable.remove(i);
					break;
				}
			}
		}
	}

	@Override
	public final void mousePressed(MouseEvent arg0) {
	}

	@Override
	public final void mouseReleased(MouseEvent arg0) {
	}

	@Override
	public final void paintComponent(Graphics pG) {
		super.paintComponent(pG);

		Graphics2D g = (Graphics2D) pG;
		g.setFont(SystemResources.getFont(0));
		Shape currentShape;
		VideoObjectPlayer currentPlayer;

		// paint the regions depending on the active actions that relate to
		// a video object.
		for (int i = 0; i < players.size(); i++) {
			currentPlayer = (VideoObjectPlayer) players.elementAt(i);
			currentShape = currentPlayer.getCurrShape();
			if (currentShape != null) {
				// if we have a shape for this video object then apply the
				// actions
				// that relate to the object
				for (int j = 0; j < currentPlayer.getBehavior().length; ++j) {
					switch (currentPlayer.getBehavior()[j]) {
					case 2:
						g.setColor(Color.red);
						g.draw(currentShape);
						break;
					case 3:
						// The selectable outline is drawn thicker and only for the hovered player,
						// and the previous stroke is restored so later drawing is not affected.
						if (current == currentPlayer) {
							Stroke origStroke = g.getStroke();
							Stroke newStroke = new BasicStroke(3);
							g.setStroke(newStroke);
							g.setColor(Color.blue);
							g.draw(currentShape);
							g.setStroke(origStroke);
						}
						break;
					case 4:	
						g.setColor(ColorAndFontCache.parseColor(currentPlayer.getVOStyle().getProperty("FillPaint")));
						g.fill(currentShape);
						break;

					case 5:
						Area area = new Area(currentShape);
						// The label sits near the average of the path points, shifted 10 pixels
						// left.
						Point2D.Double center = ShapeGeometry.centroid(area);
						g.setColor(Color.yellow);
						g.draw(currentShape);
						g.setColor(Color.red);
						g.drawString("Voila!", (float) center.getX() - 10, (float) center.getY());
						break;
						
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Removes the player.
	 *
	 * @param pVOPlayer the vO player
	 */
	public final void removePlayer(VideoObjectPlayer pVOPlayer) {
		players.remove(pVOPlayer);
		if (pVOPlayer.isBehavior(3)) {
			// A current player is not in selectable, so it must also be cleared here or the
			// overlay would keep a removed player.
			selectable.remove(pVOPlayer);
			if (current == pVOPlayer) {
				current = null;
				setCursor(defaultCursor);
			}
		}
	}
}
