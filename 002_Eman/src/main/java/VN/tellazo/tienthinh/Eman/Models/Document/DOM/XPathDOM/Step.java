/*
 * Models one XPath step whose children have fixed positions: an AxisSpecifier at index 0, a
 * NodeTest at index 1, then any number of predicates. The add methods enforce that order by
 * checking the current child count. Rendering concatenates all children with no separator, so "@",
 * "id" and "[1]" give "@id[1]".
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public final class Step extends XPathNode
{
    public Step(Document ownerDocument)
    {
        super(ownerDocument, "Step");
    }

    public final AxisSpecifier getAxisSpecifier()
    {
        // Assumes the axis was added first through addAxisSpecifier, so that index 0 holds an
        // AxisSpecifier.
        return (AxisSpecifier) getChildNodes().item(0);
    }
    
    public final NodeTest getNodeTest()
    {
        if (getChildNodes().getLength() >= 2) {
            return (NodeTest) getChildNodes().item(1);
        } else {
            return null;
        }
    }
    
    public final AxisSpecifier addAxisSpecifier(String axisName) throws
            DOMException {
        if (getChildNodes().getLength() > 0) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "AxisSpecifier can only be insert at position 0 at step level");
        }
        AxisSpecifier   axisSpecifier = new AxisSpecifier(getOwnerDocument());

        axisSpecifier.setAxisName(axisName);
        appendChild(axisSpecifier);
        return axisSpecifier;
    }

    public final NodeTest addNodeTest() throws DOMException
    {
        // Exactly one child, the axis specifier, must be present: zero children or an existing
        // node test both fail.
        if (getChildNodes().getLength() != 1) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "NodeTest can only be insert at position 1 at step level");
        }
        NodeTest    nodeTest = new NodeTest(getOwnerDocument());
        appendChild(nodeTest);
        return nodeTest;
    }

    public final PredicateExpr addPredicate() throws DOMException
    {
        // Both the axis and the node test must already exist, so predicates start at index 2.
        if (getChildNodes().getLength() < 2) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "Predicate can only be insert after position 2 at step level");
        }
        PredicateExpr   predicateExpr = new PredicateExpr(getOwnerDocument());
        appendChild(predicateExpr);
        return predicateExpr;
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        int limit = getChildNodes().getLength();
        for (int i = 0; i < limit; i++) {
            ((XPathNode)getChildNodes().item(i)).appendTo(buffer);
        }
    }

    public final boolean hasPredicates()
    {
        if (getChildNodes().getLength() >= 3) {
            return true;
        } else {
            return false;
        }
    }

    public final void removePredicates()
    {
        // Each removal shifts the next predicate down to index 2, so removing index 2 repeatedly
        // clears them all in order.
        while (getChildNodes().getLength() != 2) {
            removeChild(getChildNodes().item(2));
        }
    }
}
