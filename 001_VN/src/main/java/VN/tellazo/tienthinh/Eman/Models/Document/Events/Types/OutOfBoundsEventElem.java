/*
 * Event element tagged outOfBoundsEvent with type code 1009. It resolves its target in the actor
 * registry and stores itself on that element under a fixed attribute key. Detach removes the key
 * again.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;

import org.w3c.dom.Document;

public class OutOfBoundsEventElem extends TargetedEvent {
	public OutOfBoundsEventElem(Document doc) {
		super(doc, "outOfBoundsEvent");
	}

	@Override
	public int getType() {
		return 1009;
	}

	/**
	 * An unknown ID leaves target null, which skips both the store here and the removal in
	 * detachChildren.
	 */
	@Override
	final protected void resolveTarget(String targetRef) {
		target = getOwnerDocumentImpl().getRegistries().getActorRegistry().findElementByID(targetRef);
		if (target != null) {
			((ResolvableElement)target).setAttribute("outofboundseventelemattr", this);
		}
	}
	@Override
	final protected void detachChildren() {
	    if (target != null) {
		((ResolvableElement)target).removeAttribute("outofboundseventelemattr");
	    }
	}
}
