/*
 * Hierarchical view for structured video: its document view is a VSHierarchicalEditor built on
 * this view, and its panel is a VSHierarchicalPanel. It adds nothing to the toolbar or the menu
 * bar.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

public class VSHierarchicalView extends HierarchicalView {
    public VSHierarchicalView(ViewManager manager) {
        super(manager);
    }

    @Override
    public final DocumentView createDocumentView() {
        return new VSHierarchicalEditor(this);
    }

    @Override
    protected ViewPanel createKaomiPanel() {
        return new VSHierarchicalPanel(this);
    }

    @Override
    protected void extendToolBar() {
    }

    @Override
    protected void extendMenuBar() {
    }
}
