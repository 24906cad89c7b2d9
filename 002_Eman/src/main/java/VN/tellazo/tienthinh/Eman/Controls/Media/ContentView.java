/*
 * Shows the content group of a document as thumbnails. It creates a ContentDocumentView as its
 * document view and a ThumbnailPanel as its panel, and turns node selection and deselection into
 * thumbnail borders on that panel. The static block loads the I8 bundle when the class is first
 * initialised.
 */
package VN.tellazo.tienthinh.Eman.Controls.Media;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

import org.w3c.dom.Node;

public class ContentView extends BasicView
{
	public ContentView(ViewManager viewManager) {
		super(viewManager);
	}
	
	public void setReferenceDocument(Node rootElement) {
		// The document view is null before any exists, as on a first call; otherwise its listeners
		// on the old content group are removed before the new document is taken.
		if (getContentDocumentView() != null)
			getContentDocumentView().unSynchronize();
			
		super.setReferenceDocument(rootElement);
	}
	
	/** Content view controls thumbnail views*/
	public DocumentView createDocumentView() {
		return new ContentDocumentView(this);
	}
	
	protected final ContentDocumentView getContentDocumentView() {
		return (ContentDocumentView) documentView;
	}
	
	protected final ThumbnailPanel getContentPanel() {
		return (ThumbnailPanel) getKaomiPanel();
	}
	
	protected ViewPanel createKaomiPanel() {
		return new ThumbnailPanel(this);
	}
	
	protected void extendToolBar() { }
	
	protected void extendMenuBar() { }
	
	protected void selectNode(Node node) {
		getContentPanel().selectThumbnail(node);
	}
	
	protected void unselectNode(Node node)
	{
		getContentPanel().deselectThumbnail(node);
	}
	
	static {
		SystemResources.loadBundle(
			"I8", 
			"VN.tellazo.tienthinh.Eman.Controls.Media.I8");
	}
}
