/*
 * Stores an XPath axis name in the AxisName attribute and renders it in the abbreviated form where
 * XPath has one.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class AxisSpecifier extends XPathNode
{
    public AxisSpecifier(Document ownerDocument)
    {
        super(ownerDocument, "AxisSpecifier");
    }
    
    public final void setAxisName(String axisName)
    {
        setAttribute("AxisName", axisName);
    }
    
    public final String getAxisName()
    {
        return getAttribute("AxisName");
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        // "attribute" becomes "@" and "child" is written as nothing, since it is the default axis.
        // Any other name, such as "parent", is written as "parent::".
        if (getAxisName().equals("attribute")) {
            buffer.append('@');
        } else if (!getAxisName().equals("child")) {
            buffer.append(getAxisName());
            buffer.append("::");
        }
    }
}
