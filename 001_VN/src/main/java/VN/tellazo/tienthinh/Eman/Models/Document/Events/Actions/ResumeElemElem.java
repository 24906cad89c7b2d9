/*
 * Defines a resume action element, built like the pause one but with code 0x7FE for its start
 * event.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;

import org.w3c.dom.Document;

public class ResumeElemElem extends StartAtElem {
	public ResumeElemElem(Document doc) {
		super(doc, "ResumeElemAction");
		// Runs after super returns, so startEvent is set once construction ends.
		initEvent();
	}

	 @Override
     protected final void initEvent() {
         startEvent = new TemporalNavigationEvent(this, 0x7FE, null);
     }
}
