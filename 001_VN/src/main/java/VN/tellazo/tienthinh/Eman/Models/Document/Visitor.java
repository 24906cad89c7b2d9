/*
 * Empty marker interface for visitors passed to the document's preVisit and postVisit hooks.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public interface Visitor {
    
}
