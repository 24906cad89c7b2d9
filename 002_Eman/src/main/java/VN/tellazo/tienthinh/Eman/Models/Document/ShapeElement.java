/*
 * Base for path-based shapes: it reacts to a LineWidth change before passing every attribute
 * change to the superclass, and it hands out the stored Shape.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.BasicStroke;
import java.awt.Shape;

import org.w3c.dom.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeModel;

/**
 * Common Element for all Path based shape
 *
 */
public abstract class ShapeElement extends LineShapeElement implements PathShapeModel {

    protected ShapeElement(Document doc, String nodeName) {
        super(doc,nodeName);
    }

    protected Shape  shape;


    @Override
    public void notifyAttrModified(BaseAttr atrr, String prevValue){
		if ( atrr.getName() == "LineWidth") {
            // the stroke is built but not kept
            new BasicStroke(atrr.getIntValue());
		}
		super.notifyAttrModified(atrr,prevValue);
    }

    /**
     * Returns the field as it is, null until something assigns it.
     */
    public final Shape getShape(){
        return shape;
    }
}
