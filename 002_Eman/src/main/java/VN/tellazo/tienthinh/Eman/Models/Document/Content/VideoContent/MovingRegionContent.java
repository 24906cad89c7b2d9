/*
 * Models a region whose shape moves over time, stored as four attributes: key times, key point
 * coordinates, an interpolation function name and a curve degree. The getters parse those
 * attribute strings afresh on every call. When one of the four attributes changes,
 * notifyAttrModified checks that the values are complete for the chosen function and, if so,
 * builds the matching CurveInterpolator. getShapeAt then asks that interpolator for the shape at a
 * given time. Until such a rebuild happens, the interpolator field stays null.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.BSplineInterpolation;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CubicSplineInterpolation;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CurveInterpolator;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.LinearShapeInterpolation;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.PointwiseLinearInterpolation;

import java.awt.Shape;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public final class MovingRegionContent extends VideoSegment
{
	// key point interpolation modes
	public final static String[] interpolationNames = { "Linear", "Spline", "BSpline", "Polygon" };

	// interpolator for the region shape, rebuilt when the key points or key times change
	protected CurveInterpolator interpolator = null;

	public MovingRegionContent(Document document)
	{
		super(document, "MovingRegion");
	}

	public MovingRegionContent(Document document, String name)
	{
		super(document, name);
	}

	public final String getContentType()
	{
		return "movie/obj";
	}

	public final int getCurveDegree()
	{
		// Throws NumberFormatException for non-integer text. The default "-1" from initDefaults is
		// what hasValidInterpolation treats as unset.
		return Integer.parseInt(getAttribute("CurveDegree"));
	}

	/**
	 * Maps the InterpolationFunction attribute to its index in interpolationNames, e.g. "Spline"
	 * gives 1. The match is exact, so "spline" or the default "" give -1. Both switches below
	 * depend on these indexes, so reordering the array changes which interpolator gets built.
	 */
	public final int getInterpolationType()
	{
		String type = getAttribute("InterpolationFunction");
		for(int i = 0; i < interpolationNames.length; i++)
		{
			if(type.equals(interpolationNames[i]))
			{
				return i;
			}
		}
		return -1;
	}

	// "x,y x,y ...;x,y x,y ..." is read into [point][key element]
	public final CoordinatePoint[][] getKeyPoints()
	{
		CoordinatePoint[][] keyPoints = null;
		StringTokenizer elementTokenizer, coordinateTokenizer;
		int elementCounter = 0, curveCounter = 0;
		// An empty attribute, as set by initDefaults, yields no tokens and a null result;
		// hasValidInterpolation reads that as not ready.
		if((elementTokenizer = new StringTokenizer(getAttribute("ListKeyPoint"), ";")).countTokens() > 0)
		{
			while(elementTokenizer.hasMoreTokens())
			{
				coordinateTokenizer = new StringTokenizer(elementTokenizer.nextToken(), " ");
				if(keyPoints == null)
				{
					// The array is sized once, from the first key element: rows are its point
					// count, and columns are the remaining element count plus one. For "1,2
					// 3,4;5,6 7,8;9,10 11,12" that gives [2][3], with keyPoints[1][0] = (3,4) and
					// keyPoints[0][2] = (9,10). Later elements must have no more points than the
					// first, or the row index runs past the array.
					keyPoints = new CoordinatePoint[coordinateTokenizer.countTokens()][elementTokenizer.countTokens() + 1];
				}
				while(coordinateTokenizer.hasMoreTokens())
				{
					StringTokenizer pointTokenizer = new StringTokenizer(coordinateTokenizer.nextToken(), ",");
					// Each point is "x,y". A token missing its y value throws
					// NoSuchElementException, and a non-numeric value throws
					// NumberFormatException.
					keyPoints[elementCounter++][curveCounter] = new CoordinatePoint(Double.parseDouble(pointTokenizer.nextToken()), Double.parseDouble(pointTokenizer.nextToken()));
				}
				// Resetting the row index starts the next key element at point 0 in the next
				// column.
				elementCounter = 0;
				curveCounter++;
			}
		}
		return keyPoints;
	}


	public final double[] getKeyTimes()
	{
		double[] keyTimes = null;
		StringTokenizer tokenizer;
		if((tokenizer = new StringTokenizer(getAttribute("ListKeyTime"), ";")).countTokens() > 0)
		{
			// Holds one value per ';'-separated token, e.g. "0;1.5;3" gives {0, 1.5, 3}.
			keyTimes = new double[tokenizer.countTokens()];

			int tokenCounter = 0;

			while(tokenizer.hasMoreTokens())
			{
				keyTimes[tokenCounter++] = Double.parseDouble(tokenizer.nextToken());
			}
		}
		return keyTimes;
	}


	public final int getMediaType()
	{
		return 32;
	}

	public final Shape getShapeAt(double time)
	{
		// The interpolator is only assigned in createInterpolator, so this relies on a valid set
		// of the four attributes having been written first.
		return interpolator.getShape(time);
	}

	public final boolean isContinuousMedia()
	{
		return true;
	}

	private boolean hasValidInterpolation()
	{
		boolean validness = false;
		// Linear, Spline and Polygon need both key times and key points. BSpline also needs a
		// CurveDegree other than -1. An unknown function (-1) matches no case, so the result stays
		// false.
		switch(getInterpolationType())
		{
		case 0:
		case 1:
		case 3:
		{
			validness = getKeyTimes() != null && getKeyPoints() != null;
			break;
		}
		case 2:
		{
			validness = getCurveDegree() != -1 && getKeyTimes() != null && getKeyPoints() != null;
			break;
		}
		}
		return validness;
	}

	private void createInterpolator()
	{
		// Each case builds a new interpolator from freshly parsed attributes, replacing any
		// previous one.
		switch(getInterpolationType())
		{
		case 0:
		{
			interpolator = new PointwiseLinearInterpolation(getKeyTimes(), getKeyPoints());
			break;
		}
		case 1:
		{
			interpolator = new CubicSplineInterpolation(getKeyTimes(), getKeyPoints());
			break;
		}
		case 2:
		{
			interpolator = new BSplineInterpolation(getCurveDegree(), getKeyTimes(), getKeyPoints());
			break;
		}
		case 3:
		{
			interpolator = new LinearShapeInterpolation(getKeyTimes(), getKeyPoints());
			break;
		}
		default:
		{
			ErrorDisplay.reportErrorFor(this, "createInterpolator()", 8, 1, "Attention!!! wrong InterpolationFunction " + getAttribute("InterpolationFunction"), false);
		}
		}
	}

	public final void notifyAttrModified(BaseAttr dAttr, String oldValue)
	{
		// The superclass is notified for every attribute before the interpolation-specific check.
		super.notifyAttrModified(dAttr, oldValue);
		if(dAttr.getName() == "ListKeyPoint" || dAttr.getName() == "ListKeyTime" || dAttr.getName() == "CurveDegree" || dAttr.getName() == "InterpolationFunction")
		{
			// Rebuilding only when the values are complete means that setting the attributes one
			// at a time builds nothing until the last required one is filled in. For example,
			// after ListKeyTime is set, no interpolator exists until ListKeyPoint is non-empty
			// too.
			if(hasValidInterpolation())
				createInterpolator();
		}
	}

	protected final void initDefaults()
	{
		// These defaults leave both key lists empty and CurveDegree at -1, so a new region starts
		// with no valid interpolation and no interpolator.
		super.initDefaults();
		setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyPoint", "", (short) 7);
		setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyTime", "", (short) 7);
		setAttributeNS("http://www.eman.example/dtd/eman", "CurveDegree", "-1", (short) 7);
		setAttributeNS("http://www.eman.example/dtd/eman", "InterpolationFunction", "", (short) 7);
	}
}
