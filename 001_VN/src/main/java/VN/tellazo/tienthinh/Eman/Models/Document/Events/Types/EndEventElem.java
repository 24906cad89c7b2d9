/*
 * Event element tagged EndEvent with type code 1007, bound to an element from the timed registry.
 * On resolve it registers itself there as a notified event, and detach removes that registration.
 * Because TargetedEvent detaches before each re-resolve, a changed Target moves the registration.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;

import org.w3c.dom.Document;

public class EndEventElem extends TargetedEvent {
	public EndEventElem(Document doc) {
		super(doc, "EndEvent");
	}

	@Override
	public int getType() {
		return 1007;
	}

	@Override
	final protected void resolveTarget(String targetRef) {
		target = getOwnerDocumentImpl().getRegistries().getTimedRegistry().findElementByID(targetRef);
		if (target != null) {
			((ResolvableElement)target).setNotifiedEvent("endeventelementattr", this);
		}
	}
	
	@Override
	final protected void detachChildren() {
	    if (target != null) {
		((ResolvableElement)target).removeNotifiedEvent("endeventelementattr");
	    }
	}	
}
