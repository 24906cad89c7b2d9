/*
 * A synchronizer that adds the VisitableElement role to NullSynchronizer and passes its listener
 * straight to the parent constructor.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.VisitableElement;

public class DocumentSynchronizer extends NullSynchronizer implements VisitableElement
{
	public DocumentSynchronizer(TreeEventListener listener) 
	{
		super(listener); 
	}
}
