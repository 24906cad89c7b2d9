/*
 * Marker interface that extends Visitor without adding any members.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public interface VisitableNode extends Visitor {
}
