/*
 * Keeps an XPath name test's prefix and local part as attributes and renders them as
 * "prefix:local".
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class NameTest extends XPathNode
{
    public NameTest(Document ownerDocument)
    {
        super(ownerDocument, "NameTest");
    }

    public final void setLocalPart(String localPart)
    {
        setAttribute("LocalPart", localPart);
    }
    
    @Override
    public final void setPrefix(String prefix)
    {
        setAttribute("Prefix", prefix);
    }

    public final String getLocalPart()
    {
        return getAttribute("LocalPart");
    }
    
    @Override
    public final String getPrefix()
    {
        return getAttribute("Prefix");
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        String prefix = getPrefix();
        // An empty or "*" prefix is left out, so prefix "*" with local part "item" renders just
        // "item".
        if (!"".equals(prefix) && !"*".equals(prefix)) {
            buffer.append(prefix).append(":");
        }
        buffer.append(getLocalPart());
    }
}
