/*
 * Transform animation element with content type animation/trans and media type 52; setValues
 * ignores its input and leaves an empty list, and interpolateValues yields null for any time.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;

import java.util.ArrayList;

import org.w3c.dom.Document;

public final class AnimateTransformElement extends AnimateElement implements AnimatedValue
{
	public  AnimateTransformElement( Document ownerD)
	{
		super( ownerD, "AnimateTransform"); 
	}


	public final void setValues(String valuesAttr)
	{
		values = new ArrayList();
	}


	public final String getContentType()
	{
		return "animation/trans";
	}


	public final int getMediaType()
	{
		return 52;
	}


	public final Object interpolateValues(double elapsedT, double[] keyTimesBefore, Object[] values)
	{
		return null;
	}

}
