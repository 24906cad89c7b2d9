/*
 * Structure tree view that installs the XML renderer and editor and opens an editor on double
 * click. createCellRenderer returns a FilteredTreeModel, createCellEditor pairs XmlTreeCellEditor
 * with this.cellRenderer, and toggleAttributes casts that renderer back to FilteredTreeModel, so
 * these methods must stay in step. A double click on a LogicLinkElement whose local name is
 * "XInstance" calls editElement; any exception is printed and swallowed.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;


import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.LogicLinkElement;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

import org.w3c.dom.Node;

public class XmlTreeHandler extends StructureTreeView {

	public XmlTreeHandler(BasicView noParentView) 
	{
		super(noParentView); 
	}
	
	protected final void toggleAttributes(boolean showAll)
	{
		((FilteredTreeModel)this.cellRenderer).setIgnoreContent(showAll);
		// The tree is refreshed after the flag changes so rows are rendered again with the new
		// setting.
		this.controller.refreshTree();
	}
	
	@Override
	protected final TreeCellEditor createCellEditor()
	{
		return new XmlTreeCellEditor(this.tree, this.cellRenderer);
	}
	
	@Override
	protected final TreeCellRenderer createCellRenderer()
	{
		return new FilteredTreeModel(this.tree);
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) 
	{
		try
		{
			Node selectedNode = XmlTreeCellRenderer.getNodeAt(this.tree, evt.getX(), evt.getY());
			
			if(selectedNode != null)
			{
				if((selectedNode instanceof LogicLinkElement))
				{
					if (evt.getClickCount() == 2) 
					{
						if(selectedNode.getLocalName().equals("XInstance"))
						{
							editElement((LogicLinkElement)selectedNode);	
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
		}
	}
}
