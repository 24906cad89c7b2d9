/*
 * Implements a DOM named node map on top of a raw ArrayList, keeping nodes in insertion order and
 * finding them by linear scan. Plain names are matched with equals against each stored node's
 * getName. Namespace lookups build a "uri:local" string, intern it, and compare it by identity
 * with each node's getAbsName. Setting an item whose name is already present overwrites it at the
 * same index instead of appending. Lookups cast every entry to BaseNode.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class NodeMap extends ArrayList implements NamedNodeMap
{
    public NodeMap()
    {
       super(1);
    }
    
    public final Node setNamedItem(Node arg) throws DOMException
    {
        // The new node is looked up by its getNodeName, while stored nodes are compared by their
        // getName (see indexOfName). On a match the old node is overwritten in place, and the new
        // node is returned either way.
        Node  toReplace = getNamedItem(arg.getNodeName());

        if (toReplace != null) {
            int index = indexOf(toReplace);
            set(index, arg);
        } else {
            add(arg);
        }
        return arg;
    }
    
    public final Node setNamedItemNS(Node arg)
    {
        String  nameWithNsUri = ((BaseNode) arg).getAbsName();
        Node    toReplace = getItemByAbsName(nameWithNsUri);
        
        if (toReplace != null) {
            set(indexOf(toReplace), arg);
        } else {
            add(arg);
        }
        return arg;
    }
    
    @Override
    public final int getLength() {
        return size();
    }
    
    @Override
    public final Node getNamedItem(String name) {
        int index = indexOfName(name);
        if (index == -1) {
            return null;
        } else {
            return (Node) get(index);
        }
    }

    public final Node getItemByAbsName(String nameWithNsUri)
    {
        int index = indexOfAbsName(nameWithNsUri);
        
        if (index == -1) {
            return null;
        } else {
            return (Node) get(index);
        }
    }
    
    public final Node getNamedItemNS(String theNamespaceURI, String theLocalName)
    {
        // For example, URI "urn:x" and local name "a" give "urn:x:a", and a null URI gives
        // "null:a". Interning is needed because indexOfAbsName compares by identity.
        String  nameWithNsUri = (theNamespaceURI + ":" +
                theLocalName).intern();
        
        return getItemByAbsName(nameWithNsUri);
    }

    // Absolute names are interned, so identity comparison is used
    private int indexOfAbsName(String nameWithNsUri)
    {
        for (int i = 0; i < size(); i++) {
            if (nameWithNsUri == ((BaseNode) get(i)).getAbsName()) {
                return i;
            }
        }
        return -1;
    }
    
    private int indexOfName(Object name)
    {
        int sizeLimit = size();
        for (int i = 0; i < sizeLimit; i++) {
            if (name.equals(((BaseNode) get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public final Node item(int index)
    {
        // Out-of-range indexes, including negative ones, yield null instead of throwing.
        try {
            return (Node) get(index);
        } catch (IndexOutOfBoundsException e) {
            return null; 
        }
    }
    
    @Override
    public final Node removeNamedItem(String name) throws DOMException
    {
        int index = indexOfName(name);
        if (index == -1) {
            // Unlike removeNamedItemNS, which returns null, a missing name here throws
            // NOT_FOUND_ERR.
            throw new DOMException(DOMException.NOT_FOUND_ERR, name);
        }
        return (Node) (super.remove(index));
    }

    public final Node removeNamedItemNS(String theNamespaceURI,
            String theLocalName) {
        int index = indexOfAbsName((theNamespaceURI + ":" +
                theLocalName).intern());
        if (index == -1) {
            return null;
        }
        return (Node) (super.remove(index));
    }
}
