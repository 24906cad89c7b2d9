/*
 * PointerEvent tagged MouseClickedEvent that reports type code 500 and inherits the pointer target
 * matching.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import org.w3c.dom.Document;

public class MouseClickEventElem extends PointerEvent {
	public MouseClickEventElem(Document doc) {
		super(doc, "MouseClickedEvent");
	}

	@Override
	public int getType() {
		return 500;
	}
}
