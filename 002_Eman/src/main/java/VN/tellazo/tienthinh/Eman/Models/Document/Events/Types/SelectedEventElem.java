/*
 * Event element tagged SelectedEvent whose type code comes from NodeEvent.eventId rather than a
 * literal, so the two stay in step; target lookup is inherited.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeEvent;

import org.w3c.dom.Document;

public class SelectedEventElem extends BaseEventElem {

	public SelectedEventElem(Document ownerDocument) {
		super(ownerDocument, "SelectedEvent");
	}

	@Override
	public int getType() {
		return NodeEvent.eventId;
	}
}
