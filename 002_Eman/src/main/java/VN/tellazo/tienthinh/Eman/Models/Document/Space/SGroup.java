/*
 * A spatial container created with the node name "S-Group" that reports itself to a
 * DocumentVisitorAdapter, calling visitSpaceElement from postVisit and onSpaceElementLeave from
 * preVisit, and answers true to isCliskToUnselectNode.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

import org.w3c.dom.Document;

//##############################################################################
//### S-Group
//##############################################################################

public final class SGroup extends SpatialContainer
{
	public SGroup(Document doc) {
		super(doc, "S-Group");
	}

	@Override
	public final void postVisit(Visitor visitor) {
		((DocumentVisitorAdapter)visitor).visitSpaceElement(this);
	}

	@Override
	public final void preVisit(Visitor visitor) {
		((DocumentVisitorAdapter)visitor).onSpaceElementLeave(this);
	}

	@Override
	public final boolean isCliskToUnselectNode() {
		// Returned for every S-Group, with no check of state.
		return true;
	}
}
