package VN.tellazo.tienthinh.Eman.Models.Document;

/**
 * Marker type that adds nothing to RegionView.
 */
public interface ElementType extends RegionView{
}
