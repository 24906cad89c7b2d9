/*
 * Renders the vector outline of a ShapeProvider media inside the shape component. drawShape asks
 * the provider for a shape sized to the component and shrinks it so the stroke fits. It can then
 * rotate and rescale the shape before filling and stroking it with the inherited paints.
 * updateFromModel marks the component dirty when a geometry property changes, and getShape reports
 * the full component rectangle.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * Component that renders the geometric shape of a {@link ShapeProvider} media.
 */
public final class ShapePanel extends ShapeComponent
{
    private ShapeProvider shape;

    /**
     * Class constructor
     */
    public ShapePanel(ShapePlayer src)
    {
        super(src);
        // The model's media must implement ShapeProvider, or this cast fails.
        shape = (ShapeProvider)src.getModel().getMedia();
    }

    /**
     * {@inheritDoc}
     */
    protected final void drawShape(Graphics2D g2)
    {
        AffineTransform transform;
        Shape shape = this.shape.getShape(getSize());
        BasicStroke stroke = this.stroke;
        // Offsetting by half the stroke width keeps the outer half of the stroke from being cut
        // off at the top and left edges.
        int line = (int)stroke.getLineWidth();
        g2.translate(getInsets().left + line / 2, getInsets().top + line / 2);
        g2.setStroke(stroke);
        // This ratio shrinks the shape to make room for the stroke; width 100 with a left inset of
        // 0 and a 4-pixel line gives 100/104, about 0.96. The left and top insets are doubled to
        // count both sides. A ratio that is not positive skips the scaling, the fill and the
        // normal stroke.
        double shapeWidth = (double)(getWidth() - (getInsets().left << 1)) / (double)(getWidth() + line - (getInsets().left << 1));
        double shapeHeight = (double)(getHeight() - (getInsets().top << 1)) / (double)(getHeight() + line - (getInsets().top << 1));
        if(shapeWidth > 0 && shapeHeight > 0)
        {
            transform = AffineTransform.getScaleInstance(shapeWidth, shapeHeight);
            shape = transform.createTransformedShape(shape);
        }
        if(rotation != 0)
        {
            transform = AffineTransform.getRotateInstance(-rotation * Math.PI / 180.0);
            Shape rotatedShape = transform.createTransformedShape(shape);
            Rectangle scaleBounds = rotatedShape.getBounds();
            // After rotating by the negated angle in degrees, the rotated bounds are stretched
            // back to the component size and translated so their top-left corner sits at the
            // insets.
            transform = AffineTransform.getScaleInstance(getWidth() / scaleBounds.getWidth(), getHeight() / scaleBounds.getHeight());
            shape = transform.createTransformedShape(rotatedShape);
            Rectangle bounds = shape.getBounds();
            g2.translate(-bounds.x + getInsets().left, -bounds.y + getInsets().top);
        }
        if(player.regionClip != null)
        {
            g2.clip(player.regionClip);
        }
        if(fillPaint != null)
        {
            g2.setPaint(fillPaint);
            if(shapeWidth > 0 && shapeHeight > 0)
            {
                g2.fill(shape);
            }
        }
        if(linePaint != null)
        {
            g2.setPaint(linePaint);
            if(shapeWidth > 0 && shapeHeight > 0)
            {
                g2.draw(shape);
            }
            else
            {
                // When a ratio is not positive, a Line2D.Float is still drawn as a plain line
                // between its endpoints.
                if (shape instanceof Line2D.Float)
                {
                    Line2D.Float l = (Line2D.Float)shape;
                    g2.drawLine((int)l.x1, (int)l.y1, (int)l.x2, (int)l.y2);
                }
            }
        }
        // Reverses the initial inset and half-stroke translation.
        g2.translate(-getInsets().left - line / 2, -getInsets().top - line / 2);
    }

    /**
     * {@inheritDoc}
     */
    protected final void updateFromModel(ShapePlayer view, String property)
    {
        // Only these geometry properties mark the view dirty; the superclass then receives every
        // property.
        if (property != null && (property.equals("ArcWidth") || property.equals("ArcHeight") || property.equals("Height") ||
                property.equals("formType") || property.equals("Width")))
        {
            this.dirty = true;
        }
        super.updateFromModel(view, property);
    }

    /**
     * {@inheritDoc}
     */
    protected final Shape getShape()
    {
        return new Rectangle(getWidth(), getHeight());
    }
}
