package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.Graphics2D;

/**
 * Something that can draw itself onto a graphics context.
 */
public interface Drawable {
	/**
	 * Draws with whatever state the given graphics already has.
	 */
	void draw(Graphics2D graphics);
}
