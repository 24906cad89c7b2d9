/*
 * PointerEvent tagged MousePressedEvent whose type code is the AWT MouseEvent.MOUSE_PRESSED id, so
 * it equals the id AWT gives press events.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import java.awt.event.MouseEvent;

import org.w3c.dom.Document;

public class MousePressedEventElem extends PointerEvent {
	public MousePressedEventElem(Document doc) {
		super(doc, "MousePressedEvent");
	}

	@Override
	public int getType() {
		return MouseEvent.MOUSE_PRESSED;
	}
}
