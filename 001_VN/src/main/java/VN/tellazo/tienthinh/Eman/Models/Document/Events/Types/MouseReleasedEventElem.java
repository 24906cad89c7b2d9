/*
 * PointerEvent tagged MouseReleasedEvent whose type code is the AWT MouseEvent.MOUSE_RELEASED id,
 * so it equals the id AWT gives release events.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import java.awt.event.MouseEvent;

import org.w3c.dom.Document;

public class MouseReleasedEventElem extends PointerEvent {
	public MouseReleasedEventElem(Document doc) {
		super(doc, "MouseReleasedEvent");
	}

	@Override
	public int getType() {
		return MouseEvent.MOUSE_RELEASED;
	}
}
