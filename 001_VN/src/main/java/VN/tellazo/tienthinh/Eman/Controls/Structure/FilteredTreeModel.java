/*
 * Decides which attribute nodes the XML tree renderer hides, using each attribute's origin code
 * together with the inherited show-specified and show-defaulted flags and its own ignoreContent
 * flag.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import javax.swing.JTree;

import org.w3c.dom.Node;

public final class FilteredTreeModel extends XmlTreeCellRenderer {
	private boolean ignoreContent = false;

	public FilteredTreeModel(JTree pTree) {
		super(pTree);
	}

	protected final void setIgnoreContent(boolean pIgnoreContent) {
		this.ignoreContent = pIgnoreContent;
	}

	@Override
	protected final boolean isHiddenAttribute(Node pAttribute) {
		// Only DOM attribute nodes (type 2) can be hidden; every other node type is always shown.
		if (pAttribute.getNodeType() != 2) {
			return false;
		}
		BaseNode attr = (BaseNode) pAttribute;
		switch (attr.getOrigin()) {
			case 1: {
				if (this.showSpecifiedAttributes) {
					return false;
				}
				return true;
			}
			case 7: {
				if (this.showDefaultedAttributes) {
					return false;
				}
				return true;
			}
			// These origins are shown only while ignoreContent is true.
			case 5:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15: {
				if (this.ignoreContent) {
					return false;
				}
				return true;
			}
		}
		// Any origin code not listed above falls through to here and is hidden.
		return true;
	}
}
