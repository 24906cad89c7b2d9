package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Node;

// A document handler whose node adding and node removing
// cannot be overridden further.
//
public class NodeHandler extends EmanDocHandler
{
    public NodeHandler(EmanDocument document)
    {
        super(document);
    }

    @Override
    public final void addNode(Node node)
    {
        super.addNode(node);
    }

    @Override
    public final void removeNode(Node node)
    {
        super.removeNode(node);
    }
}
