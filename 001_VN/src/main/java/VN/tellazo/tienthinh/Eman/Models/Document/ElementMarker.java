package VN.tellazo.tienthinh.Eman.Models.Document;

/**
 * Marker interface; it adds nothing to LayoutRegion.
 */
public interface ElementMarker
    extends LayoutRegion
{

}
