/*
 * Media node named "FictifMedia" whose getMediaType always reports the fixed code 24.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

public final class FictifMediaDocument extends MediaNode
{
	public FictifMediaDocument( Document ownerDocument )
	{
		super( ownerDocument, "FictifMedia" );
	}

	public final int getMediaType()
	{
		return 24;
	}
}
