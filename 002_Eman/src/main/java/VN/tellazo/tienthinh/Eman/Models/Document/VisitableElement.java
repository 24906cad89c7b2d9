package VN.tellazo.tienthinh.Eman.Models.Document;

/**
 * Common interface.
 *
 */
public interface VisitableElement extends Visitor {

}
