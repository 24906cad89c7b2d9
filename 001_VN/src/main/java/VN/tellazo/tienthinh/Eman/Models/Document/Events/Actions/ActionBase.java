/*
 * Base for document action nodes: each action is an EmanNode built from a DOM document and a name,
 * with type-test flags that all default to false.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import org.w3c.dom.Document;

public abstract class ActionBase extends EmanNode {

	public ActionBase(Document d, String new_name) {
		super(d, new_name);	
	}

	/**
	 * Subclasses override exactly the flag that matches their kind, so callers can branch on
	 * action type without instanceof.
	 */
	public boolean isVarModifyAction() {
		return false;
	}

	public boolean isNodeModifyAction() {
		return false;
	}

	public boolean isSysVarUpdateAction() {
		return false;
	}

	public boolean isSetFocusMenuItemAction() {
		return false;
	}

	public boolean isNodeAddAction() {
		return false;
	}

	/**
	 * Subclasses return the event tied to the action, or null if they have none.
	 */
	abstract public EmanEvent createEvent();
}
