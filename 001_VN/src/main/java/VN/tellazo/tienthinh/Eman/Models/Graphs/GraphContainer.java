/*
 * Declares what a graph container offers: start and end nodes, node and arc lists, parent and
 * child graphs, node and arc factories, lookups and connectivity queries. In Graph, the factories
 * build locally only when isReference() is true and otherwise forward to the parent.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade.ConsistencyChecker;

import java.util.Vector;

public interface GraphContainer {
    public ConsistencyChecker getConsistencyChecker();
    public String getName();
    public GraphNode getStartNode();
    public GraphNode getEndNode();
    public Vector getNodes();
    public Vector getArcs();
    public GraphContainer getParentContainer();
    public Vector getChildGraphs();
    public Arc2 getMainArc();
    
    public int getLevel();
    public abstract void setLevel(int id);
    public abstract void setDuration(Duration2 dur); 

    public abstract boolean isReference();
    public abstract GraphNode createNode();
    
    /**
     * Returns the document arc it creates; in Graph, zero-duration arcs also link it to the
     * container's start and end nodes.
     */
    public Arc2 createSubArc(ResolvableElement doc);
    public Arc2 createArc(GraphNode node1, GraphNode node2);
    /**
     * In Graph, a bare arc is always added to the receiving container.
     */
    public Arc2 createBareArc(GraphNode node1, GraphNode node2);
    public Arc2 createDocumentArc (ResolvableElement doc, GraphNode startNode, GraphNode endNode);
    
    public abstract GraphNode getNode(int id);
    
    public abstract Arc2 findArcByName(String id);
    public abstract Arc2 findArcByDocument(ResolvableElement doc);
    public abstract Arc2 findArcById(int id);
    public abstract Vector getArcsBetween(GraphNode node1, GraphNode node2);
    public abstract void deleteArc(Arc2 arc);
    public abstract void attachDocument(ResolvableElement doc);
    public abstract boolean isConnected(GraphNode node1, GraphNode node2);
    /**
     * Failure is signalled by throwing GraphException.
     */
    public abstract void disconnect(GraphNode node1, GraphNode node2) throws GraphException; 
    public abstract ResolvableElement getDocument();
    @Override
    public abstract String toString();
    public abstract void refresh();
}
