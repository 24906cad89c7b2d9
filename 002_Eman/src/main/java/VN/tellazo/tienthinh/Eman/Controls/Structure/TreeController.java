/*
 * A StructureNodeEditor built on a given JTree and cell renderer that adds nothing to its parent.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class TreeController extends StructureNodeEditor
{
	public TreeController(
		JTree attachedTree,
		DefaultTreeCellRenderer defaultTreeCellRenderer) 
	{
		super(
			attachedTree, 
			defaultTreeCellRenderer);
	}
}
