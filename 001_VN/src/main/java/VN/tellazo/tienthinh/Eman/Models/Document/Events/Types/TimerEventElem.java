/*
 * Event element tagged TimerEvent with type code 1011. Its target is found through the document
 * model's temporal element rather than a registry. It registers itself on that node as a notified
 * event, and detach removes the registration before any re-resolve.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;

public class TimerEventElem extends TargetedEvent {
	public TimerEventElem(Document doc) {
		super(doc, "TimerEvent");
	}

	@Override
	public int getType() {
		return 1011;
	}

	@Override
	final protected void resolveTarget(String targetRef) {
		target = getOwnerDocumentImpl().getDocumentModel().getTemporalElement().findElementByID(targetRef);
		if (target != null) {
			((EmanNode)target).setNotifiedEvent("timereventelementattr", this);
		}
	}
	
	@Override
	final protected void detachChildren() {
	    if (target != null) {
		((EmanNode)target).removeNotifiedEvent("timereventelementattr");
	    }
	}
}
