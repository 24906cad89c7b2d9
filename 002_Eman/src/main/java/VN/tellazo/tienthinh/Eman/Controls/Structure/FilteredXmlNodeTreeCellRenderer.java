/*
 * Decides which attribute nodes the XML tree renderer shows, using the origin code from each
 * attribute's BaseNode instead of the DOM specified flag. Each origin group is gated by its own
 * visibility flag, and unknown origins stay hidden.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import javax.swing.JTree;

import org.w3c.dom.Node;

public final class FilteredXmlNodeTreeCellRenderer extends XmlNodeTreeCellRenderer {

	/**
	 * Starts false, so origins 5 and 11 to 15 stay hidden until a caller sets it.
	 */
	protected boolean showInternalAttributes = false;

	public FilteredXmlNodeTreeCellRenderer(JTree tree) {
		super(tree);
	}

	@Override
	protected final boolean isHidden(Node node) {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			BaseNode baseNode = (BaseNode) node;
			switch (baseNode.getOrigin()) {
			case 1:
				if (!showSpecifiedAttributes) {
					return true;
				} else {
					return false;
				}
			case 5:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				if (!showInternalAttributes) {
					return true;
				} else {
					return false;
				}
			case 7:
				if (!showDefaultAttributes) {
					return true;
				} else {
					return false;
				}
			default:
				return true;
			}

		}

		return false;
	}
}
