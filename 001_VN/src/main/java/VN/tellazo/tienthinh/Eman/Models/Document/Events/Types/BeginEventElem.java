/*
 * Event element tagged BeginEvent with type code 1006, bound to an element from the timed
 * registry. On resolve it registers itself on that element as a notified event, and detach
 * unregisters it. Because TargetedEvent calls detach before each re-resolve, a changed Target
 * moves the registration.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;

import org.w3c.dom.Document;

public class BeginEventElem extends TargetedEvent {
	public BeginEventElem(Document doc) {
		super(doc, "BeginEvent");
	}

	@Override
	public int getType() {
		return 1006;
	}
	
	@Override
	final protected void resolveTarget(String targetRef) {
		target = getOwnerDocumentImpl().getRegistries().getTimedRegistry().findElementByID(targetRef);
		if (target != null) {
			((ResolvableElement)target).setNotifiedEvent("begineventelementattr", this);
		}
	}

	@Override
	final protected void detachChildren() {
	    if (target != null) {
		((ResolvableElement)target).removeNotifiedEvent("begineventelementattr");
	    }
	}	
}
