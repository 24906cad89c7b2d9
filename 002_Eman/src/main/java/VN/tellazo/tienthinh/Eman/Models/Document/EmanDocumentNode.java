/*
 * Document handler that passes node addition and removal straight to its base, made final against
 * overriding.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Node;

public class EmanDocumentNode extends EmanDocHandler
{

	public  EmanDocumentNode( EmanDocument owner)
	{
		super( owner);
	}
	public final void addNode( Node node)
	{
		super.addNode( node);
	}
	public final void removeNode( Node node)
	{
		super.removeNode( node);
	}
}
