/*
 * Transparent Swing layer over a video that paints the current shapes of registered video object
 * players according to their behaviour codes, and turns the pointer into a hand over selectable
 * shapes. players holds every registered player. selectablePlayers holds those with behaviour 3,
 * except the hovered one, which moves into hoveredPlayer and is put back when the pointer leaves
 * it. A click while a player is hovered consumes the event and follows that player's link.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;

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

public final class VideoObjectOverlay extends JPanel
	implements MouseMotionListener, MouseListener {

		protected Vector players;
		Vector selectablePlayers;
		protected VideoObjectPlayer hoveredPlayer = null;
		Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
		Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	public VideoObjectOverlay() {
		super();
		setLayout(null);
		setOpaque(false);
		setVisible(true);
		selectablePlayers = new Vector(3);
		// Only the motion listener is registered here; clicks reach mouseClicked once
		// addMouseListener is called with some other listener.
		addMouseMotionListener(this);
		players = new Vector(3);
	}

	public final void addPlayer (VideoObjectPlayer p) {
		players.addElement(p);
		if(p.isBehavior(3))
			selectablePlayers.addElement(p);
	}

	public final void addMouseListener (MouseListener ml) {
		super.addMouseListener(ml);
		// Each outside listener makes the overlay remove and re-add itself, so it stays registered
		// exactly once.
		if (ml != this)
			{super.removeMouseListener(this); super.addMouseListener(this); }
	}

	public final void mouseClicked (MouseEvent e) {
    if (hoveredPlayer != null){
      e.consume();
		  hoveredPlayer.followHRef();
    }
	}
	public final void mouseDragged (MouseEvent e) {}
	public final void mouseEntered (MouseEvent e) {
	}

	public final void mouseExited (MouseEvent e) {
		if (hoveredPlayer != null)
			selectablePlayers.addElement(hoveredPlayer);
		hoveredPlayer = null;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public final void mouseMoved (MouseEvent e) {
		Shape currShape;
		if (hoveredPlayer != null) {
			currShape = hoveredPlayer.getCurrShape();
			// The hovered player is released back to the selectable list only when its shape
			// exists and no longer contains the pointer.
			if (currShape != null && !currShape.contains(e.getX(),e.getY())) {
				selectablePlayers.addElement(hoveredPlayer);
				hoveredPlayer = null;
				setCursor(defaultCursor);
      }
			// The pointer is still in the hovered shape, so it stays hovered even where another
			// selectable shape overlaps it.
			else if (currShape != null)
				return;
		}
		for (int i = 0; i < selectablePlayers.size(); i++) {
			currShape = ((VideoObjectPlayer)selectablePlayers.elementAt(i)).getCurrShape();
			if (currShape != null && currShape.contains(e.getX(),e.getY())) {
				setCursor(handCursor);
				if (hoveredPlayer != null)
					selectablePlayers.addElement(hoveredPlayer);
				// remove returns the element taken out, and the immediate return keeps the shifted
				// indices from mattering; a pointer moving from shape A into shape B leaves A at
				// the end of the list and B hovered.
				hoveredPlayer = (VideoObjectPlayer)selectablePlayers.remove(i);
				return;
			}
		}
	}

	public final void mousePressed (MouseEvent e) {}
	public final void mouseReleased (MouseEvent e) {}

	public final void paintComponent (Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		
		g2d.setFont(SystemResources.getFont(0));

		// Codes per player: 3 gives a blue 3-pixel outline only while hovered, 2 a red outline, 4
		// a fill in the style's FillPaint colour, 5 a yellow outline with a label near the
		// centroid; other codes draw nothing.
		for(int i = 0; i < players.size(); i++) {
		  VideoObjectPlayer player=
		      (VideoObjectPlayer)players.elementAt(i);
		  Shape currShape = player.getCurrShape();
		  if (currShape == null) continue;
      
		  for(int k = 0; k < player.getBehavior().length; k++) {

		    Point2D.Double p;
		    Stroke str;

		    switch(player.getBehavior()[k]) {

				case 3:
				  if (hoveredPlayer == player) {
					// The stroke is restored so later outlines keep the original width.
					str = g2d.getStroke();
					g2d.setStroke(new BasicStroke(3));
					g2d.setColor(Color.blue);
					g2d.draw(currShape);
					g2d.setStroke(str);
				  }
				  break;

        case 2:
          g2d.setColor(Color.red);
          g2d.draw(currShape);
          break;

				case 4:
					g2d.setColor(CssValueParser.parseColor(
					  player.getVOStyle().getProperty("FillPaint")));
					g2d.fill(currShape);
					break;

				case 5:
					Area a;
					a = new Area(currShape);
					p = ShapeMorpher.centroid(a);
					g2d.setColor(Color.yellow);
					g2d.draw(currShape);
					g2d.setColor(Color.red);
					g2d.drawString("Voila!", (float)p.getX() - 10, (float)p.getY());
					break;
				}
			}
		}
	}

	public final void removePlayer(VideoObjectPlayer p) {
		players.remove(p);
		// Only behaviour-3 players can be hovered, so only they need the hover state cleared.
		if(p.isBehavior(3)) {
		  selectablePlayers.remove(p);
		  if (hoveredPlayer == p) {
			hoveredPlayer = null;
			setCursor(defaultCursor);
		}
	  }
	}
}
