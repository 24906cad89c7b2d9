/*
 * Contract for graphs of BaseNode nodes joined by AbstractArc arcs: accessors for the nodes, arcs,
 * root arc, document and parent graph; arc creation, lookup and removal; node fusion; and event
 * callbacks. The STP solver attached to each graph reads its structure through this interface.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.GraphEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers.StpSolver2;

import java.util.Vector;

public interface Graph {
    /**
     * In BaseGraph2 the solver is created on first call and reused after that.
     */
    StpSolver2 getSolver();

    String getName();

    BaseNode getStartNode();

    BaseNode getEndNode();

    EmanNode getDocument();

    Vector getNodes();

    Vector getArcs();

    Graph getParentGraph();

    Vector getTemporalValues();

    AbstractArc getRootArc();

    int getLevel();

    void setLevel(int level);

    void addAttribute(Duration2 attr);

    /**
     * In BaseGraph2 this is true only when no reference object is set.
     */
    boolean isReference();

    BaseNode getFirstNode();

    AbstractArc createArc(EmanNode doc);

    AbstractArc connectNodes(BaseNode from, BaseNode to);

    AbstractArc linkNodes(BaseNode from, BaseNode to);

    AbstractArc createArcBetween(EmanNode doc, BaseNode from, BaseNode to);

    BaseNode findNodeById(int id);

    AbstractArc findArcByName(String name);

    AbstractArc findArcByDocument(EmanNode doc);

    AbstractArc findArcById(int id);

    Vector getArcsBetween(BaseNode from, BaseNode to) throws GraphException;

    void removeArc(AbstractArc arc);

    void removeArcByDocument(EmanNode doc);

    boolean areConnected(BaseNode first, BaseNode second);

    /**
     * In BaseGraph2 the first node is kept and the last is deleted, unless the last is a start or
     * end node.
     */
    void fuseNodes(BaseNode first, BaseNode last) throws GraphException;

    String toString();

    /** Graph events delivered by the dispatcher of the parent graph (see BaseGraph). */
    void onGraphEvent(GraphEvent ev);

    void onGraphAdded(GraphEvent e);

    void onGraphRemoved(GraphEvent e);

    void onGraphChanged(GraphEvent e);

    void printGraph();
}
