/*
 * PointerEvent tagged MouseDraggedEvent whose type code is the AWT MouseEvent.MOUSE_DRAGGED id, so
 * it equals the id AWT gives drag events.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import java.awt.event.MouseEvent;

import org.w3c.dom.Document;

public class MouseDraggedEventElem extends PointerEvent {
	public MouseDraggedEventElem(Document doc) {
		super(doc, "MouseDraggedEvent");
	}

	@Override
	public int getType() {
		return MouseEvent.MOUSE_DRAGGED;
	}
}
