/*
 * Root execution element appended when a structure element is visited; bindNode records the given
 * node through setReference, while attribute handling and unSynchronize do nothing.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

public final class ExecRoot extends BaseElement implements AttributeHandler
{

	public ExecRoot(Document owner) 
	{
		super(owner, "ExecRoot");
	}

	@Override
	public final void handleAttr(Attr attr) 
	{
		
	}

	@Override
	public final void bindNode(Node node) 
	{
		setReference(node);
	}

	@Override
	public final void unSynchronize() 
	{
		
	}

}
