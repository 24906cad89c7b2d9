/*
 * A Visitor whose constructor accepts a listener but stores nothing from it.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

public class NullSynchronizer implements Visitor
{
	public NullSynchronizer(TreeEventListener listener)
	{
	} 
}
