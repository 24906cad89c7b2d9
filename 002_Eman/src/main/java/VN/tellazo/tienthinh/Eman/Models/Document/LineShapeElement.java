/*
 * Abstract base for line-shaped media elements; apart from passing notifications and defaults to
 * its base, it only adds a default LinePaint when copying attributes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerHandle;

import org.w3c.dom.Document;

public abstract class LineShapeElement extends AbstractMedia implements MediaPlayerHandle
{

	public LineShapeElement( Document ownerD, String destName)
	{
		super( ownerD, destName);
	}

	public void notifyAttrModified(BaseAttr attrNode, String oldAttrValue)
	{
		super.notifyAttrModified(attrNode, oldAttrValue);
	}


	protected void copyAttributesTo( EmanNode domElement)
	{
		super.copyAttributesTo(domElement);
		// The default paint is added after the base copy, and only when the target has no
		// LinePaint of its own.
		if (domElement.getAttributeNode("LinePaint") == null)
			domElement.setAttribute("LinePaint", "color(rgba(197,197,197,255))");
	}


	protected void initDefaults()
	{
		super.initDefaults();
	}
}
