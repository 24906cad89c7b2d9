package VN.tellazo.tienthinh.Eman.Controls.Structure;



import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import javax.swing.JCheckBoxMenuItem;

/**
 * HierarchicalView is a visual component which is plugged into the application
 * and represents an document hierarchical structure view. It consists of two
 * major parts: an option panel and a tree representation.
 */
public class HierarchicalView extends XMLHierarchicalView {
    /**
     * Create an instance of a new HierarchicalView, associated with
     * already created instance of ViewManager.
     */
    public HierarchicalView(ViewManager vm) {
        super(vm);
    }

    /**
     * Handles the show formatted option; other menu items are passed to
     * the super class.
     */
    @Override
    public boolean processMenuItem(ValueEvent mevt) {
        String cmd = mevt.getCommand();
        boolean show;

        // Compared by value, so any command String with the same characters matches.
        if ("options.show_formatted".equals(cmd)) {
            show = ((JCheckBoxMenuItem) mevt.getSource()).getState();
            ((XmlTreeHandler) getOptionsPanel()).toggleAttributes(show);
            return true;
        } else {
            return super.processMenuItem(mevt);
        }
    }

    /**
     * Create an instance of a ReferenceTreeBuilder
     */
    @Override
    protected DocumentView createDocumentView() {
        return new ReferenceTreeBuilder(this);
    }

    /**
     * Create an instance of a XmlTreeHandler.
     */
    @Override
    protected ViewPanel createKaomiPanel() {
        return new XmlTreeHandler(this);
    }

    /**
     * Builds the menu bar for the document type and adds the kaomi options
     * menu.
     */
    @Override
    protected void extendMenuBar() {
        // In this part detachView registers the view with its manager (as registerView does in
        // the other part) before the menu bar is built.
        getViewManager().detachView(this);
        extendMenuBarForDocType();
        // Replaces the parent's options group with the kaomi options group.
        getKaomiPanel().addMenuGroup("kaomi_options");
    }

    /**
     * Do not affect the tool bar
     */
    @Override
    protected void extendToolBar() {
        super.extendToolBar();
    }
}
