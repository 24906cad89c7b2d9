/*
 * Event element tagged outOfBoundsEvent, type code 1009, whose target is looked up by ID among the
 * spatial elements and given an attribute pointing back to this event.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;

public class OutOfBoundsEventElem extends BaseEventElem {

	public OutOfBoundsEventElem(Document ownerDocument) {
		super(ownerDocument, "outOfBoundsEvent");
	}

	@Override
	public int getType() {
		return 1009;
	}

	@Override
	protected final void resolveTarget(String targetId) {

		target = getOwnerDocumentImpl().getDocumentModel().getSpatialElement().findElementByID(targetId);
		if (target != null)
			((EmanNode) target).setAttribute("outofboundseventelemattr", this);
	}

	@Override
	protected final void detachChildren() {

		// Runs before each re-resolve on a Target change, so the previous target loses its
		// back-reference.
		if (target != null)
			((EmanNode) target).removeAttribute("outofboundseventelemattr");
	}
}
