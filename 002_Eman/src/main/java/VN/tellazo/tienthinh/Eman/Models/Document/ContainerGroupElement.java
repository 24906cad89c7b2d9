/*
 * Element named "C-Group" whose visitor hooks are empty, so visitors receive no callbacks for it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

public final class ContainerGroupElement extends EmanNode
{
	public  ContainerGroupElement( Document ownerD)
	{
		super( ownerD, "C-Group");
	}


	public final void postVisit( Visitor visitor){}


	public final void preVisit( Visitor visitor){}
}
