package VN.tellazo.tienthinh.Eman.Models.Document;

/*
 * Inherits only from Visitor.
 */
public interface StructureVisitor extends Visitor {
}
