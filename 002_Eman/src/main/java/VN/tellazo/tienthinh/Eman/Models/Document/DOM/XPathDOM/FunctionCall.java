/*
 * Renders an XPath function call as the FunctionName attribute followed by its children's text,
 * comma-separated and enclosed in parentheses.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.Document;

public final class FunctionCall extends XPathNode
{
    public FunctionCall(Document ownerDocument)
    {
        super(ownerDocument, "FunctionCall");
    }
    
    private String getFunctionName()
    {
        return getAttribute("FunctionName");
    }
    
    @Override
    public final void appendTo(StringBuffer buffer)
    {
        buffer.append(getFunctionName());
        buffer.append('(');
        int limit = getChildNodes().getLength();
        for (int i = 0; i < limit; i++) {
            ((XPathNode)getChildNodes().item(i)).appendTo(buffer);
            // Commas go only between arguments: three children give "f(a,b,c)", and no children
            // give "f()".
            if (i < (limit - 1)) {
                buffer.append(",");
            }
        }
        buffer.append(')');
    }
}
