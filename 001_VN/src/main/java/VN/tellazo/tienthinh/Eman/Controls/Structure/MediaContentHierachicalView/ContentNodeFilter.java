/*
 * DOM traversal filter that accepts only media-content nodes: video and audio segments, text
 * elements, and nodes named C-Group, VideoContent, AudioContent or TextContent.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure.MediaContentHierachicalView;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.text.TextElement;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

final class ContentNodeFilter implements NodeFilter
{
	public ContentNodeFilter( MediaContentDocumentView inOwner)
	{
	}

	@Override
	public final short acceptNode( Node n)
	{
		// Every node handed in must be a BaseNode, or this cast throws ClassCastException.
		BaseNode e = (BaseNode)n;
		if (e.isVideoSegment() || e.isAudioSegment() || n.getNodeName().equals("C-Group")
				|| n.getNodeName().equals("VideoContent")
				|| n.getNodeName().equals("AudioContent")
				|| n instanceof TextElement
				|| n.getNodeName().equals("TextContent"))
			return NodeFilter.FILTER_ACCEPT;
		// SKIP rather than REJECT, so a TreeWalker still visits the children of a skipped node.
		return NodeFilter.FILTER_SKIP;
	}

}
