/*
 * Tree UI that lets a click select the exact node the renderer drew under the pointer, which may
 * be a node drawn inside the clicked row rather than the row's own node.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public final class StructureTreeUI extends BasicTreeUI {

	/**
	 * Requires the tree model to be an XMLTreeModel.
	 */
	private DefaultMutableTreeNode toTreeNode(final Node pNode) {
		return (DefaultMutableTreeNode) ((XMLTreeModel) tree.getModel())
				.getTreeNode(pNode);

	}

	
	@Override
	protected final void selectPathForEvent(TreePath path, MouseEvent event) {
		
		XmlNodeTreeCellRenderer renderer = (XmlNodeTreeCellRenderer) this.tree
				.getCellRenderer();
		Node node;
		Rectangle bound = getPathBounds(this.tree, path);
		// Coordinates are made relative to the row's bounds; a click on no drawn node selects
		// nothing.
		if ((node = renderer.getNodeAtPath(
				path,
				event.getX() - bound.x,
				event.getY() - bound.y)) == null)
			return;
		else {

			try {
				// When the hit node is not the row's own object, the selection path is extended by
				// that node's tree node.
				if (node != ((DefaultMutableTreeNode) path
						.getLastPathComponent()).getUserObject()) {
					super.selectPathForEvent(
							path.pathByAddingChild(toTreeNode(node)), event);
				}else{
					super.selectPathForEvent(path, event);
				}
			} catch (NullPointerException err) {
				// On a NullPointerException the trace and a message are printed and no selection
				// is made.
				err.printStackTrace();
				System.out.println(" ERROR: XMLTreeUI.selectPathForEvent(TreePath path, MouseEvent event) -> to debug");
			}

		}
	}


}
