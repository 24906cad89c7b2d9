/*
 * A document node for structured text that reports the content type "text/str" and media type 56.
 * Its string and integer attribute getters fall back to an inherited attribute source when the
 * node's own value is empty or -1. TextBlock and TextSegment extend it and inherit this fallback.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMarker;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.StructuredTextModel;

import org.w3c.dom.Document;

public class StructuredText extends DocumentNode implements StructuredTextModel, PlayerMarker
{
	/**
	 * Optional source of inherited attribute values, consulted only when this node's own attribute
	 * is unset; while it is null, no fallback happens.
	 */
	protected EmanNode inheritedAttributes = null;
	public StructuredText(Document pOwnerDocument, String pNodeName)
	{
			super(pOwnerDocument, pNodeName);
	}

	/**
	 * An empty string counts as "not set on this node", so the lookup goes to inheritedAttributes;
	 * a non-empty local value always wins.
	 */
	public String getAttribute(String pAttributeName)
	{
		String theValue = super.getAttribute(pAttributeName);
		if (theValue.equals(""))
		{
			if (inheritedAttributes != null)
				return inheritedAttributes.getInheritedAttribute(pAttributeName);
		}

		return theValue;
	}

	public String getContentType()
	{
		return "text/str";
	}

	/**
	 * -1 is the "not set" marker, so a stored value of -1 is also replaced by the inherited one
	 * when a source exists.
	 */
	public int getIntAttribute(String pAttributeName)
	{
		int theValue = super.getIntAttribute(pAttributeName);
		if (theValue == -1)
		{
			if (inheritedAttributes != null)
				return inheritedAttributes.getInheritedIntAttribute(pAttributeName);
		}

		return theValue;
	}

	public int getMediaType() { return 56; }

	public void notifyAttrModified(BaseAttr pAttr, String pOldValue)
	{
		super.notifyAttrModified(pAttr, pOldValue);
		String theName = pAttr.getName();
	}

	protected void initDefaults()
	{
		super.initDefaults();
	}
}
