/*
 * Text node named #text with DOM node type 3, the TEXT_NODE code.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Text;

public class TextImpl extends CharacterDataNode implements Text {

    //Contructor for PCDATA node
    protected TextImpl(Document root, String value) {
        super(root, "#text", value);
    }

    @Override
    public short getNodeType() {
        return 3;
    }

    /**
     * Prints a trace and returns null; the node's text is left as it was.
     */
    public Text splitText(int offset) throws DOMException {
        System.out.println("splitText");
        return null;
    }
}
