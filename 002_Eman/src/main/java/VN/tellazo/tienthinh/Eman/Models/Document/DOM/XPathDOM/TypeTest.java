/*
 * Stores a DOM node-type constant in the Type attribute and renders it as an XPath node-type test.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class TypeTest extends XPathNode
{
    public TypeTest(Document ownerDocument)
    {
        super(ownerDocument, "TypeTest");
    }

    public final void setType(int type)
    {
        setAttribute("Type", type);
    }
    
    public final int getType()
    {
        return getIntAttribute("Type");
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        // Only the comment and text node types have their own test. Every other value, including
        // the element and attribute types, falls back to "node()".
        switch (getType()) {
            case Node.COMMENT_NODE: {
                buffer.append("comment()");
            } 
            break;

            case Node.TEXT_NODE: 
            {
                buffer.append("text()");
            }
            break;
            
            default: 
            {
                buffer.append("node()");
            }
        }
    }
}
