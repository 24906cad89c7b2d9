/*
 * Action node with no behaviour of its own beyond its name; it produces no event.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public class TextToSpeakAction extends ActionBase {

	public TextToSpeakAction(Document d) {
		super(d, "TextToSpeakAction");
	}

	public TextToSpeakAction(Document d, String name) {
		super(d, name);	
	}

	@Override
	public EmanEvent createEvent() {
        // No event exists for this action, so callers of createEvent must accept null.
        return null;
	}
	
	@Override
	public void notifyAttrModified(BaseAttr attr, String value) {
		super.notifyAttrModified(attr, value);
	}
	
	@Override
	protected final void detachChildren(){}
}
