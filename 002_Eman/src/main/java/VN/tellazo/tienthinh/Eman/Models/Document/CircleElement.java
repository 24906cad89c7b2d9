/*
 * A circle shape element whose drawable is an Ellipse2D held in the inherited shape field.
 * initDefaults installs a 50-by-50 ellipse, and each change to the Diameter attribute resizes it
 * at the origin and flags animation. Width and height both report the Diameter attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeContent;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import org.w3c.dom.Document;

public final class CircleElement extends ShapeElement implements PathShapeContent {


    public CircleElement(Document owner) {
        super(owner, "Circle");
    }

    @Override
    public final int getMediaType() {
        return 37;
    }

    @Override
    public final int getWidth() {
        return getIntAttribute("Diameter");
    }

    @Override
    public final int getHeight() {
        return getIntAttribute("Diameter");
    }

    private static Shape createCircleShape() {
        return new Ellipse2D.Float(0, 0, 50, 50);
    }

    /**
     * The identity comparison with the literal matches when the attribute name was interned, as
     * BaseNode.setNodeName does. Every change still reaches the superclass.
     */
    @Override
    public final void notifyAttrModified(BaseAttr attr, String newValue) {
        if (attr.getName() == "Diameter") {
            setDiameter(attr.getIntValue());
            animationActive = true;
        }

        super.notifyAttrModified(attr, newValue);

    }

    @Override
    protected final void initDefaults() {
        super.initDefaults();
        setAttribute("MIMEType", "image/rectangle");
        this.shape = createCircleShape();
    }

    @Override
    public final void postVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).visitFieldSet(this);
    }

    @Override
    public final void preVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).onFieldSetLeave(this);
    }

    /**
     * The cast requires shape to still be the Ellipse2D.Float that createCircleShape made.
     */
    private void setDiameter(int newDiameter) {
        ((Ellipse2D.Float) this.shape).setFrame(0, 0, newDiameter, newDiameter);
    }
}
