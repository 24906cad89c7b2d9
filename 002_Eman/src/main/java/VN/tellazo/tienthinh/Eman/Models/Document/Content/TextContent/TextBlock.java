/*
 * A final structured-text node that keeps media type 56 and passes attribute notifications and
 * default setup straight to StructuredText.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;

final public class TextBlock extends StructuredText
{
	public TextBlock(Document pOwnerDocument, String pNodeName)
	{
		super(pOwnerDocument, pNodeName);
	}

    public final int getMediaType() { return 56; }

	public final void notifyAttrModified(BaseAttr pAttr, String pOldValue)
	{
		super.notifyAttrModified(pAttr, pOldValue);
		String theName = pAttr.getName();
	}

	protected final void initDefaults()
	{
		super.initDefaults();
	}
}
