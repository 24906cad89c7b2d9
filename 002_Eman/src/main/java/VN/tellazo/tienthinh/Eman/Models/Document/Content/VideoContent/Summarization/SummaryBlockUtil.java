package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.SourceLocator;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Summary block handler
 */
public final class SummaryBlockUtil extends VideoContentNode {

	public SummaryBlockUtil(Document document, String qualifiedName) {
		super(document, qualifiedName);
	}

	/**
	 * Returns all the source locator in this node for summarized media start
	 * times and end times
	 */
	@Override
	public final double[][] getValues() {
		Vector<Node> summaryNodes = new Vector<Node>();
		// Collection stops at each key clip, so key clips nested inside another are not listed
		// separately.
		SummaryNodeHelper.collectKeyNodes(this, summaryNodes);
		double[][] r = null;
		if (summaryNodes.size() > 0) {
			r = new double[2][summaryNodes.size()];
			for (int i = 0; i < summaryNodes.size(); i++) {
				SourceLocator sl = (SourceLocator) summaryNodes.elementAt(i);
				// Row 0 is start time and row 1 is start plus duration, e.g. 4.0 and 4.0 + 2.0 =
				// 6.0.
				r[0][i] = sl.getMediaTime().getMediaTimePoint().getTimePoint();
				r[1][i] = r[0][i]
						+ sl.getMediaTime().getMediaDuration().getDurationValue();
			}
		}
		// Null is returned when the subtree holds no key clip.
		return r;
	}

	/**
	 * Test given name is a key name
	 * 
	 * @return true if is key name, otherwise, false
	 */
	public static boolean isKeyClipName(String subItemName) {
		// Names are matched exactly and case-sensitively; a null name throws NullPointerException.
		if (subItemName.equals("KeyVideoClip")
				|| subItemName.equals("KeyAVClip")
				|| subItemName.equals("KeyAudioClip")
				|| subItemName.equals("KeySound")) {
			return true;
		}
		return false;
	}
}
