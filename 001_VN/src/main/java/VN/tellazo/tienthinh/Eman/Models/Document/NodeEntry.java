/*
 * Holds the three references given at construction: a LogicElement owner, a DOM node and a HashMap
 * of attributes, in package-visible fields that start as null.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;

import java.util.HashMap;

import org.w3c.dom.Node;

// An element together with a node and an attribute map.
//
final class NodeEntry
{
    protected LogicElement owner = null;
    protected Node node = null;
    protected HashMap attributes = null;

    public NodeEntry(LogicElement resolvableElement, Node node, HashMap attributes)
    {
        this.owner = resolvableElement;
        this.node = node;
        this.attributes = attributes;
    }
}
