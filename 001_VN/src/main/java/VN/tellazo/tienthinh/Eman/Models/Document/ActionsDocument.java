/*
 * Node named "Actions", created in an owner document through the EmanNode constructor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

public final class ActionsDocument extends EmanNode
{

	public ActionsDocument( Document ownerDocument )
	{
		super( ownerDocument, "Actions" );
	}

}
