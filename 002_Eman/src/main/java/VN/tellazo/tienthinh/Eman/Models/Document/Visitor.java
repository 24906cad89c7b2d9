package VN.tellazo.tienthinh.Eman.Models.Document;

/**
 * Marker interface for the handlers passed to the elements' preVisit and
 * postVisit methods.
 */
public interface Visitor
{
}
