/*
 * Hierarchical view for audio structured documents. It keeps the inherited menu bar and toolbar
 * unchanged and plugs in ASKaomiPanel as its tree panel and ASDocumentView as its document model,
 * each built with this view as the controller.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

public class ASHierarchicalView extends HierarchicalView{

    public ASHierarchicalView(ViewManager viewManager) {
        super(viewManager);
    }

    @Override
    protected void extendMenuBar() {
    }


    @Override
    protected void extendToolBar() {

    }

    @Override
    protected ViewPanel createKaomiPanel() {
        return  new ASKaomiPanel(this);
    }

    @Override
    public final DocumentView createDocumentView() {
        return new ASDocumentView(this);
    }

}
