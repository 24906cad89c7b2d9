/*
 * Empty interface extending Visitor; it adds no methods of its own.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public interface ExtendedVisitor extends Visitor {
    
}
