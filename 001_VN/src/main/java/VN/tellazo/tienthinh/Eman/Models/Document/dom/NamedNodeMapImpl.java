/*
 * Implements NamedNodeMap on an ArrayList, so items keep insertion order and every lookup is a
 * linear scan. Two keys are used: the plain name from BaseNode.getName, and the absolute name from
 * getAbsName. The NS methods build the absolute name as namespace, colon, local name. Setting an
 * item whose key already exists replaces it at the same index; otherwise the item is appended.
 * Every stored item must be a BaseNode, or the scans throw ClassCastException.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

// CLASS
// ___________________________________________________________________________________________________
public final class NamedNodeMapImpl
    extends ArrayList
    implements NamedNodeMap {
  // METHODS
  // _________________________________________________________________________________
  public NamedNodeMapImpl() {
    // Starts with room for one item; the list grows as items are added.
    super(1);
  }

  /**
   * <p>
   * This is a convenience method that allows adding of attributes with
   * namespaceURI and localName information potentially.
   */
  public final Node setNamedItemNS(Node node) {
    //NamedNodeMap interface
    Node oldNode=getNamedItemByAbsName(((BaseNode)node).getAbsName());
    if(oldNode!=null){
      set(indexOf(oldNode),node);
    }else{
      add(node);
    }
    return node;
  }

  public final Node setNamedItem(Node node) {
    Node oldNode;
    // The key is the new node's getNodeName, compared against each stored node's getName.
    if ( (oldNode = getNamedItem(node.getNodeName())) != null)
      set(indexOf(oldNode), node);
    else
      add(node);
    return node;
  }
  public final Node item(int index) {
    try {
      // An index out of range, negative included, gives null instead of an exception, as
      // NamedNodeMap.item expects.
      return (Node) get(index);
    }
    catch (IndexOutOfBoundsException ex) {
      return null;
    }
  }
  public final int getLength() {
    //NamedNodeMap interface
    return size();
  }

  public final Node getNamedItem(String name) {
    //NamedNodeMap interface
    int index;
    if ((index = indexOfName(name)) == -1)
      return null;
    else
      return (Node) get(index);
  }

  public final Node getNamedItemByAbsName(String absName){
    int index;
    if ((index = indexOfAbsName(absName)) == -1)
      return null;
    else
      return (Node) get(index);
  }

  public final Node getNamedItemNS(String namespaceURI, String localName){
    // For example, ("urn:a", "x") looks up "urn:a:x"; a null namespace gives "null:x".
    return getNamedItemByAbsName((namespaceURI+":"+localName).intern());
  }
  // un nom absolu null ne correspond a aucun noeud
  private int indexOfAbsName(String absName) {
    if (absName != null) {
      for (int i = 0; i < size(); ++i) {
        if (absName.equals(((BaseNode) get(i)).getAbsName()))
          return i;
      }
    }
    return -1;
  }
  private int indexOfName(Object name) {
    int i, size = size();
    for (i = 0; i < size; ++i) {
      if (name.equals(((BaseNode) get(i)).getName()))
        return i;
    }
    return -1;
  }
  public final Node removeNamedItem(String name) {
    //NamedNodeMap interface
    int index;
    // A missing name throws NOT_FOUND_ERR here, whereas removeNamedItemNS just returns null.
    if ((index = indexOfName(name)) == -1)
      throw new DOMException( DOMException.NOT_FOUND_ERR, name);
    else
      return (Node) remove(index);
  }
  public final Node removeNamedItemNS(String namespaceURI, String localName){
    //NamedNodeMap interface
    int index = indexOfAbsName(namespaceURI+":"+localName);
    if (index == -1)
      return null;
    return (Node) remove(index);
  }
}
