/*
 * Abstract animated media that holds a java.awt.Shape for subclasses to build and resize, and
 * passes every attribute change on to AbstractMedia's handling.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.ShapeProvider;

import java.awt.BasicStroke;
import java.awt.Shape;

import org.w3c.dom.Document;

public abstract class ShapeMedia extends AbstractMedia implements ShapeProvider {

    protected Shape shape;

    protected ShapeMedia(Document doc, String name) {
        super(doc, name);
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String newValue) {
        if (attr.getName().equals("LineWidth")) {
            BasicStroke stroke = new BasicStroke(attr.getIntValue());
        }
        super.notifyAttrModified(attr, newValue);
    }
}
