/*
 * Shows a document as a tree. It pairs an XMLHierarchicalDocument as document view with a
 * StructureTree as panel, and hands that document view to the panel as its controller whenever the
 * reference document changes. Two option check boxes set highlighting and showing on the panel.
 * Selection goes to selectNodeInTree and deselection to selectNodeObjects of the document view.
 * Static blocks load the menu and I8 bundles when the class is initialised.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;

import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Node;

public class XMLHierarchicalView extends BasicView
{
	static {
		// The titles of the tree views, read by ViewPanel.getTitle.
		SystemResources.loadBundle("I8", "VN.tellazo.tienthinh.Eman.Controls.Structure.I8");
	}

	public XMLHierarchicalView(ViewManager viewManager) {
		super(viewManager);
	}
	
	public void setReferenceDocument(Node modelNode) 
	{
		super.setReferenceDocument(modelNode);
		// Set after super.setReferenceDocument, so the panel's controller is the document view as
		// it stands once the new document is in place.
		getHierarchyPanel().setController(getHierarchicalDocumentView());
	}
	
	public boolean processMenuItem(ValueEvent event)
	{
		boolean checked;
		String actionValue;
		
		actionValue = event.getValue();
		
		// Both options read the check box state from the event source; only these two return true
		// here, and any other action goes to the parent.
		if ("options.show_specified".equals(actionValue))
		{
			checked = ((JCheckBoxMenuItem)event.getSource()).getState();
			
			getHierarchyPanel().setHighlightSelection(checked);
		}
		else if ("options.show_default".equals(actionValue))
		{
			checked = ((JCheckBoxMenuItem)event.getSource()).getState();
			
			getHierarchyPanel().setShowSelection(checked);
		}
		else
			return super.processMenuItem(event);
			
		return true;
	}
	
	protected final void revealNode(Node node) {
		getHierarchyPanel().refreshNode(node);
	}
	
	/**
	 * The cast holds only while createDocumentView returns an XMLHierarchicalDocument, as this
	 * class's own version does.
	 */
	protected final XMLHierarchicalDocument getHierarchicalDocumentView() {
		return (XMLHierarchicalDocument) getDocumentView();
	}
	
	/**
	 * The cast holds only while createKaomiPanel returns a StructureTree, as this class's own
	 * version does.
	 */
	protected final StructureTree getHierarchyPanel() {
		return (StructureTree)getKaomiPanel();
	}
	
	protected DocumentView createDocumentView() {
		return new XMLHierarchicalDocument(this);
	}
	
	protected ViewPanel createKaomiPanel() {
		return new StructureTree(this);
	}
	
	protected void extendMenuBar()
	{
		super.extendMenuBar();
		
		getKaomiPanel().addGroup("options");
	}
	
	protected void extendToolBar() {
		super.extendToolBar();
	}
	
	protected void selectNode(Node node) {
		getHierarchicalDocumentView().selectNodeInTree(node);
	}
	
	protected void unselectNode(Node node) {
		getHierarchicalDocumentView().selectNodeObjects(node);
	}
	
	static {
		SystemResources.loadBundle(
			"Menus", 
			"VN.tellazo.tienthinh.Eman.Controls.Structure.XMLTreeMenus");
			
		SystemResources.loadBundle(
			"I8", 
			"VN.tellazo.tienthinh.Eman.Controls.Structure.I8");
	}
}
