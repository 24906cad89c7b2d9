/*
 * Event element tagged EndEvent, type code 1007, resolving its target by ID among the temporal
 * elements and registering itself there as a notified event.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;

public class EndEventElem extends BaseEventElem {

	public EndEventElem(Document ownerDocument) {
		super(ownerDocument, "EndEvent");
	}

	@Override
	public int getType() {
		return 1007;
	}

	@Override
	protected final void resolveTarget(String targetId) {

		target = getOwnerDocumentImpl().getDocumentModel().getTemporalElement().findElementByID(targetId);
		if (target != null)
			((EmanNode) target).setNotifiedEvent("endeventelementattr", this);
	}

	@Override
	protected final void detachChildren() {

		// Undoes that registration before a new Target is resolved, so one target never keeps a
		// stale entry.
		if (target != null)
			((EmanNode) target).removeNotifiedEvent("endeventelementattr");
	}
}
