/*
 * Specialises the hierarchical XML view for selecting nodes in a source document. It supplies an
 * XPathSelectionController as the document view and an XPathTreeView as the side panel, and casts
 * them back through two typed getters. A pattern-mode check box added to the Options menu toggles
 * patternMode and refreshes the document view. Event 2070 carries a node that becomes both the
 * controller's expression context and the tree's root. Other events and menu items go to the
 * superclass.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Environment.Events.NodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import javax.swing.JCheckBoxMenuItem;

public class SourceView extends XMLHierarchicalView {
    
    /**
     * Within this class, only processMenuItem changes it, copying the check box state.
     */
    protected boolean patternMode = false;

    static {
        SystemResources.loadBundle("I8", "VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView.I8");
    }
    
	// ======================================================================
	// Constructors
	// ======================================================================

    public SourceView(ViewManager viewManager) {
        super(viewManager);
    }


	// ======================================================================
	// Event Managements
	// ======================================================================

    @Override
    public boolean processMenuItem(ValueEvent menuEvent) {
        String menuPath = menuEvent.getValue();
        // The comparison uses ==, so it matches only when the event carries the same String
        // instance as this literal, such as an interned constant.
        if (menuPath == "options.pattern_mode") {
            // The event source must be the check box item. Its state is read after the click, and
            // the view is refreshed so the new mode takes effect.
            patternMode = ((JCheckBoxMenuItem) menuEvent.getSource()).getState();
            getSourceDocumentView().refreshView();
            return true;
        } else {
            return super.processMenuItem(menuEvent);
        }
    }


	// ======================================================================
	// Access methods
	// ======================================================================

    protected final XPathSelectionController getSourceDocumentView() {
        // The cast matches the type created in createDocumentView.
        return (XPathSelectionController) getDocumentView();
    }

    protected final XPathTreeView getSourceKaomiPanel() {
        // The cast matches the type created in createKaomiPanel.
        return (XPathTreeView) getKaomiPanel();
    }


	// ======================================================================
	// Inner Methods
	// ======================================================================

	@Override
	protected DocumentView createDocumentView() {
		return new XPathSelectionController(this);
	}

    @Override
    protected ViewPanel createKaomiPanel() {
        return new XPathTreeView(this);
    }

    @Override
    protected void extendMenuBar() {
        super.extendMenuBar();
        // Extend the Options menu pop-up menu
        getKaomiPanel().addGroup("options.SEP_pattern");
        // Both groups are added after the base menu has been built, in this order.
        getKaomiPanel().addGroup("options.pattern_mode");
    }

    @Override
    public void processEvent(EmanEvent event) {

        switch (event.getID()) {
            case 2070  :
                // The context and the tree root are set from the same node. The case then breaks
                // without calling super.processEvent, after cancelling the event's dispatch.
                getSourceDocumentView().setExpressionContext(((NodeEvent) event).getNode());
                getSourceKaomiPanel().setRootNode(((NodeEvent) event).getNode());
                event.cancelDispatch();
                break;

            default :
                super.processEvent(event);
        }
    }
	
	
}
