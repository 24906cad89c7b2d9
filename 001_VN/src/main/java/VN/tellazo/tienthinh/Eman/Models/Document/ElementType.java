package VN.tellazo.tienthinh.Eman.Models.Document;

/**
 * Marker type that adds nothing to LayoutRegion.
 */
public interface ElementType extends LayoutRegion{
}
