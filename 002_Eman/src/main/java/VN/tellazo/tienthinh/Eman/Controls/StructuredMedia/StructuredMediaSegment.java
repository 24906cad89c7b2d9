package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import org.w3c.dom.Element;

/**
 * A segment is also a DOM Element, so it can sit in the document tree and be read with the DOM
 * API.
 */
public interface StructuredMediaSegment
	extends StructuredMediaMarker, Element {

	/**
	 * Gets the start time of a segment.
	 *
	 * @return the start time of the segment
	 *
	 */
	
	public double getStartTime();

	/**
	 * Gets the end time of a segment.
	 *
	 * @return the end time of the segment
	 *
	 */

	public double getEndTime();

	/**
	 * Gets the segment's index.
	 *
	 * @return the index of the segment
	 *
	 */

	public int getIndex();
	
	/**
	 * Gets the x coordinate of a segment.
	 *
	 */

	public double getX();
	
	/**
	 * Gets the y coordinate of a segment.
	 *
	 */

	public double getY();

}
