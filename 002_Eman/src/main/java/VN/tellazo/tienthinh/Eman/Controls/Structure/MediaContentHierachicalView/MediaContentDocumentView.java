package VN.tellazo.tienthinh.Eman.Controls.Structure.MediaContentHierachicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTreeView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextSegment;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

	/**
	 * <p> This class defines the document tree of a MediaContentHierarchicalView.
	 * Only media segments and media content nodes are shown in the tree.</p>
	 */

public final class MediaContentDocumentView
	extends StructureTreeView {
		
	public MediaContentDocumentView(MediaContentHierarchicalView mediaView) {
		super(mediaView);
	}

	@Override
	protected final NodeFilter createNodeFilter() {
		// The filter is kept in the inherited filter field as well as returned, so callers of
		// either see the same instance.
		filter = new NodeFilter() {
			// Every node is cast to BaseNode, so the tree must hold only BaseNode instances or a
			// ClassCastException follows.
			public final short acceptNode(Node node) {
				// Other nodes are skipped, so their children can still be shown.
				if (!(((BaseNode) node).isVideoSegment() ||
				((BaseNode) node).isAudioSegment()) &&
				!node.getNodeName().equals("C-Group") &&
				!node.getNodeName().equals("VideoContent") &&
				!node.getNodeName().equals("AudioContent") &&
				!(node instanceof TextSegment) &&
                !node.getNodeName().equals("TextContent") )
					return (FILTER_SKIP);
				// Accepted are video or audio segments, TextSegment instances and nodes named
				// C-Group, VideoContent, AudioContent or TextContent; name matching is case
				// sensitive.
				return (FILTER_ACCEPT);
			}
		};
		return filter;
	}

}
