/*
 * Event element tagged ActionEvent with fixed type code 1001 and the inherited document-wide
 * target lookup.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class ActionEventElem extends BaseEventElem {

	public ActionEventElem(Document ownerDocument) {
		super(ownerDocument, "ActionEvent");
	}

	@Override
	public int getType() {
		return 1001;
	}
}
