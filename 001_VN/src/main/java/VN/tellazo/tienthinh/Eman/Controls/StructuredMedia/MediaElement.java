/*
 * Marker type with no methods, taken by MediaPlayerHost.attachMedia and extended by
 * SegmentElement.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

public interface MediaElement
{
}
