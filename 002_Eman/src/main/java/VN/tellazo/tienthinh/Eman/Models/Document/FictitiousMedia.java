/*
 * Media node named FictifMedia whose media type is the fixed code 24.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

public final class FictitiousMedia extends MediaNode 
{

	public FictitiousMedia(Document owner)
	{
		super(owner, "FictifMedia");
	}
	
	@Override
	public final int getMediaType()
	{
		return 24;
	}
}
