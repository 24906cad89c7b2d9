/*
 * Generic attribute-animation element. The values, keyTimes and calcMode attributes are parsed
 * into fields as they change, and getValueAt uses those fields to find the segment around an
 * elapsed time. It then either steps to a stored value or interpolates between two values.
 * Subclasses replace setValues and interpolateValues to handle colors or transforms while reusing
 * the same segment search.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public class AnimateElement extends MediaNode implements AnimatedValue
{
	/**
	 * Index into CALC_MODES; it is 0 (discrete) until a calcMode attribute has been parsed.
	 */
	protected int calcModeIndex;
	protected double[] keyTimes;
	public static final String[] CALC_MODES = new String[] {"discrete", "linear", "paced", "spline"};
	protected ArrayList values;


	public  AnimateElement( Document ownerD)
	{
		super( ownerD, "Animate");
	}

	public AnimateElement( Document ownerD, String destName)
	{
		super( ownerD, destName);
	}
	/**
	 * Linear interpolation: t=2 between tMin=0 and tMax=4 with values 10 to 30 gives a fraction of
	 * 0.5 and a result of 20. Equal tMin and tMax divide by zero and give an infinite or NaN
	 * result.
	 */
	public static double interpolate(
						double t, double tMin, double tMax, double vMin, double vMax)
	{
		double dt = tMax - tMin;
		double fraction = (t - tMin) / dt;

		return (vMax - vMin) * fraction + vMin;
	}


	/**
	 * Same formula with int end values; the result stays a double, and callers truncate it.
	 */
	public static double interpolateInt(
						double t, double tMin, double tMax, int vMin, int vMax)
	{
		double dt = tMax - tMin;
		double fraction = (t - tMin) / dt;

		return (vMax - vMin) * fraction + vMin;
	}


	/**
	 * Splits on semicolons and parses each token, so "0;0.5;1" becomes {0, 0.5, 1}; a non-numeric
	 * token throws NumberFormatException before the field is assigned, so the old array remains.
	 */
	public final void setKeyTimes(String keyTimesAttr)
	{
		StringTokenizer tokenizer = new StringTokenizer(keyTimesAttr, ";");
		double[] _keyTimes = new double[tokenizer.countTokens()];
		int i=0;

		while (tokenizer.hasMoreTokens())
		{
			_keyTimes[i++] = Double.parseDouble(tokenizer.nextToken());
		}

		keyTimes = _keyTimes;
	}


	/**
	 * Keeps the tokens as raw strings; interpolateValues below parses them as numbers only when it
	 * interpolates.
	 */
	public void setValues(String valuesAttr)
	{
		ArrayList _values = new ArrayList(10);
		StringTokenizer tokenizer = new StringTokenizer(valuesAttr, ";");

		while (tokenizer.hasMoreTokens())
		{
			_values.add(tokenizer.nextToken());
		}

		values = _values;
	}


	public final String getAdditive()
	{
		return getAttribute("additive");
	}


	public final String getAttributeName()
	{
		return getAttribute("attributeName");
	}


	public final int getCalcMode()
	{
		return calcModeIndex;
	}


	public String getContentType()
	{
		return "animation/attr";
	}


	public final double[] getKeyTimes()
	{
		return keyTimes;
	}


	public int getMediaType()
	{
		return 49;
	}


	/**
	 * Looks up the value at elapsedT. The index is at least 1, so a time at or before the first
	 * key time reads the first segment. Modes 2 and 3 always yield null.
	 */
	public final Object getValueAt(double elapsedT)
	{
		Object value = null;
		// With keyTimes {0, 0.5, 1} and values {"0","10","20"}, elapsedT 0.25 gives index 1:
		// discrete returns "0", and linear blends 0 and 10 over 0 to 0.5, returning "5.0". values
		// must hold at least as many entries as keyTimes.
		int instant = Math.max(1, findKeyIndex(elapsedT));

		switch (calcModeIndex)
		{
		case 0:
			value = values.get(instant-1);
			break;
		case 1:
			// Past the last key time the last value holds.
			if (instant == keyTimes.length)
			{
				value = values.get(instant-1);
				break;
			}
			double before = keyTimes[instant-1];
			double upper = keyTimes[instant];
			Object[] boundValues = new Object[] {values.get(instant-1), values.get(instant)};

			value = interpolateValues(elapsedT, new double[] {before, upper}, boundValues);
			break;
		case 2:
			value = nullValue();
			break;
		case 3:
			value = nullValue();
			break;
		}

		return value;
	}


	public final ArrayList getValues()
	{
		return values;
	}


	public final boolean isContinuousMedia()
	{
		return false;
	}


	public Object interpolateValues(double elapsedT, double[] keyTimesBefore, Object[] values)
	{
		double vMin = Double.parseDouble((String)values[0]);
		double vMax = Double.parseDouble((String)values[1]);
		double interpolated = interpolate(elapsedT, keyTimesBefore[0], keyTimesBefore[1], vMin, vMax);

		return Double.toString(interpolated);
	}


	/**
	 * The parsed fields are refreshed before the base class sees the change.
	 */
	public void notifyAttrModified(BaseAttr attr, String oldValue)
	{
		if (attr.getName().equals("values"))
		{
			setValues(attr.getValue());
		}
		else if (attr.getName().equals("keyTimes"))
		{
			setKeyTimes(attr.getValue());
		}
		else if (attr.getName().equals("calcMode"))
		{
			setCalcMode(attr.getValue());
		}

		super.notifyAttrModified(attr, oldValue);
	}


	public static Object nullValue()
	{
		return null;
	}


	/**
	 * Unknown or missing names fall back to index 1 (linear); "spline" maps to 3.
	 */
	protected final void setCalcMode(String calcModeAttr)
	{
		int index = 1;

		for (int i=0; i < CALC_MODES.length; ++i)
		{
			if (CALC_MODES[i].equals(calcModeAttr))
			{
				index = i;

				break;
			}
		}

		calcModeIndex = index;
	}


	/**
	 * Copies only attributes the target lacks, so values already on the target are kept.
	 */
	protected final void copyAttributesTo(EmanNode domElement)
	{
		super.copyAttributesTo(domElement);

		if (domElement.getAttributeNode("attributeName") == null)
			domElement.setAttribute("attributeName", 
														getAttribute("attributeName"));

		if (domElement.getAttributeNode("values") == null)
			domElement.setAttribute("values", getAttribute("values"));

		if (domElement.getAttributeNode("keyTimes") == null)
			domElement.setAttribute("keyTimes", getAttribute("keyTimes"));

		if (domElement.getAttributeNode("calcMode") == null)
			domElement.setAttribute("calcMode", getAttribute("calcMode"));

		if (domElement.getAttributeNode("additive") == null)
			domElement.setAttribute("additive", getAttribute("additive"));

		if (domElement.getAttributeNode("fill") == null)
			domElement.setAttribute("fill", getAttribute("fill"));
	}


	/**
	 * Counts the leading key times strictly below elapsedT. A time equal to a key time stays in
	 * the segment ending there, and a time past all of them returns keyTimes.length.
	 */
	protected final int findKeyIndex(double elapsedT)
	{
		int index = 0;

		while ((index < keyTimes.length) && (elapsedT > keyTimes[index]))
			++index;

		return index;
	}


	protected final void initDefaults()
	{
		super.initDefaults();
	}



}
