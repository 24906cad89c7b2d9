/*
 * Event element tagged FocusLostEvent, type code 1005; its target is found by ID among the spatial
 * elements only, and nothing is registered on it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class FocusLostEventElem extends BaseEventElem {

	public FocusLostEventElem(Document ownerDocument) {
		super(ownerDocument, "FocusLostEvent");
	}

	@Override
	public int getType() {
		return 1005;
	}

	@Override
	protected final void resolveTarget(String targetId) {
		target = getOwnerDocumentImpl().getDocumentModel().getSpatialElement().findElementByID(targetId);
	}
}
