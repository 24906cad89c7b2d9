/*
 * Forms the root of an XPath expression tree; its first child is a location path, and rendering
 * walks the tree through appendTo to build the expression text. Evaluation takes that text, or a
 * caller-supplied string, and runs it with the JDK's internal XPath engine against a context node.
 * The resulting node set comes back as an iterator. One StringBuffer and one XPathContext are kept
 * per instance and reused on every call, so concurrent calls would share them.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import com.sun.org.apache.xpath.internal.XPath;
import com.sun.org.apache.xpath.internal.XPathContext;
import com.sun.org.apache.xpath.internal.objects.XObject;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class Expr extends XPathNode
{
    public Expr(Document ownerDocument)
    {
        super(ownerDocument, "Expr");
        buffer = new StringBuffer();
        context = new XPathContext();
    }

    public final RelativeLocationPath getPath()
    {
        // This is only valid when the first child is a RelativeLocationPath (see isRelative);
        // otherwise the cast throws ClassCastException.
        return (RelativeLocationPath) getFirstChild();
    }

    public final NodeIterator evaluate(Node context)
    {
        return evaluate(context, getExpressionString());
    }
    
    public final String getExpressionString()
    {
        // The shared buffer is emptied first so that text from an earlier call does not stay in
        // front of the new expression.
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        appendTo(buffer);
        return buffer.toString();
    }

    public final boolean isAbsolute()
    {
        return getFirstChild() instanceof AbsoluteLocationPath;
    }
    
    public final boolean isRelative()
    {
        return getFirstChild() instanceof RelativeLocationPath;
    }

    public final AbsoluteLocationPath addAbsoluteLocationPath()
    {
        AbsoluteLocationPath   absLocPath = new AbsoluteLocationPath(
                getOwnerDocument());
        appendChild(absLocPath);
        return absLocPath;
    }
    
    @Override
    public final void appendTo(StringBuffer buffer)
    {
        ((XPathNode)getChildNodes().item(0)).appendTo(buffer);
    }

    protected final NodeIterator evaluate(Node context, String exprString)
    {
        // An empty expression returns null without invoking the engine; RelativeLocationPath
        // produces one when it has no steps.
        if ("".equals(exprString)) {
            return null;
        }
        try {
            XPath       xpath = new XPath(exprString, null, null, XPath.SELECT);
            // this.context is the reusable engine context, while the context parameter is the node
            // the expression is evaluated from.
            XObject     result = xpath.execute(this.context, context, null);
            
            if (result == null) {
                return null;
            } else {
                // A result that is not a node set, such as a number, makes nodeset() throw
                // TransformerException, which is handled below.
                return result.nodeset();
            }
        } catch (TransformerException e) {
            // Failures are logged and turned into a null result, so callers must handle null.
            ErrorDisplay.logError(e.toString());
            return null;
        }
    }
    /*-------------------------------------------------------------------Field*/
    
    protected StringBuffer  buffer = null;
    protected XPathContext  context;
}
