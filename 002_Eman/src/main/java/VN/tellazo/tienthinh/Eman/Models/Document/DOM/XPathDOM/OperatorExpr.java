/*
 * Renders a binary XPath operator as the left operand, the OpName attribute, then the right
 * operand, with no spaces added. For example, children "a" and "1" with OpName "=" give "a=1".
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class OperatorExpr extends XPathNode
{
    public OperatorExpr(Document ownerDocument)
    {
        super(ownerDocument, "Operator");
    }

    private String getOpName()
    {
        return getAttribute("OpName");
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        ((XPathNode) getChildNodes().item(0)).appendTo(buffer);
        buffer.append(getOpName());
        ((XPathNode) getChildNodes().item(1)).appendTo(buffer);
    }
}
