/*
 * Renders an XPath location path by delegating to its first child, which must exist before
 * rendering.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class LocationPath extends XPathNode
{
    public LocationPath(Document ownerDocument)
    {
        super(ownerDocument, "LocationPath");
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        ((XPathNode)(getFirstChild())).appendTo(buffer);
    }
}
