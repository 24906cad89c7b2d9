/*
 * Event element tagged FocusLostEvent with type code 1005. Its target is looked up only in the
 * actor registry, and nothing is registered on that element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class FocusLostEventElem extends TargetedEvent {
	public FocusLostEventElem(Document doc) {
		super(doc, "FocusLostEvent");
	}

	@Override
	public int getType() {
		return 1005;
	}

	@Override
	final protected void resolveTarget(String targetRef) {
		target = getOwnerDocumentImpl().getRegistries().getActorRegistry().findElementByID(targetRef);
	}
}
