package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base for event elements: holds the node named by the "Target" attribute and re-resolves it
 * whenever that attribute changes.
 */
public abstract class BaseEventElem extends EmanNode {

	protected BaseEventElem(Document ownerDocument, String tagName) {
		super(ownerDocument, tagName);
	}

	public abstract int getType();

	/**
	 * Compares by identity, not equality, so only the very node resolved as target matches.
	 */
	public boolean matchTarget(Object node) {
		return ((target == node) ? true : false);
	}
	
	@Override
	public void notifyAttrModified(BaseAttr attr, String oldValue) {
		super.notifyAttrModified(attr, oldValue);
		// Only a change to "Target" re-resolves, after undoing the old target's registration; other
		// attributes leave target untouched.
		if (attr.getName().equals("Target")) {
			detachChildren();
			resolveTarget(attr.getValue());
		}
	}

	/**
	 * Default lookup by document id; subclasses narrow this to the layout or timing index.
	 */
	protected void resolveTarget(String targetId)
	{
		target = getOwnerDocument().getElementById(targetId);
	}

	// Not override this method in Extended class of this class
	@Override
	protected final void notifyDescendants() {
		super.notifyDescendants();
		// Runs after the superclass reset so the target lookup sees the reset descendants.
		resolveTarget(getAttribute("Target"));
	}

	public Node getTarget() {
		return target;
	}

	protected Node target;
}
