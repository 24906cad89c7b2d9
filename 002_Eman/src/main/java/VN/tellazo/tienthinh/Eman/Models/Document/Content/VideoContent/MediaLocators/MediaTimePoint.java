package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Media time point
 */
public final class MediaTimePoint extends VideoContentNode {

    public MediaTimePoint(Document document, String qualifiedName) {
        super(document, qualifiedName);
    }

    /**
     * Returns text node's value double value
     */
    public final double getTimePoint() {
        double result = 0;
        // Parsing uses Double.parseDouble, so surrounding whitespace is accepted but any other
        // non-numeric text throws NumberFormatException.
        for (int i = 0; i < this.getChildNodes().getLength(); i++) {
            if (this.getChildNodes().item(i).getNodeType() == Node.TEXT_NODE) {
                // When more than one text child exists, the last one parsed wins; with no text
                // child the result stays 0.
                result = Double.parseDouble(((CharacterDataNode) this.getChildNodes().item(i)).getData());
            }
        }
        return result;
    }

    /**
     * Sets double value of media time point
     */
    public final void setValue(double value) {
        // With no text child, one is added to hold the value.
        boolean stored = false;
        for (int i = 0; i < this.getChildNodes().getLength(); i++) {
            // Every text child is overwritten with the same value, so a later getTimePoint reads it
            // back whatever child is last.
            if (this.getChildNodes().item(i).getNodeType() == Node.TEXT_NODE) {
                ((CharacterDataNode) this.getChildNodes().item(i)).setData(String.valueOf(value));
                stored = true;
            }
        }
        if (!stored)
            this.appendChild(this.getOwnerDocument().createTextNode(String.valueOf(value)));
    }
}
