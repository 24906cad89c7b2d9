/*
 * Event element tagged SelectedEvent whose type code is MediaEvent.EVENT_CODE. Its target is
 * resolved through the inherited document-wide ID lookup.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaEvent;

import org.w3c.dom.Document;

public class SelectedEventElem extends TargetedEvent {
	public SelectedEventElem(Document doc) {
		super(doc, "SelectedEvent");
	}

	@Override
	public int getType() {
		return MediaEvent.EVENT_CODE;
	}
}
