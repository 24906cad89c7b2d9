/*
 * DOM NodeFilter that accepts nodes named StructureElement or C-Group and any VideoSegment2 node.
 * Under TreeWalker rules, FILTER_SKIP hides other nodes but still visits their children.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

final class StructureElementFilter implements NodeFilter { 

	public StructureElementFilter (SegmentTypes pView) {
	}

	@Override
	public final short acceptNode(Node pNode) {
		if	(	pNode.getNodeName().equals("StructureElement") 
			||	pNode.getNodeName().equals("C-Group")
			||	(pNode instanceof VideoSegment2)
			)
			return NodeFilter.FILTER_ACCEPT;

		return NodeFilter.FILTER_SKIP;
	}
}
