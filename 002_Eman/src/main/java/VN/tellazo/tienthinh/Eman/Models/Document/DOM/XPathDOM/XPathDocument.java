/*
 * Acts as a DOM document whose element tree is an XPath expression, with an Expr as the document
 * element. Its createElement maps each known tag name to the matching XPathNode subclass, so trees
 * built through the DOM factory get typed nodes whose appendTo renders XPath text. Evaluation and
 * rendering are forwarded to the Expr, and they return null when no document element exists.
 * setDocument and getDocument store and return a separate Document reference that nothing else
 * here reads.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class XPathDocument extends XmlDocument
{
    public final void setDocument(Document document)
    {
        this.document = document;
    }
    
    public final NodeIterator evaluate(Node context)
    {
        if (getDocumentElement() != null) {
            // The cast assumes the document element is an Expr, as addExpr creates it.
            return ((Expr)getDocumentElement()).evaluate(context);
        } else {
            return null;
        }
    }
    
    public final Document getDocument()
    {
        return document;
    }

    public final String getExpressionString()
    {
        if (getDocumentElement() != null) {
            return ((Expr)getDocumentElement()).getExpressionString();
        } else {
            return null;
        }
    }
    
    public final Expr getExpr()
    {
        return (Expr) getDocumentElement();
    }

    public final Expr addExpr() throws DOMException
    {
        // Going through createElement makes the new child a typed Expr node rather than a generic
        // element.
        return (Expr) super.appendChild(createElement("Expr"));
    }

    @Override
    public final Element createElement(String tagName)
    {
        // Tag names are compared by reference, so a name matches only when it is the same String
        // instance as the literal. Any other string falls through to a plain XPathNode.
        if (tagName == "NameTest") {
            return new NameTest(this);
        } else if (tagName == "Step") {
            return new Step(this);
        } else if (tagName == "PathExpr") {
            return new PathExpr(this);
        } else if (tagName == "LocationPath") {
            return new LocationPath(this);
        } else if (tagName == "AbsoluteLocationPath") {
            return new AbsoluteLocationPath(this);
        } else if (tagName == "RelativeLocationPath") {
            return new RelativeLocationPath(this);
        } else if (tagName == "NodeTest") {
            return new NodeTest(this);
        } else if (tagName == "AxisSpecifier") {
            return new AxisSpecifier(this);
        } else if (tagName == "Expr") {
            return new Expr(this);
        } else if (tagName == "Predicate") {
            return new PredicateExpr(this);
        } else if (tagName == "Operator") {
            return new OperatorExpr(this);
        } else if (tagName == "FunctionCall") {
            return new FunctionCall(this);
        } else if (tagName == "Number") {
            return new NumberExpr(this);
        } else {
            // Unknown tags become generic XPathNodes, which render as their tag name.
            return new XPathNode(this, tagName);
        }
    }
    /*----------------------------------------------------------field members---*/
    
    protected Document  document;
}
