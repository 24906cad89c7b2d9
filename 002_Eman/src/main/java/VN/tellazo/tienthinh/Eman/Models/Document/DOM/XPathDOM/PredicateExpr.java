/*
 * Models an XPath predicate, rendered as its first child's text in square brackets; addNumber
 * builds the positional form, so adding number "2" yields "[2]".
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class PredicateExpr extends XPathNode
{
    public PredicateExpr(Document ownerDocument)
    {
        super(ownerDocument, "Predicate");
    }

    public final NumberExpr addNumber(String number)
    {
        NumberExpr  numberExpr = new NumberExpr(getOwnerDocument());
        numberExpr.setNumber(number);
        appendChild(numberExpr);
        return numberExpr;
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        buffer.append('[');
        ((XPathNode)getFirstChild()).appendTo(buffer);
        buffer.append(']');
    }
}
