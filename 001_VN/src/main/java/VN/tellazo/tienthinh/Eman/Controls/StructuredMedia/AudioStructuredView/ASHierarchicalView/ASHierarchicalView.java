/*
 * Builds the audio hierarchical view from a HierarchicalDocumentView as its document view and an
 * ASHierarchicalPanel as its panel, each given this view. The menu bar and toolbar are left as the
 * base class builds them.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.KaomiPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;

public class ASHierarchicalView extends HierarchicalView {

    public ASHierarchicalView(ViewManager pViewManger) {
        super(pViewManger);
    }

    @Override
    public final DocumentView createDocumentView() {
        return new HierarchicalDocumentView(this);
    }

    @Override
    protected KaomiPanel createKaomiPanel() {
        return new ASHierarchicalPanel(this);
    }

    @Override
    protected void extendMenuBar() {
    }

    @Override
    protected void extendToolBar() {
    }
}
