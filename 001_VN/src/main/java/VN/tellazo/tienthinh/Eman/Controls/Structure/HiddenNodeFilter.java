/*
 * Traversal filter that skips nodes named "default" or "Fictif" and nodes whose getOrigin() is 5
 * by returning 3 (FILTER_SKIP); every other node gets the whitespace filter's verdict, and any
 * node reaching the origin check must be a BaseNode.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import org.w3c.dom.Node;

final class HiddenNodeFilter
extends WhitespaceNodeFilter
{
HiddenNodeFilter(ReferenceTreeBuilder builder)
{
		super(builder);
	}

	@Override
	public final short acceptNode(Node node)
  {
    if (node.getNodeName().equals("default")) {
      return 3;
    }
    if (node.getNodeName().equals("Fictif")) {
      return 3;
    }
    if (((BaseNode)node).getOrigin() == 5) {
      return 3;
    }
    return super.acceptNode(node);
  }
}
