package VN.tellazo.tienthinh.Eman.Models.Document;

/**
 * Marker interface; it adds nothing to RegionView.
 */
public interface ElementMarker
    extends RegionView
{

}
