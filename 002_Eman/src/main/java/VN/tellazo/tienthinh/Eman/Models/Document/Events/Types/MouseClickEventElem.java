/*
 * Event element whose tag is MouseEvent, with fixed type code 500 and the inherited document-wide
 * target lookup.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class MouseClickEventElem extends BaseEventElem {

	public MouseClickEventElem(Document ownerDocument) {
		super(ownerDocument, "MouseEvent");
	}

	@Override
	public int getType() {
		return 500;
	}
}
