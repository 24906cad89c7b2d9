package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.a.b.e;

import org.w3c.dom.Document;

public class ResumeElemElem extends StartAtElem {
	public ResumeElemElem(Document doc) {
		// Same base as the pause element; only the action name and the 0x7FE code differ.
		super(doc, "ResumeElemAction");
		c();
	}

	 @Override
     protected final void c() {
         a = new e(this, 0x7FE, null);
     }
}
