/*
 * Reports the start and end times of every key clip found anywhere below this summary element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.SourceLocator;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// may include KeyVideoClip, KeyAudioClip and KeyAVClip
public final class KeyClipSummary extends VideoContentNode {
	public KeyClipSummary(Document document, String qualifiedName) {
		super(document, qualifiedName);
	}

	@Override
	public final double[][] getValues() {
		Vector<Node> summaryNodes = new Vector<Node>();
		// The search is depth-first in document order and does not descend further once it finds a
		// key node.
		SummaryNodeHelper.collectKeyNodes(this, summaryNodes);
		// Stays null when no key node is found; otherwise row 0 holds starts and row 1 holds ends,
		// one column per clip, so clips 5+3 and 20+4 give {{5,20},{8,24}}.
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
		return r;
	}
}
