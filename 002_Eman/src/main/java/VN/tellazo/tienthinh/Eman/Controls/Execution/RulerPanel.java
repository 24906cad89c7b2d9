/*
 * Draws a horizontal or vertical pixel ruler that follows a PositionState. setModel subscribes the
 * panel, and each model update triggers a repaint. paint draws the ticks, labels and the model's
 * current coordinate into an off-screen image, then copies it to the screen. Tick spacing comes
 * from the model's width or height, and setRange moves the origin and the visible band.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The RulerPanel class renders a horizontal or vertical ruler component.
 */
final class RulerPanel extends JPanel implements SwingConstants,
		Observer {

	/**
	 * Length is the range of ticks drawn from the origin; offset shifts the origin along the
	 * ruler, and extent is the width of the white band starting at offset.
	 */
	int length;
	int offset;
	int extent;
	int orientation;
	FontMetrics fontMetrics;
	static Color gridColor = new Color(178, 178, 178);
	protected static final double RIGHT_ANGLE_RADIANS = Math.toRadians(90);

	/**
	 * The image buffer.
	 */
	BufferedImage buffer;

	/**
	 * The position state.
	 */
	PositionState model= null;

	/**
	 * Creates a new ruler panel to match the specified parameters.
	 *
	 * @param length
	 *            The length of the ruler.
	 * @param orientation
	 *            The orientation of the ruler. Either
	 *            {@link SwingConstants#HORIZONTAL} or
	 *            {@link SwingConstants#VERTICAL}.
	 */
	public RulerPanel(int length, int orientation) {
		super();
		this.length = length;
		this.orientation = orientation;

		// The ruler is 21 pixels thick across its axis and length pixels along it.
		int width = orientation == HORIZONTAL ? length : 21;
		int height = orientation == HORIZONTAL ? 21 : length;

		this.setPreferredSize(new Dimension(width, height));
		this.setOpaque(true);
		this.fontMetrics = this.getFontMetrics(SystemResources.getFont(4));
		setFont(SystemResources.getFont(4));
		this.offset = 0;
		this.extent = length;
	}

	/**
	 * Must be called before the first paint, since paint reads the model's width or height without
	 * a null check.
	 */
	public final void setModel(PositionState model) {
		this.model = model;
		this.model.addObserver(this);
	}

	/**
	 * Any model notification repaints the whole ruler.
	 */
	public final void update(Observable o, Object arg) {
		Rectangle bounds = getBounds();

		repaint(0, 0, bounds.width, bounds.height);
	}

	/**
	 * Paints the ruler into the off-screen buffer and copies it to the
	 * screen.
	 *
	 * @param graphics
	 *            The graphics context.
	 *
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public final void paint(Graphics graphics) {
		// The buffer is created once, at the component's size on the first paint.
		if (this.buffer == null) {
			this.buffer = this.getGraphicsConfiguration()
					.createCompatibleImage(this.getWidth(), this.getHeight());
		}
		Graphics2D g2d = this.buffer.createGraphics();
		g2d.setFont(SystemResources.getFont(4));
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
		int tick;

		if (this.orientation == HORIZONTAL) {
			/******** Draw x-axis */
			g2d.setColor(Color.WHITE);
			g2d.fillRect(this.offset, 0, this.extent, this.getHeight());

			g2d.setColor(gridColor);
			g2d.translate(this.offset, 0);
			// Ticks fall every model.width pixels: multiples of ten widths get a long tick and a
			// label, and multiples of five get a medium tick. With width 5, tick 50 is labelled,
			// 25 is medium and 30 is short.
			for (tick = 0; tick < this.length;) {
				if (tick % (this.model.width * 10) == 0) {
					g2d.drawLine(tick, 1, tick, 10);
					g2d.setColor(Color.BLACK);
					g2d.drawString(tick + "", tick - 4, 19);
					g2d.setColor(gridColor);
				} else if (tick % (this.model.width * 5) == 0) {
					g2d.drawLine(tick, 1, tick, 6);
				} else {
					g2d.drawLine(tick, 1, tick, 3);
				}
				tick += this.model.width;
			}
			
			// Negative ticks run left of the origin down to -offset. A zero remainder still marks
			// the multiples, so with width 5, -50 is labelled and -25 is medium.
			for (tick = -this.model.width; tick > - this.offset;) {
				if (tick % (this.model.width * 10) == 0) {
					g2d.drawLine(tick, 1, tick, 10);
					g2d.setColor(Color.BLACK);
					g2d.drawString(tick + "", tick - 4, 19);
					g2d.setColor(gridColor);
				} else if (tick % (this.model.width * 5) == 0) {
					g2d.drawLine(tick, 1, tick, 6);
				} else {
					g2d.drawLine(tick, 1, tick, 3);
				}
				tick -= this.model.width;
			}
			
			if (this.model != null) {
				int pos = this.model.getX();
				// Integer.MIN_VALUE from the model means there is no position, so no marker is
				// drawn.
				if (pos != Integer.MIN_VALUE)  {
					String mark = pos + "";
					g2d.setColor(Color.white);
					g2d.fillRect(pos + 1, 18 - (fontMetrics.getHeight() / 2), 
							fontMetrics.stringWidth(mark) + 1, fontMetrics.getHeight() / 2 + 1);
					g2d.setColor(Color.red);
					g2d.drawLine(pos, 1, pos, 18);
					g2d.drawString(mark, pos + 2, 19);
				}
			}

			g2d.setColor(Color.GRAY);
			g2d.drawLine(-this.offset, 20, 1700, 20);

		} else {// vertical ruler
			/****** Draw y axis */

			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, this.offset, this.getHeight(), this.extent);

			g2d.setColor(gridColor);

			g2d.translate(0, this.offset);

			// Vertical ticks use the model's height as spacing. The medium case tests for a
			// remainder of five heights, while the negative loop below tests for minus five
			// heights because Java's remainder takes the tick's sign; with height 4, -20 % 40 is
			// -20.
			for (tick = 0; tick < this.length;) {
				if (tick % (this.model.height * 10) == 0) {
					g2d.drawLine(1, tick, 10, tick);
					g2d.setColor(Color.BLACK);
					String str = Integer.toString(tick);
					int y = tick + SystemResources.getFont(4).getSize() / 2 + 1;
					// Labels are drawn rotated a quarter turn about (19, y). The rotation and
					// translation are undone in reverse order so later ticks use the unrotated
					// space.
					g2d.translate(19, y);
					g2d.rotate(-RIGHT_ANGLE_RADIANS);
					g2d.drawString(str, 0, 0);
					g2d.rotate(RIGHT_ANGLE_RADIANS);
					g2d.translate(-19, -y);

					g2d.setColor(gridColor);
				} else if (tick % (this.model.height * 10) == this.model.height * 5) {
					g2d.drawLine(1, tick, 6, tick);
				} else {
					g2d.drawLine(1, tick, 3, tick);
				}
				tick += this.model.height;
			}
			
			for (tick = -this.model.height; tick > - this.offset;) {
				if (tick % (this.model.height * 10) == 0) {
					g2d.drawLine(1, tick, 10, tick);
					g2d.setColor(Color.BLACK);
					String str = Integer.toString(tick);
					int y = tick + SystemResources.getFont(4).getSize() / 2 + 1;
					g2d.translate(19, y);
					g2d.rotate(-RIGHT_ANGLE_RADIANS);
					g2d.drawString(str, 0, 0);
					g2d.rotate(RIGHT_ANGLE_RADIANS);
					g2d.translate(-19, -y);

					g2d.setColor(gridColor);
				} else if (tick % (this.model.height * 10) ==  - this.model.height * 5) {
					g2d.drawLine(1, tick, 6, tick);
				} else {
					g2d.drawLine(1, tick, 3, tick);
				}
				tick -= this.model.height;
			}
			
			if (this.model != null) {
				int pos = this.model.getY();
				if (pos != Integer.MIN_VALUE)  {
					String mark = Integer.toString(pos);
					g2d.setColor(Color.white);
					// Rotated text reads upward from its start, so starting stringWidth plus 2
					// below pos makes the label end just below the red line.
					int y = pos + fontMetrics.stringWidth(mark) + 2;
					g2d.fillRect(18 -  SystemResources.getFont(4).getSize() / 2 - 2, pos + 1, 
							fontMetrics.getHeight(), 
							fontMetrics.stringWidth(mark) + 2);
					g2d.setColor(Color.red);
					g2d.drawLine(1, pos, 18, pos);
					g2d.translate(19, y);
					g2d.rotate(-RIGHT_ANGLE_RADIANS);
					g2d.drawString(mark, 0, 0);
					g2d.rotate(RIGHT_ANGLE_RADIANS);
					g2d.translate(-19, -y);
				}
			}

			g2d.setColor(Color.GRAY);
			g2d.drawLine(20, -this.offset, 20, 1500);
		}
		g2d.dispose();
		graphics.drawImage(this.buffer, 0, 0, null);
	}

	/**
	 * Sets the range of the visible ruler.
	 *
	 * @param offset
	 *            The offset.
	 * @param extent
	 *            The extent.
	 */
	protected final void setRange(int offset, int extent) {
		// Changing the range moves the origin and the white band, so the ruler is repainted at
		// once.
		this.offset = offset;
		this.extent = extent;
		this.repaint();
	}
}
