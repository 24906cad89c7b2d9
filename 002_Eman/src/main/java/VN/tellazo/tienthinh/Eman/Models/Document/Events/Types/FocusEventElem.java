/*
 * Event element tagged FocusEvent, type code 1004; its target is found by ID among the spatial
 * elements only, and nothing is registered on it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class FocusEventElem extends BaseEventElem {

	public FocusEventElem(Document ownerDocument) {
		super(ownerDocument, "FocusEvent");
	}

	@Override
	public int getType() {
		return 1004;
	}

	@Override
	protected final void resolveTarget(String targetId) {
		target = getOwnerDocumentImpl().getDocumentModel().getSpatialElement().findElementByID(targetId);
	}
}
