/*
 * Empty marker type that StructuredMediaSegment extends and setSegment accepts.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

public interface StructuredMediaMarker {

}
