/*
 * Color animation element: each semicolon-separated token of the values attribute is parsed as a
 * CSS color, and a linear step blends two colors channel by channel, alpha included.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public final class AnimateColorElement extends AnimateElement implements AnimatedValue
{
	public AnimateColorElement(Document ownerD)
	{
		super(ownerD, "AnimateColor");
	}


       /**
        * Replaces the inherited string list with parsed Color objects, one per token, which
        * interpolateValues below casts back.
        */
       @SuppressWarnings("unchecked")
	public final void setValues( String valuesAttr)
	{
		ArrayList values = new ArrayList();
		StringTokenizer tokenizer =	new StringTokenizer(valuesAttr, ";");

		while( tokenizer.hasMoreTokens() == true)
		{
			values.add(CssValueParser.parseColor(tokenizer.nextToken()));
		}

		super.values = values;
	}


	public final String getContentType()
	{
		return "animation/color";
	}


	public final int getMediaType()
	{
		return 50;
	}


	/**
	 * Red, green, blue and alpha are each interpolated on their own and truncated by the int cast;
	 * halfway from (0,0,0,255) to (255,0,0,255) gives red 127 because 127.5 is cut, and the other
	 * channels stay unchanged.
	 */
	public final Object interpolateValues( double elapsedT, double[] keyTimesBefore, Object[] values)
	{
		Color cFrom = (Color)values[0];
		Color cTo = (Color)values[1];
		int interpolated = (int)super.interpolateInt(elapsedT, keyTimesBefore[0], keyTimesBefore[1], 
													 cFrom.getRed(), cTo.getRed());
		int interpolated2 = (int)super.interpolateInt(elapsedT, keyTimesBefore[0], keyTimesBefore[1], 
													  cFrom.getGreen(), cTo.getGreen());
		int interpolated3 = (int)super.interpolateInt(elapsedT, keyTimesBefore[0], keyTimesBefore[1], 
													  cFrom.getBlue(), cTo.getBlue());
		int interpolated4 = (int)super.interpolateInt(elapsedT, keyTimesBefore[0], keyTimesBefore[1], 
													  cFrom.getAlpha(), cTo.getAlpha());

		return new Color(interpolated, interpolated2, interpolated3, interpolated4);
	}

}
