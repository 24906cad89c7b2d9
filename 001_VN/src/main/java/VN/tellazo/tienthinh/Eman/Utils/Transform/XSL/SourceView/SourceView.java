package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Core.Events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.Core.Events.MenuEvent;
import VN.tellazo.tienthinh.Eman.Core.Events.NodeEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Tree view of a source document whose client panel builds XPath steps from nodes picked in the
 * tree.
 */
public class SourceView extends XMLHierarchicalView {
	
	/** the pattern mode */
	protected boolean patternMode = false;
	
	
	/**
	 * Registers the "I8" bundle once per class load, before any instance builds menus that may
	 * look up its keys.
	 */
	static
	{
		SystemResources.loadBundle("I8","VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView.I8");
	}

	/**
	 * Constructor for SourceView.
	 * @param director the view manager
	 */
	public SourceView(ViewManager director) {
		super(director);
	}
    /**
     * Processes a menu item selection.
     * @param menuEvent the menu event
     * @return boolean true if the event has been handled
     */
	public boolean processMenuItem(MenuEvent menuEvent) {
		String action;

		// A null command skips the local check and goes straight to the superclass.
		if ((action = menuEvent.getCommand()) != null)

			if (action.equals("options.pattern_mode")) {
				// The menu source is cast to a check box, so this command must come from a
				// JCheckBoxMenuItem.
				patternMode = ((JCheckBoxMenuItem)menuEvent.getSource()).getState();
				// The document view is redrawn so the new mode takes effect at once.
				getSourceDocument().refreshView();
				return true;
			}
		
		return super.processMenuItem(menuEvent);
	}
	
	/**
	 * Returns the selected source document.
	 * @return the selected document
	 */
	protected final XPathStepTree getSourceDocument() {
		// Holds only while createDocumentView is not overridden to return something other than an
		// XPathStepTree.
		return (XPathStepTree)getDocumentView();
	}
	
	/**
	 * Returns the selected source panel.
	 * @return the selected panel
	 */
	protected final SourcePanel getSourcePanel() {
		// Holds only while createKaomiPanel returns a SourcePanel.
		return (SourcePanel)getKaomiPanel();
	}	
	
    /**
     * Creates the document view.
     * @return the document view
     */
	protected DocumentView createDocumentView() {
		return new XPathStepTree(this);
	}
	
	/**
	 * Returns the client panel.
	 * @return the client panel
	 */
	protected BasicViewPanel createKaomiPanel() {
		return new SourcePanel(this);
	}
	 
	/**
	 * Extends the menu bar components.
	 */  
	protected void extendMenuBar() {
		super.extendMenuBar();
    	// The separator group is added before the mode item so it shows above it.
    	getKaomiPanel().addMenuGroup("options.SEP_pattern");
    	getKaomiPanel().addMenuGroup("options.pattern_mode");
	}
	
    /**
     * Processes a view event.
     * @param event the event
     */
	public void processEvent(ActionEvent2 event) {
		
		// Only event 2070 is handled here; all other ids go to the superclass.
		switch(event.getID()) {
			
			// selection node changed
			case 2070: {
				
				// Both the document and the panel get the same node so their selections stay in
				// step.
				getSourceDocument().setSelectedNode(((NodeEvent)event).getNode());
				getSourcePanel().setSelectedNode(((NodeEvent)event).getNode());

				// Marked handled so the event is not processed again further on.
				event.markHandled();
				
				break;
			}
			default: super.processEvent(event); 
		}    	
	}  
  
}
