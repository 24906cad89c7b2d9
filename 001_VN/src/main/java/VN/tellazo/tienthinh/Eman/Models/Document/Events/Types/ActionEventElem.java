/*
 * Event element tagged ActionEvent that reports type code 1001 and resolves its Target through the
 * inherited document-wide ID lookup.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class ActionEventElem extends TargetedEvent {
	public ActionEventElem(Document doc) {
		super(doc, "ActionEvent");
	}

	@Override
	public int getType() {
		return 1001;
	}
}
