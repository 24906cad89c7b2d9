package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Media duration
 */
public final class MediaDuration extends VideoContentNode {

	public MediaDuration(Document document, String qualifiedName) {
		super(document, qualifiedName);
	}

	/**
	 * Returns text node's value double value
	 */
	public final double getDurationValue() {
		double result = 0;
		// The last text child parsed wins; no text child yields 0, and non-numeric text throws
		// NumberFormatException.
		for (int i = 0; i < this.getChildNodes().getLength(); i++) {
			if (this.getChildNodes().item(i).getNodeType() == Node.TEXT_NODE) {
				result = Double.parseDouble(((CharacterDataNode) this
						.getChildNodes().item(i)).getData());
			}
		}
		return result;
	}

	/**
	 * Sets media duration's value
	 */
	public final void setValue(double value) {
		// All text children receive the value; with no text child one is added to hold it.
		boolean stored = false;
		for (int i = 0; i < this.getChildNodes().getLength(); i++) {
			if (this.getChildNodes().item(i).getNodeType() == Node.TEXT_NODE) {
				((CharacterDataNode) this.getChildNodes().item(i)).setData(String
						.valueOf(value));
				stored = true;
			}
		}
		if (!stored)
			this.appendChild(this.getOwnerDocument().createTextNode(String.valueOf(value)));
	}
}
