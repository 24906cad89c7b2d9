package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.logic.ReferenceElement;

import java.util.HashMap;

import org.w3c.dom.Node;

// An element together with a node and an attribute map.
//
final class NodeEntry
{
    protected ReferenceElement owner = null;
    protected Node node = null;
    protected HashMap attributes = null;

    public NodeEntry(ReferenceElement resolvableElement, Node node, HashMap attributes)
    {
        this.owner = resolvableElement;
        this.node = node;
        this.attributes = attributes;
    }
}
