/*
 * Root element of an execution tree, created with the tag "ExecRoot". Synchronizing it with a node
 * stores that node as its reference; applying attributes and unsynchronizing do nothing.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class ExecutionRootNode extends BaseElement
    implements AttributeHandler
{

    public ExecutionRootNode(Document document)
    {
        super(document, "ExecRoot");
    }

    public final void applyAttribute(Attr attr)
    {
    }

    public final void synchronize(Node node)
    {
        setReference(node);
    }

    @Override
    public final void unSynchronize()
    {
    }
}
