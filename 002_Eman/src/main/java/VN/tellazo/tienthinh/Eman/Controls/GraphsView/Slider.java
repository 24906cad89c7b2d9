/*
 * A horizontal slider canvas: a text bar on top shows the value, above a track with a draggable
 * thumb. Value and thumb position are kept in step both ways: setValue derives thumbX from the
 * value, while mouse presses, releases and motion call dragTo, which derives the value from the x
 * position and then fires the onPress or onRelease hook for subclasses.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class Slider extends Canvas implements MouseListener
{
	Color barColor;
	Color thumbColor;
	Color trackColor;
	Color lineColor;
	Color textColor;
	Font font;
	int minValue = 1;
	int maxValue = 100;

	int value;
	int thumbX;
	/**
	 * Pixel bounds of the thumb centre, set by setBounds; both are 0 until the component is laid
	 * out.
	 */
	int minX;
	int maxX;

	public Slider()
	{
		setSize(100, 33);
		this.font = new Font("TimesRoman", Font.PLAIN, 12);
		this.barColor = Color.lightGray;
		this.thumbColor = Color.lightGray;
		this.trackColor = Color.lightGray.darker();
		this.lineColor = Color.black;
		this.textColor = Color.black;

		setValue(1);
		addMouseListener(this);
	}

	public final void setMax(int max)
	{
		this.maxValue = max;
		// An inverted range is swapped rather than rejected, then setValue clamps the current
		// value into the new range.
		if (this.maxValue < this.minValue)
		{
			int i = this.minValue;
			this.minValue = this.maxValue;
			this.maxValue = i;
		}

		setValue(this.value);
	}

	public final void setMin(int min)
	{
		this.minValue = min;
		if (this.maxValue < this.minValue)
		{
			int i = this.minValue;
			this.minValue = this.maxValue;
			this.maxValue = i;
		}

		setValue(this.value);
	}

	public final void setValue(int value)
	{
		this.value = value;
		if (this.value < this.minValue)
		{
			this.value = this.minValue;
		} else if (this.value > this.maxValue) {
			this.value = this.maxValue;
		}
		// Maps the value to pixels linearly, and the value==min case also covers a zero-width
		// range, which avoids dividing by zero. Example with range 1..100 and width 100: minX is
		// 16 and maxX is 83, so value 50 gives round(49/99·67)+16 = 49.
		this.thumbX = (this.value == this.minValue ? this.minX : (int)(Math.round(Math.abs((double)(this.value - this.minValue) / (this.maxValue - this.minValue)) * (this.maxX - this.minX)) + this.minX));

		repaint();
	}

	public final void setWidth(int width)
	{
		// 34 is the smallest width that leaves maxX (width-17) at least one pixel past minX (16).
		if (width < 34) width = 34;
		setSize(width, getSize().height);
		repaint();
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);

		this.minX = (14 + 2);
		// The insets keep the 29-pixel thumb, 14 pixels on each side of its centre, inside the
		// component: at maxX its right edge ends at width-2.
		this.maxX = (width - 14 - 2 - 1);

		this.thumbX = (this.value == this.minValue ? this.minX : (int)(Math.round(Math.abs((double)(this.value - this.minValue) / (this.maxValue - this.minValue)) * (this.maxX - this.minX)) + this.minX));
	}

	public final int getValue()
	{
		return this.value;
	}

	public void onPress()
	{
	}

	public void onRelease()
	{
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
		dragTo(event.getX());
		onPress();
	}

	public void mouseReleased(MouseEvent event)
	{
		dragTo(event.getX());
		onRelease();
	}

	@Override
	public void paint(Graphics graphics)
	{
		int width = getSize().width;
		int height = getSize().height;

		int barHeight = 18;
		int thumbHalfWidth = 14;

		graphics.setColor(this.barColor);
		graphics.fillRect(0, 0, width, barHeight);

		graphics.setColor(this.trackColor);
		graphics.fill3DRect(0, barHeight, width, height - barHeight, false);

		graphics.setColor(this.thumbColor);
		graphics.fill3DRect(this.thumbX - thumbHalfWidth, 2 + barHeight, thumbHalfWidth * 2 + 1, height - 4 - barHeight, true);

		graphics.setColor(this.lineColor);
		graphics.drawLine(this.thumbX, 3 + barHeight, this.thumbX, height - 4);

		graphics.setColor(this.textColor);
		graphics.setFont(this.font);
		String text = String.valueOf(this.value);
		int textWidth = getFontMetrics(this.font).stringWidth(text);
		graphics.drawString(text, this.thumbX - textWidth / 2, barHeight - 3);
	}

	@Override
	public void processMouseMotionEvent(MouseEvent event)
	{
		dragTo(event.getX());
		onPress();
	}

	// Moves the thumb to the given x position and derives the value from it.
	final void dragTo(int x)
	{
		this.thumbX = Math.max(x, this.minX);
		this.thumbX = Math.min(this.thumbX, this.maxX);
		// This is the inverse of the mapping in setValue: with range 1..100 and width 100, x 49
		// gives 1+round(33/67·99) = 50. Clamping x first keeps the value inside the range.
		this.value = (this.minValue + (int)Math.round((this.thumbX != this.minX ? ((double)this.thumbX - this.minX) / (this.maxX - this.minX) : 0.0D) * (this.maxValue - this.minValue)));
		// Paints at once through getGraphics instead of scheduling a repaint, so the thumb follows
		// the mouse during a drag.
		paint(getGraphics());
	}
}
