/*
 * Holds an XPath numeric literal as the text of its Number attribute and renders that text
 * unchanged, without checking or normalising it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class NumberExpr extends XPathNode
{
    public NumberExpr(Document ownerDocument)
    {
        super(ownerDocument, "Number");
    }

    public final void setNumber(String number)
    {
        setAttribute("Number", number);
    }
    
    private String getNumber()
    {
        return getAttribute("Number");
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        buffer.append(getNumber());
    }
}
