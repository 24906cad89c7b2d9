/*
 * Hierarchical view that pairs a SegmentEditor as its document view with a SegmentTreeView as its
 * panel. It adds no menu bar or toolbar entries.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;

public class VSHierarchicalView extends HierarchicalView {

    public VSHierarchicalView(ViewManager pViewManager) {
        super(pViewManager);
    }

    @Override
    public final DocumentView createDocumentView() {
        return new SegmentEditor(this);
    }

    @Override
    protected BasicViewPanel createKaomiPanel() {
        return new SegmentTreeView(this);
    }

    @Override
    protected void extendMenuBar() {
    }

    @Override
    protected void extendToolBar() {
    }

}
