package VN.tellazo.tienthinh.Eman.Controls.Media;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;

import org.w3c.dom.Node;

/**
 * Content view is a visual component that shows the media elements of a
 * document as thumbnails.
 *
 * @see MediaDocumentView
 * @see MediaThumbnailPanel
 */
public class ContentView extends BaseView {
    static {
        // The bundle loads once per class load, before any ContentView exists, so constructors and
        // panels can read its strings.
        SystemResources.loadBundle("I8", "VN.tellazo.tienthinh.Eman.Controls.Media.I8");
    }

    /**
     * Create an instance of a new ContentView, associated with
     * already created instance of ViewManager.
     */
    public ContentView(ViewManager vm) {
        super(vm);
    }

    /**
     * Set the reference document for this ContentView. The current
     * DocumentView, if any, stops listening to its document first.
     */
    @Override
    public void setReferenceDocument(Node d) {
        // Only a view from an earlier document needs detaching; without this the old content group
        // keeps feeding insertions into this panel.
        if (documentView != null) {
            ((MediaDocumentView) documentView).unSynchronize();
        }
        // Runs after the detach so the new document view does not inherit the old listeners.
        super.setReferenceDocument(d);
    }

    /**
     * Creates the DocumentView instance of this view.
     */
    @Override
    public DocumentView createDocumentView() {
        // The cast in setReferenceDocument depends on this returning a MediaDocumentView.
        return new MediaDocumentView(this);
    }

    /**
     * Creates the thumbnail panel.
     */
    @Override
    protected BasicViewPanel createKaomiPanel() {
        // selectNode and unselectNode cast the panel back to MediaThumbnailPanel, so this must
        // keep returning one.
        return new MediaThumbnailPanel(this);
    }

    /**
     * Do nothing
     */
    @Override
    protected void extendMenuBar() {
    }

    /**
     * Do nothing
     */
    @Override
    protected void extendToolBar() {
    }

    /**
     * Call the graphical component to build the highlight visualization of
     * the selected node.
     */
    @Override
    protected void selectNode(Node n) {
        ((MediaThumbnailPanel) getKaomiPanel()).highlightPanel(n);
    }

    /**
     * Call the graphical component to build the normal visualization of
     * the selected node.
     */
    @Override
    protected void unselectNode(Node n) {
        ((MediaThumbnailPanel) getKaomiPanel()).unhighlightPanel(n);
    }
}
