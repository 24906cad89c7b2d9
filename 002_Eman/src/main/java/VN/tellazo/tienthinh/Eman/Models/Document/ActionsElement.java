/*
 * Element named "Actions" that adds nothing beyond its base node class.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

public final class ActionsElement extends EmanNode
{
	public  ActionsElement(Document ownerD)
	{
		super(ownerD, "Actions");
	}
}
