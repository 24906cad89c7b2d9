/*
 * Hierarchical view of media content that fills its factory hooks with this package's parts: a
 * MediaContentDocumentView as document view and a MediaContentPanel as panel. It adds no menu bar
 * or toolbar entries.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure.MediaContentHierachicalView;


import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;

public class MediaContentHierarchicalView extends HierarchicalView
{

	public MediaContentHierarchicalView( ViewManager inOwner)
	{
		super( inOwner);
	}

	@Override
	protected DocumentView createDocumentView()
	{
		return new MediaContentDocumentView( this);
	}

	@Override
	protected void extendMenuBar() {}
	@Override
	protected void extendToolBar() {}

	@Override
	protected ViewPanel createKaomiPanel()
	{
		return new MediaContentPanel( this);
	}

}
