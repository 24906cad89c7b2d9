package VN.tellazo.tienthinh.Eman.Controls.Structure.MediaContentHierachicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

	/**
	 * <p> This class defines a hierarchical view made of a MediaContentPanel
	 * and a MediaContentDocumentView, a tree that shows the media content
	 * nodes of the document.
	 *
	 * @see MediaContentPanel
	 * @see MediaContentDocumentView
	 */

public class MediaContentHierarchicalView
	extends HierarchicalView {
		
	/**
	 * Creates a MediaContentHierarchicalView and initialize it
	 * with a given view manager.
	*/
	public MediaContentHierarchicalView(ViewManager mgr) {
		// Construction is left entirely to HierarchicalView; the two factory methods below supply
		// the panel and the tree.
		super(mgr);
	}

	/**
	 * Adds no items to the menu bar.
	 */
	@Override
	protected void extendMenuBar() {}

	/**
	 * Adds no icons to the toolbar.
	 */
	@Override
	protected void extendToolBar() {}

	/**
	 * Creates the MediaContentPanel of this view.
	 *
	 * @see MediaContentPanel
	 */

	@Override
	protected ViewPanel createKaomiPanel() {
		// The panel is handed this view so it can reach the view it belongs to.
		return new MediaContentPanel(this);
	}
	
	/**
	 * Creates the MediaContentDocumentView of this view.
	 *
	 * @see MediaContentDocumentView
	 */

	@Override
	protected DocumentView createDocumentView() {
		// The tree view is built over this view, so its node filter limits the shown nodes to
		// media content.
		return new MediaContentDocumentView(this);
	}
	
}
