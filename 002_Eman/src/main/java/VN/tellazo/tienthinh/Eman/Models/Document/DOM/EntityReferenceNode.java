/*
 * Represents a DOM entity reference as a BaseElement that reports the entity-reference node type
 * and always returns null as its node value.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import org.w3c.dom.Document;
import org.w3c.dom.EntityReference;

public final class EntityReferenceNode extends BaseElement implements EntityReference
{
    protected EntityReferenceNode(Document ownerDocument, String nodeName)
    {
        super(ownerDocument, nodeName);
    }

    @Override
    public final short getNodeType()
    {
        return ENTITY_REFERENCE_NODE;
    }
    
    @Override
    public final String getNodeValue()
    {
        return null;
    }
}
