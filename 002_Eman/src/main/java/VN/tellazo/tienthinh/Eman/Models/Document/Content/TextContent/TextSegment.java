/*
 * A structured-text node for a character range, with content type "text/segment" and media type
 * 58. The range comes from the Begin_Char and End_Char integer attributes, which can fall back to
 * inherited values. getText cuts that range out of the TextValue attribute found by inherited
 * lookup.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;

import org.w3c.dom.Document;

public final class TextSegment extends StructuredText implements ContentDescriptor
{
	public TextSegment(Document pOwnerDocument, String pNodeName)
	{
			super(pOwnerDocument, pNodeName);
	}

	public final String getContentType()
	{
		return "text/segment";
	}

	/**
	 * Start offset into the text, read through the inheriting integer getter, so it returns -1
	 * when neither this node nor the inherited source sets it.
	 */
	public final int getBeginChar()
	{
		return getIntAttribute("Begin_Char");
	}

	/**
	 * Positive when this segment starts later, e.g. 12 - 5 = 7.
	 */
	public final int diffBegin(TextSegment pTextSegment)
	{
		return (getBeginChar() - pTextSegment.getBeginChar());
	}

	public final int getEndChar()
	{
		return getIntAttribute("End_Char");
	}

	/**
	 * Measures this segment's end against the other segment's begin, e.g. end 20 and begin 5 give
	 * 15.
	 */
	public final int diffEnd(TextSegment pTextSegment)
	{
		return (getEndChar() - pTextSegment.getBeginChar());
	}

	public final int getMediaType() { return 58; }

	/**
	 * Begin is inclusive and end exclusive, as in String.substring, e.g. "Hello world" with 0 and
	 * 5 gives "Hello". The full text is also printed to standard output.
	 */
	public final String getText()
	{
		String theText = getInheritedAttribute("TextValue");
			System.out.println (" getTextValue() = " + theText);
		return theText.substring(getBeginChar(), getEndChar());
	}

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
