/*
 * Tree node that wraps a DOM node as its user object, giving the controller a type to cast tree
 * nodes to.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

public final class XPathTreeNode extends DefaultMutableTreeNode {
  public XPathTreeNode(final Node node) { super(node); }  
}
