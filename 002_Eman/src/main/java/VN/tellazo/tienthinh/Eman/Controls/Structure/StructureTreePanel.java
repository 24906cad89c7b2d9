/*
 * Tree panel whose cells are edited by a TreeController and drawn by a
 * FilteredXmlNodeTreeCellRenderer; setStructureFlag toggles whether that renderer shows internal
 * attributes, then refreshes the tree so the change is visible.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class StructureTreePanel extends StructureTree {


	public StructureTreePanel(BasicView pView){
		super(pView);
	}

	@Override
	protected final TreeCellEditor createCellEditor() {
		return new TreeController(this.tree, this.renderer);
	}

	@Override
	protected final TreeCellRenderer createCellRenderer() {
		return new FilteredXmlNodeTreeCellRenderer(this.tree);
	}


	
	protected final void setStructureFlag(boolean p_flag){
		((FilteredXmlNodeTreeCellRenderer)this.renderer).showInternalAttributes = p_flag;
		this.controller.refreshTree();
	}

	
}
