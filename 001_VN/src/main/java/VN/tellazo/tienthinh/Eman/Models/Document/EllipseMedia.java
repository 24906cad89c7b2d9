/*
 * Ellipse shape whose frame follows the Width and Height attributes and the size asked for in
 * getShape. It reuses RectangleMedia's attribute handling and swaps the rectangle geometry for an
 * Ellipse2D.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeSource;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import org.w3c.dom.Document;

public final class EllipseMedia extends RectangleMedia implements PathShapeSource {

    public EllipseMedia(Document doc) {
        super(doc, "Ellipse");
    }

    @Override
    public final int getMediaType() {
        // Index 36 of MediaTypes.typeNames is "Ellipse".
        return 36;
    }

    @Override
    protected final Shape createShape() {
        // Starting frame is a 50 by 50 circle at the origin.
        return new Ellipse2D.Float(0f, 0f, 50f, 50f);
    }

    @Override
    public final void setWidth(int width) {
        ((Ellipse2D.Float) shape).setFrame(0f, 0f, width, getHeightAttribute());
    }

    @Override
    public final void setHeight(int height) {
        ((Ellipse2D.Float) shape).setFrame(0f, 0f, getWidth(), height);
    }

    @Override
    public final Shape getShape(Dimension r) {
        ((Ellipse2D.Float) shape).setFrame(0.0, 0.0, r.getWidth(), r.getHeight());
        // Returns the same resized instance on every call, so callers share one shape.
        return shape;
    }
}
