package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.SourceLocator;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Summary node helper
 */
public final class SummaryNodeHelper extends VideoContentNode {

	public SummaryNodeHelper(Document document, String qualifiedName) {
		super(document, qualifiedName);
	}

	/**
	 * Returns all the source locators for given summarized segment
	 */
	@Override
	public final double[][] getValues() {
		Vector<Node> summaryNodes = new Vector<Node>();
		// The same collection as the other summary nodes, so the two rows share column order with
		// document order.
		collectKeyNodes(this, summaryNodes);
		double[][] r = null;
		if (summaryNodes.size() > 0) {
			r = new double[2][summaryNodes.size()];
			for (int i = 0; i < summaryNodes.size(); i++) {
				SourceLocator sl = (SourceLocator) summaryNodes.elementAt(i);
				r[0][i] = sl.getMediaTime().getMediaTimePoint().getTimePoint();
				r[1][i] = r[0][i]
						+ sl.getMediaTime().getMediaDuration().getDurationValue();
			}
		}
		// Null is returned when no key clip lies beneath this node.
		return r;
	}

	/**
	 * Test given name is a summary name
	 * 
	 * @return true if is summary name, false if not
	 */
	public static boolean isSummaryName(String itemName) {
		// This set is wider than the key clip names: it also covers containers and SourceLocator,
		// so it accepts any element of a summary tree.
		if (itemName.equals("Summarization")
				|| itemName.equals("HierarchicalSummary")
				|| itemName.equals("HighlightSummary")
				|| itemName.equals("HighlightChild")
				|| itemName.equals("HighlightSegment")
				|| itemName.equals("KeyAVClip")
				|| itemName.equals("KeyVideoClip")
				|| itemName.equals("Summary")
				|| itemName.equals("KeyAudioClip")
				|| itemName.equals("KeySound")
				|| itemName.equals("SourceLocator")) {
			return true;
		}
		return false;
	}

	/**
	 * Finds a summary node
	 * 
	 * @return summary node if found, otherwise, null
	 */
	public static EmanNode findSummaryNode(
			StructuredMediaMarker selectedNode) {
		// The check runs on the node itself before climbing, so a selected Summary node returns
		// itself.
		if (((EmanNode) selectedNode).getNodeName().equals("Summary"))
			return (EmanNode) selectedNode;
		// Climbing stops at the first ancestor that is not a StructuredMediaMarker, giving null
		// even if a Summary lies higher up.
		if (((EmanNode) selectedNode).getParentNode() instanceof StructuredMediaMarker)
			return findSummaryNode((StructuredMediaMarker) ((EmanNode) selectedNode)
					.getParentNode());
		return null;
	}

	/**
	 * Collects all key nodes in given node's all its children node to the
	 * summaryNodes vector
	 */
	public static void collectKeyNodes(Node node, Vector summaryNodes) {
		// check if this node is a key node
		if (SummaryBlockUtil.isKeyClipName(node.getNodeName())) {
			// A key node is added without descending into it, so key nodes inside key nodes are
			// never collected.
			summaryNodes.add(node);
			return;
		}
		// iterate over all its children to get key nodes
		if (node.hasChildNodes()) {
			// Children are visited depth-first in document order, which fixes the column order
			// callers rely on.
			for (int i = 0; i < node.getChildNodes().getLength(); i++)
				collectKeyNodes(node.getChildNodes().item(i), summaryNodes);
		}
	}
}
