/*
 * Renders an XPath path expression as the text of its first child, which must exist before
 * rendering.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class PathExpr extends XPathNode
{
    public PathExpr(Document ownerDocument)
    {
        super(ownerDocument, "PathExpr");
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        ((XPathNode)getFirstChild()).appendTo(buffer);
    }
}
