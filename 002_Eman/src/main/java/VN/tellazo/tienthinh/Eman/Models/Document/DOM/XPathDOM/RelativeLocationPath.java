/*
 * Holds the steps of an XPath relative location path as ordered Step children and renders them
 * joined by "/". Steps are added, inserted and removed through DOM child operations. evaluate can
 * run just a leading part of the path: it renders steps 0 through a given position and hands that
 * text to the enclosing Expr.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class RelativeLocationPath extends XPathNode
{
    public RelativeLocationPath(Document ownerDocument)
    {
        super(ownerDocument, "RelativeLocationPath");
    }

    public final NodeIterator evaluate(Node context, int stepPosition)
    {
        StringBuffer    buffer = new StringBuffer();
        appendSteps(buffer, stepPosition);
        // getExpr walks up to the nearest Expr ancestor, so this path must sit under one.
        return getExpr().evaluate(context, buffer.toString());
    }
    
    public final Step getStep(int stepPosition) throws ArrayIndexOutOfBoundsException
    {
        if ((stepPosition >= 0) && (stepPosition < getStepCount())) {
            return (Step) getChildNodes().item(stepPosition);
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
    
    public final int getStepCount()
    {
        return getChildNodes().getLength();
    }

    // Appends steps up to stepPosition; -1 or an out-of-range position means all steps
    private void appendSteps(StringBuffer buffer, int stepPosition)
    {
        int limit = getChildNodes().getLength();
        // For example, with 3 steps, position 1 renders steps 0 and 1 as "a/b", while -1 or 5
        // renders all three as "a/b/c". With no steps the index is -1 and the buffer stays empty.
        int index = ((stepPosition != -1) && (stepPosition < limit)) ?
                stepPosition : (limit - 1);
        for (int i = 0; i <= index; i++) {
            ((XPathNode)getChildNodes().item(i)).appendTo(buffer);
            if (i < index) {
                buffer.append("/");
            }
        }
    }

    public final Step addStep() throws DOMException
    {
        return (Step) appendChild(new Step(getOwnerDocument()));
    }

    @Override
    public final void appendTo(StringBuffer buffer)
    {
        int limit = getChildNodes().getLength();
        for (int i = 0; i < limit; i++) {
            ((XPathNode)getChildNodes().item(i)).appendTo(buffer);
            if (i < (limit - 1)) {
                buffer.append("/");
            }
        }
    }

    public final Step insertStepBefore(Step toInsert) throws
            DOMException {
        // A fresh, empty Step is inserted before toInsert; the argument is the reference position,
        // not the node that gets inserted.
        return (Step) insertBefore(new Step(getOwnerDocument()), toInsert);
    }

    public final Step removeStep(Step toRemove) throws DOMException
    {
        return (Step) removeChild(toRemove);
    }
}
