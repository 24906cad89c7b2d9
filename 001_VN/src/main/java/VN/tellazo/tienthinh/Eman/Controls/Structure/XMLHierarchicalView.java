package VN.tellazo.tienthinh.Eman.Controls.Structure;




import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Node;

/**
 * Hierarchical view is a visual component which is plugged into the application
 * and represents an document hierarchical structure view. It consists of two
 * major parts: an option panel and a tree representation.
 *
 * @see StructureTreeView
 * @see XMLTreeBuilder
 */
public class XMLHierarchicalView extends BasicView {
    static {
        // Menus and strings load once per class load, before menu groups are added by name.
        SystemResources.loadBundle("Menus", "VN.tellazo.tienthinh.Eman.Controls.Structure.XMLTreeMenus");
        SystemResources.loadBundle("I8", "VN.tellazo.tienthinh.Eman.Controls.Structure.I8");
    }


    /**
     * Create an instance of a new XMLHierarchicalView, associated with
     * already created instance of ViewManager.
     */
    public XMLHierarchicalView(ViewManager vm) {
        super(vm);
    }

    /**
     * Set the reference document for this structure view.
     * It calls the super class' method and also sets the
     * document view as the controller of the visual component.
     */
    @Override
    public void setReferenceDocument(Node d) {
        // The super call must come first so the document view and panel exist before they are
        // linked.
        super.setReferenceDocument(d);
        ((StructureTreeView) getKaomiPanel()).setController((XMLTreeBuilder) getDocumentView());
    }

    /**
     * Process a menu event originating. The type of menu item is
     * computed based on the action command.
     */
    @Override
    public boolean processMenuItem(ValueEvent mevt) {
        String cmd = mevt.getCommand();
        boolean show;

        // The check box state is passed through, so a checked item sets the panel flag to true.
        if (cmd.equals("options.show_specified")) {
            show = ((JCheckBoxMenuItem) mevt.getSource()).getState();
            ((StructureTreeView) getKaomiPanel()).setHideAttributes(show);
            return true;
        } else if (cmd.equals("options.show_default")) {
            show = ((JCheckBoxMenuItem) mevt.getSource()).getState();
            ((StructureTreeView) getKaomiPanel()).setCompactView(show);
            return true;
        } else {
            // Unhandled commands fall through so BasicView can process shared menu items.
            return super.processMenuItem(mevt);
        }
    }

    protected final void showNode(Node n) {
        ((StructureTreeView) getKaomiPanel()).refreshNode(n);
    }

    protected final StructureTreeView getOptionsPanel() {
        return (StructureTreeView) getKaomiPanel();
    }

    /**
     * Create an instance of a XMLTreeBuilder
     */
    @Override
    protected DocumentView createDocumentView() {
        return new XMLTreeBuilder(this);
    }

    /**
     * Create an instance of a StructureTreeView.
     */
    @Override
    protected ViewPanel createKaomiPanel() {
        return new StructureTreeView(this);
    }


    /**
     * Add a new pull-down menu options to the menu bar
     */
    @Override
    protected void extendMenuBar() {
        // The options group is added after the base menus.
        super.extendMenuBar();
        getKaomiPanel().addMenuGroup("options");
    }

    /**
     * Do not affect the tool bar
     */
    @Override
    protected void extendToolBar() {
        super.extendToolBar();
    }

    /**
     * Call the graphical component to build the highlight visualization of
     * the selected node.
     */
    @Override
    protected void selectNode(Node n) {
        ((XMLTreeBuilder) getDocumentView()).selectNode2(n);
    }

    /**
     * Call the graphical component to build the normal visualization of
     * the selected node.
     */
    @Override
    protected void unselectNode(Node n) {
        ((XMLTreeBuilder) getDocumentView()).refreshNode(n);
    }
}
