/*
 * Tree model that keeps the XMLTreeBuilder so that a DOM node can be mapped back to the Swing tree
 * node wrapping it.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public final class StructureTreeModel extends DefaultTreeModel {
	private XMLTreeBuilder controller;

	public StructureTreeModel(XMLTreeBuilder treeBuilder, TreeNode treenode) {
		super(treenode);
		controller = treeBuilder;
	}

	public final MutableTreeNode toTreeNode(Node node) {
		return controller.findTreeNode(node);
	}

	/**
	 * The edited value is never stored; only a repaint of the edited node is signalled.
	 */
	@Override
	public final void valueForPathChanged(TreePath treePath, Object nodevalue) {
		nodeChanged((MutableTreeNode) treePath.getLastPathComponent());
	}

}
