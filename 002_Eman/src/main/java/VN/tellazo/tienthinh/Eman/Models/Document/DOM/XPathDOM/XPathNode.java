/*
 * Serves as the base of every XPath tree node here: it finds the enclosing Expr by walking up
 * through parent nodes. By default it renders itself as its node name, which subclasses override.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public  class XPathNode extends BaseElement
{
    protected XPathNode(Document ownerDocument, String nodeName)
    {
        super(ownerDocument, nodeName);
    }
    
    public final Expr getExpr()
    {
        Node    e = this;
        
        while (true) {
            // The walk starts from this node, so an Expr returns itself.
            if (e.getNodeName() == "Expr") {
                return (Expr) e;
            } else {
                e = e.getParentNode();
            }
        }
    }

    public void appendTo(StringBuffer buffer)
    {
        buffer.append(getNodeName());
    }
}
