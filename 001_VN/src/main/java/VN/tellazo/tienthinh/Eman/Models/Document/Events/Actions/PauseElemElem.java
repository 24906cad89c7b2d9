package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.a.b.e;

import org.w3c.dom.Document;

public class PauseElemElem extends StartAtElem {
	public PauseElemElem(Document doc) {
		// The element name passed up here is the only thing separating this class from its resume
		// counterpart.
		super(doc, "PauseElemAction");
		c();
	}

	 @Override
     protected final void c() {
         a = new e(this, 0x7FD, null);
     }
}
