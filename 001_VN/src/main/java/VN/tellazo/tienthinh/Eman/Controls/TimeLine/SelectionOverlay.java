/*
 * Transparent panel over the time line canvas that draws dashed red lines at the left and right
 * pixel edges of the node given to setItem, plus a translucent label with its duration in ms or
 * "indefinite". setItem sizes the panel to the canvas and repaints the ruler; paint then draws
 * from the node's pixel position and width.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.windows.BoundsLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JPanel;

/**
 * Transparent overlay marking the begin and end of a time line node with
 * dashed red lines and a label showing its duration.
 */
final class SelectionOverlay extends JPanel {
	/** The time line node whose bounds are marked */
	TimeLineNode item = null;
	private TimeLineController view;

	public SelectionOverlay(TimeLineController view) {
		super();
		this.view = view;
		setLayout(new BoundsLayout());
		setOpaque(false);
		setFont(SystemResources.getFont(7));
	}

	/**
	 * item must be set before painting, because paint reads it without a null check.
	 */
	final void setItem(TimeLineNode item) {
		this.item = item;
		setSize(view.canvas.getSize());
		view.ruler.repaint();
	}

	@Override
	public final void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Stroke actualStroke = g2.getStroke();
		g2.setStroke(TimeLineController.dashedStroke);
		g2.setColor(Color.red);
		if (item.getReference() != null) {
			int itemBeginX = item.getLeftPosition();
			int viewX;
			int delta;
			// When the viewport is scrolled past the node's left edge, delta is the hidden part,
			// e.g. viewX 300 and begin 200 give delta 100.
			if ((viewX = view.scrollPane.getViewport().getViewPosition().x) > itemBeginX) {
				delta = viewX - itemBeginX;
			} else {
				delta = 0;
			}
			int itemWidth = item.getPixelWidth();

			int playerY = item.getTopPosition();

			int height = view.canvas.getSize().height;
			// The begin line's top starts at the visible edge, and the label below is centred on
			// the visible part: with begin 200, delta 100 and width 300, it is placed at 200 + 400
			// / 2 - 3 = 397.
			g2.drawLine(itemBeginX + delta, 0, itemBeginX, height);
			g2.drawLine(itemBeginX + itemWidth, 0, itemBeginX + itemWidth,
					height);

			g2.setStroke(actualStroke);

			String text;
			int textWidth;
			TemporalElement reference = (TemporalElement) item.getReference();
			if (reference.getAttribute("Duration").
					equals("indefinite")) {
				text = "indefinite";
				// The backing box width is the text width less a padding that differs for the two
				// texts, plus 20 in fillRect.
				textWidth = view.ruler.metrics.stringWidth(text) - 10;
			} else {
				text = ((TemporalElement) item.getReference()).getDuration() + "ms";
				textWidth = view.ruler.metrics.stringWidth(text) - 6;
			}
			g2.setColor(TimeLineController.translucentWhite);
			g2.fillRect(itemBeginX + (delta + itemWidth) / 2 - 5, playerY + 1,
					textWidth + 20, 9);
			g2.setColor(TimeLineController.highlightColor);
			g2.drawString(text, itemBeginX + (delta + itemWidth) / 2 - 3,
					playerY + 9);
		}
	}
}
