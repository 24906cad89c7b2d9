/*
 * Event element tagged FocusEvent with type code 1004. Its target is looked up only in the actor
 * registry, and nothing is registered on that element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class FocusEventElem extends TargetedEvent {
	public FocusEventElem(Document doc) {
		super(doc, "FocusEvent");
	}

	@Override
	public int getType() {
		return 1004;
	}
	
	@Override
    final protected void resolveTarget(String targetRef) {
		target = getOwnerDocumentImpl().getRegistries().getActorRegistry().findElementByID(targetRef);
	}
}
