package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Node filter that keeps nodes whose name equals that of the public node field.
 */
public final class NodeNameFilter implements NodeFilter {
	
	public Node node;
	
	protected NodeNameFilter(XPathStepTree stepTree) {
	}
	
	
	/**
	 * Returns true if the node names agree.
	 * @param node the node to be tested
	 * @return short
	 * @see NodeFilter#acceptNode(Node)
	 */
	public final short acceptNode(Node node) {
		// The node field must be set before use. FILTER_SKIP skips the node but still walks its
		// children.
		return (node.getNodeName().equals(this.node.getNodeName())) ? NodeFilter.FILTER_ACCEPT : NodeFilter.FILTER_SKIP;	
	}
}
