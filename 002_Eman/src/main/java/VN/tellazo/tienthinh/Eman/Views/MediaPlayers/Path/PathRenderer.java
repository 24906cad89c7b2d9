/*
 * Draws a PathShapeModel's shape. The stroke is kept inside the component's insets, and a rotated
 * shape is rescaled to fill the component. The constructor fetches the model once from the
 * player's media. Size attributes set dirty before the superclass handles the change. createShape
 * reports only the path's bounding width and height.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.StyledShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public final class PathRenderer extends StyledShapeComponent {
    
    /**
     * The constructor throws ClassCastException if the player's media is not a PathShapeModel.
     */
    protected PathShapeModel shape;

    public PathRenderer(ShapePlayer pPlayer) {
        super(pPlayer);
        shape = (PathShapeModel) pPlayer.getModel().getMedia();
    }

    @Override
    protected final void drawContent(Graphics2D g2d) {
        Shape shape = PathRenderer.this.shape.getShape();
        BasicStroke stroke = this.stroke;
        int strokeLineWidth = (int) stroke.getLineWidth();
        // Offsets the origin by the insets plus half the stroke width, using integer division. A
        // stroke 5 wide moves the origin by 2, so the outer half of the line is not cut at the
        // edge.
        g2d.translate(getInsets().left + strokeLineWidth / 2,
                      getInsets().top + strokeLineWidth / 2);
        g2d.setStroke(stroke);
        // shrink the shape so that the stroke stays inside the component
        AffineTransform at = AffineTransform.getScaleInstance((shape.getBounds2D().getWidth()-2*getInsets().left)/(shape.getBounds2D().getWidth()+strokeLineWidth-2*getInsets().left),
                                                              (shape.getBounds2D().getHeight()-getInsets().top*2)/(shape.getBounds2D().getHeight()+strokeLineWidth-getInsets().top*2));
        // Worked example for the scaling above: a shape 100 wide with a left inset of 0 and a
        // stroke of 4 scales by 100/104, about 0.96, so the scaled width plus the stroke comes to
        // about 100.
        shape = at.createTransformedShape(shape);
        if(rotation!=0) {
            // The angle is in degrees and negated. The rotated bounds are then scaled to the
            // component's width and height, and shifted so they start at the insets.
            at = AffineTransform.getRotateInstance(-Math.PI*(double) rotation / 180d);
            shape = at.createTransformedShape(shape);
            Rectangle bound = shape.getBounds();
            at = AffineTransform.getScaleInstance(this.getWidth()/bound.getWidth(), this.getHeight()/bound.getHeight());
            shape = at.createTransformedShape(shape);
            bound = shape.getBounds();
            g2d.translate(-bound.x + getInsets().left, -bound.y + getInsets().top);
        }
        // Applied after the translations, so the owner's clip is read in the shifted coordinates.
        if(owner.clip!=null) {
            g2d.clip(owner.clip);
        }
        
        // Fill is drawn before the outline, so the stroke lies on top. A null paint skips that
        // pass.
        if(fillPaint!=null) {
            g2d.setPaint(fillPaint);
            g2d.fill(shape);
        }
        if(linePaint!=null) {
            g2d.setPaint(linePaint);
            g2d.draw(shape);
        }
        
        // Reverses the inset-and-stroke offset made at the start.
        g2d.translate(-getInsets().left - strokeLineWidth / 2,
                      -getInsets().top - strokeLineWidth / 2);
    }

    @Override
    protected final void applyModelChange(ShapePlayer pPlayer,
                                          String pAttrName) {

        // Only these four size attributes set dirty. Every attribute still reaches the superclass.
        if (pAttrName == "ArcWidth" ||
            pAttrName == "ArcHeight" ||
            pAttrName == "Height" ||
            pAttrName == "Width"){
            dirty = true;
        }
        super.applyModelChange(pPlayer, pAttrName);
    }

    @Override
    protected final Shape createShape() {
        // A rectangle at the origin with the path's integer bounding size, not the path itself.
        return new Rectangle(shape.getShape().getBounds().width, shape.getShape().getBounds().height);
    }
}
