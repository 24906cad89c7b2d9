/*
 * Action node that, when run, tells the owner document's system variables that the variable named
 * in its ActionAttr attribute has changed. One event object is built at construction and handed
 * out by createEvent.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public class SysVarUpdate extends ActionBase {
	private EmanEvent event;

	public SysVarUpdate(Document d) {
		super(d, "SysVarUpdateAction");
		initEvent();
	}

	public SysVarUpdate(Document d, String name) {
		super(d, name);	
		initEvent();
	}

	private void initEvent() {
		// Built once per node, so every createEvent call returns this same instance.
		event = new EmanEvent(this, 2054);
	}

	@Override
	public boolean isSysVarUpdateAction() {
		return true;
	}

	@Override
	public EmanEvent createEvent() {
		return event;
	}

	
	/**
	 * Skips the notification when ActionAttr is empty; returns isModified, which is never set here
	 * and so stays false.
	 */
	public boolean doAction() {
		boolean isModified = false;
		String varName = getAttribute("ActionAttr");

		if(!varName.equals("")) {
			((EmanDocument)getOwnerDocument()).getSystemVariables().notifyVariableChanged(varName);
		}

		return isModified;
	}
	
	@Override
	public void notifyAttrModified(BaseAttr attr, String value) {
		super.notifyAttrModified(attr, value);
	}
	
	@Override
	protected final void detachChildren(){}
}
