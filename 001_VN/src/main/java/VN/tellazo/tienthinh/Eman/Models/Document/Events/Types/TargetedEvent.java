package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base for events bound to one element named by the Target attribute.
 */
public abstract class TargetedEvent extends EmanNode {
	protected Node target;
	
	protected TargetedEvent(Document doc, String tagName) {
		super(doc, tagName);
	}

	abstract public int getType();

	/**
	 * Compares by identity, so an equal but different node does not match.
	 */
	public boolean matchTarget(Object otherTarget) {
		if (target == otherTarget) 
			return true;

		return false;
	}
	
	@Override
	public void notifyAttrModified(BaseAttr attr, String newValue) {
		super.notifyAttrModified(attr, newValue);
		String name = attr.getName();
		// Re-resolves whenever Target changes, so target always follows the current attribute
		// value; the old target's registration is undone first.
		if (name.equals("Target")) {
			detachChildren();
			resolveTarget(attr.getValue()); 
		}
	}

	// Looks up the element referenced by the Target attribute
	protected void resolveTarget(String targetRef) {
		target = getOwnerDocument().getElementById(targetRef);
	}
	
	/**
	 * Also re-resolves after descendants are notified; subclasses cannot change this order because
	 * the method is final.
	 */
	@Override
	final protected void notifyDescendants() {
		super.notifyDescendants();
		resolveTarget(getAttribute("Target"));
	}
	
	public Node getTarget() {
		return target;
	}
}
