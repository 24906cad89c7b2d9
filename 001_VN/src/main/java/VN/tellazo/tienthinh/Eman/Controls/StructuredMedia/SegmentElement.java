/*
 * DOM Element and MediaElement exposing key-frame count, duration, scale, start and stop times.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import org.w3c.dom.Element;

public interface SegmentElement extends MediaElement, Element
{
	public int getKeyFrameCount ();
	public double getDuration();
	public double getScale();
	double getStartTime();

	double getStopTime();
}
