/*
 * Shows the attributes of the node selected in the reference document: binding a document links an
 * AttributeDocumentBinder and an AttributePanel with this view, then shows the last selected node;
 * later selections switch the node shown and deselections detach it. The I8 bundle is loaded into
 * SystemResources when the class is first used.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class AttributeView extends BasicView {

	static {
		SystemResources.loadBundle("I8", "VN.tellazo.tienthinh.Eman.Controls.Attribute.I8");
	}
	
	public AttributeView(final ViewManager manager) {
	    super(manager);
	}
	
	@Override
	public void setReferenceDocument(final Node doc) {
		super.setReferenceDocument(doc);
		
		// A panel that stands alone in its own window has no AttributeContainer to give it its
		// hosts: it gets them here once, the spatial one above and the tabs below.
		final AttributePanel panel = getAttributeWindow();
		// Checking the south slot keeps the hosts from being added a second time when another
		// document is set.
		if (panel.isStandalone() && ((BorderLayout)panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH) == null) {
			final JPanel spatialHost = new JPanel(), tabHost = new JPanel();
			panel.setTabHost(tabHost);
			panel.setSpatialHost(spatialHost);
			panel.add(spatialHost, BorderLayout.NORTH);
			panel.add(tabHost, BorderLayout.SOUTH);
		}
		getAttributeDocument().attachView(this);
		getAttributeWindow().setView(this);
		
		final List selectedNodes = getSelectedNodes();
		if (selectedNodes.size() > 0) {
        	// With several nodes selected, the last one in the list is shown.
        	final BaseNode node = (BaseNode)selectedNodes.get(selectedNodes.size()-1);
            getAttributeDocument().setCurrentNode(node);
		} else {
		    // With nothing selected, the binder is detached from any node.
		    getAttributeDocument().detach();
		}
	}	
		
	@Override
	public DocumentView createDocumentView() {
		return new AttributeDocumentBinder(this);
	}
	
	public AttributeDocumentBinder getAttributeDocument() {
		return (AttributeDocumentBinder)documentView;
	}

	public AttributePanel getAttributeWindow() {
		return (AttributePanel)kaomiPanel;
	}
	
	@Override
	protected ViewPanel createKaomiPanel() {
		return new AttributePanel(this);
	}
	
	@Override
	protected void extendMenuBar() {
		super.extendMenuBar();
		// Keeps the inherited menus but drops the insert toolbar group.
		getKaomiPanel().removeToolbarGroup("insert");
	}

	@Override
	protected void extendToolBar() {
	}

	@Override
	protected void selectNode(final Node node) {
		getAttributeDocument().setCurrentNode((BaseNode)node);
	}

	@Override
	protected void unselectNode(final Node node) {
		getAttributeDocument().detach();
	}
	
	@Override
	public void Close() {
		getAttributeDocument().dispose();
	}
}
