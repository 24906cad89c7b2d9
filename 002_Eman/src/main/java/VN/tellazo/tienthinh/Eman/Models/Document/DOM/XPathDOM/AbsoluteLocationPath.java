/*
 * Models an XPath absolute location path as a node with at most one RelativeLocationPath child,
 * rendered as "/" followed by that child's text.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public final class AbsoluteLocationPath extends XPathNode
{
    public AbsoluteLocationPath(Document ownerDocument)
    {
        super(ownerDocument, "AbsoluteLocationPath");
    }

    public final RelativeLocationPath appendRelativePath() throws DOMException
    {
        // Any existing child, of any kind, blocks a second append with HIERARCHY_REQUEST_ERR.
        if (getChildNodes().getLength() > 0) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "Only one child allowed at AbsoluteLocationPath level");
        }
        return (RelativeLocationPath) appendChild(
                new RelativeLocationPath(getOwnerDocument()));
    }
    
    @Override
    public final void appendTo(StringBuffer buffer)
    {
        buffer.append("/");
        // With no child, the path renders as just "/".
        if (getFirstChild() != null) {
            ((XPathNode)getFirstChild()).appendTo(buffer);
        }
    }
}
