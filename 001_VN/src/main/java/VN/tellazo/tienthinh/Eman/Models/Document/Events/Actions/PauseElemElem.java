/*
 * Defines a pause action element whose start event carries temporal navigation code 0x7FD.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;

import org.w3c.dom.Document;

public class PauseElemElem extends StartAtElem {
	public PauseElemElem(Document doc) {
		super(doc, "PauseElemAction");
		// Assigns startEvent only after the superclass constructor has returned.
		initEvent();
	}

	 @Override
     protected final void initEvent() {
         startEvent = new TemporalNavigationEvent(this, 0x7FD, null);
     }
}
