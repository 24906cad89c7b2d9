/*
 * Rectangle shape element whose Rectangle2D tracks the Width and Height attributes.
 * onUnsynchronized creates the shape and the default attributes, and notifyAttrModified resizes
 * the shape whenever Width or Height changes. EllipseMedia reuses this flow by overriding
 * createShape and the two setters.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeSource;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Document;

public class RectangleMedia extends ShapeElement implements PathShapeSource {

    public RectangleMedia(Document doc) {
        super(doc, "Rectangle");
    }

    public RectangleMedia(Document doc, String name) {
        super(doc, name);
    }

    @Override
    public int getMediaType() {
        // Index 34 of MediaTypes.typeNames is "Rectangle".
        return 34;
    }

    /**
     * The attribute-backed height, used next to getWidth.
     */
    public int getHeightAttribute() {
        return getIntAttribute("Height");
    }

    @Override
    public int getWidth() {
        return getIntAttribute("Width");
    }

    @Override
    public void notifyAttrModified(BaseAttr attr,
            String newValue) {

        // Resizes the shape and sets changed before passing the attribute to the superclass.
        if (attr.getName().equals("Width")) {
            setWidth(attr.getIntValue());
            changed = true;
        } else if (attr.getName().equals("Height")) {
            setHeight(attr.getIntValue());
            changed = true;
        }
        super.notifyAttrModified(attr, newValue);
    }

    @Override
    public void postVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).visitFrame(this);
    }

    @Override
    public void preVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).onFrameLeave(this);
    }

    @Override
    protected void onUnsynchronized() {
        super.onUnsynchronized();

        // The shape is built before Width and Height are set, because notifyAttrModified sends
        // those attributes to setWidth and setHeight, which cast and use it.
        shape = createShape();
        setAttribute("MIMEType", "image/rectangle");
        // The defaults are 150 by 150 with a line width of 1.
        setAttribute("Width", "150");
        setAttribute("Height", "150");
        setAttribute("LineWidth", 1);
    }

    protected Shape createShape() {
        // Subclasses override this to supply their own geometry at the origin.
        return new Rectangle2D.Float(0f, 0f, 150f, 150f);
    }

    /**
     * The height comes from the Height attribute; a Width of 200 with Height 150 gives a 200 by
     * 150 rectangle.
     */
    public void setWidth(int width) {
        ((Rectangle2D.Float) shape).setRect(0f, 0f, width, getHeightAttribute());
    }

    public void setHeight(int height) {
        ((Rectangle2D.Float) shape).setRect(0f, 0f, getWidth(), height);
    }

    @Override
    public Shape getShape(Dimension r) {
        ((Rectangle2D.Float) shape).setRect(0.0, 0.0, r.getWidth(), r.getHeight());
        // Returns the same resized instance on every call, so callers share one shape.
        return shape;
    }
}
