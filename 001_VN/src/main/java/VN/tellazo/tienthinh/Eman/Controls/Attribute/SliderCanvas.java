/*
 * Draws a 0 to 1 timeline on a fixed 320x30 canvas and marks each AttributeEntry offset in the
 * panel's curveList, ringing and labelling the selected entry. It shares its state with
 * AnimationPropertiesPanel: curveList, the selected entry pointList, its position index, and
 * handler, which is notified when a point is selected. Hovering over a marker selects that point,
 * and dragging then moves an interior point between its neighbours.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

final class SliderCanvas extends Canvas implements MouseListener, MouseMotionListener
{
    final AnimationPropertiesPanel model;
    /**
     * Set by mouseMoved when the pointer rests on a marker; mouseDragged moves points only while
     * it is true.
     */
    private boolean dragging;
    
    public SliderCanvas(AnimationPropertiesPanel animationPropertiesPanel)
    {
	super();
	model = animationPropertiesPanel;
	setSize(320, 30);
	setBackground(Color.WHITE);
	setFont(SystemResources.getFont(6));
	addMouseListener(this);
	addMouseMotionListener(this);
	// With points and a handler present, the first point starts out selected and the handler is
	// notified.
	if (this.model.curveList != null && this.model.handler != null)
	{
	    this.model.index = 0;
	    this.model.pointList = (AttributeEntry) this.model.curveList.elementAt(0);
	    this.model.handler.onOpen();
	}
    }

    @Override
    public final Dimension getMinimumSize() {
	return new Dimension(320, 30);
    }

    @Override
    public final Dimension getPreferredSize() {
	return new Dimension(320, 30);
    }

    @Override
    public final Dimension getSize() {
	// Reports a fixed 320x30 regardless of the actual bounds, matching the drawing coordinates
	// used below.
	return new Dimension(320, 30);
    }

    @Override
    public final void paint(Graphics g)
    {
	Graphics2D g2d;
	(g2d = (Graphics2D) g).setStroke(AnimationPropertiesPanel.thickStroke);
	g2d.setColor(Color.BLACK);
	// The axis runs from x=10 for offset 0 to x=310 for offset 1, so 300 px span the unit
	// interval.
	g2d.drawLine(10, 15, 310, 15);
	g2d.drawLine(10, 11, 10, 19);
	g2d.drawLine(310, 11, 310, 19);
	g2d.drawString("0", 10, 28);
	g2d.drawString("1", 310, 28);
	g2d.setStroke(AnimationPropertiesPanel.thinStroke);
	// One tick every 30 px, one per tenth; tick 5 at x=160 is drawn longer and labelled "0.5".
	for (int tick = 1; tick < 10; tick++)
	    if (tick % 5 == 0)
	    {
		g2d.drawLine(10 + tick*30, 10, 10 + tick*30, 19);
		g2d.drawString("0.5", 10 + tick*30, 28);
	    } else
	    {
		g2d.drawLine(10 + tick*30, 13, 10 + tick*30, 16);
	    }

	if (this.model.curveList == null || this.model.curveList.isEmpty())
	    return;
	int count = this.model.curveList.size();
	g2d.setColor(Color.RED);
	for (int i = 0; i < count; i++)
	{
	    // For example offset 0.25 gives x=75, so the 7 px dot starts at x=82 and is centred on 85.
	    int x = (int) (((AttributeEntry) this.model.curveList.elementAt(i)).offset * 300F);
	    g2d.fillOval((x + 10) - 3, 11, 7, 7);
	}

	if (this.model.pointList != null)
	{
	    // The selected point gets an 11 px ring around its dot, with its offset printed just
	    // above.
	    int x = (int) (this.model.pointList.offset * 300F);
	    g2d.drawOval((x + 10) - 5, 9, 11, 11);
	    g2d.drawString((new StringBuilder()).append("").append(this.model.pointList.offset).toString(), (x + 10) - 5, 8);
	}
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
    }

    @Override
    public final void mouseDragged(MouseEvent e)
    {
	// The first and last points are pinned; only interior points can move.
	if (!dragging || model.pointList == null || model.index == 0 || model.index == model.curveList.size() - 1)
	{
	    return;
	}
	float previous = ((AttributeEntry) model.curveList.elementAt(model.index - 1)).offset;
	float next = ((AttributeEntry) model.curveList.elementAt(model.index + 1)).offset;
	// Pointer x maps back to an offset, for example x=160 gives 0.5; any offset not strictly
	// between the neighbours' offsets is ignored, which keeps the list in order.
	float f = (e.getX() - 10.0F) / 300F;
	if (f < next && f > previous)
	{
	    model.pointList.offset = f;
	    repaint();
	}
    }

    @Override
    public final void mouseMoved(MouseEvent e)
    {
	if (model.curveList == null || model.curveList.isEmpty())
	    return;
	// Points are scanned in list order and the first whose 7x7 dot box contains the pointer is
	// selected; for offset 0.25 that box covers x 82 to 89 and y 11 to 18.
	int count = model.curveList.size();
	dragging = false;
	int i = 0;
	do
	{
	    if (i >= count) break;
	    int pointX = (int)(((AttributeEntry) model.curveList.elementAt(i)).offset * 300F);
	    int x = e.getX();
	    int y = e.getY();
	    if (x >= (pointX + 10) - 3 && x <= ((pointX + 10) - 3) + 7 && y >= 11 && y <= 18)
	    {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.model.pointList = (AttributeEntry) model.curveList.elementAt(i);
		model.index = i;
		dragging = true;
		model.handler.onOpen();
		repaint();
		break;
	    }
	    i++;
	} while (true);
	// No marker under the pointer restores the default cursor and leaves dragging off.
	if (!dragging)
	    setCursor(Cursor.getDefaultCursor());
    }
}
