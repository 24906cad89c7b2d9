/*
 * Traversal filter that skips text nodes whose value trims to empty, such as indentation between
 * tags, and accepts every other node, including non-blank text.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class WhitespaceNodeFilter implements NodeFilter{

	public WhitespaceNodeFilter(StructureTreeBuilder builder) {}

	@Override
	public short acceptNode(Node node) 
	{
		if(node.getNodeType() == Node.TEXT_NODE)
		{
			if(((String)node.getNodeValue()).trim().equals(""))
			{
				return NodeFilter.FILTER_SKIP;
			}		
		}	
		return NodeFilter.FILTER_ACCEPT;
	}
}
