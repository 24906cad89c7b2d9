/*
 * Event element tagged activateEvent with type code 1010. It looks up its target in the actor
 * registry, stores itself on that element under a fixed attribute key, and removes that attribute
 * again on detach.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;

import org.w3c.dom.Document;

public class ActivateEventElem extends TargetedEvent {
	public ActivateEventElem(Document doc) {
		super(doc, "activateEvent");
	}

	@Override
	public int getType() {
		return 1010;
	}

	@Override
	final protected void resolveTarget(String targetRef) {
		// Replaces the document-wide lookup. When the ID is not found, target stays null, so
		// nothing is stored and detachChildren later does nothing.
		target = getOwnerDocumentImpl().getRegistries().getActorRegistry().findElementByID(targetRef);
		if (target != null) {
			((ResolvableElement)target).setAttribute("activateEventelemattr", this);
		}
	}
	
	@Override
	final protected void detachChildren() {
	    if (target != null) {
		((ResolvableElement)target).removeAttribute("activateEventelemattr");
	    }
	}
}
