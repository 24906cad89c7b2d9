/*
 * A structure tree view with a "show formatted" option. It uses StructureTreeView and
 * StructureTreePanel in place of its parent's document view and panel, and passes every other menu
 * action up to XMLHierarchicalView.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;

import javax.swing.JCheckBoxMenuItem;

public class HierarchicalView extends XMLHierarchicalView
{
	public HierarchicalView(ViewManager viewManager) {
		super(viewManager);
	}
	
	public boolean processMenuItem(ValueEvent event)
	{
		boolean showFormat;
		String actionValue;
		
		actionValue = event.getValue();
		
		// The check box state is read from the event source, so this action must come from a
		// JCheckBoxMenuItem.
		if ("options.show_formatted".equals(actionValue))
		{
			showFormat = ((JCheckBoxMenuItem)event.getSource()).getState();
			
			((StructureTreePanel)getHierarchyPanel()).setStructureFlag(showFormat);
			
			return true;
		}
		else {
			return super.processMenuItem(event);
		}
	}
	
	protected DocumentView createDocumentView() {
		return new StructureTreeView(this);
	}
	
	protected ViewPanel createKaomiPanel() {
		return new StructureTreePanel(this);
	}
	
	protected void extendMenuBar()
	{
		// The parent's extendMenuBar is not called: this one registers the view, builds the
		// doc-type menus and adds a kaomi_options group in place of options.
		getViewManager().registerView(this);
		
		extendMenuBarForDocType();
		
		getKaomiPanel().addGroup("kaomi_options");
	}
	
	protected void extendToolBar() {
		super.extendToolBar();
	}
}
