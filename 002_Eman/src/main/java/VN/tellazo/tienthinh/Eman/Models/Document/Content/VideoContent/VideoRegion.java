/*
 * A video node for an image region inside a frame. It reacts to changes of its Contour and
 * BoundingBox attributes by parsing their text into AWT geometry. Contour is a space-separated
 * list of "x,y" pairs and BoundingBox is four space-separated integers. Both attributes default to
 * empty strings.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public final class VideoRegion extends VideoContentNode
{
	public VideoRegion(Document pOwnerDocument, String pNodeName)
	{
			super(pOwnerDocument, pNodeName);
	}

	/**
	 * Needs exactly four tokens in the order x, y, width and height, e.g. "10 20 100 50". Any
	 * other count is reported through ErrorDisplay along with the region ID. A token that is not
	 * an integer throws NumberFormatException.
	 */
	private void setBoundingBox(String pBoundingRect)
	{
		StringTokenizer theTokenizer = new StringTokenizer(pBoundingRect, " ");
		if (theTokenizer.countTokens() == 4)
		{
			int theX = Integer.parseInt(theTokenizer.nextToken());
			int theY = Integer.parseInt(theTokenizer.nextToken());
			int theW = Integer.parseInt(theTokenizer.nextToken());
			int theH = Integer.parseInt(theTokenizer.nextToken());

			Rectangle theRect = new Rectangle(theX, theY, theW, theH);
		}
		else
			ErrorDisplay.reportErrorFor(this, "setBoundingBox(String pValue)", 8, 1, "Attribute BoundingBox is false, Region ID=" + getID(), false);
	}

	/**
	 * Each space-separated token is split on the comma into x and y, e.g. "10,20 30,40" adds two
	 * points. An empty string adds none, and a pair with no comma throws NoSuchElementException.
	 */
	private void setContour(String pContourValues)
	{
		Polygon theContour = new Polygon();

		StringTokenizer theTokenizer = new StringTokenizer(pContourValues, " ");
		while (theTokenizer.hasMoreTokens())
		{
			StringTokenizer thePairTokenizer = new StringTokenizer(theTokenizer.nextToken(), ",");
			int theX = Integer.parseInt(thePairTokenizer.nextToken());
			int theY = Integer.parseInt(thePairTokenizer.nextToken());
			theContour.addPoint(theX, theY);
		}
	}

	public final void notifyAttrModified(BaseAttr pAttr, String pOldValue)
	{
		super.notifyAttrModified(pAttr, pOldValue);

		// Compares the attribute name by reference against the two literals and passes the new
		// value to the matching parser after the superclass has been notified.
		if (pAttr.getName() == "Contour")
			setContour(pAttr.getValue());
		else
			if (pAttr.getName() == "BoundingBox")
				setBoundingBox(pAttr.getValue());
	}

	protected final void initDefaults()
	{
		super.initDefaults();
		// Both geometry attributes start as empty strings.
		setAttribute("Contour", "");
		//init default values
		setAttribute("BoundingBox", "");
	}
}
