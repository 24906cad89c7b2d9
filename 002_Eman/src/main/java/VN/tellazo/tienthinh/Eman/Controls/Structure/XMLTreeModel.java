/*
 * A DefaultTreeModel that keeps its XMLHierarchicalDocument and asks it for the tree node of a DOM
 * node.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public final class XMLTreeModel extends DefaultTreeModel
{
	protected XMLHierarchicalDocument document;
	
	public XMLTreeModel(XMLHierarchicalDocument document, TreeNode root)
	{
		super(root);
		this.document = document;
	}
	
	public final MutableTreeNode getTreeNode(Node node) {
		return document.getTreeNode(node);
	}
	
	/**
	 * newValue is not stored; the last node on the path is only reported as changed to the model's
	 * listeners.
	 */
	public final void valueForPathChanged(TreePath path, Object newValue) {
		nodeChanged((MutableTreeNode)path.getLastPathComponent());
	}
}
