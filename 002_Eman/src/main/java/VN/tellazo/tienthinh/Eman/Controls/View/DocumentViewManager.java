/*
 * A final view manager whose registerView adds each view to the document model it was built with,
 * rather than keeping it elsewhere.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;

public final class DocumentViewManager extends ViewManager
{
	public DocumentViewManager(DocumentModel document)
	{	super(document); }

	@Override
	public final void registerView(BasicView view)
	{
		document.addView(view);
	}	
}
