/*
 * Extends Synchronizable with a callback that receives one DOM attribute.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.View.Synchronizable;

import org.w3c.dom.Attr;

public interface AttributeHandler extends Synchronizable 
{
	public void handleAttr(Attr attr);
}
